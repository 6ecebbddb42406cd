package com.example.keybindui.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Read-only overlay that summarizes the manager's hidden shortcuts and behavior. Any key or click
 * simply closes it (it swallows the events while open). Whether it is open is tracked internally.
 */
public class HelpOverlay {

    /** Tip keys, taken in order from the {@code keybindui.help.<tip>.k} / {@code .d} language pairs. */
    private static final String[] TIP_KEYS = {
            "rebind", "combo", "quickunbind", "favorite", "bulk", "resolve", "mouse",
            "keycapture", "opmodkey", "opflags", "nav", "navkeys", "scroll"
    };
    private static final int W = 380;
    private static final int ROW_H = 15;

    private boolean active = false;

    public boolean isActive() {
        return active;
    }

    public void open() {
        this.active = true;
    }

    public void close() {
        this.active = false;
    }

    /** Any key closes the overlay and is consumed (the underlying screen never sees it). */
    public boolean keyPressed(int keyCode) {
        // Escape is consumed here too, so it closes only this overlay.
        if (!active) return false;
        close();
        return true; // modal
    }

    /** Any click closes the overlay and is consumed. */
    public boolean mouseClicked() {
        // No coordinates are needed: a click anywhere, inside or outside the panel, closes the
        // overlay.
        if (active) {
            close();
            return true;
        }
        return false;
    }

    public void render(GuiGraphics g, int screenW, int screenH, int mouseX, int mouseY) {
        if (!active) return;
        Font font = Minecraft.m_91087_().f_91062_;
        // Height grows with the tip count: 52 px plus 15 per tip, so 13 tips give 247.
        int h = 52 + TIP_KEYS.length * ROW_H;
        int x = (screenW - W) / 2;
        int y = (screenH - h) / 2;

        g.m_280509_(0, 0, screenW, screenH, 0xC8060608);
        g.m_280509_(x, y, x + W, y + h, 0xFF15151A);
        Theme.border(g, x, y, x + W, y + h, 0xFF10B9B1);

        g.m_280056_(font, Lang.t("keybindui.help.title"), x + 14, y + 12, 0xFF10B9B1, false);
        g.m_280509_(x + 14, y + 26, x + W - 14, y + 27, Theme.CARD_BORDER);

        int rowY = y + 34;
        // Descriptions start in a fixed column 150 px right of the key text.
        int descX = x + 14 + 150;
        for (String base : TIP_KEYS) {
            g.m_280056_(font, Lang.t("keybindui.help." + base + ".k"), x + 14, rowY, Theme.TEXT, false);
            g.m_280056_(font, Lang.t("keybindui.help." + base + ".d"), descX, rowY, Theme.TEXT_DIM, false);
            rowY += ROW_H;
        }

        // Centred on the screen width, which is also the panel centre because the panel is
        // centred.
        g.m_280137_(font, Lang.t("keybindui.help.close"), screenW / 2, y + h - 14, Theme.TEXT_FAINT);
    }
}
