package com.example.keybindui.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.lwjgl.glfw.GLFW;

/**
 * Modal overlay that lists key conflicts as rows, each with its own action buttons, plus a
 * centred Close button. Structurally mirrors {@link ConfirmOverlay}/{@link HelpOverlay}; state
 * lives locally.
 */
public class ConflictReviewOverlay {

    /** A labelled per-row action. */
    public record Action(String label, Runnable run, boolean danger) {}

    /** One conflict row: the two affected key maps and the buttons that resolve it. */
    public record Row(String left, String right, List<Action> actions) {}

    /**
     * A 30 px row fits two text lines (at +3 and +15) and an 18 px button at +4.
     */
    private static final int W = 360;
    private static final int MAX_ROWS = 7;
    private static final int ROW_H = 30;

    private boolean active = false;
    private String title = "";
    private final List<String> note = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private String emptyLabel = "";
    private int hiddenRows = 0; // rows beyond MAX_ROWS that are not shown

    /** Whether the overlay is currently open (input should be forwarded to it). */
    public boolean isActive() {
        return active;
    }

    /** Opens (or replaces) the overlay. {@code rows} beyond {@link #MAX_ROWS} are hidden ("…and N more"). */
    public void open(String title, List<String> note, List<Row> rows, String emptyLabel) {
        this.title = title == null ? "" : title;
        this.note.clear();
        if (note != null) this.note.addAll(note);
        this.rows.clear();
        if (rows != null) {
            hiddenRows = Math.max(0, rows.size() - MAX_ROWS);
            this.rows.addAll(rows.subList(0, Math.min(rows.size(), MAX_ROWS)));
        } else {
            hiddenRows = 0;
        }
        this.emptyLabel = emptyLabel == null ? "" : emptyLabel;
        this.active = true;
    }

    /**
     * Rows and notes are dropped, but title and emptyLabel stay until the next open.
     */
    public void close() {
        this.active = false;
        this.rows.clear();
        this.note.clear();
        this.hiddenRows = 0;
    }

    /**
     * The body starts 30 px down, plus 11 per note line and an 8 px gap when notes exist. E.g. 2
     * notes give 60.
     */
    private int bodyTop() {
        return 30 + note.size() * 11 + (note.isEmpty() ? 0 : 8);
    }

    private int height() {
        // An empty list still reserves 24 px for emptyLabel. The "more" line adds 13 px.
        int body = rows.isEmpty() ? 24 : rows.size() * ROW_H;
        return bodyTop() + body + (hiddenRows > 0 ? 13 : 0) + 34; // 34 = button row + padding
    }

    /** Escape closes; the modal consumes all keys. */
    public boolean keyPressed(int keyCode) {
        if (!active) return false;
        // Only Escape acts; Enter does nothing here. Every key is swallowed while the overlay is
        // open.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) close();
        return true;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int screenW, int screenH) {
        if (!active) return false;
        int x = (screenW - W) / 2;
        int y = (screenH - height()) / 2;
        for (Btn b : layout(x, y)) {
            if (mouseX >= b.x && mouseX < b.x + b.w && mouseY >= b.y && mouseY < b.y + b.h) {
                // A row action runs without closing the overlay. Only the action itself can close
                // or reopen it.
                b.action.run();
                return true;
            }
        }
        return true; // modal: swallow clicks outside buttons
    }

