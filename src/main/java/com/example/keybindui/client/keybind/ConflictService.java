package com.example.keybindui.client.keybind;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

/**
 * Conflict detection facade. Owns a {@link ConflictGraph}, builds it from all
 * registered {@link KeyMapping} instances, and answers point queries.
 *
 * <p>The keybind's conflict context is taken from
 * {@link KeyMapping#getKeyConflictContext()}, and only intersecting contexts
 * are allowed to collide.
 */
public final class ConflictService {

    private final ConflictGraph<KeyMapping> graph = new ConflictGraph<>();

    /** Optional user override; pairs it marks ignored are kept in the graph but flagged. */
    private ConflictOverrideService overrides;

    public ConflictService() {
        this(null);
    }

    public ConflictService(ConflictOverrideService overrides) {
        // May be null; isIgnored() then treats every pair as not ignored.
        this.overrides = overrides;
    }

    /** Wires (or clears) the override service used to flag ignored conflicts on rebuild. */
    public void setOverrides(ConflictOverrideService overrides) {
        this.overrides = overrides;
    }

    /** The wired override service, or null when ignore/override is not in play. */
    public ConflictOverrideService overrides() {
        return overrides;
    }

    /**
     * Rebuilds the graph from the given mappings. Unbound mappings are skipped (they can
     * never conflict). Pairs the user explicitly ignored are KEPT in the graph (flagged
     * ignored, with their real conflict type) rather than silently dropped.
     */
    public void rebuild(KeyMapping[] all) {
        final List<KeyMapping> bound = new ArrayList<>();
        if (all != null) {
            for (KeyMapping km : all) {
                // Mappings for which m_90862_() is true never enter the graph, so they have no
                // edges at all.
                if (km == null || km.m_90862_()) continue;
                bound.add(km);
            }
        }

        // The ignore check reads the current overrides during the build. An ignore or restore
        // changes the graph only after the next rebuild.
        graph.build(bound, ConflictService::determineConflictType, this::isIgnored);
    }

    /** Null-safe delegate to the override service. */
    private boolean isIgnored(KeyMapping a, KeyMapping b) {
        return overrides != null && overrides.isIgnored(a, b);
    }

    /**
     * Determines whether two keybinds actually conflict. Core rule is: a conflict
     * needs (1) the same actual key, (2) compatible modifier semantics, and (3)
     * overlapping conflict contexts. Mutually exclusive contexts like GUI and
     * IN_GAME suppress detection.
     *
     * <p>Kept as a pure {@code (a,b)} function so {@link #rebuild} can use it
     * directly as the graph's analyzer.
     */
    public static ConflictType determineConflictType(KeyMapping a, KeyMapping b) {
        return analyze(a, b).type();
    }

    public static ConflictResult analyze(KeyMapping a, KeyMapping b) {
        // Comparing a mapping with itself is never a conflict. This keeps self-edges out of the
        // graph.
        if (a == null || b == null || a == b) {
            return new ConflictResult(a, b, ConflictType.NO_CONFLICT, "Null or identical reference");
        }
        Verdict v = evaluate(
                a.getKeyConflictContext(),
                a.getKeyModifier(),
                a.getKey(),
                b.getKeyConflictContext(),
                b.getKeyModifier(),
                b.getKey());
        return new ConflictResult(a, b, v.type, v.reason);
    }

    /**
     * Verdict for a pending rebind: the editor's context and modifier with a
     * candidate key, checked against another mapping. Delegates to the same
     * rules as {@link #determineConflictType}.
     */
    public static ConflictType analyzeCandidate(IKeyConflictContext editorContext,
                                                KeyModifier editorModifier,
                                                InputConstants.Key candidate,
                                                KeyMapping other) {
        if (other == null) {
            return ConflictType.NO_CONFLICT;
        }
        return evaluate(editorContext, editorModifier, candidate,
                other.getKeyConflictContext(), other.getKeyModifier(), other.getKey()).type;
    }

