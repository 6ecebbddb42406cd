package com.example.keybindui;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;

/** Another mod's subclass of the vanilla Key Binds screen, which the redirect leaves alone. */
public class OtherModBindsScreen extends KeyBindsScreen {
    /**
     * Matches the (Screen, Options) constructor that vanilla looks up by reflection.
     */
    public OtherModBindsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options);
    }
}
