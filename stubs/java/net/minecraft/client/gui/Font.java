// Stand-in for Minecraft 1.20.1's Font (not Minecraft's code): a fixed 6-pixel advance per
// character, as GuiGraphics draws it; line height 9.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int ADVANCE = 6;

    /** width. */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * ADVANCE;
    }

    /** width of a component. */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest start of {@code text} that fits {@code maxWidth}. */
    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / ADVANCE)));
    }
}
