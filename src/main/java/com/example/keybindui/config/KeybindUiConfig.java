package com.example.keybindui.config;

import com.example.keybindui.client.keybind.IgnoredConflictPair;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Persisted keybindui configuration (favorites + accessibility options + the
 * user's ignored key conflicts).
 */
public final class KeybindUiConfig {
    /** Favorited keybindings, identified by their key name. */
    public Set<String> favorites = new LinkedHashSet<>();
    /** Use the colorblind-safe accent palette. */
    public boolean colorblind = false;
    /**
     * {@link IgnoredConflictPair}s the user marked "ignore this conflict";
     * read/written by {@link com.example.keybindui.client.keybind.ConflictOverrideService}.
     */
    public Set<IgnoredConflictPair> ignoredConflicts = new LinkedHashSet<>();

    /** Replaces null collections and drops null or invalid ignored pairs. */
    public KeybindUiConfig normalized() {
        // Only a null favorites set is replaced. Null entries inside it are kept.
        if (this.favorites == null) this.favorites = new LinkedHashSet<>();
        // Filtering into a new set avoids removing elements during iteration. LinkedHashSet
        // preserves the stored order and collapses equal pairs.
        Set<IgnoredConflictPair> cleaned = new LinkedHashSet<>();
        if (this.ignoredConflicts != null) {
            for (IgnoredConflictPair p : this.ignoredConflicts) {
                if (p != null && p.isValid()) cleaned.add(p);
            }
        }
        this.ignoredConflicts = cleaned;
        // Returns this so load and save can normalize inline.
        return this;
    }
}
