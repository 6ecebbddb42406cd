/*
 * Registers the two mappings below, which are built with the same default key value, and on the
 * END phase of each client tick opens a screen for each mapping that reported a press. The manager
 * mapping opens ModernKeybindsScreen and the cheatsheet mapping opens CheatSheetScreen, each given
 * mc.f_91066_.
 */
package com.example.keybindui.client;

import com.example.keybindui.client.gui.CheatSheetScreen;
import com.example.keybindui.client.gui.ModernKeybindsScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;

public final class KeybindUiClient {

    /** Atalho para abrir o gerenciador. Sem tecla por padrão. */
    public static final KeyMapping OPEN_MANAGER = new KeyMapping(
            "key.keybindui.open_manager",
            InputConstants.f_84822_.m_84873_(),
            "key.categories.keybindui");

    /** Atalho para abrir a folha de cheatsheet (somente leitura). Sem tecla por padrão. */
    public static final KeyMapping OPEN_CHEATSHEET = new KeyMapping(
            "key.keybindui.open_cheatsheet",
            InputConstants.f_84822_.m_84873_(),
            "key.categories.keybindui");

    private KeybindUiClient() {
    }

    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_MANAGER);
        event.register(OPEN_CHEATSHEET);
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The work runs once per tick, only in the END phase; every other phase returns here.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();

        // The loop repeats until m_90859_ returns false, so every press queued this tick is taken,
        // but a press opens a screen only while mc.f_91080_ is null.
        while (OPEN_MANAGER.m_90859_()) {
            if (mc.f_91080_ == null) {
                mc.m_91152_(new ModernKeybindsScreen(null, mc.f_91066_));
            }
        }

        while (OPEN_CHEATSHEET.m_90859_()) {
            if (mc.f_91080_ == null) {
                mc.m_91152_(new CheatSheetScreen(mc.f_91066_));
            }
        }
    }

}
