/*
 * Holds one modal confirmation at a time: open stores a title, a copy of the lines and an action,
 * then marks the overlay active, and keyPressed, mouseClicked and render act only while it is
 * active. The position comes from the screen size on every call, so render and mouseClicked place
 * the buttons alike when given the same size. Enter or Yes runs the action, while Escape or No
 * only closes; every key and click is consumed while active.
 */
package com.example.keybindui.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.lwjgl.glfw.GLFW;

/**
 * Modal overlay: dims the screen, shows a message (optionally with a line list, capped) and
 * Yes/No buttons. Input is consumed while active. Whether the overlay is open is tracked internally.
 */
public class ConfirmOverlay {

    private static final int W = 320;
    private static final int MAX_LINES = 8;

    private boolean active = false;
    private String title = "";
    private final List<String> lines = new ArrayList<>();
    private Runnable onConfirm = () -> {};

    /** Whether the overlay is currently open (input should be forwarded to it). */
    public boolean isActive() {
        return active;
    }

    /**
     * The lines are copied into the overlay's own list, so later changes to the caller's list
     * don't show; a second open replaces the title, lines and action.
     */
    public void open(String title, List<String> lines, Runnable onConfirm) {
        this.title = title;
        this.lines.clear();
        this.lines.addAll(lines);
        this.onConfirm = onConfirm;
        this.active = true;
    }

    public void close() {
        this.active = false;
    }

    /** Closes first, then runs the confirm action (which may itself open another overlay). */
    private void confirm() {
        // active is cleared before the action runs, so an action that calls open leaves the new
        // overlay active.
        this.active = false;
        onConfirm.run();
    }

    /**
     * Height is 58px for the title, rule and button row, plus 11px per shown line and one more
     * line for the overflow notice; e.g. 10 lines give 58 + 8*11 + 11 = 157.
     */
    private int height() {
        int shown = Math.min(lines.size(), MAX_LINES);
        boolean more = lines.size() > MAX_LINES;
        return 58 + shown * 11 + (more ? 11 : 0);
    }

    public boolean keyPressed(int keyCode) {
        if (!active) return false;
        // Keys other than Escape and the two Enter keys do nothing but are still consumed.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) close();
        else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) confirm();
        return true; // modal: consume everything
    }

    public boolean mouseClicked(double mouseX, double mouseY, int screenW, int screenH) {
        if (!active) return false;
        int x = (screenW - W) / 2;
        int y = (screenH - height()) / 2;
        for (Btn b : layoutButtons(x, y)) {
            if (mouseX >= b.x && mouseX < b.x + b.w && mouseY >= b.y && mouseY < b.y + b.h) {
                b.action.run();
                return true;
            }
        }
        // Clicks that miss the buttons, even outside the panel, are consumed and leave the overlay
        // open.
        return true; // modal
    }

    public void render(GuiGraphics g, int screenW, int screenH, int mouseX, int mouseY) {
        if (!active) return;
        Font font = Minecraft.m_91087_().f_91062_;
        int h = height();
        int x = (screenW - W) / 2;
        int y = (screenH - h) / 2;

        g.m_280509_(0, 0, screenW, screenH, 0xC8060608);
        g.m_280509_(x, y, x + W, y + h, 0xFF15151A);
        Theme.border(g, x, y, x + W, y + h, 0xFF10B9B1);

        g.m_280056_(font, title, x + 14, y + 12, Theme.TEXT, false);
        g.m_280509_(x + 14, y + 26, x + W - 14, y + 27, Theme.CARD_BORDER);

        int ly = y + 32;
        int shown = Math.min(lines.size(), MAX_LINES);
        for (int i = 0; i < shown; i++) {
            g.m_280056_(font, trunc(font, lines.get(i), W - 28), x + 14, ly, Theme.TEXT_DIM, false);
            ly += 11;
        }
        if (lines.size() > MAX_LINES) {
            g.m_280056_(font, Lang.t("keybindui.overlay.more", lines.size() - MAX_LINES), x + 14, ly, Theme.TEXT_FAINT, false);
        }

        for (Btn b : layoutButtons(x, y)) {
            boolean hover = mouseX >= b.x && mouseX < b.x + b.w && mouseY >= b.y && mouseY < b.y + b.h;
            g.m_280509_(b.x, b.y, b.x + b.w, b.y + b.h, hover ? Theme.CARD_BG_HOVER : Theme.BTN_BG);
            Theme.border(g, b.x, b.y, b.x + b.w, b.y + b.h, hover ? 0xFF10B9B1 : Theme.BTN_BORDER);
            g.m_280056_(font, b.label, b.x + (b.w - font.m_92895_(b.label)) / 2, b.y + (b.h - 9) / 2 + 1, hover ? Theme.TEXT : Theme.TEXT_DIM, false);
        }
    }

    private record Btn(String label, int x, int y, int w, int h, Runnable action) {}

    private List<Btn> layoutButtons(int modalX, int modalY) {
        Font font = Minecraft.m_91087_().f_91062_;
        // The button row sits 26px above the bottom of the modal; each button is its label width
        // plus 24px, and the pair with its 6px gap is centred in W, with Yes to the left of No.
        int rowY = modalY + height() - 26;
        String[] labels = {Lang.t("keybindui.confirm.yes"), Lang.t("keybindui.confirm.no")};
        Runnable[] acts = {this::confirm, this::close};

        int gap = 6, h = 18, padX = 12;
        int[] w = new int[labels.length];
        int total = 0;
        for (int i = 0; i < labels.length; i++) {
            w[i] = font.m_92895_(labels[i]) + padX * 2;
            total += w[i];
        }
        total += gap * (labels.length - 1);

        int bx = modalX + (W - total) / 2;
        List<Btn> out = new ArrayList<>(labels.length);
        for (int i = 0; i < labels.length; i++) {
            out.add(new Btn(labels[i], bx, rowY, w[i], h, acts[i]));
            bx += w[i] + gap;
        }
        return out;
    }

    private static String trunc(Font font, String s, int max) {
        // Lines wider than max are cut to max minus 5px and given "..."; lines that fit are
        // returned as they are.
        return font.m_92895_(s) <= max ? s : font.m_92834_(s, Math.max(0, max - 5)) + "...";
    }
}
