package com.example.keybindui.client.gui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One sidebar entry. Top tabs may hold child tabs shown beneath them.
 */
public final class SidebarTab {

    public enum Type { ALL, FAVORITES, MOD, CATEGORY, CONFLICTS, UNBOUND }

    public final Type type;
    /** Stable identity; together with the type it defines equality. */
    public final String key;
    public final String label;
    /**
     * Mutable; shown right-aligned on the row.
     */
    public int count;

    /** Child tabs, listed under a MOD tab while it is expanded. */
    public final List<SidebarTab> children = new ArrayList<>();
    /**
     * The sidebar reads this only on MOD tabs.
     */
    public boolean expanded = false;

    public SidebarTab(Type type, String key, String label) {
        this.type = type;
        this.key = key;
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SidebarTab that)) return false;
        // Label and count play no part, and two null keys count as equal.
        return type == that.type && Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, key);
    }
}
