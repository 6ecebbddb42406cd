/*
 * Tests that Config writes each change to config/keybindui.json under a temporary game directory.
 * It also tests that ConfigStore.load falls back to defaults, or drops bad entries, when it meets
 * missing or malformed JSON. Building the Minecraft client once sets the game directory that
 * Config writes under.
 */
package com.example.keybindui.config;

import static org.junit.jupiter.api.Assertions.*;

import com.example.keybindui.client.keybind.ConflictOverrideService;
import com.example.keybindui.client.keybind.IgnoredConflictPair;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    /**
     * The static directory is shared by every test, so the saved file carries changes from one
     * test to the next.
     */
    @TempDir static Path dir;

    static KeybindUiConfig saved() {
        return ConfigStore.load(dir.resolve("config/keybindui.json"));
    }

    @BeforeAll
    static void game() {
        new Minecraft(dir, 640, 360);
    }

    @Test
    void eachChangeIsWritten() {
        // Each setter is checked by reloading the file from disk, not by reading the setting in
        // memory.
        Config.toggleFavorite("key.jump");
        assertTrue(saved().favorites.contains("key.jump"));
        Config.setColorblind(true);
        assertTrue(saved().colorblind);
    }

    @Test
    void ignoredPairIsWrittenAndOrderInsensitive() {
        new ConflictOverrideService(Config.ignoredConflictStore()).ignore("key.a", "key.b");
        // A new service over a new store still sees the pair, so it was persisted, and pairs
        // compare the same in either order.
        assertTrue(new ConflictOverrideService(Config.ignoredConflictStore()).isIgnored("key.b", "key.a"));
        assertTrue(saved().ignoredConflicts.contains(IgnoredConflictPair.of("key.b", "key.a")));
    }

    @Test
    void missingOrBrokenFileLoadsDefaults() throws Exception {
        // The JSON lacks its closing brace, and the whole file yields defaults rather than the
        // values read before the error.
        Path bad = Files.writeString(dir.resolve("bad.json"), "{\"colorblind\": true, \"favorites\": [\"key.jump\"]");
        for (Path p : List.of(dir.resolve("none.json"), bad)) {
            KeybindUiConfig c = ConfigStore.load(p);
            assertTrue(c.favorites.isEmpty() && !c.colorblind && c.ignoredConflicts.isEmpty(), p.toString());
        }
    }

    @Test
    void invalidIgnoredPairsAreDropped() throws Exception {
        Path p = Files.writeString(dir.resolve("pairs.json"), "{\"ignoredConflicts\": [{\"first\": \"key.a\", \"second\": \"key.b\"},"
                + " {\"second\": \"key.b\"}, {\"first\": \" \", \"second\": \"key.b\"}, {\"first\": \"key.a\", \"second\": \"key.a\"}, null]}");
        // Of the entries, only the first survives. The others lack a first key, have a blank one,
        // pair a key with itself, or are null.
        assertEquals(Set.of(IgnoredConflictPair.of("key.a", "key.b")), ConfigStore.load(p).ignoredConflicts);
    }
}
