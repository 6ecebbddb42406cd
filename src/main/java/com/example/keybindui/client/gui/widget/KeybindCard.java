/*
 * Renders one keybind as a card and sends clicks on its regions to callbacks supplied by the
 * owner. Every region rectangle is recomputed from the card's current position and size on each
 * call, so the grid can move and resize cards between frames. Colors and the left icon depend on
 * the entry's conflict, ignored-conflict and favorite flags. The name and mod are drawn with the
 * search term tinted. Left clicks go to favorite, rebind or review by region, and a right click on
 * the key tile unbinds.
 */
package com.example.keybindui.client.gui.widget;

import com.example.keybindui.client.gui.Lang;
import com.example.keybindui.client.gui.Theme;
import com.example.keybindui.client.keybind.KeybindEntry;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Карточка: имя + мод, плитка клавиши (ПКМ = сбросить), избранное слева, "Разобрать" для конфликтов. */
public class KeybindCard extends AbstractWidget {
    private static final int KEY_BTN_W = 60;
    private static final int KEY_BTN_H = 20;
    private static final int RESOLVE_W = 35;

    private final KeybindEntry entry;
    private final Consumer<KeybindEntry> onRebind;
    private final Consumer<KeybindEntry> onResolve;
    private final Consumer<KeybindEntry> onQuickUnbind;
    private final Consumer<KeybindEntry> onToggleFavorite;

    /**
     * Search term to tint in the name and mod text. An empty string turns tinting off.
     */
    private String highlight = "";

    public KeybindCard(KeybindEntry entry,
                       Consumer<KeybindEntry> onRebind,
                       Consumer<KeybindEntry> onResolve,
                       Consumer<KeybindEntry> onQuickUnbind,
                       Consumer<KeybindEntry> onToggleFavorite) {
        super(0, 0, Theme.MIN_CARD_W, Theme.CARD_H, Component.m_237113_(entry.displayName));
        this.entry = entry;
        this.onRebind = onRebind;
        this.onResolve = onResolve;
        this.onQuickUnbind = onQuickUnbind;
        this.onToggleFavorite = onToggleFavorite;
    }

    /**
     * Stores null as an empty string, so drawHighlighted can call isEmpty without a null check.
     */
    public void setHighlight(String term) { this.highlight = term == null ? "" : term; }
    public KeybindEntry entry() { return entry; }

    /** Триггер перепривязки (для клавиатурной навигации: Enter). */
    public void triggerRebind() { if (onRebind != null) onRebind.accept(entry); }

    /** Триггер сброса (для навигации: Delete). */
    public void triggerUnbind() { if (onQuickUnbind != null) onQuickUnbind.accept(entry); }

    /**
     * Key tile as {x, y, width, height}, placed 8 pixels in from the right edge and centered
     * vertically. For a card 300 wide at x, the tile starts at x + 232.
     */
    private int[] keyButton() {
        int bx = this.m_252754_() + this.f_93618_ - KEY_BTN_W - 8;
        int by = this.m_252907_() + (this.f_93619_ - KEY_BTN_H) / 2;
        return new int[]{bx, by, KEY_BTN_W, KEY_BTN_H};
    }

    /**
     * The review button sits left of the key tile with a 4-pixel gap, so it starts RESOLVE_W + 4 =
     * 39 pixels before the tile. It shares the tile's top and height.
     */
    private int[] resolveButton() {
        int[] k = keyButton();
        return new int[]{k[0] - RESOLVE_W - 4, k[1], RESOLVE_W, KEY_BTN_H};
    }

    /**
     * 16x16 hit area for the favorite star, used only by click handling. Drawing places the icon
     * separately at x + 6.
     */
    private int[] starRect() {
        return new int[]{this.m_252754_() + 2, this.m_252907_() + (this.f_93619_ - 16) / 2, 16, 16};
    }

