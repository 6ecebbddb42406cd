package com.example.keybindui.mixin;

import com.example.keybindui.KeybindUI;
import com.example.keybindui.client.gui.ModernKeybindsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.OptionsSubScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-only mixin that redirects the vanilla key-binds screen to {@link ModernKeybindsScreen}.
 * Only fires for the exact vanilla {@link KeyBindsScreen} (subclasses are left
 * untouched).
 */
@Mixin(KeyBindsScreen.class)
public abstract class KeyBindsScreenMixin extends OptionsSubScreen {
    protected KeyBindsScreenMixin(Screen lastScreen, Options options, Component title) {
        super(lastScreen, options, title);
    }

    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    private void keybindui$onInit(CallbackInfo ci) {
        // If a previous attempt already proved the modern screen broken this
        // session, do not redirect again — let vanilla init normally.
        if (KeybindUI.modernScreenDisabled) {
            return;
        }
        // Only redirect the exact vanilla screen. Subclasses (other mods' binds
        // screens) are left untouched. For the vanilla screen, cancel vanilla
        // init and swap in the modern one; if that throws, fall back to vanilla.
        if (((Object) this).getClass() != KeyBindsScreen.class) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // The modern screen is constructed inside the try, so a failure in its constructor also
        // takes the fallback path.
        try {
            mc.m_91152_(new ModernKeybindsScreen(this.f_96281_, this.f_96282_));
            ci.cancel();
        } catch (Throwable fault) {
            // The flag must be set before the replacement KeyBindsScreen is built. That way, if
            // its init reaches this hook, it returns at the disabled check instead of retrying the
            // modern screen.
            KeybindUI.modernScreenDisabled = true;
            KeybindUI.LOGGER.error("[keybindUI] Falha ao abrir a tela moderna de atalhos. Voltando para a tela vanilla e desativando a substituição nesta sessão.", fault);
            mc.m_91152_(new KeyBindsScreen(this.f_96281_, this.f_96282_));
            // Cancelled here too, because the current instance has already been replaced and its
            // own vanilla init should not continue.
            ci.cancel();
        }
    }
}