    /**
     * Keys from {@code candidates} that would immediately hard-conflict with some
     * OTHER bound mapping in {@code all} if bound while {@code editing}'s context and
     * modifier stay as-is.
     */
    public static Set<InputConstants.Key> unavailableKeys(Collection<InputConstants.Key> candidates,
                                                          KeyMapping editing,
                                                          KeyModifier editorModifier,
                                                          KeyMapping[] all) {
        return unavailableKeys(candidates, editing, editorModifier, all, null);
    }

    /**
     * Override-aware variant: a candidate that would only be a hard conflict via an
     * already-ignored pair is NOT unavailable.
     */
    public static Set<InputConstants.Key> unavailableKeys(Collection<InputConstants.Key> candidates,
                                                          KeyMapping editing,
                                                          KeyModifier editorModifier,
                                                          KeyMapping[] all,
                                                          ConflictOverrideService overrides) {
        final Set<InputConstants.Key> unavailable = new LinkedHashSet<>();
        if (candidates == null || all == null) {
            return unavailable;
        }
        // With no editing mapping, the context is null, and evaluate() then treats it as
        // UNIVERSAL.
        final IKeyConflictContext context = editing != null ? editing.getKeyConflictContext() : null;
        for (InputConstants.Key candidate : candidates) {
            if (candidate == null) {
                continue;
            }
            for (KeyMapping other : all) {
                // The mapping being edited never blocks its own candidate key.
                if (other == null || other == editing) {
                    continue;
                }
                if (other.m_90862_()) {
                    continue;
                }
                // The ignore check uses the editing mapping, not the candidate key. A pair ignored
                // by the user never blocks any candidate.
                if (overrides != null && overrides.isIgnored(editing, other)) {
                    continue;
                }
                if (analyzeCandidate(context, editorModifier, candidate, other) == ConflictType.HARD_CONFLICT) {
                    unavailable.add(candidate);
                    // One hard conflict is enough to mark the candidate unavailable, so the
                    // remaining mappings are not checked.
                    break;
                }
            }
        }
        // Insertion order follows the candidate order, and repeated candidates appear only once.
        return unavailable;
    }

    /**
     * Raw verdict without the pair-identity context, shared by {@link #analyze}
     * and {@link #analyzeCandidate}.
     */
    private record Verdict(ConflictType type, String reason) {
    }

    private static Verdict evaluate(IKeyConflictContext rawCtxA, KeyModifier rawModA, InputConstants.Key keyA,
                                    IKeyConflictContext rawCtxB, KeyModifier rawModB, InputConstants.Key keyB) {
        // An unbound side ends the check before contexts or modifiers are read, so nulls there
        // never matter.
        if (isUnbound(keyA) || isUnbound(keyB)) {
            return new Verdict(ConflictType.NO_CONFLICT, "At least one binding is unbound");
        }
        // A null context counts as UNIVERSAL and a null modifier as NONE, so the checks below
        // never see null.
        final IKeyConflictContext ctxA = rawCtxA != null ? rawCtxA : KeyConflictContext.UNIVERSAL;
        final IKeyConflictContext ctxB = rawCtxB != null ? rawCtxB : KeyConflictContext.UNIVERSAL;
        final KeyModifier modA = rawModA != null ? rawModA : KeyModifier.NONE;
        final KeyModifier modB = rawModB != null ? rawModB : KeyModifier.NONE;

        // The overlap test is done in both directions, so the verdict does not depend on argument
        // order.
        final boolean contextsOverlap = ctxA.conflicts(ctxB) || ctxB.conflicts(ctxA);
        if (!contextsOverlap) {
            return keyA.equals(keyB)
                    ? new Verdict(ConflictType.SEPARATE_CONTEXTS, "Same key in mutually exclusive contexts")
                    : new Verdict(ConflictType.NO_CONFLICT, "Different inputs in mutually exclusive contexts");
        }

        // A combo (key+modifier) is a hard conflict when either side's modifier
        // is the other side's key (e.g. Alt vs Alt+something).
        if (modA.matches(keyB) || modB.matches(keyA)) {
            return new Verdict(ConflictType.HARD_CONFLICT, "One binding's modifier is the other binding's key");
        }

        if (!keyA.equals(keyB)) {
            return new Verdict(ConflictType.NO_CONFLICT, "Different physical inputs");
        }

        // Both NONE also lands here, so two plain bindings on the same key in overlapping contexts
        // are a hard conflict.
        if (modA == modB) {
            return new Verdict(ConflictType.HARD_CONFLICT, "Same key, same modifier, overlapping contexts");
        }

        if (modA != KeyModifier.NONE && modB != KeyModifier.NONE) {
            // Different concrete modifiers, e.g. Ctrl+K vs Shift+K.
            return new Verdict(ConflictType.NO_CONFLICT, "Different explicit modifiers");
        }

        // Same key, exactly one side unmodified: a conflict only when an in-game
        // context is involved.
        final boolean inGameSemantics = ctxA.conflicts(KeyConflictContext.IN_GAME)
                || ctxB.conflicts(KeyConflictContext.IN_GAME);
        // Example: K with no modifier against Ctrl+K. This is a hard conflict if either context
        // conflicts with IN_GAME, and no conflict otherwise.
        return inGameSemantics
                ? new Verdict(ConflictType.HARD_CONFLICT, "Unmodified binding stays active in-game while the modifier is held")
                : new Verdict(ConflictType.NO_CONFLICT, "Unmodified binding is suppressed in-GUI while the modifier is held");
    }