    /**
     * Half-open test: the left and top edges count as inside, the right and bottom edges do not.
     */
    private static boolean in(double mx, double my, int[] r) {
        return mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3];
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        boolean conflict = entry.isConflicting();
        // An ignored conflict counts only when there is no active conflict, so every later branch
        // gives the conflict precedence.
        boolean ignored = !conflict && entry.hasIgnoredConflict();
        boolean hovered = m_5953_(mouseX, mouseY);
        // A conflicting card keeps its conflict colors even when hovered. Hover changes only
        // normal cards.
        int cardBg = conflict ? Theme.CONFLICT_BG : (hovered ? Theme.CARD_BG_HOVER : Theme.CARD_BG);
        int cardBorder = conflict ? Theme.CONFLICT_BORDER : (hovered ? Theme.ACCENT : Theme.CARD_BORDER);
        g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, cardBg);
        Theme.border(g, this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, cardBorder);

        // слева: значок конфликта, иначе звезда избранного
        int gy = this.m_252907_() + (this.f_93619_ - 7) / 2;
        // Left icon priority is: red warning, muted warning for ignored, filled star for
        // favorites, faint star on hover, otherwise nothing.
        if (conflict) {
            Theme.warning(g, this.m_252754_() + 6, gy, Theme.CONFLICT_BORDER);
        } else if (ignored) {
            Theme.warning(g, this.m_252754_() + 6, gy, Theme.TEXT_MUTED);
        } else if (entry.isFavorite()) {
            Theme.star(g, this.m_252754_() + 6, gy, Theme.STAR);
        } else if (hovered) {
            Theme.star(g, this.m_252754_() + 6, gy, Theme.TEXT_FAINT); // пустая звезда (подсказка)
        }

        // имя + мод (с подсветкой поиска)
        drawHighlighted(g, font, ellipsize(font, entry.displayName, this.f_93618_ - 90), this.m_252754_() + 22, this.m_252907_() + 8, Theme.TEXT);
        drawHighlighted(g, font, ellipsize(font, entry.modName, this.f_93618_ - 90), this.m_252754_() + 22, this.m_252907_() + 20, Theme.TEXT_MUTED);

        // плитка клавиши
        int[] kb = keyButton();
        boolean keyHovered = in(mouseX, mouseY, kb);
        g.m_280509_(kb[0], kb[1], kb[0] + kb[2], kb[1] + kb[3], keyHovered ? Theme.CARD_BG_HOVER : Theme.BTN_BG);
        Theme.border(g, kb[0], kb[1], kb[0] + kb[2], kb[1] + kb[3], keyHovered ? Theme.ACCENT : Theme.BTN_BORDER);
        String keyStr = entry.keyText();
        int kw = font.m_92895_(keyStr);
        g.m_280056_(font, keyStr, kb[0] + (kb[2] - kw) / 2, kb[1] + 6, entry.isUnbound() ? Theme.TEXT_FAINT : Theme.TEXT, false);

        // "Разобрать" только для конфликтов/проигнорированных, по ховеру карточки
        if ((conflict || ignored) && hovered && !keyHovered) {
            int[] rb = resolveButton();
            boolean resHovered = in(mouseX, mouseY, rb);
            int accent = conflict ? Theme.CONFLICT_BORDER : Theme.TEXT_MUTED;
            g.m_280509_(rb[0], rb[1], rb[0] + rb[2], rb[1] + rb[3], resHovered ? Theme.ACCENT : Theme.CONFLICT_SOFT_BG);
            Theme.border(g, rb[0], rb[1], rb[0] + rb[2], rb[1] + rb[3], accent);
            String txt = Lang.t("keybindui.card.review");
            g.m_280056_(font, txt, rb[0] + (rb[2] - font.m_92895_(txt)) / 2, rb[1] + 6, resHovered ? Theme.TEXT_DARK : accent, false);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // ПКМ по плитке клавиши — сбросить клавишу
        if (button == 1 && in(mouseX, mouseY, keyButton())) {
            if (onQuickUnbind != null) onQuickUnbind.accept(entry);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // Regions are tested in the order star, key tile, review. The first match wins, so a click
        // fires at most one callback. The review area responds whenever the entry is conflicting
        // or ignored, without the hover checks the render uses.
        if (in(mouseX, mouseY, starRect())) {
            if (onToggleFavorite != null) onToggleFavorite.accept(entry);
        } else if (in(mouseX, mouseY, keyButton())) {
            if (onRebind != null) onRebind.accept(entry);
        } else if ((entry.isConflicting() || entry.hasIgnoredConflict())
                && in(mouseX, mouseY, resolveButton()) && onResolve != null) {
            onResolve.accept(entry);
        }
    }

    /**
     * Draws the text in up to three pieces so that only the first match is tinted ACCENT. Example:
     * "Jump" with term "um" gives index 1 and the pieces "J", "um", "p". Each piece starts at x
     * plus the measured width of the pieces before it.
     */
    private void drawHighlighted(GuiGraphics g, Font font, String text, int x, int y, int baseColor) {
        if (highlight.isEmpty()) {
            g.m_280056_(font, text, x, y, baseColor, false);
            return;
        }
        // Only the text is lowercased; the term is matched exactly as stored.
        int idx = text.toLowerCase(Locale.ROOT).indexOf(highlight);
        if (idx < 0) {
            g.m_280056_(font, text, x, y, baseColor, false);
            return;
        }
        String pre = text.substring(0, idx);
        String mid = text.substring(idx, idx + highlight.length());
        String post = text.substring(idx + highlight.length());
        g.m_280056_(font, pre, x, y, baseColor, false);
        int cx = x + font.m_92895_(pre);
        g.m_280056_(font, mid, cx, y, Theme.ACCENT, false);
        cx += font.m_92895_(mid);
        g.m_280056_(font, post, cx, y, baseColor, false);
    }

    private static String ellipsize(Font font, String text, int maxWidth) {
        // Returns the text unchanged when it fits or when maxWidth is not positive. Otherwise it
        // keeps maxWidth minus 5 pixels of text and appends "...". For example, a maxWidth of 100
        // keeps 95 pixels before the dots.
        return (maxWidth > 0 && font.m_92895_(text) > maxWidth) ? font.m_92834_(text, Math.max(0, maxWidth - 5)) + "..." : text;
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        // Narrates the display name and key text joined by a colon, as the title.
        output.m_169146_(NarratedElementType.TITLE, Component.m_237113_(entry.displayName + ": " + entry.keyText()));
    }
}
