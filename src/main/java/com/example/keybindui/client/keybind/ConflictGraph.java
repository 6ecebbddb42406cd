package com.example.keybindui.client.keybind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

/**
 * Build-once conflict graph over a static set of items.
 *
 * <p>This class intentionally does not know about Minecraft types and does not
 * apply any filtering policy (e.g. "ignore unbound"). Callers must prefilter
 * their item list. This keeps the structure reusable by {@link ConflictService}.
 */
public final class ConflictGraph<T> {

    /**
     * A single relationship between two graph participants.
     *
     * <p>Nothing is silently dropped: conflicts the user explicitly ignored are
     * <em>kept</em> as edges but marked {@link #ignored()} = {@code true}. Their
     * {@link #type()} is always the <em>technical</em> semantic type
     * ({@link ConflictType#HARD_CONFLICT} or {@link ConflictType#SEPARATE_CONTEXTS});
     * ignoring only changes how such an edge is counted, never its classification.
     */
    public record Edge<T>(T other, ConflictType type, boolean ignored) {
        /** True only for an active (not ignored) hard conflict — the effective set. */
        public boolean isEffectiveConflict() {
            return type == ConflictType.HARD_CONFLICT && !ignored;
        }
    }

    // Effective conflicts only (HARD_CONFLICT && !ignored). Backs has(T)/of(T).
    private final Set<T> effectiveHardConflicting = Collections.newSetFromMap(new IdentityHashMap<>());
    // item -> (neighbor -> Edge). Each pair is stored in both directions.
    private final Map<T, Map<T, Edge<T>>> edges = new IdentityHashMap<>();

    /**
     * Delegates with a never-true predicate, so no pair is ever marked ignored.
     */
    public void build(List<T> items, BiFunction<T, T, ConflictType> analyzer) {
        build(items, analyzer, (a, b) -> false);
    }

    /**
     * Builds the graph with an explicit, exact ignore predicate. A pair reported
     * as {@link ConflictType#HARD_CONFLICT} that the predicate accepts is
     * recorded with {@code ignored = true} and excluded from the effective
     * conflict set. Pass {@code null} (or a never-true predicate) for no ignores.
     */
    public void build(List<T> items,
                      BiFunction<T, T, ConflictType> analyzer,
                      BiPredicate<T, T> ignored) {
        // Clearing first makes each build a full replacement; edges from a previous item list
        // never survive a rebuild.
        effectiveHardConflicting.clear();
        edges.clear();
        // A null predicate is treated as "nothing ignored" so the loop can call it
        // unconditionally.
        final BiPredicate<T, T> isIgnored = ignored != null ? ignored : (a, b) -> false;

        // j starts at i + 1, so each unordered pair is analyzed exactly once, with the earlier
        // list item as the first argument. Four items give six analyzer calls.
        for (int i = 0; i < items.size(); i++) {
            final T a = items.get(i);
            for (int j = i + 1; j < items.size(); j++) {
                final T b = items.get(j);
                final ConflictType type = analyzer.apply(a, b);
                // NO_CONFLICT pairs get no edge, so edgesOf() lists only real relationships.
                if (type == ConflictType.NO_CONFLICT) continue;

                // Only hard conflicts can be ignored; SEPARATE_CONTEXTS is inherent.
                final boolean ig = type == ConflictType.HARD_CONFLICT && isIgnored.test(a, b);

                // Both directions are written so lookups from either side find the same type and
                // ignored flag.
                edges.computeIfAbsent(a, k -> new IdentityHashMap<>()).put(b, new Edge<>(b, type, ig));
                edges.computeIfAbsent(b, k -> new IdentityHashMap<>()).put(a, new Edge<>(a, type, ig));

                // Ignored hard conflicts and SEPARATE_CONTEXTS edges never enter the effective
                // set, so has() reports only active hard conflicts.
                if (type == ConflictType.HARD_CONFLICT && !ig) {
                    effectiveHardConflicting.add(a);
                    effectiveHardConflicting.add(b);
                }
            }
        }
    }

    /** True when the item has at least one effective hard conflict. Ignored pairs do not count. */
    public boolean has(T item) {
        // A null item always reports no conflict.
        return item != null && effectiveHardConflicting.contains(item);
    }

    /** Effective hard-conflicting neighbors for the item (ignored pairs excluded). */
    public List<T> of(T item) {
        // Same as of(item, HARD_CONFLICT): ignored edges are excluded.
        return of(item, ConflictType.HARD_CONFLICT);
    }

    /** Active (non-ignored) neighbors that have the requested conflict type. */
    public List<T> of(T item, ConflictType type) {
        final List<T> result = new ArrayList<>();
        for (Edge<T> e : edgesOf(item)) {
            if (e.type() == type && !e.ignored()) {
                result.add(e.other());
            }
        }
        return result;
    }

    /** True when the item has an active conflict of the requested type. */
    public boolean hasType(T item, ConflictType type) {
        for (Edge<T> e : edgesOf(item)) {
            if (e.type() == type && !e.ignored()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the technical relationship between two graph participants.
     * Ignored pairs still return their real technical type; this method never
     * applies ignore overrides. Unrelated pairs return {@link ConflictType#NO_CONFLICT}.
     */
    public ConflictType getType(T a, T b) {
        // Null on either side is treated as unrelated rather than failing.
        if (a == null || b == null) {
            return ConflictType.NO_CONFLICT;
        }
        Map<T, Edge<T>> map = edges.get(a);
        if (map == null) {
            return ConflictType.NO_CONFLICT;
        }
        Edge<T> e = map.get(b);
        return e == null ? ConflictType.NO_CONFLICT : e.type();
    }

    /** True when an edge exists between {@code a} and {@code b} and that edge is ignored. */
    public boolean isIgnored(T a, T b) {
        if (a == null || b == null) {
            return false;
        }
        Map<T, Edge<T>> map = edges.get(a);
        if (map == null) {
            return false;
        }
        Edge<T> e = map.get(b);
        return e != null && e.ignored();
    }

    /** True when the item has at least one technical conflict of the given type (ignored or not). */
    public boolean hasTechnical(T item, ConflictType type) {
        for (Edge<T> e : edgesOf(item)) {
            if (e.type() == type) {
                return true;
            }
        }
        return false;
    }

    /** Technical neighbors of a given type (ignored pairs INCLUDED). */
    public List<T> technicalOf(T item, ConflictType type) {
        final List<T> result = new ArrayList<>();
        for (Edge<T> e : edgesOf(item)) {
            if (e.type() == type) {
                result.add(e.other());
            }
        }
        return result;
    }

    /** The ignored technical conflicts of an item. Empty when nothing ignored. */
    public List<T> ignoredOf(T item) {
        final List<T> result = new ArrayList<>();
        for (Edge<T> e : edgesOf(item)) {
            if (e.ignored()) {
                result.add(e.other());
            }
        }
        return result;
    }

    /** All edges touching an item (effective ∪ ignored). Unmodifiable snapshot. */
    public List<Edge<T>> edgesOf(T item) {
        // Null and unknown items both give an empty list. Otherwise the list is a copy, so callers
        // cannot alter the graph through it.
        if (item == null) return List.of();
        final Map<T, Edge<T>> map = edges.get(item);
        return map == null ? List.of() : List.copyOf(map.values());
    }
}
