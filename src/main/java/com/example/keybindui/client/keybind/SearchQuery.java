package com.example.keybindui.client.keybind;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parsed search string. Supports plain terms plus optional filters:
 * <ul>
 *   <li>{@code mod:xxx} – match mod column case-insensitively contains</li>
 *   <li>{@code key:X} – match key text</li>
 *   <li>{@code @conflict} – only conflicting entries</li>
 *   <li>{@code @unbound} – only unassigned entries</li>
 * </ul>
 * Plain terms are AND-ed against the entry's search blob.
 */
public final class SearchQuery {
    private final List<String> terms = new ArrayList<>();
    private String modFilter = null;
    private String keyFilter = null;
    private boolean onlyConflict = false;
    private boolean onlyUnbound = false;

    public static SearchQuery parse(String raw) {
        SearchQuery q = new SearchQuery();
        if (raw == null) return q;
        // The whole input is lower-cased before splitting, so filters and terms are always
        // lower-case. Plain terms reach blobContains already lower-cased. A null input yields a
        // query that matches everything.
        for (String tok : raw.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (tok.isEmpty()) continue;
            // A bare "mod:" or "key:" is too short to be a filter and falls through as a plain
            // term. If a filter repeats, the last one wins.
            if (tok.startsWith("mod:") && tok.length() > 4) {
                q.modFilter = tok.substring(4);
            } else if (tok.startsWith("key:") && tok.length() > 4) {
                q.keyFilter = tok.substring(4);
            } else if (tok.equals("@conflito") || tok.equals("@conflitos") || tok.equals("@conflict")) {
                q.onlyConflict = true;
            } else if (tok.equals("@semtecla") || tok.equals("@livre") || tok.equals("@unbound")) {
                q.onlyUnbound = true;
            } else {
                q.terms.add(tok);
            }
        }
        return q;
    }

    /**
     * All criteria must pass. An empty query matches every entry.
     */
    public boolean matches(Filterable entry) {
        for (String t : terms) {
            if (!entry.blobContains(t)) return false;
        }
        if (modFilter != null) {
            String mod = entry.getModName().toLowerCase(Locale.ROOT);
            if (!mod.contains(modFilter)) return false;
        }
        if (keyFilter != null) {
            // Spaces are stripped from the key text, so "key:leftshift" matches "Left Shift".
            // Tokens never hold spaces after splitting.
            String key = entry.keyText().toLowerCase(Locale.ROOT).replace(" ", "");
            if (!key.contains(keyFilter.replace(" ", ""))) return false;
        }
        if (onlyConflict && !entry.isConflicting()) return false;
        if (onlyUnbound && !entry.isUnbound()) return false;
        return true;
    }

    /** First plain term. May be empty. */
    public String primaryTerm() {
        // Returns "" when there are only filters or flags and no plain term.
        return terms.isEmpty() ? "" : terms.get(0);
    }

    public boolean isEmpty() {
        return terms.isEmpty() && modFilter == null && keyFilter == null
                && !onlyConflict && !onlyUnbound;
    }
}