    private static boolean isUnbound(InputConstants.Key key) {
        // A key equal to InputConstants.f_84822_ is treated the same as a null key.
        return key == null || InputConstants.f_84822_.equals(key);
    }

    // ─── Queries ──────────────────────────────────────────────────────────────

    /** True when the mapping has an effective hard conflict. Ignored pairs do not count. */
    public boolean hasConflict(KeyMapping mapping) {
        // Ignored pairs do not count here; use hasTechnicalConflict to include them.
        return hasHardConflict(mapping);
    }

    public boolean hasHardConflict(KeyMapping mapping) {
        return mapping != null && graph.has(mapping);
    }

    /** Returns the strongest user-facing conflict state for the mapping. */
    public ConflictType getConflictType(KeyMapping mapping) {
        if (mapping == null) {
            return ConflictType.NO_CONFLICT;
        }
        // Precedence: an effective hard conflict outranks SEPARATE_CONTEXTS. Ignored hard edges
        // count for neither check.
        if (graph.has(mapping)) {
            return ConflictType.HARD_CONFLICT;
        }
        if (graph.hasType(mapping, ConflictType.SEPARATE_CONTEXTS)) {
            return ConflictType.SEPARATE_CONTEXTS;
        }
        return ConflictType.NO_CONFLICT;
    }

    /** Active effective hard-conflicting mappings (soft "shared" ones excluded). */
    public List<KeyMapping> conflictsFor(KeyMapping mapping) {
        return graph.of(mapping, ConflictType.HARD_CONFLICT);
    }

    public List<KeyMapping> conflictsFor(KeyMapping mapping, ConflictType type) {
        return graph.of(mapping, type);
    }

    public boolean hasTechnicalConflict(KeyMapping mapping) {
        // Counts ignored hard conflicts too, unlike hasConflict.
        return mapping != null && graph.hasTechnical(mapping, ConflictType.HARD_CONFLICT);
    }

    /** Technical hard conflicts, including ignored ones. */
    public List<KeyMapping> technicalConflictsFor(KeyMapping mapping) {
        return graph.technicalOf(mapping, ConflictType.HARD_CONFLICT);
    }

    /** Ignored technical hard conflicts. Empty when nothing is ignored. */
    public List<KeyMapping> ignoredConflictsFor(KeyMapping mapping) {
        // Lists every ignored edge. Only HARD_CONFLICT edges can be ignored, so every entry is a
        // hard conflict.
        return graph.ignoredOf(mapping);
    }

    /** True when the pair shares a hard conflict that is currently ignored. */
    public boolean isIgnoredPair(KeyMapping a, KeyMapping b) {
        return graph.isIgnored(a, b);
    }

    /** Technical conflict type between two mappings. Ignored pairs keep their real type. */
    public ConflictType technicalTypeBetween(KeyMapping a, KeyMapping b) {
        return graph.getType(a, b);
    }
}
