package com.example.keybindui.config;

import com.example.keybindui.client.keybind.ConflictOverrideService;
import com.example.keybindui.client.keybind.IgnoredConflictPair;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Thin facade over the persisted {@link KeybindUiConfig}, lazily loaded from and
 * persisted to {@code config/keybindui.json}.
 */
public final class Config {
    /**
     * Loaded on first access. The path is assigned only together with cfg in get().
     */
    private static KeybindUiConfig cfg;
    private static Path path;

    private Config() {}

    private static KeybindUiConfig get() {
        if (cfg == null) {
            path = FMLPaths.CONFIGDIR.get().resolve("keybindui.json");
            cfg = ConfigStore.load(path);
        }
        return cfg;
    }

    private static void save() {
        ConfigStore.save(path, get());
    }

    /** True when {@code keyName} is marked as a favorite. */
    public static boolean isFavorite(String keyName) {
        return keyName != null && get().favorites.contains(keyName);
    }

    /** Toggles the favorite state of {@code keyName} and persists the change. */
    public static void toggleFavorite(String keyName) {
        if (keyName == null) return;
        // A failed remove means the name was absent, so one call flips the state. The file is
        // rewritten on every toggle.
        if (!get().favorites.remove(keyName)) get().favorites.add(keyName);
        save();
    }

    /** Whether the colorblind-safe accent palette is enabled. */
    public static boolean colorblind() {
        return get().colorblind;
    }

    /** Sets the colorblind-safe accent palette and persists the change. */
    public static void setColorblind(boolean on) {
        get().colorblind = on;
        save();
    }

    /**
     * Persistence adapter for {@link ConflictOverrideService}:
     * the user's per-pair "ignored conflicts" set in {@link KeybindUiConfig#ignoredConflicts}.
     */
    public static ConflictOverrideService.Store ignoredConflictStore() {
        return new ConflictOverrideService.Store() {
            @Override
            public Set<IgnoredConflictPair> load() {
                // A copy is returned, so the caller's edits reach the config only through save.
                return new LinkedHashSet<>(Config.get().ignoredConflicts);
            }

            @Override
            public void save(Set<IgnoredConflictPair> pairs) {
                // Null is stored as an empty set. Copying keeps the caller's later edits out of
                // the persisted set, which is written immediately.
                Config.get().ignoredConflicts = pairs != null ? new LinkedHashSet<>(pairs) : new LinkedHashSet<>();
                Config.save();
            }
        };
    }
}
