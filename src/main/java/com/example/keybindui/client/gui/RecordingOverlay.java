/*
 * Runs a modal that records one new binding for a KeyMapping. open() selects the mapping, then
 * keyPressed, keyReleased or mouseClicked turn the next input plus the held modifier into a
 * binding through apply(). After each change apply() saves the options, runs onChanged and asks
 * ConflictService for clashing mappings. With no clashes the overlay closes; otherwise it enters
 * the CONFLICT phase, whose buttons unbind the others, keep both, or go back to listening. Because
 * editing doubles as the open flag, every handler returns early or false once close() clears it.
 */
package com.example.keybindui.client.gui;

import com.example.keybindui.client.keybind.ConflictService;
import com.example.keybindui.client.keybind.KeyPlanner;
import com.example.keybindui.client.keybind.KeybindEntry;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/**
 * The modal that listens for a new binding. It captures the next keyboard or mouse input
 * together with the held modifier, applies it, then either closes (no conflict) or swaps to
 * the conflict prompt.
 */
public class RecordingOverlay {

    /**
     * Modal size in GUI pixels; render and mouseClicked both centre it on screen, so their origins
     * always agree.
     */
    private static final int W = 300;
    private static final int H = 156;

    /**
     * Pool for the suggest button, in this order: 26 letters, F1 to F12, then digits 0 to 9,
     * giving 48 keys in all.
     */
    private static final List<InputConstants.Key> CANDIDATES = buildCandidates();

    /**
     * Each loop relies on the GLFW codes of its range being consecutive.
     */
    private static List<InputConstants.Key> buildCandidates() {
        List<InputConstants.Key> list = new ArrayList<>();

        // Letters A-Z.
        for (int c = GLFW.GLFW_KEY_A; c <= GLFW.GLFW_KEY_Z; c++) {
            list.add(InputConstants.Type.KEYSYM.m_84895_(c));
        }
        // Function keys F1-F12.
        for (int c = GLFW.GLFW_KEY_F1; c <= GLFW.GLFW_KEY_F12; c++) {
            list.add(InputConstants.Type.KEYSYM.m_84895_(c));
        }
        // Digits 0-9.
        for (int c = GLFW.GLFW_KEY_0; c <= GLFW.GLFW_KEY_9; c++) {
            list.add(InputConstants.Type.KEYSYM.m_84895_(c));
        }

        return list;
    }

    private final Options options;
    private final ConflictService conflicts;
    /**
     * Run after every binding change, before conflicts are looked up.
     */
    private final Runnable onChanged;

    /**
     * Null means closed; isActive and each input handler test it first.
     */
    private KeyMapping editing = null;
    private String actionName = "";
    private Phase phase = Phase.LISTENING;
    /**
     * Mappings that clash with editing after the last apply. The list is non-empty only in
     * CONFLICT and is cleared on open, close and relisten.
     */
    private final List<KeyMapping> pendingConflicts = new ArrayList<>();

    public RecordingOverlay(Options options, ConflictService conflicts, Runnable onChanged) {
        this.options = options;
        this.conflicts = conflicts;
        this.onChanged = onChanged;
    }

    public boolean isActive() {
        return editing != null;
    }

    /**
     * Resets phase and conflicts so a CONFLICT state left from an earlier entry does not carry
     * over.
     */
    public void open(KeybindEntry entry) {
        this.editing = entry.mapping;
        this.actionName = entry.displayName;
        this.phase = Phase.LISTENING;
        this.pendingConflicts.clear();
    }

    public void close() {
        editing = null;
        pendingConflicts.clear();
    }

    /**
     * Single path for recorded, default and suggested keys. It writes the binding, saves,
     * notifies, then decides between closing and CONFLICT. It does nothing when no mapping is
     * open.
     */
    private void apply(KeyModifier modifier, InputConstants.Key key) {
        if (editing == null) {
            return;
        }
        editing.setKeyModifierAndCode(modifier, key);
        KeyMapping.m_90854_();
        options.m_92169_();
        onChanged.run();
        // Cleared first so conflicts from a previous apply do not pile up.
        pendingConflicts.clear();
        pendingConflicts.addAll(conflicts.conflictsFor(editing));
        if (pendingConflicts.isEmpty()) {
            close();
        } else {
            // editing stays set so the conflict buttons can still act on it.
            phase = Phase.CONFLICT;
        }
    }

