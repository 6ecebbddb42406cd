/*
 * Lays out keybind cards in titled sections as a vertically scrolling grid, and handles drawing,
 * clicks, wheel scrolling and arrow-key selection for them. setSections builds one KeybindCard per
 * entry. Each card is kept in its section for drawing and in one flat list whose index is the
 * keyboard selection. layout() turns width, height and scroll into maxScroll, header positions and
 * card positions, and every change to size, content or scroll calls it. Callbacks and the search
 * term are copied into cards when the cards are built, so set them before setSections.
 */
package com.example.keybindui.client.gui.widget;

import com.example.keybindui.client.gui.Lang;
import com.example.keybindui.client.gui.Theme;
import com.example.keybindui.client.keybind.KeybindEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Скроллящаяся сетка секций.
 * Поддерживает клавиатурную навигацию (ensureSelection/navKeyPressed).
 */
public class KeybindGrid extends AbstractWidget {
    private static final int PAD = 12;
    private static final int SCROLL_SPEED = 20;
    private static final int HEADER_H = 20;
    private static final int SECTION_GAP = 14;

    /**
     * Cards grouped for drawing. Each section's headerY is rewritten on every layout.
     */
    private final List<RenderSection> sections = new ArrayList<>();
    /**
     * The same cards in order across all sections. The selected field indexes into this list.
     */
    private final List<KeybindCard> flat = new ArrayList<>();
    /**
     * No-op defaults, so cards built before setCallbacks still get non-null handlers.
     */
    private Consumer<KeybindEntry> onRebind = e -> {};
    private Consumer<KeybindEntry> onResolve = e -> {};
    private Consumer<KeybindEntry> onQuickUnbind = e -> {};
    private Consumer<KeybindEntry> onToggleFavorite = e -> {};

    private double scroll = 0;
    private int maxScroll = 0;
    private String highlight = "";
    /**
     * Index into flat, or -1 for no selection. Reset by every setSections.
     */
    private int selected = -1;

    public KeybindGrid() {
        super(0, 0, 10, 10, Component.m_237119_());
    }

    /**
     * Reaches only cards built by later setSections calls; existing cards keep their old term.
     */
    public void setHighlight(String term) { this.highlight = term == null ? "" : term; }

    public void setCallbacks(Consumer<KeybindEntry> onRebind,
                             Consumer<KeybindEntry> onResolve,
                             Consumer<KeybindEntry> onQuickUnbind,
                             Consumer<KeybindEntry> onToggleFavorite) {
        this.onRebind = onRebind;
        this.onResolve = onResolve;
        this.onQuickUnbind = onQuickUnbind;
        this.onToggleFavorite = onToggleFavorite;
    }

    /**
     * Rebuilds every card, so selection and scroll are reset instead of being carried over to the
     * new content.
     */
    public void setSections(List<Section> newSections) {
        sections.clear();
        flat.clear();
        for (Section s : newSections) {
            List<KeybindCard> cards = new ArrayList<>(s.entries().size());
            for (KeybindEntry e : s.entries()) {
                KeybindCard card = new KeybindCard(e, onRebind, onResolve, onQuickUnbind, onToggleFavorite);
                card.setHighlight(highlight);
                cards.add(card);
                flat.add(card);
            }
            sections.add(new RenderSection(s.title(), cards));
        }
        scroll = 0;
        selected = -1;
        layout();
    }

    /**
     * Assigns the height field directly, then layout recomputes columns, card widths and maxScroll
     * for the new size.
     */
    public void setBounds(int x, int y, int w, int h) {
        this.m_264152_(x, y);
        this.m_93674_(w);
        this.f_93619_ = h;
        layout();
    }

    private int columns() {
        int usableW = this.f_93618_ - PAD * 2;
        // Adding one gap to the usable width lets n cards with n - 1 gaps fit exactly. At least
        // one column is returned, even when the grid is narrower than a card.
        return Math.max(1, (usableW + Theme.CARD_GAP) / (Theme.MIN_CARD_W + Theme.CARD_GAP));
    }

    private void layout() {
        int columns = columns();
        int usableW = this.f_93618_ - PAD * 2;
        // Spreads the width evenly. Example: a usable width of 500 with 3 columns and a gap of 10
        // gives (500 - 20) / 3 = 160 per card.
        int cardW = (usableW - (columns - 1) * Theme.CARD_GAP) / columns;

        int total = PAD;
        for (RenderSection s : sections) {
            // Ceiling division: 7 cards in 3 columns take 3 rows.
            int rows = (s.cards.size() + columns - 1) / columns;
            // Every section adds a header and a section gap, even when it has no cards.
            total += HEADER_H + rows * (Theme.CARD_H + Theme.CARD_GAP) + SECTION_GAP;
        }
        total += PAD;
        // Content shorter than the view gives maxScroll 0. That disables wheel scrolling, the
        // pinned header and the scrollbar.
        maxScroll = Math.max(0, total - this.f_93619_);
        // Re-clamps so that shrinking content or a taller view never leaves the grid scrolled past
        // its end.
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        // Screen positions are shifted up by scroll, so cards above the view get y values above
        // the grid top.
        int y = this.m_252907_() + PAD - (int) scroll;
        for (RenderSection s : sections) {
            s.headerY = y;
            y += HEADER_H;
            for (int i = 0; i < s.cards.size(); i++) {
                int row = i / columns;
                int col = i % columns;
                KeybindCard card = s.cards.get(i);
                card.m_264152_(this.m_252754_() + PAD + col * (cardW + Theme.CARD_GAP), y + row * (Theme.CARD_H + Theme.CARD_GAP));
                card.m_93674_(cardW);
            }
            int rows = (s.cards.size() + columns - 1) / columns;
            y += rows * (Theme.CARD_H + Theme.CARD_GAP) + SECTION_GAP;
        }
    }

