/*
 * Keeps a boolean that flips on each press and reports the new value to a consumer, and draws a
 * 10-pixel box, filled with the accent color when on, followed by the message text. The state
 * lives only here: isSelected reads it, and after construction nothing but a press changes it.
 */
package com.example.keybindui.client.gui.widget;

import com.example.keybindui.client.gui.Theme;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Compact square checkbox button with a text label after it. */
public class ToggleButton extends AbstractButton {

    /**
     * May be null, in which case a press still flips the state but notifies nobody.
     */
    private final Consumer<Boolean> onToggle;
    private boolean selected;

    public ToggleButton(int x, int y, int w, int h, Component message, boolean selected, Consumer<Boolean> onToggle) {
        super(x, y, w, h, message);
        this.selected = selected;
        this.onToggle = onToggle;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void m_5691_() {
        // The flip happens before the consumer runs, so both the consumer's argument and
        // isSelected give the new value.
        selected = !selected;
        if (onToggle != null) onToggle.accept(selected);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean hovered = m_198029_();
        Font font = Minecraft.m_91087_().f_91062_;
        int boxSize = 10;
        // Centers the box vertically; a height of 20 gives boxY = top + 5.
        int boxY = m_252907_() + (f_93619_ - boxSize) / 2;

        // Selection wins over hover, so a hovered selected box stays accent-colored.
        int fill = selected ? Theme.ACCENT : hovered ? 0xFF2A2A35 : 0xFF1D1D24;
        g.m_280509_(m_252754_(), boxY, m_252754_() + boxSize, boxY + boxSize, fill);
        Theme.border(g, m_252754_(), boxY, m_252754_() + boxSize, boxY + boxSize,
                selected ? Theme.ACCENT : Theme.BTN_BORDER);

        int textColor = hovered ? Theme.TEXT : Theme.TEXT_DIM;
        // The text starts 5 pixels after the box and is centered on a 9-pixel line, one pixel
        // lower.
        g.m_280614_(font, m_6035_(), m_252754_() + boxSize + 5, m_252907_() + (f_93619_ - 9) / 2 + 1, textColor, false);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        m_168802_(output);
    }
}
