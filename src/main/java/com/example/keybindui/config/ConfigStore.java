package com.example.keybindui.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads and writes the keybindui config as JSON. Load failures fall back to a
 * default config; save failures are logged but never thrown.
 */
public final class ConfigStore {
    private static final Logger LOGGER = LogManager.getLogger("keybindUI/config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigStore() {
    }

    /** Loads the config at {@code path}, returning a default config if missing or unreadable. */
    public static KeybindUiConfig load(Path path) {
        try {
            // A missing file yields defaults without creating it. The file only appears on the
            // first save.
            if (path == null || !Files.exists(path)) {
                return new KeybindUiConfig();
            }
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                KeybindUiConfig parsed = GSON.fromJson(reader, KeybindUiConfig.class);
                // Gson yields null for an empty file. normalized() repairs collections set to null
                // explicitly in the JSON.
                return parsed != null ? parsed.normalized() : new KeybindUiConfig();
            }
        } catch (Exception ex) {
            // Malformed JSON is not deleted, but the next save overwrites it with the in-memory
            // config.
            LOGGER.warn("[keybindUI] Falha ao ler {}; usando config padrão.", path, ex);
            return new KeybindUiConfig();
        }
    }

    /** Saves {@code cfg} to {@code path} as pretty-printed JSON, creating parent dirs. */
    public static void save(Path path, KeybindUiConfig cfg) {
        // A null path or config is skipped silently, not logged.
        if (path == null || cfg == null) {
            return;
        }
        try {
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                // normalized() mutates cfg in place, so invalid ignored pairs are dropped from
                // memory as well as from the file.
                GSON.toJson(cfg.normalized(), writer);
            }
        } catch (Exception ex) {
            LOGGER.warn("[keybindUI] Falha ao salvar {}.", path, ex);
        }
    }
}