    // ---- навигация клавиатурой ----

    /** Если ничего не выбрано — выбрать первую карточку (соблюдая скролл). */
    public void ensureSelection() {
        // Acts only when nothing is selected, so repeated calls keep the current selection.
        if (selected < 0 && !flat.isEmpty()) {
            selected = 0;
            scrollToSelected();
        }
    }

    /** Возвращает true, если клавиша обработана навигацией сетки. */
    public boolean navKeyPressed(int keyCode) {
        // Enter and Delete return true even when there is no valid selection, so the caller treats
        // them as consumed.
        if (flat.isEmpty()) return false;
        switch (keyCode) {
            case GLFW.GLFW_KEY_RIGHT -> move(1);
            case GLFW.GLFW_KEY_LEFT -> move(-1);
            case GLFW.GLFW_KEY_DOWN -> move(columns());
            case GLFW.GLFW_KEY_UP -> move(-columns());
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> { if (valid()) flat.get(selected).triggerRebind(); }
            case GLFW.GLFW_KEY_DELETE -> { if (valid()) flat.get(selected).triggerUnbind(); }
            default -> { return false; }
        }
        return true;
    }

    private boolean valid() { return selected >= 0 && selected < flat.size(); }

    private void move(int delta) {
        // With no selection, any move lands on the first card. Otherwise the index is clamped to
        // the list ends; for example, from index 4 in a 6-card list, down with 3 columns stops at
        // 5.
        selected = selected < 0 ? 0 : Math.max(0, Math.min(selected + delta, flat.size() - 1));
        scrollToSelected();
    }

    private void scrollToSelected() {
        // Uses card positions from the last layout, shifts scroll by just the distance the card
        // lies outside the view, then relayouts.
        if (!valid()) return;
        KeybindCard c = flat.get(selected);
        int top = c.m_252907_();
        int bot = top + Theme.CARD_H;
        // The top limit is HEADER_H below the grid top, so a card scrolled into view is not left
        // under the pinned header.
        if (top < this.m_252907_() + HEADER_H) scroll -= (this.m_252907_() + HEADER_H - top);
        else if (bot > this.m_252907_() + this.f_93619_) scroll += (bot - (this.m_252907_() + this.f_93619_));
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        layout();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        if (sections.isEmpty()) {
            String msg = Lang.t("keybindui.grid.empty");
            g.m_280056_(font, msg, this.m_252754_() + (this.f_93618_ - font.m_92895_(msg)) / 2,
                this.m_252907_() + this.f_93619_ / 2 - 4, Theme.TEXT_MUTED, false);
            return;
        }

        g.m_280588_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_);

        for (RenderSection s : sections) {
            // Headers and cards are drawn only when they overlap the view vertically.
            if (s.headerY + HEADER_H >= this.m_252907_() && s.headerY <= this.m_252907_() + this.f_93619_) {
                g.m_280056_(font, s.title.toUpperCase(Locale.ROOT), this.m_252754_() + PAD, s.headerY + 6, Theme.TEXT_DIM, false);
                g.m_280509_(this.m_252754_() + PAD, s.headerY + HEADER_H - 3, this.m_252754_() + this.f_93618_ - PAD, s.headerY + HEADER_H - 2, Theme.CARD_BORDER);
            }
            for (KeybindCard card : s.cards) {
                if (card.m_252907_() + Theme.CARD_H >= this.m_252907_() && card.m_252907_() <= this.m_252907_() + this.f_93619_) {
                    card.m_88315_(g, mouseX, mouseY, partialTick);
                }
            }
        }

        // рамка выделения поверх карточек
        if (valid()) {
            // Drawn after all cards and one pixel outside the selected card, so neighbouring cards
            // cannot paint over the frame.
            KeybindCard c = flat.get(selected);
            if (c.m_252907_() + Theme.CARD_H >= this.m_252907_() && c.m_252907_() <= this.m_252907_() + this.f_93619_) {
                Theme.border(g, c.m_252754_() - 1, c.m_252907_() - 1, c.m_252754_() + c.m_5711_() + 1, c.m_252907_() + Theme.CARD_H + 1, Theme.ACCENT);
            }
        }

