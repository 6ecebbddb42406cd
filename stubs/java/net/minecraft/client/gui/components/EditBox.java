// Stand-in for Minecraft 1.20.1's EditBox (not Minecraft's code): a plain text field. While focused,
// typed characters append and Backspace deletes; the responder hears every change; the hint
// shows while it is empty.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private Component hint = Component.m_237119_();
    private Consumer<String> responder = v -> { };

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue. */
    public void m_94144_(String value) {
        // Minecraft's EditBox trims a new value to its maximum length (32 unless set) and keeps a
        // cursor. This stub stores the whole string and has no cursor, so typing always appends at
        // the end.
        this.value = value;
        responder.accept(value);
    }

    /** getValue. */
    public String m_94155_() {
        return value;
    }

    /** setHint. */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** setResponder. */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_() || c < ' ') return false;
        m_94144_(value + c);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || keyCode != KEY_BACKSPACE) return false;
        if (!value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1, 0xFF000000);
        int ty = y + (f_93619_ - 8) / 2;
        String shown = font.m_92834_(value, f_93618_ - 14);
        if (value.isEmpty()) g.m_280614_(font, hint, x + 4, ty, 0xFF707070, true);
        else g.m_280056_(font, shown, x + 4, ty, 0xFFE0E0E0, true);
        if (m_93696_()) g.m_280056_(font, "_", x + 4 + font.m_92895_(shown), ty, 0xFFE0E0E0, true);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        m_168802_(output);
    }
}
