/*
 * Draws a fixed-width, scrollable list of tab rows under an 18-pixel header, and turns clicks and
 * wheel input into callbacks. setTabs flattens the top tabs into rows and adds a MOD tab's
 * children one indent deeper only while that tab is expanded, so it must be called again whenever
 * expansion changes. Drawing, click testing and scrolling all place rows through rowRect, which
 * subtracts the shared scroll offset. Drawing also recomputes maxScroll and clamps scroll, and the
 * wheel handler relies on that latest maxScroll. The header toggle appears only after
 * setGroupToggleState reports groups, and it only forwards to onToggleAllGroups.
 */
package com.example.keybindui.client.gui.widget;

import com.example.keybindui.client.gui.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class Sidebar extends AbstractWidget {

    /**
     * Each row takes ROW_H plus ROW_GAP, a pitch of 22 pixels, and both contentHeight and rowRect
     * use this pitch.
     */
    private static final int ROW_H = 18;
    private static final int ROW_GAP = 4;
    private static final int TOP_PAD = 10;
    private static final int SCROLL_SPEED = 18;
    private static final int INDENT = 12;
    private static final int HEADER_H = 18;

    /**
     * Flattened display list that setTabs rebuilds; a row's index in this list alone decides its
     * vertical position.
     */
    private final List<Row> rows = new ArrayList<>();
    private SidebarTab selected;
    /**
     * The callbacks default to no-ops, so clicks before the setters run do nothing; passing null
     * to a setter makes a later matching click throw.
     */
    private Consumer<SidebarTab> onSelect = t -> {};
    private Consumer<SidebarTab> onTabAction = t -> {};
    private Runnable onToggleAllGroups = () -> {};
    private boolean hasGroups = false;
    /**
     * Only picks the chevron direction, down when true and right when false; a click on the toggle
     * runs onToggleAllGroups either way.
     */
    private boolean toggleExpands = true;

    /**
     * Pixel offset kept as a double because wheel deltas can be fractional; it is clamped to
     * 0..maxScroll both while drawing and in the wheel handler.
     */
    private double scroll = 0;
    private int maxScroll = 0;

    public Sidebar() {
        // Height 10 is only a starting value that setBounds replaces; the width stays SIDEBAR_W.
        super(0, 0, Theme.SIDEBAR_W, 10, Component.m_237119_());
    }

    public void setOnSelect(Consumer<SidebarTab> onSelect) { this.onSelect = onSelect; }
    public void setOnTabAction(Consumer<SidebarTab> onTabAction) { this.onTabAction = onTabAction; }
    public void setOnToggleAllGroups(Runnable onToggleAllGroups) { this.onToggleAllGroups = onToggleAllGroups; }

    /**
     * Only stores the flags; the header reads them on the next draw or click.
     */
    public void setGroupToggleState(boolean hasGroups, boolean toggleExpands) {
        this.hasGroups = hasGroups;
        this.toggleExpands = toggleExpands;
    }

    /** Top tabs in display order; expanded MOD tabs contribute their category rows. */
    public void setTabs(List<SidebarTab> topTabs, SidebarTab selected) {
        // Rebuilt from scratch, so collapsing a MOD tab drops its children, and only one level is
        // walked: a child's own children are never listed.
        rows.clear();
        for (SidebarTab tab : topTabs) {
            rows.add(new Row(tab, 0));
            if (tab.type == SidebarTab.Type.MOD && tab.expanded) {
                for (SidebarTab child : tab.children) rows.add(new Row(child, 1));
            }
        }
        // The active row is the one equal to this tab by type and key, so a newly built but equal
        // instance still highlights.
        this.selected = selected;
    }

    /**
     * Sets position and height only; the width is left unchanged.
     */
    public void setBounds(int x, int y, int h) {
        m_264152_(x, y);
        f_93619_ = h;
    }

    private int contentHeight() {
        // Example: 5 rows give 20 + 5 * 22 = 130 pixels, which drawing compares with the height
        // left below the header to get maxScroll.
        return TOP_PAD * 2 + rows.size() * (ROW_H + ROW_GAP);
    }

    private int rowsTop() {
        return m_252907_() + HEADER_H;
    }

    private int[] rowRect(int index) {
        // Row 0 starts 10 pixels below the header; with scroll 30, row 2 sits at rowsTop + 10 + 44
        // - 30 = rowsTop + 24.
        int y = rowsTop() + TOP_PAD + index * (ROW_H + ROW_GAP) - (int) scroll;
        return new int[]{m_252754_() + 5, y, 120, ROW_H};
    }

    /** True when the mouse is over the row's visible part: a row scrolled under the header starts at its bottom. */
    private boolean overRow(int[] r, double mouseX, double mouseY) {
        // Clamping the top edge to rowsTop keeps a point on the header from hitting a row hidden
        // behind it.
        return mouseX >= r[0] && mouseX < r[0] + r[2] && mouseY >= Math.max(r[1], rowsTop()) && mouseY < r[1] + r[3];
    }

    /** Rect [x, y, w, h] of the collapse/expand toggle, or null when there are no groups to toggle. */
    private int[] toggleRect() {
        // The 16 by 14 box sits 5 pixels in from the right edge and 2 below the top, inside the
        // 18-pixel header.
        return hasGroups ? new int[]{m_252754_() + Theme.SIDEBAR_W - 5 - 16, m_252907_() + 2, 16, 14} : null;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        // Recomputed on every draw so row or height changes need no extra call; example: height
        // 118 leaves 100 below the header, so 130 content pixels give maxScroll 30.
        maxScroll = Math.max(0, contentHeight() - (f_93619_ - HEADER_H));
        // Clamped here as well because the row list may have shrunk since the last wheel event.
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + Theme.SIDEBAR_W, m_252907_() + f_93619_, Theme.SIDEBAR_BG);
        g.m_280509_(m_252754_() + Theme.SIDEBAR_W - 1, m_252907_(), m_252754_() + Theme.SIDEBAR_W, m_252907_() + f_93619_, Theme.SIDEBAR_LINE);

        // The header is drawn first and the row clip starts at rowsTop, so scrolled rows never
        // paint over it.
        renderHeader(g, mouseX, mouseY);

        // Rows area (scrollable, clipped) — sits below the fixed header.
        g.m_280588_(m_252754_(), rowsTop(), m_252754_() + Theme.SIDEBAR_W, m_252907_() + f_93619_);
        for (int i = 0; i < rows.size(); i++) {
            int[] r = rowRect(i);
            // Skips rows lying wholly above the header or below the bottom edge; partly visible
            // rows are drawn and trimmed by the clip.
            if (r[1] + r[3] < rowsTop() || r[1] > m_252907_() + f_93619_) continue;
            Row row = rows.get(i);
            SidebarTab tab = row.tab;
            boolean active = tab.equals(selected);
            boolean hovered = overRow(r, mouseX, mouseY);

            if (active) {
                g.m_280509_(r[0], r[1], r[0] + r[2], r[1] + r[3], Theme.ACCENT_BG);
                g.m_280509_(r[0], r[1] + 2, r[0] + 2, r[1] + r[3] - 2, Theme.ACCENT);
            } else if (hovered) {
                g.m_280509_(r[0], r[1], r[0] + r[2], r[1] + r[3], Theme.HOVER_BG);
            }

            int textColor = active ? Theme.ACCENT
                    : hovered ? Theme.TEXT : Theme.TEXT_DIM;
            int x = r[0] + 4 + row.indent * INDENT;
            // Centers the arrow glyph, 6 pixels below the top of an 18-pixel row.
            int midY = r[1] + (ROW_H - 6) / 2;
            if (tab.type == SidebarTab.Type.MOD) {
                drawArrow(g, x, midY, tab.expanded, active ? Theme.ACCENT : Theme.TEXT_MUTED);
                x += 8;
                // The 9-pixel badge sits 4 pixels below the row top; its color comes from the tab
                // key and its letter is the label's first character uppercased, or "?" for an
                // empty label.
                int by = r[1] + (ROW_H - 9) / 2;
                g.m_280509_(x, by, x + 9, by + 9, Theme.badgeColor(tab.key));
                String initial = tab.label.isEmpty() ? "?"
                        : tab.label.substring(0, 1).toUpperCase(Locale.ROOT);
                g.m_280056_(font, initial, x + (9 - font.m_92895_(initial)) / 2 + 1, by + 1,
                        Theme.TEXT_DARK, false);
                x += 12;
            } else if (row.indent > 0) {
                // Indent guide line for category entries.
                g.m_280509_(r[0] + 6, r[1], r[0] + 7, r[1] + r[3], Theme.SIDEBAR_LINE);
            }

            // The label must end 22 pixels before the row's right edge, leaving room for the
            // count; a non-positive width makes ellipsize return the full label.
            int labelMax = r[0] + r[2] - x - 22;
            g.m_280056_(font, ellipsize(font, tab.label, labelMax), x, r[1] + (ROW_H - 8) / 2, textColor, false);

            String countStr = String.valueOf(tab.count);
            g.m_280056_(font, countStr, r[0] + r[2] - font.m_92895_(countStr) - 5,
                    r[1] + (ROW_H - 8) / 2, active ? Theme.ACCENT : Theme.TEXT_FAINT, false);
        }
        // The clip ends before the scrollbar, which is drawn unclipped.
        g.m_280618_();

        // Scrollbar thumb
        if (maxScroll > 0) {
            int trackX = m_252754_() + Theme.SIDEBAR_W - 4;
            // The thumb shrinks as maxScroll grows but never below 20 pixels, and the long cast
            // keeps the squared height from overflowing. Example: height 118 and maxScroll 30 give
            // 13924 / 148 = 94, and at scroll 30 thumbY is rowsTop + 6.
            int thumbH = Math.max(20, (int) ((long) f_93619_ * f_93619_ / (f_93619_ + maxScroll)));
            int thumbY = rowsTop() + (int) ((f_93619_ - HEADER_H - thumbH) * (scroll / maxScroll));
            g.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbH, Theme.BTN_BORDER);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Returns false outside the widget bounds so the click is not consumed.
        if (!m_5953_(mouseX, mouseY)) return false;
        int[] t = toggleRect();
        // Only the left button triggers the toggle; any other click falls through to the row test,
        // which never matches the header.
        if (t != null && button == 0 && mouseX >= t[0] && mouseX < t[0] + t[2] && mouseY >= t[1] && mouseY < t[1] + t[3]) {
            onToggleAllGroups.run();
            return true;
        }
        for (int i = 0; i < rows.size(); i++) {
            int[] r = rowRect(i);
            if (r[1] + r[3] < rowsTop() || r[1] > m_252907_() + f_93619_) continue;
            if (overRow(r, mouseX, mouseY)) {
                SidebarTab tab = rows.get(i).tab;
                // The right button fires onTabAction without changing the selection; any other
                // button stores the tab as selected before calling onSelect.
                if (button == 1) {
                    onTabAction.accept(tab);
                } else {
                    selected = tab;
                    onSelect.accept(tab);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (m_5953_(mouseX, mouseY) && maxScroll > 0) {
            // Positive delta moves toward the top, 18 pixels per unit, bounded by the maxScroll
            // from the last draw.
            scroll = Math.max(0, Math.min(scroll - delta * SCROLL_SPEED, maxScroll));
            return true;
        }
        return false;
    }

    private void renderHeader(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + Theme.SIDEBAR_W, m_252907_() + HEADER_H, Theme.CARD_BG);
        g.m_280509_(m_252754_(), m_252907_() + HEADER_H - 1, m_252754_() + Theme.SIDEBAR_W, m_252907_() + HEADER_H, Theme.SIDEBAR_LINE);
        int[] t = toggleRect();
        if (t == null) return; // no groups → nothing to toggle

        boolean hovered = mouseX >= t[0] && mouseX < t[0] + t[2] && mouseY >= t[1] && mouseY < t[1] + t[3];
        if (hovered) g.m_280509_(t[0], t[1], t[0] + t[2], t[1] + t[3], Theme.HOVER_BG);
        drawDoubleChevron(g, t[0] + 5, t[1] + 3, toggleExpands,
                hovered ? Theme.ACCENT : Theme.TEXT_MUTED);
    }

    /** Two stacked arrows, pointing down when {@code down} is set, otherwise right. */
    private static void drawDoubleChevron(GuiGraphics g, int x, int y, boolean down, int color) {
        drawArrow(g, x, y - 1, down, color); // upper chevron
        drawArrow(g, x, y + 3, down, color); // lower chevron
    }

    /** Small arrow glyph (right-pointing when collapsed, down when expanded). */
    private static void drawArrow(GuiGraphics g, int x, int y, boolean expanded, int color) {
        if (expanded) { // ▼
            // Expanded draws rows 5, 3 and 1 pixels wide pointing down; collapsed draws columns 5,
            // 3 and 1 pixels tall pointing right.
            g.m_280509_(x, y + 1, x + 5, y + 2, color);
            g.m_280509_(x + 1, y + 2, x + 4, y + 3, color);
            g.m_280509_(x + 2, y + 3, x + 3, y + 4, color);
        } else {        // ▶
            g.m_280509_(x + 1, y, x + 2, y + 5, color);
            g.m_280509_(x + 2, y + 1, x + 3, y + 4, color);
            g.m_280509_(x + 3, y + 2, x + 4, y + 3, color);
        }
    }

    private static String ellipsize(Font font, String text, int maxWidth) {
        // Trims to 5 pixels under the limit before appending the dots, so the dots have room.
        if (maxWidth <= 0 || font.m_92895_(text) <= maxWidth) return text;
        return font.m_92834_(text, Math.max(0, maxWidth - 5)) + "...";
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        // Nothing is narrated until a tab has been selected.
        if (selected != null) {
            output.m_169146_(NarratedElementType.TITLE, Component.m_237113_("Categoria: " + selected.label));
        }
    }

    /**
     * indent is 0 for top tabs and 1 for MOD children; it shifts the text by INDENT pixels, and on
     * a non-MOD row a positive value adds the guide line.
     */
    private record Row(SidebarTab tab, int indent) {}
}
