// Stand-in for Minecraft 1.20.1's Screen (not Minecraft's code): holds its widgets, renders them
// and routes input: Esc closes, keys and characters go to the focused widget, a click focuses
// the first widget that takes it, the wheel goes to the widget under the mouse.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int KEY_ESCAPE = 256;

    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected int f_96543_;
    protected int f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init with the minecraft and size: drops the old widgets and calls init. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        focused = null;
        m_7856_();
    }

    /** init. */
    protected void m_7856_() {
    }

    /** render: the widgets, in the order they were added. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : children) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** addRenderableWidget. */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** setInitialFocus. */
    protected void m_264313_(AbstractWidget widget) {
        m_7522_(widget);
    }

    /** setFocused. */
    public void m_7522_(AbstractWidget widget) {
        if (focused != null) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    /** getFocused. */
    public AbstractWidget m_7222_() {
        return focused;
    }

    /** keyPressed. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** keyReleased. */
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped. */
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    /** mouseClicked. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : List.copyOf(children)) {
            if (w.m_6375_(mouseX, mouseY, button)) {
                m_7522_(w);
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget w : children) {
            if (w.m_5953_(mouseX, mouseY)) return w.m_6050_(mouseX, mouseY, delta);
        }
        return false;
    }

    /** onClose: back to the game. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** removed. */
    public void m_7861_() {
    }

    /** isPauseScreen. */
    public boolean m_7043_() {
        return true;
    }

    /** renderBackground. */
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xD0101010);
    }

    /** tick. */
    public void m_86600_() {
    }

    /** hasControlDown. */
    public static boolean m_96637_() {
        return InputConstants.isHeld(341) || InputConstants.isHeld(345);
    }

    /** hasShiftDown. */
    public static boolean m_96638_() {
        return InputConstants.isHeld(340) || InputConstants.isHeld(344);
    }

    /** hasAltDown. */
    public static boolean m_96639_() {
        return InputConstants.isHeld(342) || InputConstants.isHeld(346);
    }
}
