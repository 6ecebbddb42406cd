package com.example.keybindui.client.keybind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

public final class KeyPlanner {
    private KeyPlanner() {}

    /**
     * Returns the first unused entry in list order. The result is empty when the list is empty or
     * every entry is used.
     */
    public static <K> Optional<K> firstFree(List<K> candidates, Set<K> used) {
        for (K c : candidates) {
            if (!used.contains(c)) return Optional.of(c);
        }
        return Optional.empty();
    }

    /**
     * Picks, in priority order, which items to keep and which to unbind to eliminate
     * conflicts. Priority is the input order. The first item to claim a binding keeps
     * it; any later item whose conflicts-set intersects the kept set loses it (and is
     * reported in the return value).
     *
     * @param byPriority items in priority order (most important first)
     * @param conflictsOf for an item, the items it conflicts with (typically
     *     {@code graph::of}); may return an empty collection for "no conflict"
     * @return items to unbind, in priority order (i.e. later in the input)
     */
    public static <T> List<T> planResolve(List<T> byPriority,
                                          Function<T, Collection<T>> conflictsOf) {
        // The kept set uses identity on raw references rather than .equals().
        Set<T> kept = Collections.newSetFromMap(new IdentityHashMap<>());
        List<T> toUnbind = new ArrayList<>();
        // The choice is greedy and single-pass. An item is compared only against items already
        // kept, never against ones already sent to unbind. Example: A–B and B–C conflict, in order
        // A, B, C. A is kept, B clashes with A and is unbound, and C is kept because B was not
        // kept. The result is [B].
        for (T item : byPriority) {
            boolean clashesWithKept = false;
            // conflictsOf must return a collection, not null, or the loop throws
            // NullPointerException.
            for (T other : conflictsOf.apply(item)) {
                if (kept.contains(other)) { clashesWithKept = true; break; }
            }
            if (clashesWithKept) {
                toUnbind.add(item);
            } else {
                kept.add(item);
            }
        }
        return toUnbind;
    }
}
