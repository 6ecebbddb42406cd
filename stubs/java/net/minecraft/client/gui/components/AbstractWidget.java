// Stand-in for Minecraft 1.20.1's AbstractWidget (not Minecraft's code): a rectangle on a screen
// that renders itself and takes clicks (a left click inside calls onClick), keys and the wheel.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int f_93618_;
    protected int f_93619_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private int x;
    private int y;
    /**
     * The message is fixed here, while Minecraft's widgets can change it through setMessage.
     */
    private final Component message;
    private boolean hovered;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX. */
    public int m_252754_() {
        return x;
    }

    /** getY. */
    public int m_252907_() {
        return y;
    }

    /** setPosition. */
    public void m_264152_(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** setWidth. */
    public void m_93674_(int width) {
        this.f_93618_ = width;
    }

    /** getWidth. */
    public int m_5711_() {
        return f_93618_;
    }

    /** getMessage. */
    public Component m_6035_() {
        return message;
    }

    /** setFocused. */
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    /** isFocused. */
    public boolean m_93696_() {
        return focused;
    }

    /** isHovered: as of the last render. */
    public boolean m_198029_() {
        return hovered;
    }

    /** isMouseOver. */
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    /** render. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        hovered = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        // Minecraft also updates the widget's tooltip after drawing it; no tooltip is kept here.
        m_87963_(g, mouseX, mouseY, partialTick);
    }

    /** renderWidget. */
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** keyPressed. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped. */
    public boolean m_5534_(char c, int modifiers) {
        return false;
    }

    /** mouseClicked: a left click inside calls onClick. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Minecraft plays the button click sound before onClick; no sound is played here.
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    /** onClick. */
    public void m_5716_(double mouseX, double mouseY) {
    }

    /** mouseScrolled. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** updateWidgetNarration. */
    protected abstract void m_168797_(NarrationElementOutput output);

    /** defaultButtonNarrationText. */
    protected void m_168802_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, message);
    }
}
