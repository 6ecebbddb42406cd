/*
 * Starts the game through its launcher entry with a temporary game directory and the mod's mixin
 * config, then checks the setup log and the mod's two mappings, in-game key presses opening the
 * mod's screens, the redirect of the vanilla Key Binds screen, and the session-wide fallback when
 * the manager fails. Each test starts its own game from its own directory.
 */
package com.example.keybindui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.*;

import com.example.keybindui.client.KeybindUiClient;
import com.example.keybindui.client.gui.CheatSheetScreen;
import com.example.keybindui.client.gui.ModernKeybindsScreen;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loading the mod, its two keys and the redirect, through the launcher's own start (without its
 * window). The vanilla screens are made through {@link #vanilla}: a class named in this file's code
 * would load before the weave is set.
 */
class LauncherTest {
    /**
     * Fresh per test, so each start reads only the options.txt the test writes.
     */
    @TempDir
    Path dir;

    private Minecraft start() throws Exception {
        return Main.start(new String[]{"--gameDir", dir.toString(), "--mixin.config", "keybindui.mixins.json"});
    }

    private static Screen vanilla(String className, Options options) throws Exception {
        // Passes null as the previous screen; each class given here needs a (Screen, Options)
        // constructor.
        return (Screen) Class.forName(className).getConstructor(Screen.class, Options.class).newInstance(null, options);
    }

    /**
     * Feeds one press of the key to KeyMapping, then posts a start and an end client tick so a
     * handler on either phase sees it.
     */
    private static void pressInGame(int keyCode) {
        KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(keyCode));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    @Test
    void loadRegistersBothMappingsRunsClientSetupAndReadsSavedKeys() throws Exception {
        // Written before start, so the saved Ctrl+K for the open_manager mapping must be read at
        // load.
        Files.writeString(dir.resolve("options.txt"), "key_key.keybindui.open_manager:key.keyboard.k:CONTROL\n");
        PrintStream out = System.out;
        // Standard output is captured only around start and restored in finally, even if start
        // throws.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        Minecraft mc;
        try {
            mc = start();
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("Inicializando keybindUI no cliente"), "client setup ran");
        KeyMapping[] all = mc.f_91066_.f_92059_;
        // The mod's two mappings are the last two of the array, the manager first.
        assertArrayEquals(new KeyMapping[]{KeybindUiClient.OPEN_MANAGER, KeybindUiClient.OPEN_CHEATSHEET},
                Arrays.copyOfRange(all, all.length - 2, all.length));
        assertEquals("key.categories.keybindui", KeybindUiClient.OPEN_CHEATSHEET.m_90858_());
        // The cheat-sheet mapping ships unbound.
        assertEquals(InputConstants.f_84822_, KeybindUiClient.OPEN_CHEATSHEET.m_90861_(), "unbound by default");
        assertEquals("Ctrl + K", KeybindUiClient.OPEN_MANAGER.m_90863_().getString());
    }

    @Test
    void boundKeysOpenTheManagerAndTheCheatSheetOnlyInGame() throws Exception {
        Minecraft mc = start();
        // Both keys are bound with no modifier, and the static KeyMapping call follows the change,
        // as the manager does after its edits.
        KeybindUiClient.OPEN_MANAGER.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.Type.KEYSYM.m_84895_(GLFW_KEY_M));
        KeybindUiClient.OPEN_CHEATSHEET.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.Type.KEYSYM.m_84895_(GLFW_KEY_H));
        KeyMapping.m_90854_();

        pressInGame(GLFW_KEY_H);
        Screen sheet = mc.f_91080_;
        assertInstanceOf(CheatSheetScreen.class, sheet);
        pressInGame(GLFW_KEY_M);
        // M while the cheat sheet is open leaves that same screen in place.
        assertSame(sheet, mc.f_91080_, "a key of the mod does nothing while a screen is open");

        // With no screen the game is back in play, where M opens the manager.
        mc.m_91152_(null);
        pressInGame(GLFW_KEY_M);
        assertInstanceOf(ModernKeybindsScreen.class, mc.f_91080_);
    }

    @Test
    void theVanillaKeyBindsScreenOpensTheManagerButNotForSubclasses() throws Exception {
        Minecraft mc = start();
        // Setting the vanilla screen leaves the manager in its place.
        mc.m_91152_(vanilla("net.minecraft.client.gui.screens.controls.KeyBindsScreen", mc.f_91066_));
        assertInstanceOf(ModernKeybindsScreen.class, mc.f_91080_);

        // A subclass passes through as the very same instance.
        Screen other = vanilla(OtherModBindsScreen.class.getName(), mc.f_91066_);
        mc.m_91152_(other);
        assertSame(other, mc.f_91080_);
    }

    @Test
    void aFailingManagerFallsBackToVanillaForTheSession() throws Exception {
        Minecraft mc = start();
        // Slot 0 gets a mapping that throws from getKeyConflictContext, so building the manager
        // fails.
        mc.f_91066_.f_92059_[0] = new KeyMapping("key.broken", GLFW_KEY_B, "key.categories.misc") {
            @Override
            public net.minecraftforge.client.settings.IKeyConflictContext getKeyConflictContext() {
                throw new IllegalStateException("broken mapping");
            }
        };
        mc.m_91152_(vanilla("net.minecraft.client.gui.screens.controls.KeyBindsScreen", mc.f_91066_));
        // The vanilla screen stays and the disable flag is set.
        assertEquals("net.minecraft.client.gui.screens.controls.KeyBindsScreen", mc.f_91080_.getClass().getName());
        assertTrue(KeybindUI.modernScreenDisabled);
        // A second open goes straight to vanilla, so the flag holds for the rest of the session.
        mc.m_91152_(vanilla("net.minecraft.client.gui.screens.controls.KeyBindsScreen", mc.f_91066_));
        assertEquals("net.minecraft.client.gui.screens.controls.KeyBindsScreen", mc.f_91080_.getClass().getName());
    }
}
