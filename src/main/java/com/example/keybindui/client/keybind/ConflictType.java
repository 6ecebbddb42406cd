package com.example.keybindui.client.keybind;

public enum ConflictType {
    NO_CONFLICT,
    /** Same key in mutually exclusive contexts such as GUI and IN_GAME. */
    SEPARATE_CONTEXTS,
    /** Real conflict between bindings in overlapping contexts. */
    HARD_CONFLICT;

    public boolean isHardConflict() {
        return this == HARD_CONFLICT;
    }

    public boolean isConflictOrShared() {
        // True for SEPARATE_CONTEXTS as well as HARD_CONFLICT.
        return this != NO_CONFLICT;
    }
}
