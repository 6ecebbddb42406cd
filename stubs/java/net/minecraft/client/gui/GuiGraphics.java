// Stand-in for Minecraft 1.20.1's GuiGraphics (not Minecraft's code), the renderer stand-in:
// paints into a BufferedImage with Java2D, alpha blended and clipped by the scissor stack.
// The strings drawn are kept in order, so a test can read what a screen showed.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);

    private final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    public final List<String> drawn = new ArrayList<>();

    /** Paints at GUI coordinates, {@code scale} image pixels per GUI pixel. */
    public GuiGraphics(BufferedImage image, int scale) {
        g = image.createGraphics();
        g.scale(scale, scale);
        g.setFont(AWT_FONT);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /** fill. */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawString; returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        drawn.add(text);
        if (shadow) paint(text, x + 1, y + 1, (argb & 0xFCFCFC) >> 2 | (argb & 0xFF000000));
        paint(text, x, y, argb);
        return x + font.m_92895_(text);
    }

    private void paint(String text, int x, int y, int argb) {
        g.setColor(new Color(argb, true));
        for (int i = 0; i < text.length(); i++) {
            g.drawString(text.substring(i, i + 1), x + i * Font.ADVANCE, y + 7);
        }
    }

    /** drawString of a component. */
    public int m_280614_(Font font, Component text, int x, int y, int argb, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, argb, shadow);
    }

    /** drawCenteredString. */
    public void m_280137_(Font font, String text, int centerX, int y, int argb) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, argb, true);
    }

    /** enableScissor: clips to the rectangle, within any clip already set. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        g.setClip(r);
    }

    /** disableScissor: back to the clip before the last enableScissor. */
    public void m_280618_() {
        scissors.pop();
        g.setClip(scissors.peek());
    }
}
