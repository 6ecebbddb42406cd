package com.example.keybindui.client.gui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Design tokens and small painting primitives shared by every view. Colors are ARGB ints
 * (0xAARRGGBB) consumed by {@link GuiGraphics#m_280509_}.
 */
public final class Theme {

    /**
     * Holds only constants and static helpers, so it is never instantiated.
     */
    private Theme() { }

    // ---- Base surfaces -------------------------------------------------------
    /** Whole browser background. */
    public static final int BG = 0xFF0B0B0E;
    /** Top bar surface. */
    public static final int HEADER = 0xFF121216;
    /** Header bottom separator / subtle dividers. */
    public static final int HEADER_LINE = 0xFF24242E;
    /** Sidebar surface (one step lighter than the background). */
    public static final int SIDEBAR_BG = 0xFF141419;
    public static final int SIDEBAR_LINE = 0xFF202028;

    // ---- Brand ---------------------------------------------------------------
    public static final int ACCENT = 0xFF10B981;
    public static final int ACCENT_DARK = 0xFF0D9488;
    public static final int ACCENT_BG = 0xFF172B24;
    public static final int STAR = 0xFFFBBF24;

    // ---- Cards ---------------------------------------------------------------
    public static final int CARD_BG = 0xFF1B1B22;
    public static final int CARD_BG_HOVER = 0xFF24242E;
    public static final int CARD_BORDER = 0xFF282835;

    // ---- Buttons -------------------------------------------------------------
    public static final int BTN_BG = 0xFF141419;
    public static final int BTN_BORDER = 0xFF2B2B36;
    public static final int HOVER_BG = 0xFF1E1E26;

    // ---- Conflict ------------------------------------------------------------
    public static final int CONFLICT_BG = 0xFF2A1C1C;
    public static final int CONFLICT_BORDER = 0xFFEF4444;
    public static final int CONFLICT_SOFT_BG = 0xFF451A1A;

    // ---- Text ----------------------------------------------------------------
    public static final int TEXT = 0xFFF3F4F6;
    public static final int TEXT_DIM = 0xFF9CA3AF;
    public static final int TEXT_MUTED = 0xFF6B7280;
    public static final int TEXT_FAINT = 0xFF4B5563;
    public static final int TEXT_DARK = 0xFF000000;

    // ---- Sizes ---------------------------------------------------------------
    public static final int HEADER_H = 45;
    public static final int SIDEBAR_W = 130;
    public static final int BOTTOM_H = 40;
    public static final int CARD_H = 38;
    public static final int CARD_GAP = 8;
    public static final int MIN_CARD_W = 180;

    /** 1-pixel rectangle outline. */
    public static void border(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        g.m_280509_(x1, y1, x2, y1 + 1, color);
        g.m_280509_(x1, y2 - 1, x2, y2, color);
        g.m_280509_(x1, y1 + 1, x1 + 1, y2 - 1, color);
        g.m_280509_(x2 - 1, y1 + 1, x2, y2 - 1, color);
    }

    /**
     * Each int is one row from top to bottom. Only the low 7 bits are read, with bit 6 as the
     * leftmost column.
     */
    private static final int[] STAR_BITS = {8, 8, 62, 127, 62, 54, 99};
    private static final int[] WARN_BITS = {8, 28, 20, 54, 34, 127, 127};

    /** Draws a filled 7x7 star using a tiny bitmap. */
    public static void star(GuiGraphics g, int x, int y, int color) {
        bitmap(g, x, y, color, STAR_BITS);
    }

    /** Draws a filled 7x7 warning triangle. */
    public static void warning(GuiGraphics g, int x, int y, int color) {
        bitmap(g, x, y, color, WARN_BITS);
    }

    /**
     * Each set bit is filled as its own 1x1 rectangle at (x + col, y + row).
     */
    private static void bitmap(GuiGraphics g, int x, int y, int color, int[] bits) {
        for (int row = 0; row < bits.length; row++) {
            int b = bits[row];
            for (int col = 0; col < 7; col++) {
                if (((b >> (6 - col)) & 1) != 0) {
                    g.m_280509_(x + col, y + row, x + col + 1, y + row + 1, color);
                }
            }
        }
    }

    /** Stable badge color, picked from a fixed palette by id hash. */
    public static int badgeColor(String id) {
        int[] palette = {0xFF10B981, 0xFF3B82F6, 0xFFF59E0B, 0xFFEF4444, 0xFFA855F7, 0xFF14B8A6,
                0xFFEC4899, 0xFF84CC16};
        int h = id == null ? 0 : Math.abs(id.hashCode());
        return palette[h % palette.length];
    }
}
