package com.example.keybindui.client.gui;

import net.minecraft.client.resources.language.I18n;

/**
 * Tiny facade over {@link I18n} so GUI code reads as {@code Lang.t("key", args)} instead of the long
 * static call.
 */
public final class Lang {
    /**
     * Static-only helper; not instantiable.
     */
    private Lang() {}

    /** Translated (and {@code %s} / {@code %d}-formatted) string for {@code key}. */
    public static String t(String key, Object... args) {
        // args fill the %s and %d placeholders of the translated text.
        return I18n.m_118938_(key, args);
    }
}