    public void render(GuiGraphics g, int screenW, int screenH, int mouseX, int mouseY) {
        if (!active) return;
        Font font = Minecraft.m_91087_().f_91062_;
        int h = height();
        int x = (screenW - W) / 2;
        int y = (screenH - h) / 2;

        g.m_280509_(0, 0, screenW, screenH, 0xC8060608);
        g.m_280509_(x, y, x + W, y + h, 0xFF15151A);
        Theme.border(g, x, y, x + W, y + h, 0xFF10B9B1);

        g.m_280056_(font, title, x + 14, y + 12, Theme.TEXT, false);
        g.m_280509_(x + 14, y + 26, x + W - 14, y + 27, Theme.CARD_BORDER);

        int ly = y + 32;
        for (String line : note) {
            g.m_280056_(font, trunc(font, line, W - 28), x + 14, ly, Theme.TEXT_FAINT, false);
            ly += 11;
        }

        int rowY = y + bodyTop();
        // emptyLabel is drawn only when there are no rows.
        if (rows.isEmpty()) {
            g.m_280056_(font, emptyLabel, x + 14, rowY + 6, Theme.TEXT_FAINT, false);
        }
        for (Row row : rows) {
            int actionsW = 0;
            // Reserves room for this row's buttons, each its label plus 16 px padding and a 4 px
            // gap, matching layout.
            for (Action a : row.actions()) actionsW += font.m_92895_(a.label()) + 16 + 4;
            int textW = W - 28 - actionsW;
            g.m_280056_(font, trunc(font, row.left(), textW), x + 14, rowY + 3, Theme.TEXT, false);
            g.m_280056_(font, trunc(font, "↔ " + row.right(), textW), x + 14, rowY + 15, Theme.TEXT_MUTED, false);
            rowY += ROW_H;
        }
        if (hiddenRows > 0) {
            g.m_280056_(font, Lang.t("keybindui.overlay.more", hiddenRows), x + 14, rowY + 1, Theme.TEXT_FAINT, false);
        }

        for (Btn b : layout(x, y)) {
            boolean hover = mouseX >= b.x && mouseX < b.x + b.w && mouseY >= b.y && mouseY < b.y + b.h;
            g.m_280509_(b.x, b.y, b.x + b.w, b.y + b.h, hover ? Theme.CARD_BG_HOVER : Theme.BTN_BG);
            int border = b.danger ? Theme.CONFLICT_BORDER : (hover ? 0xFF10B9B1 : Theme.BTN_BORDER);
            Theme.border(g, b.x, b.y, b.x + b.w, b.y + b.h, border);
            int color = b.danger ? Theme.CONFLICT_BORDER : (hover ? Theme.TEXT : Theme.TEXT_DIM);
            g.m_280056_(font, b.label, b.x + (b.w - font.m_92895_(b.label)) / 2, b.y + (b.h - 9) / 2 + 1, color, false);
        }
    }

    /** Resolved button geometry (per-row actions right-to-left, then "Close" centred on the bottom). */
    private record Btn(String label, int x, int y, int w, int h, boolean danger, Runnable action) {}

    private List<Btn> layout(int x, int y) {
        Font font = Minecraft.m_91087_().f_91062_;
        List<Btn> out = new ArrayList<>();
        int rowY = y + bodyTop();
        for (Row row : rows) {
            int bx = x + W - 14;
            List<Action> actions = row.actions();
            // Buttons are placed leftward from 14 px inside the right edge, so the last action
            // ends up rightmost.
            for (int i = actions.size() - 1; i >= 0; i--) { // right-most action first
                Action a = actions.get(i);
                int w = font.m_92895_(a.label()) + 16;
                bx -= w;
                out.add(new Btn(a.label(), bx, rowY + 4, w, 18, a.danger(), a.run()));
                bx -= 4;
            }
            rowY += ROW_H;
        }
        String closeLabel = Lang.t("keybindui.overlay.close");
        int cw = font.m_92895_(closeLabel) + 24;
        // The Close button is centred 26 px above the bottom, sized to its text plus 24 px.
        out.add(new Btn(closeLabel, x + (W - cw) / 2, y + height() - 26, cw, 18, false, this::close));
        return out;
    }

    /** Truncates with {@code ...} only if needed; returns an empty string when there is no room. */
    private static String trunc(Font font, String s, int max) {
        // Returns "" when the row's buttons leave no room for text.
        if (max <= 0) return "";
        return font.m_92895_(s) <= max ? s : font.m_92834_(s, Math.max(0, max - 5)) + "...";
    }
}
