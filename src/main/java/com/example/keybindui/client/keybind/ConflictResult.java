/*
 * Holds one pairwise conflict verdict: both mappings, its conflict type and a readable reason.
 */
package com.example.keybindui.client.keybind;

import net.minecraft.client.KeyMapping;

public record ConflictResult(KeyMapping target, KeyMapping other, ConflictType type, String reason) {
    public boolean isHardConflict() {
        return type == ConflictType.HARD_CONFLICT;
    }
}