    private void resetToDefault() {
        if (editing == null) {
            return;
        }
        // Goes through apply, so restoring the default can still raise the conflict prompt.
        apply(editing.getDefaultKeyModifier(), editing.m_90861_());
    }

    /**
     * Uses the modifier held at click time. If no candidate is free, ifPresent skips apply and the
     * overlay stays open.
     */
    private void suggestFree() {
        KeyModifier modifier = activeModifier();
        KeyPlanner.firstFree(CANDIDATES, usedKeys(modifier)).ifPresent(key -> apply(modifier, key));
    }

    private Set<InputConstants.Key> usedKeys(KeyModifier modifier) {
        return ConflictService.unavailableKeys(CANDIDATES, editing, modifier,
                options.f_92059_, conflicts.overrides());
    }

    /**
     * Unlike apply, closes straight away with no conflict lookup.
     */
    private void unbind() {
        if (editing == null) {
            return;
        }
        editing.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
        KeyMapping.m_90854_();
        options.m_92169_();
        onChanged.run();
        close();
    }

    /**
     * The edited mapping keeps its new key; only the clashing ones are cleared, then options are
     * saved once for all of them.
     */
    private void unbindOthers() {
        for (KeyMapping other : pendingConflicts) {
            other.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
        }
        KeyMapping.m_90854_();
        options.m_92169_();
        onChanged.run();
        close();
    }

    /**
     * editing is kept, so the next input rebinds the same mapping.
     */
    private void relisten() {
        phase = Phase.LISTENING;
        pendingConflicts.clear();
    }

