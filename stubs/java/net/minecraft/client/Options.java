// Stand-in for Minecraft 1.20.1's Options (not Minecraft's code): the vanilla key mappings and
// their "key_<name>:<key>[:<modifier>]" lines in options.txt.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class Options {
    private static final String MOVEMENT = "key.categories.movement";
    private static final String GAMEPLAY = "key.categories.gameplay";
    private static final String INVENTORY = "key.categories.inventory";
    private static final String MULTIPLAYER = "key.categories.multiplayer";
    private static final String MISC = "key.categories.misc";

    private final Path file;
    public KeyMapping[] f_92059_;

    public Options(Path gameDir) {
        this.file = gameDir.resolve("options.txt");
        // Only a small share of Minecraft's key mappings is listed; for example, key.hotbar.3 to
        // key.hotbar.9 are absent.
        f_92059_ = new KeyMapping[]{
                inGame("key.forward", 87), inGame("key.left", 65), inGame("key.back", 83), inGame("key.right", 68),
                inGame("key.jump", 32), inGame("key.sneak", 340), inGame("key.sprint", 341),
                mouse("key.attack", 0), mouse("key.use", 1), mouse("key.pickItem", 2),
                new KeyMapping("key.inventory", 69, INVENTORY), new KeyMapping("key.drop", 81, INVENTORY),
                new KeyMapping("key.swapOffhand", 70, INVENTORY), new KeyMapping("key.hotbar.1", 49, INVENTORY),
                new KeyMapping("key.hotbar.2", 50, INVENTORY),
                new KeyMapping("key.chat", 84, MULTIPLAYER), new KeyMapping("key.playerlist", 258, MULTIPLAYER),
                new KeyMapping("key.command", 47, MULTIPLAYER),
                new KeyMapping("key.screenshot", 291, MISC), new KeyMapping("key.togglePerspective", 294, MISC),
                new KeyMapping("key.fullscreen", 300, MISC), new KeyMapping("key.advancements", 76, MISC),
                new KeyMapping("key.smoothCamera", -1, MISC)};
    }

    private static KeyMapping inGame(String name, int keyCode) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, KeyModifier.NONE,
                InputConstants.Type.KEYSYM.m_84895_(keyCode), MOVEMENT);
    }

    private static KeyMapping mouse(String name, int button) {
        return new KeyMapping(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE,
                InputConstants.Type.MOUSE.m_84895_(button), GAMEPLAY);
    }

    /** Reads the key lines of options.txt back into the mappings. */
    public void load() {
        // Only key lines are read, and a read error or an unknown modifier name escapes as an
        // exception, while Minecraft's load reads every option and logs failures instead.
        try {
            if (!Files.exists(file)) return;
            for (String line : Files.readAllLines(file)) {
                String[] p = line.split(":");
                if (!p[0].startsWith("key_") || p.length < 2) continue;
                for (KeyMapping km : f_92059_) {
                    if (km.m_90860_().equals(p[0].substring(4))) {
                        km.setKeyModifierAndCode(p.length > 2 ? KeyModifier.valueOf(p[2]) : KeyModifier.NONE,
                                InputConstants.getKey(p[1]));
                    }
                }
            }
            KeyMapping.m_90854_();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** save: writes options.txt. */
    public void m_92169_() {
        List<String> lines = new ArrayList<>();
        for (KeyMapping km : f_92059_) {
            KeyModifier mod = km.getKeyModifier();
            lines.add("key_" + km.m_90860_() + ":" + km.getKey().getName() + (mod == KeyModifier.NONE ? "" : ":" + mod));
        }
        // The file is rewritten with key lines only, while Minecraft writes every option and logs
        // a write failure rather than throwing.
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
