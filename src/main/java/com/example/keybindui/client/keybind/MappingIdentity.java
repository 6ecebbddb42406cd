package com.example.keybindui.client.keybind;

import net.minecraft.client.KeyMapping;

/** Stable identity of a {@link KeyMapping}: its name, normalized. */
public final class MappingIdentity {
    private MappingIdentity() {}

    /** The mapping's identity, or null for a null mapping. */
    public static String of(KeyMapping mapping) {
        return mapping == null ? null : normalize(mapping.m_90860_());
    }

    /** Trimmed id; null for null or blank. */
    public static String normalize(String id) {
        return id == null || id.isBlank() ? null : id.trim();
    }
}
