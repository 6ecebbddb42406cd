/*
 * Tests SearchQuery parsing and matching over three fixed Filterable entries, plus
 * GroupExpansion's expand-all toggle. Each query is parsed once and applied as a stream filter, so
 * results keep the JUMP, ZOOM, FLY order.
 */
package com.example.keybindui.client.keybind;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

class SearchAndGroupsTest {
    record E(String blob, String getModName, String keyText, boolean isConflicting, boolean isUnbound) implements Filterable {
        public boolean blobContains(String t) {
            return blob.contains(t);
        }
    }

    static final E JUMP = new E("jump minecraft space", "Minecraft", "Space", false, false);
    static final E ZOOM = new E("zoom othermod ctrl + k", "Othermod", "Ctrl + K", true, false);
    static final E FLY = new E("fly othermod not bound", "Othermod", "Not bound", false, true);

    static List<E> find(String q) {
        SearchQuery s = SearchQuery.parse(q);
        return Stream.of(JUMP, ZOOM, FLY).filter(s::matches).toList();
    }

    @Test
    void searchSyntax() {
        // Plain terms must all match, ignoring case, so FLY fails on "zoom".
        assertEquals(List.of(ZOOM), find("othermod ZOOM"));
        assertEquals(List.of(ZOOM, FLY), find("mod:other"));
        // "ctrl+k" matches the key text "Ctrl + K", so this lookup ignores case and spaces.
        assertEquals(List.of(ZOOM), find("key:ctrl+k"));
        assertEquals(List.of(ZOOM), find("@conflict"));
        assertEquals(List.of(FLY), find("@unbound"));
        // The primary term is the first plain term, lowercased, with the mod: filter skipped.
        assertEquals("zoom", SearchQuery.parse("mod:x Zoom fly").primaryTerm());
    }

    @Test
    void toggleAllExpandsUnlessAllExpanded() {
        List<String> g = List.of("a", "b");
        // Groups are all expanded unless every group already is, in which case all are collapsed.
        assertEquals(Set.of("a", "b"), GroupExpansion.toggleAll(g, Set.of("a")));
        assertEquals(Set.of(), GroupExpansion.toggleAll(g, Set.of("a", "b")));
        assertFalse(GroupExpansion.shouldExpand(List.of(), Set.of()));
    }
}
