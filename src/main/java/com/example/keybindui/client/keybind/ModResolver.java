package com.example.keybindui.client.keybind;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;

/**
 * Resolves the owning mod of a {@link KeyMapping}.
 *
 * <p>The translation key is {@code key.<modid>.<id>} for mod-added
 * mappings, or {@code key.<group>.<id>} for the groups used by
 * vanilla Minecraft (e.g. {@code key.keyboard.*}, {@code key.mouse.*},
 * {@code key.categories.*}). The second segment is the namespace.
 */
public final class ModResolver {
    public static final String MINECRAFT = "Minecraft";

    private ModResolver() {
    }

    /**
     * Returns the fixed label for the "minecraft" id without consulting ModList. Otherwise it uses
     * the display name, and falls back to the prettified id when no container exists or the lookup
     * throws for any reason.
     */
    public static String getModName(KeyMapping mapping) {
        String modId = getModId(mapping);
        if (modId.equals("minecraft")) {
            return MINECRAFT;
        }
        try {
            Optional<? extends ModContainer> container = ModList.get().getModContainerById(modId);
            return container.map(c -> c.getModInfo().getDisplayName()).orElseGet(() -> prettify(modId));
        } catch (Throwable ignored) {
            return prettify(modId);
        }
    }

    /** Returns the raw mod id (or "minecraft") for grouping/sorting. */
    public static String getModId(KeyMapping mapping) {
        if (mapping == null) {
            return "minecraft";
        }
        // A name that is null or lacks the "key." prefix is grouped under Minecraft rather than
        // rejected.
        String name = mapping.m_90860_();
        if (name == null || !name.startsWith("key.")) {
            return "minecraft";
        }
        String remainder = name.substring("key.".length());
        int dot = remainder.indexOf('.');
        // Covers both "key.jump" (no second dot) and "key..x" (empty segment), so the mod id is
        // never empty.
        if (dot <= 0) {
            return "minecraft";
        }
        String modId = remainder.substring(0, dot);
        // Vanilla "group" segments map to Minecraft.
        if (modId.equals("keyboard") || modId.equals("mouse") || modId.equals("categories") || modId.equals("hotbar")) {
            return "minecraft";
        }
        return modId;
    }

    private static String prettify(String s) {
        if (s == null || s.isEmpty()) {
            return MINECRAFT;
        }
        String spaced = s.replace('_', ' ').trim();
        if (spaced.isEmpty()) {
            return MINECRAFT;
        }
        // Only the first character is upper-cased, after underscores become spaces and the ends
        // are trimmed. For example, "my_cool_mod" becomes "My cool mod" and "_x_" becomes "X".
        return spaced.substring(0, 1).toUpperCase(Locale.ROOT) + spaced.substring(1);
    }
}
