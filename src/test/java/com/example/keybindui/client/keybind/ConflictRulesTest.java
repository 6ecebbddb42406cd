/*
 * Checks ConflictService's conflict rules and KeyPlanner's planning helpers against small
 * hand-built mappings. Pair rules are tested through determineConflictType. Ignored pairs are
 * tested through a ConflictOverrideService on an in-memory store, which ConflictService reads when
 * rebuild is called. KeyPlanner works on plain strings and integers.
 */
package com.example.keybindui.client.keybind;

import static com.example.keybindui.client.keybind.ConflictType.*;
import static net.minecraftforge.client.settings.KeyConflictContext.*;
import static net.minecraftforge.client.settings.KeyModifier.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import org.junit.jupiter.api.Test;

class ConflictRulesTest {
    static InputConstants.Key k(int code) {
        return InputConstants.Type.KEYSYM.m_84895_(code);
    }

    static KeyMapping m(String id, KeyConflictContext c, KeyModifier mod, int code) {
        return new KeyMapping("key.t." + id, c, mod, k(code), "key.categories.t");
    }

    static ConflictType type(KeyConflictContext ca, KeyModifier ma, int a, KeyConflictContext cb, KeyModifier mb, int b) {
        return ConflictService.determineConflictType(m("a", ca, ma, a), m("b", cb, mb, b));
    }

    @Test
    void typeByContextAndModifier() {
        assertEquals(HARD_CONFLICT, type(UNIVERSAL, CONTROL, 75, IN_GAME, CONTROL, 75));
        assertEquals(SEPARATE_CONTEXTS, type(GUI, NONE, 75, IN_GAME, NONE, 75));
        // A key used as a modifier, bound on its own, clashes with a binding that needs that
        // modifier, even across the GUI and universal contexts.
        assertEquals(HARD_CONFLICT, type(GUI, CONTROL, 75, UNIVERSAL, NONE, 341)); // Ctrl+K vs Left Control
        assertEquals(HARD_CONFLICT, type(IN_GAME, CONTROL, 75, IN_GAME, NONE, 75));
        // The same key with and without Ctrl clashes in game but not in the GUI context.
        assertEquals(NO_CONFLICT, type(GUI, CONTROL, 75, GUI, NONE, 75));
        assertEquals(NO_CONFLICT, type(UNIVERSAL, CONTROL, 75, UNIVERSAL, SHIFT, 75));
    }

    @Test
    void ignoredPairStaysTechnicalButNotEffective() {
        KeyMapping a = m("a", UNIVERSAL, NONE, 75), b = m("b", IN_GAME, NONE, 75);
        KeyMapping[] all = {a, b};
        ConflictOverrideService o = new ConflictOverrideService(new ConflictOverrideService.InMemoryStore());
        ConflictService s = new ConflictService(o);
        s.rebuild(all);
        assertTrue(s.hasConflict(a));
        o.ignore(a, b);
        // The mappings are rebuilt after ignoring so the check sees the override. The pair still
        // counts as a technical conflict, and isIgnoredPair answers in either order.
        s.rebuild(all);
        assertFalse(s.hasConflict(a) || s.hasConflict(b));
        assertEquals(List.of(b), s.technicalConflictsFor(a));
        assertTrue(s.isIgnoredPair(b, a));
    }

    @Test
    void unavailableKeysSkipIgnoredPartner() {
        KeyMapping e = m("e", UNIVERSAL, NONE, 80), a = m("a", IN_GAME, NONE, 75), b = m("b", IN_GAME, NONE, 74);
        ConflictOverrideService o = new ConflictOverrideService(new ConflictOverrideService.InMemoryStore());
        o.ignore(e, b);
        // Key 75 is held by a. Key 74 is held only by b, which is ignored against e. Key 73 is
        // held by no mapping. So only 75 is unavailable to e.
        assertEquals(Set.of(k(75)),
                ConflictService.unavailableKeys(List.of(k(75), k(74), k(73)), e, NONE, new KeyMapping[]{e, a, b}, o));
    }

    @Test
    void planResolveKeepsEarlierAndUnbindsLaterClashes() {
        Map<String, List<String>> g = Map.of("a", List.of("b"), "b", List.of("a", "c"), "c", List.of("b"));
        // Trace for order a, b, c: a is kept, and b clashes with the kept a, so b is unbound. c's
        // only clash is the unbound b, so c stays. Starting from b instead, both a and c clash
        // with the kept b.
        assertEquals(List.of("b"), KeyPlanner.planResolve(List.of("a", "b", "c"), g::get));
        assertEquals(List.of("a", "c"), KeyPlanner.planResolve(List.of("b", "a", "c"), g::get));
    }

    @Test
    void firstFreeSkipsUsed() {
        // The result is the first candidate that is not in the used set, or empty when every
        // candidate is used.
        assertEquals(Optional.of(2), KeyPlanner.firstFree(List.of(1, 2, 3), Set.of(1)));
        assertEquals(Optional.empty(), KeyPlanner.firstFree(List.of(1), Set.of(1)));
    }
}
