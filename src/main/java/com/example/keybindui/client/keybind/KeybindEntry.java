/*
 * Wraps one KeyMapping with translated labels and cached conflict state for the keybind list UI.
 * The constructor fixes the name, mod and category labels. refresh(ConflictService) must run after
 * each conflict rebuild to recompute the conflict type, the conflict lists and the search blob.
 * Until then the entry reports no conflict, and matches succeeds only for an empty query.
 */
package com.example.keybindui.client.keybind;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

/** Presentation wrapper around a KeyMapping for the UI model. */
public final class KeybindEntry implements Filterable {
    public final KeyMapping mapping;
    public final String displayName;  // translated
    public final String modName;
    public final String rawCategory;  // translation key, e.g. "key.categories.movement"
    public final String categoryLabel; // translated label for display

    /**
     * Lowercased name, mod and key text joined by spaces. It is rebuilt only in refresh, so it
     * goes stale if the binding changes without a refresh.
     */
    private String searchBlob = "";
    private ConflictType conflictType = ConflictType.NO_CONFLICT;
    private boolean conflict = false; // effective (non-ignored) hard conflict
    private boolean favorite = false;
    private final List<String> conflictWith = new ArrayList<>();
    // Ignored technical hard conflicts, populated by refresh(). Empty when none.
    private final List<KeyMapping> ignoredWith = new ArrayList<>();

    public KeybindEntry(KeyMapping mapping) {
        this.mapping = mapping;
        this.displayName = translate(mapping == null ? null : mapping.m_90860_());
        this.modName = ModResolver.getModName(mapping);
        this.rawCategory = mapping == null ? "" : orEmpty(mapping.m_90858_());
        this.categoryLabel = translate(rawCategory);
    }

    public void refresh(ConflictService conflicts) {
        // A null service resets the entry to NO_CONFLICT. getConflictType already ranks
        // HARD_CONFLICT above SEPARATE_CONTEXTS.
        this.conflictType = conflicts != null ? conflicts.getConflictType(mapping) : ConflictType.NO_CONFLICT;
        this.conflict = conflictType == ConflictType.HARD_CONFLICT;
        // Both lists are cleared before refilling, so repeated refreshes never pile up duplicates.
        this.conflictWith.clear();
        this.ignoredWith.clear();
        if (conflicts != null && mapping != null) {
            // effective hard conflicts (ignored ones excluded) -> name + mod
            for (KeyMapping other : conflicts.conflictsFor(mapping, ConflictType.HARD_CONFLICT)) {
                // Each label is the translated name followed by the mod in parentheses, for
                // example name Jump from mod Foo gives "Jump (Foo)".
                conflictWith.add(translate(other.m_90860_()) + " (" + ModResolver.getModName(other) + ")");
            }
            // ignored technical conflicts -> KeyMapping refs
            ignoredWith.addAll(conflicts.ignoredConflictsFor(mapping));
        }
        this.searchBlob = (displayName + " " + modName + " " + keyText()).toLowerCase(Locale.ROOT);
    }

    public ConflictType getConflictType() {
        return conflictType;
    }

    public boolean isSharedContext() {
        return conflictType == ConflictType.SEPARATE_CONTEXTS;
    }

    /** True when this keybind has at least one user-ignored hard conflict. */
    public boolean hasIgnoredConflict() {
        return !ignoredWith.isEmpty();
    }

    /** Ignored technical hard-conflicting mappings (empty when none). */
    public List<KeyMapping> ignoredWith() {
        // Returns the live internal list, not a copy, and the next refresh clears it.
        return ignoredWith;
    }

    // ─── Filterable ───────────────────────────────────────────────────────────
    @Override public boolean isConflicting() {
        return conflict;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String keyName() {
        return mapping == null ? "" : mapping.m_90860_();
    }

    /** Translated conflicting keybinds with their mod names. */
    public List<String> conflictWith() {
        return conflictWith;
    }

    @Override public String getModName() {
        return modName;
    }
    @Override public boolean isUnbound() {
        return mapping == null || mapping.m_90862_();
    }

    /**
     * Expects an already lowercased query. An empty query matches every entry.
     */
    public boolean matches(String lowerQuery) {
        return lowerQuery.isEmpty() || searchBlob.contains(lowerQuery);
    }

    @Override public boolean blobContains(String lowerTerm) {
        return searchBlob.contains(lowerTerm);
    }

    @Override public String keyText() {
        if (mapping == null) return "";
        if (mapping.m_90862_()) {
            return I18n.m_118936_("keybindui.key.unbound") ? I18n.m_118938_("keybindui.key.unbound") : "NONE";
        }
        // Any Throwable while getting the key text yields "?", so one failing mapping does not
        // break the row text.
        try { return mapping.m_90863_().getString(); } catch (Throwable t) { return "?"; }
    }

    private static String translate(String key) {
        if (key == null || key.isEmpty()) return "";
        // Falls back to the raw key if translation throws. Null or empty keys become an empty
        // string.
        try { return Component.m_237115_(key).getString(); } catch (Throwable t) { return key; }
    }

    private static String orEmpty(String s) { return s == null ? "" : s; }
}
