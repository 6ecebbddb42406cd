/*
 * Drives an expand-all/collapse-all toggle over group names. toggleAll returns every non-null
 * group when any group is still collapsed, and an empty set once all are expanded.
 */
package com.example.keybindui.client.keybind;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GroupExpansion {
    private GroupExpansion() {
    }

    public static boolean allExpanded(Collection<String> groups, Set<String> expanded) {
        // A null or empty group list counts as fully expanded, so toggleAll then returns an empty
        // set.
        if (groups == null || groups.isEmpty()) {
            return true;
        }
        if (expanded == null) {
            return false;
        }
        for (String group : groups) {
            // Null group names are skipped, so they never block the all-expanded verdict.
            if (group != null && !expanded.contains(group)) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldExpand(Collection<String> groups, Set<String> expanded) {
        return !allExpanded(groups, expanded);
    }

    public static Set<String> toggleAll(Collection<String> groups, Set<String> expanded) {
        Set<String> next = new LinkedHashSet<>();
        if (!shouldExpand(groups, expanded)) {
            return next;
        }

        if (groups != null) {
            for (String group : groups) {
                if (group != null) {
                    next.add(group);
                }
            }
        }
        return next;
    }
}
