// Stand-in for Minecraft 1.20.1's vanilla Key Binds screen (not Minecraft's code), plain: its title
// and each mapping's name and key as text lines.
package net.minecraft.client.gui.screens.controls;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.OptionsSubScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends OptionsSubScreen {
    private final List<String> lines = new ArrayList<>();

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.m_237115_("controls.keybinds.title"));
    }

    /**
     * Minecraft builds a scrolling list with change and reset buttons for each mapping, plus Done;
     * here the lines are text only, with nothing to rebind.
     */
    @Override
    protected void m_7856_() {
        lines.clear();
        for (KeyMapping km : f_96282_.f_92059_) {
            lines.add(Component.m_237115_(km.m_90860_()).getString() + ": " + km.m_90863_().getString());
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280137_(f_96547_, f_96539_.getString(), f_96543_ / 2, 8, 0xFFFFFFFF);
        for (int i = 0; i < lines.size(); i++) {
            g.m_280056_(f_96547_, lines.get(i), 20 + (i % 2) * (f_96543_ / 2), 24 + (i / 2) * 10, 0xFFE0E0E0, false);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