    public boolean keyPressed(int keyCode, int scanCode) {
        if (editing == null) {
            return false;
        }
        // In CONFLICT only Escape acts; every other key is swallowed by returning true.
        if (phase == Phase.CONFLICT) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                close();
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close();
            return true;
        }
        InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);
        // A modifier press alone is not bound, so Ctrl then K records CONTROL with K. A lone
        // modifier is bound later in keyReleased.
        if (KeyModifier.isKeyCodeModifier(key)) {
            return true;
        }
        apply(activeModifier(), key);
        return true;
    }

    /** A modifier key released with no other key pressed is bound on its own. */
    public boolean keyReleased(int keyCode, int scanCode) {
        // After a normal key is applied the overlay is either closed or in CONFLICT, so releasing
        // Ctrl after Ctrl+K lands here and changes nothing.
        if (editing == null || phase != Phase.LISTENING) {
            return false;
        }
        InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);
        if (KeyModifier.isKeyCodeModifier(key)) {
            apply(KeyModifier.NONE, key);
        }
        return true;
    }

    /**
     * Buttons are tested first. Clicks outside the modal bind the mouse button; clicks inside it
     * but off the buttons do nothing. For a 854x480 screen the modal sits at (277, 162).
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button, int screenW, int screenH) {
        if (editing == null) {
            return false;
        }
        int modalX = (screenW - W) / 2;
        int modalY = (screenH - H) / 2;

        for (Btn b : layoutButtons(modalX, modalY)) {
            // Half-open bounds, so a point on a shared edge belongs to one button only.
            if (mouseX >= b.x && mouseX < b.x + b.w && mouseY >= b.y && mouseY < b.y + b.h) {
                b.action.run();
                return true;
            }
        }

        boolean insideModal = mouseX >= modalX && mouseX < modalX + W
                && mouseY >= modalY && mouseY < modalY + H;
        // Restricted to outside the modal so clicking its text does not record a mouse binding.
        if (phase == Phase.LISTENING && !insideModal) {
            apply(activeModifier(), InputConstants.Type.MOUSE.m_84895_(button));
        }
        return true;
    }

    public void render(GuiGraphics g, int screenW, int screenH, int mouseX, int mouseY) {
        if (editing == null) {
            return;
        }
        Font font = Minecraft.m_91087_().f_91062_;

        g.m_280509_(0, 0, screenW, screenH, 0xC8060608);

        int x = (screenW - W) / 2;
        int y = (screenH - H) / 2;
        g.m_280509_(x, y, x + W, y + H, 0xFF15151A);

        // Red border while conflicts are shown, accent colour while listening.
        int border = phase == Phase.CONFLICT ? Theme.CONFLICT_BORDER : Theme.ACCENT;
        Theme.border(g, x, y, x + W, y + H, border);

        g.m_280137_(font, Lang.t("keybindui.overlay.title"), screenW / 2, y + 10, Theme.TEXT);
        g.m_280137_(font, trunc(font, actionName, W - 24), screenW / 2, y + 24, Theme.TEXT_MUTED);
        g.m_280137_(font, Lang.t("keybindui.overlay.current", currentBinding()),
                screenW / 2, y + 40, Theme.TEXT_DIM);

        if (phase == Phase.LISTENING) {
            g.m_280137_(font, Lang.t("keybindui.overlay.press"), screenW / 2, y + 60, Theme.ACCENT);
            renderChips(g, screenW / 2, y + 78);
            g.m_280137_(font, Lang.t("keybindui.overlay.mouse_hint"), screenW / 2, y + 100, Theme.TEXT_FAINT);
        } else {
            g.m_280137_(font, Lang.t("keybindui.overlay.conflict"), screenW / 2, y + 58, Theme.CONFLICT_BORDER);
            // At most two names are drawn, at y+74 and y+85; any further conflicts are summarised
            // as a count at y+96.
            for (int i = 0; i < Math.min(2, pendingConflicts.size()); i++) {
                KeyMapping c = pendingConflicts.get(i);
                String line = trunc(font, safeName(c), W - 24);
                g.m_280137_(font, line, screenW / 2, y + 74 + i * 11, Theme.TEXT);
            }
            if (pendingConflicts.size() > 2) {
                g.m_280137_(font, Lang.t("keybindui.overlay.more", pendingConflicts.size() - 2),
                        screenW / 2, y + 96, Theme.TEXT_FAINT);
            }
        }

        // Built from the same layoutButtons call as mouseClicked, so the hover highlight matches
        // the hit test.
        for (Btn b : layoutButtons(x, y)) {
            boolean hover = mouseX >= b.x && mouseX < b.x + b.w
                    && mouseY >= b.y && mouseY < b.y + b.h;
            g.m_280509_(b.x, b.y, b.x + b.w, b.y + b.h, hover ? Theme.CARD_BG_HOVER : Theme.BTN_BG);
            Theme.border(g, b.x, b.y, b.x + b.w, b.y + b.h, hover ? Theme.ACCENT : Theme.BTN_BORDER);
            // Centred horizontally by measured width and vertically using 9 as the text height.
            g.m_280056_(font, b.label, b.x + (b.w - font.m_92895_(b.label)) / 2,
                    b.y + (b.h - 9) / 2 + 1, hover ? Theme.TEXT : Theme.TEXT_DIM, false);
        }
    }

    /**
     * Highlights the modifier held right now, updating each frame. Each chip is its label width
     * plus 14, with the text 7 px in. Total width adds two 6 px gaps.
     */
    private void renderChips(GuiGraphics g, int centerX, int y) {
        Font font = Minecraft.m_91087_().f_91062_;
        KeyModifier active = activeModifier();
        String[] labels = {"Ctrl", "Shift", "Alt"};
        KeyModifier[] mods = {KeyModifier.CONTROL, KeyModifier.SHIFT, KeyModifier.ALT};
        int gap = 6;
        int h = 14;
        int[] w = new int[3];
        int total = 0;
        for (int i = 0; i < 3; i++) {
            w[i] = font.m_92895_(labels[i]) + 14;
            total += w[i];
        }
        total += gap * 2;
        int x = centerX - total / 2;
        for (int i = 0; i < 3; i++) {
            boolean on = active == mods[i];
            g.m_280509_(x, y, x + w[i], y + h, on ? Theme.ACCENT_BG : 0xFF1D1D24);
            Theme.border(g, x, y, x + w[i], y + h, on ? Theme.ACCENT : Theme.BTN_BORDER);
            g.m_280056_(font, labels[i], x + 7, y + 3, on ? Theme.ACCENT : Theme.TEXT_FAINT, false);
            x += w[i] + gap;
        }
    }

    private List<Btn> layoutButtons(int modalX, int modalY) {
        // 26 px above the modal bottom; with 18 px buttons that leaves an 8 px margin.
        int rowY = modalY + H - 26;
        if (phase == Phase.LISTENING) {
            return row(modalX, rowY,
                    new String[]{Lang.t("keybindui.overlay.default"),
                                 Lang.t("keybindui.overlay.suggest"),
                                 Lang.t("keybindui.overlay.unbind")},
                    new Runnable[]{this::resetToDefault, this::suggestFree, this::unbind});
        }
        // CONFLICT row: unbind the others, keep both by just closing, or relisten to choose
        // another key.
        return row(modalX, rowY,
                new String[]{Lang.t("keybindui.overlay.unbind_other"),
                             Lang.t("keybindui.overlay.keep"),
                             Lang.t("keybindui.overlay.swap")},
                new Runnable[]{this::unbindOthers, this::close, this::relisten});
    }

    /**
     * Lays out one centred row. Each button is label width plus 20. Labels of 40, 50 and 30 px
     * give 60+70+50+12 = 192, so the row starts at modalX+54. actions needs at least as many
     * entries as labels.
     */
    private List<Btn> row(int modalX, int rowY, String[] labels, Runnable[] actions) {
        Font font = Minecraft.m_91087_().f_91062_;
        int gap = 6;
        int h = 18;
        int padX = 10;
        int[] w = new int[labels.length];
        int total = 0;
        for (int i = 0; i < labels.length; i++) {
            w[i] = font.m_92895_(labels[i]) + padX * 2;
            total += w[i];
        }
        total += gap * (labels.length - 1);
        int x = modalX + (W - total) / 2;
        List<Btn> out = new ArrayList<>(labels.length);
        for (int i = 0; i < labels.length; i++) {
            out.add(new Btn(labels[i], x, rowY, w[i], h, actions[i]));
            x += w[i] + gap;
        }
        return out;
    }

    /**
     * Checked in order, so with Ctrl and Shift both held only CONTROL is reported.
     */
    private static KeyModifier activeModifier() {
        if (Screen.m_96637_()) return KeyModifier.CONTROL;
        if (Screen.m_96638_()) return KeyModifier.SHIFT;
        if (Screen.m_96639_()) return KeyModifier.ALT;
        return KeyModifier.NONE;
    }

    private String currentBinding() {
        if (editing == null || editing.m_90862_()) {
            return Lang.t("keybindui.key.unbound");
        }
        // Falls back to "?" if building the key text throws.
        try {
            return editing.m_90863_().getString();
        } catch (Throwable ignored) {
            return "?";
        }
    }

    /**
     * If translation throws, the raw name string is shown instead.
     */
    private static String safeName(KeyMapping km) {
        try {
            return Component.m_237115_(km.m_90860_()).getString();
        } catch (Throwable t) {
            return km.m_90860_();
        }
    }

    /**
     * Text that fits is kept whole. Otherwise it is cut to maxWidth minus 5 and "..." is appended;
     * the limit is clamped at 0 for tiny widths.
     */
    private static String trunc(Font font, String text, int maxWidth) {
        return font.m_92895_(text) <= maxWidth ? text
                : font.m_92834_(text, Math.max(0, maxWidth - 5)) + "...";
    }

    private enum Phase { LISTENING, CONFLICT }

    /**
     * One value serves both drawing and hit testing, so the two cannot drift apart.
     */
    private record Btn(String label, int x, int y, int w, int h, Runnable action) { }
}