        // липкий заголовок: последняя секция, чей заголовок уже ушёл за верх вью
        if (maxScroll > 0) {
            // Sections are in top-to-bottom order, so the loop stops at the first header still
            // below the top and keeps the section before it.
            RenderSection pinned = null;
            for (RenderSection s : sections) {
                if (s.headerY > this.m_252907_()) break; // секция ещё ниже верха вью
                pinned = s;
            }
            if (pinned != null) {
                g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + HEADER_H, Theme.HEADER);
                g.m_280509_(this.m_252754_() + PAD, this.m_252907_() + HEADER_H - 3, this.m_252754_() + this.f_93618_ - PAD, this.m_252907_() + HEADER_H - 2, Theme.CARD_BORDER);
                g.m_280056_(font, pinned.title.toUpperCase(Locale.ROOT), this.m_252754_() + PAD, this.m_252907_() + 6, Theme.ACCENT, false);
            }
        }

        g.m_280618_();

        if (maxScroll > 0) {
            int trackX = this.m_252754_() + this.f_93618_ - 4;
            // The thumb height matches the visible share of the content, with a minimum of 20.
            // Example: a height of 200 with maxScroll 300 gives 200 * 200 / 500 = 80. The long
            // cast keeps the product from overflowing.
            int thumbH = Math.max(20, (int) ((long) this.f_93619_ * this.f_93619_ / (this.f_93619_ + maxScroll)));
            // The thumb travels over the height minus the thumb height. In that example, scroll
            // 150 places the thumb 60 pixels down.
            int thumbY = this.m_252907_() + (int) ((this.f_93619_ - thumbH) * (scroll / maxScroll));
            g.m_280509_(trackX, this.m_252907_(), trackX + 3, this.m_252907_() + this.f_93619_, 0xFF15151A);
            g.m_280509_(trackX, thumbY, trackX + 3, thumbY + thumbH, Theme.BTN_BORDER);
        }

        // Called last, so the tooltip is drawn over cards, headers and the scrollbar.
        renderConflictTooltip(g, font, mouseX, mouseY);
    }

    /** Всплывающая подсказка со списком конфликтующих биндов. */
    private void renderConflictTooltip(GuiGraphics g, Font font, int mouseX, int mouseY) {
        // Only the first visible conflicting card under the pointer gets a tooltip. The method
        // returns after drawing it.
        for (KeybindCard card : flat) {
            if (card.m_252907_() + Theme.CARD_H < this.m_252907_() || card.m_252907_() > this.m_252907_() + this.f_93619_) continue;
            KeybindEntry e = card.entry();
            if (!e.isConflicting() || !card.m_5953_(mouseX, mouseY)) continue;
            List<String> lines = e.conflictWith();
            // An empty conflict list ends the search without drawing anything.
            if (lines.isEmpty()) return;

            int w = font.m_92895_(Lang.t("keybindui.tooltip.conflict"));
            for (String l : lines) w = Math.max(w, font.m_92895_(l));
            w += 12;
            // Height is a 14-pixel title band, 11 pixels per line and 4 pixels of padding, so
            // three lines give 51.
            int h = 14 + lines.size() * 11 + 4;
            // Moved left and up when needed, so the box ends inside the grid's right and bottom
            // edges.
            int x = Math.min(mouseX + 12, this.m_252754_() + this.f_93618_ - w);
            int y = Math.min(mouseY, this.m_252907_() + this.f_93619_ - h);

            g.m_280509_(x, y, x + w, y + h, 0xF0141018);
            Theme.border(g, x, y, x + w, y + h, Theme.CONFLICT_BORDER);
            g.m_280056_(font, Lang.t("keybindui.tooltip.conflict"), x + 6, y + 5, Theme.CONFLICT_BORDER, false);
            int ly = y + 18;
            for (String l : lines) {
                g.m_280056_(font, l, x + 6, ly, Theme.TEXT, false);
                ly += 11;
            }
            return;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_5953_(mouseX, mouseY)) return false;
        // Only cards overlapping the view are offered the click, in flat order. The first card
        // that accepts it wins.
        for (int i = 0; i < flat.size(); i++) {
            KeybindCard card = flat.get(i);
            if (card.m_252907_() + Theme.CARD_H >= this.m_252907_()
                    && card.m_252907_() <= this.m_252907_() + this.f_93619_
                    && card.m_6375_(mouseX, mouseY, button)) {
                // The clicked card becomes the keyboard selection, so arrow keys continue from it.
                selected = i;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (m_5953_(mouseX, mouseY) && maxScroll > 0) {
            // Wheel delta is scaled by 20 pixels and subtracted, so a positive delta lowers scroll
            // toward the top of the content.
            scroll = Math.max(0, Math.min(scroll - delta * SCROLL_SPEED, maxScroll));
            layout();
            return true;
        }
        return false;
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {}

    /**
     * Input to setSections: a title and the entries shown under it, in order.
     */
    public record Section(String title, List<KeybindEntry> entries) {}

    private static final class RenderSection {
        final String title;
        final List<KeybindCard> cards;
        /**
         * Screen y of the header. Set by layout and read by render for culling and for choosing
         * the pinned header.
         */
        int headerY;

        RenderSection(String title, List<KeybindCard> cards) {
            this.title = title;
            this.cards = cards;
        }
    }
}
