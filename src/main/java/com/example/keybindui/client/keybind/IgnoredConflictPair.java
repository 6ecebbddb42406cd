package com.example.keybindui.client.keybind;

import net.minecraft.client.KeyMapping;

/**
 * One user-accepted conflict, identified by the two mappings' stable
 * {@linkplain MappingIdentity identities}. {@link #first} and {@link #second}
 * are stored sorted so the pair is order-insensitive: accepting (A, B) is the
 * same entry as (B, A).
 */
public record IgnoredConflictPair(String first, String second) {

    public IgnoredConflictPair {
        // Ids are normalized before sorting, so equality and ordering use the normalized form.
        first = MappingIdentity.normalize(first);
        second = MappingIdentity.normalize(second);
        // Canonical sorted order → order-insensitive equality. Only swap when both are present.
        if (first != null && second != null && first.compareTo(second) > 0) {
            String tmp = first;
            first = second;
            second = tmp;
        }
    }

    /** Builds a pair from two mapping ids. */
    public static IgnoredConflictPair of(String a, String b) {
        return new IgnoredConflictPair(a, b);
    }

    /** Builds a pair from two live mappings. Returns an invalid pair if either identity is missing. */
    public static IgnoredConflictPair of(KeyMapping a, KeyMapping b) {
        return new IgnoredConflictPair(MappingIdentity.of(a), MappingIdentity.of(b));
    }

    /** A pair needs two distinct, present identities to be meaningful (no self-conflict). */
    public boolean isValid() {
        // Equal ids would be a mapping conflicting with itself, so such a pair is invalid.
        return first != null && second != null && !first.equals(second);
    }

    /** True when this pair involves the given mapping id. */
    public boolean contains(String id) {
        // The argument is normalized the same way as the stored ids, so raw and normalized ids
        // match alike.
        String n = MappingIdentity.normalize(id);
        return n != null && (n.equals(first) || n.equals(second));
    }

    /** The id on the other side, or null if {@code id} is not part of this pair. */
    public String other(String id) {
        // Returns null for a null id, and for an id that is on neither side.
        String n = MappingIdentity.normalize(id);
        if (n == null) return null;
        if (n.equals(first)) return second;
        if (n.equals(second)) return first;
        return null;
    }
}
