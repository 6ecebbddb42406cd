package com.example.keybindui.client.keybind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;

/**
 * User-driven "ignore this conflict" override.
 *
 * <p>An ignored pair is excluded from {@link ConflictService#hasConflict} but
 * remains known to the conflict graph as an ignored edge.
 *
 * <p>Persistence lives behind the {@link Store} interface so this class carries
 * no config dependency and is trivially unit-testable with {@link InMemoryStore}.
 *
 * <p>The pair set is fully replayed from the store on {@link #reload()} /
 * construction, and ignore/restore persist immediately.
 */
public final class ConflictOverrideService {

    /** Persistence strategy. */
    public interface Store {
        /** Loads the persisted ignored pairs. May return null/empty. */
        Set<IgnoredConflictPair> load();

        /** Persists the full current set (full replace, not incremental). */
        void save(Set<IgnoredConflictPair> pairs);
    }

    /** In-memory store for tests and environments without config. Not persistent across runs. */
    public static final class InMemoryStore implements Store {
        /**
         * LinkedHashSet keeps insertion order, so load() hands pairs back in the order they were
         * first stored.
         */
        private final Set<IgnoredConflictPair> pairs = new LinkedHashSet<>();

        public InMemoryStore() {
        }

        public InMemoryStore(Collection<IgnoredConflictPair> initial) {
            if (initial != null) {
                for (IgnoredConflictPair p : initial) {
                    // Null and invalid pairs are dropped at construction, so self-pairs and pairs
                    // missing a side never reach the store this way.
                    if (p != null && p.isValid()) {
                        pairs.add(p);
                    }
                }
            }
        }

        @Override
        public Set<IgnoredConflictPair> load() {
            // Returns a copy, so changes made by the caller do not reach the stored set.
            return new LinkedHashSet<>(pairs);
        }

        @Override
        public void save(Set<IgnoredConflictPair> saved) {
            // Full replace: pairs absent from the saved set are forgotten. A null set empties the
            // store.
            pairs.clear();
            if (saved != null) {
                pairs.addAll(saved);
            }
        }
    }

    private final Store store;
    private final Set<IgnoredConflictPair> ignored = new LinkedHashSet<>();

    public ConflictOverrideService() {
        this(new InMemoryStore());
    }

    public ConflictOverrideService(Store store) {
        // A null store falls back to an in-memory one, so store is never null after construction.
        this.store = store != null ? store : new InMemoryStore();
        reload();
    }

    /** Re-reads the persisted pairs. Idempotent. */
    public void reload() {
        ignored.clear();
        // Null entries and invalid pairs from the store are skipped. Calling reload twice gives
        // the same set.
        Set<IgnoredConflictPair> loaded = store.load();
        if (loaded != null) {
            for (IgnoredConflictPair p : loaded) {
                if (p != null && p.isValid()) {
                    ignored.add(p);
                }
            }
        }
    }

    /** True when these two mappings' conflict is explicitly ignored. Order-insensitive. */
    public boolean isIgnored(KeyMapping a, KeyMapping b) {
        return isIgnored(MappingIdentity.of(a), MappingIdentity.of(b));
    }

    public boolean isIgnored(String a, String b) {
        // The pair sorts its ids, so (a, b) and (b, a) look up the same entry. Invalid pairs
        // always answer false.
        IgnoredConflictPair pair = IgnoredConflictPair.of(a, b);
        return pair.isValid() && ignored.contains(pair);
    }

    /** The whole ignore list (unmodifiable snapshot), in insertion order. */
    public List<IgnoredConflictPair> all() {
        return List.copyOf(ignored);
    }

    public int size() {
        return ignored.size();
    }

    public boolean isEmpty() {
        return ignored.isEmpty();
    }

    /**
     * Ignored pairs that involve the given mapping (either side). Returns an empty
     * list when the mapping is null/unidentifiable.
     */
    public List<IgnoredConflictPair> forMapping(KeyMapping mapping) {
        String id = MappingIdentity.of(mapping);
        // Mappings without an identity can never match a stored pair.
        if (id == null) return List.of();
        List<IgnoredConflictPair> out = new ArrayList<>();
        for (IgnoredConflictPair p : ignored) {
            if (p.contains(id)) out.add(p);
        }
        return out;
    }

    /** Ignores the pair and persists. No-op (returns false) for invalid or already-ignored pairs. */
    public boolean ignore(KeyMapping a, KeyMapping b) {
        return ignore(MappingIdentity.of(a), MappingIdentity.of(b));
    }

    public boolean ignore(String a, String b) {
        IgnoredConflictPair pair = IgnoredConflictPair.of(a, b);
        // Set.add returns false for a duplicate, so the store is written only when the list
        // actually changes.
        if (!pair.isValid() || !ignored.add(pair)) {
            return false;
        }
        persist();
        return true;
    }

    /** Restores the pair (removes it from the ignore list) and persists. */
    public boolean restore(KeyMapping a, KeyMapping b) {
        return restore(MappingIdentity.of(a), MappingIdentity.of(b));
    }

    public boolean restore(String a, String b) {
        return restore(IgnoredConflictPair.of(a, b));
    }

    public boolean restore(IgnoredConflictPair pair) {
        // Nothing is persisted when the pair was not in the list.
        if (pair == null || !ignored.remove(pair)) {
            return false;
        }
        persist();
        return true;
    }

    private void persist() {
        // The store receives a copy rather than the live set.
        store.save(new LinkedHashSet<>(ignored));
    }
}
