/*
 * Draws a flat clickable button with a background fill, an outline from Theme.border when not
 * filled, and a label centered by its measured width. primary() and danger() change the color
 * fields in place and return the same instance, so they chain off the constructor and must run
 * before the first frame that should show them. Pressing the button runs the Runnable passed to
 * the constructor.
 */
package com.example.keybindui.client.gui.widget;

import com.example.keybindui.client.gui.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Простая плоская кнопка: заливка, рамка и текст по центру. */
public class FlatButton extends AbstractButton {
    private final Runnable onPress;
    private int bg = Theme.BTN_BG;
    private int bgHover = Theme.CARD_BG_HOVER;
    private int border = Theme.BTN_BORDER;
    private int borderHover = Theme.ACCENT;
    private int textColor = Theme.TEXT;
    /**
     * When true, rendering skips the outline. Only primary() sets it, and danger() leaves it
     * unchanged.
     */
    private boolean filled = false; // primary

    public FlatButton(int x, int y, int w, int h, Component message, Runnable onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    public FlatButton primary() {
        filled = true;
        bg = Theme.ACCENT;
        bgHover = Theme.ACCENT_DARK;
        textColor = Theme.TEXT_DARK;
        return this;
    }

    public FlatButton danger() {
        bg = Theme.CONFLICT_SOFT_BG;
        bgHover = 0xFF7F1D1D;
        border = Theme.CONFLICT_BORDER;
        borderHover = Theme.CONFLICT_BORDER;
        textColor = Theme.CONFLICT_BORDER;
        return this;
    }

    @Override
    public void m_5691_() {
        // A null callback turns the press into a no-op instead of an error.
        if (onPress != null) onPress.run();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean hovered = m_198029_();
        Font font = Minecraft.m_91087_().f_91062_;
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + this.f_93618_, m_252907_() + this.f_93619_, hovered ? bgHover : bg);
        if (!filled) Theme.border(g, m_252754_(), m_252907_(), m_252754_() + this.f_93618_, m_252907_() + this.f_93619_, hovered ? borderHover : border);
        int tw = font.m_92852_(m_6035_());
        // Centers the label using its measured width. A label wider than the button gives a
        // negative offset, so the text starts left of the button.
        int tx = m_252754_() + (this.f_93618_ - tw) / 2;
        // Example: a height of 20 gives (20 - 9) / 2 + 1 = 6 pixels below the top.
        int ty = m_252907_() + (this.f_93619_ - 9) / 2 + 1;
        g.m_280614_(font, m_6035_(), tx, ty, textColor, false);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }
}
