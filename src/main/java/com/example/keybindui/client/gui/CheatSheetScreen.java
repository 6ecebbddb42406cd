/*
 * Shows a read-only, scrollable list of every non-null mapping in options.f_92059_, each wrapped
 * in a KeybindEntry that carries conflict state from a ConflictService and a favorite flag from
 * Config. m_7856_ rebuilds the entries, lays out a centred panel and wires a search box whose
 * every edit reparses a SearchQuery and refilters. m_88315_ draws the panel, clamps the scroll
 * offset and paints the visible rows, and m_6050_ moves the offset. maxScroll is written only
 * while drawing.
 */
package com.example.keybindui.client.gui;

import com.example.keybindui.client.keybind.ConflictService;
import com.example.keybindui.client.keybind.KeybindEntry;
import com.example.keybindui.client.keybind.SearchQuery;
import com.example.keybindui.config.Config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Cheatsheet: a read-only floating reference of every key map (with favorites shown first),
 * filterable through a search box. Opened via the {@code open_cheatsheet} key mapping.
 */
public class CheatSheetScreen extends Screen {

    private static final int PW = 340;
    private static final int ROW_H = 13;
    private static final int HEADER_H = 44;
    private static final int FOOTER_H = 16;

    private final Options options;
    private final ConflictService conflicts = new ConflictService();

    /**
     * all holds every built entry; applyFilter replaces filtered with a new list rather than
     * changing it, and drawing and the row count read only filtered.
     */
    private final List<KeybindEntry> all = new ArrayList<>();
    private List<KeybindEntry> filtered = new ArrayList<>();

    private String search = "";
    private double scroll = 0;
    private int maxScroll = 0;

    private EditBox searchBox;

    private int panelX, panelY, panelW, panelH, listTop, listBottom;

    public CheatSheetScreen(Options options) {
        super(Component.m_237113_("Atalhos"));
        this.options = options;
    }

    @Override
    protected void m_7856_() {
        buildEntries();

        // Width is capped at PW with a 10px margin on each side; height is 72% of the screen, at
        // most height minus 40 and at least 160. Example: a 480x270 screen gives panelW 340 and
        // panelH max(160, min(230, 194)) = 194.
        panelW = Math.min(PW, f_96543_ - 20);
        panelH = Math.max(160, Math.min(f_96544_ - 40, (int) (f_96544_ * 0.72)));
        panelX = (f_96543_ - panelW) / 2;
        panelY = (f_96544_ - panelH) / 2;
        listTop = panelY + HEADER_H;
        listBottom = panelY + panelH - FOOTER_H;

        searchBox = new EditBox(f_96547_, panelX + 12, panelY + 20, panelW - 24, 16,
                Component.m_237113_("Buscar"));
        // The box is seeded with the stored search text, so running m_7856_ again keeps the
        // current filter.
        searchBox.m_94144_(search);
        searchBox.m_257771_(Component.m_237113_(Lang.t("keybindui.gui.search_hint")));
        searchBox.m_94151_(text -> {
            search = text;
            applyFilter();
        });
        m_142416_(searchBox);
        m_264313_(searchBox);
        // The responder is attached after the value is set, so this call builds the first filtered
        // list.
        applyFilter();
    }

    private void buildEntries() {
        all.clear();
        // Conflicts are rebuilt from the same array before any entry is refreshed, because refresh
        // reads that service.
        conflicts.rebuild(options.f_92059_);
        if (options.f_92059_ != null) {
            for (KeyMapping km : options.f_92059_) {
                if (km == null) continue;
                KeybindEntry e = new KeybindEntry(km);
                e.refresh(conflicts);
                e.setFavorite(Config.isFavorite(e.keyName()));
                all.add(e);
            }
        }
    }

    private void applyFilter() {
        SearchQuery query = SearchQuery.parse(search);
        List<KeybindEntry> list = new ArrayList<>();
        for (KeybindEntry e : all) if (query.matches(e)) list.add(e);
        // The sort is stable, so favorites rise to the top while each group keeps the order of
        // options.f_92059_; a new filter also returns the list to the top.
        list.sort((a, b) -> Boolean.compare(b.isFavorite(), a.isFavorite())); // favorites first
        filtered = list;
        scroll = 0;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x88000000);
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xF012121A);
        Theme.border(g, panelX, panelY, panelX + panelW, panelY + panelH, 0xFF10B9B1);

        g.m_280056_(f_96547_, Lang.t("keybindui.cheatsheet.title"), panelX + 12, panelY + 7, 0xFF10B9B1, false);
        String count = Lang.t(filtered.size() == 1 ? "keybindui.cheatsheet.one" : "keybindui.cheatsheet.many", filtered.size());
        g.m_280056_(f_96547_, count, panelX + panelW - 12 - f_96547_.m_92895_(count), panelY + 7, Theme.TEXT_FAINT, false);

        super.m_88315_(g, mouseX, mouseY, partialTick);

        int areaH = listBottom - listTop;
        // Content height is rows times ROW_H plus 6px of padding; e.g. 30 rows in a 150px area
        // give contentH 396 and maxScroll 246. scroll is clamped here because the filter or screen
        // size may have changed since it was set.
        int contentH = filtered.size() * ROW_H + 6;
        maxScroll = Math.max(0, contentH - areaH);
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        if (filtered.isEmpty()) {
            String msg = Lang.t("keybindui.cheatsheet.empty");
            g.m_280056_(f_96547_, msg, panelX + (panelW - f_96547_.m_92895_(msg)) / 2, listTop + areaH / 2 - 4, Theme.TEXT_MUTED, false);
        } else {
            g.m_280588_(panelX, listTop, panelX + panelW, listBottom);
            int y = listTop + 4 - (int) scroll;
            for (KeybindEntry e : filtered) {
                // Rows wholly outside the list area are not drawn but still advance y, so the rows
                // after them keep their positions.
                if (y + ROW_H < listTop || y > listBottom) { y += ROW_H; continue; }
                boolean hov = mouseY >= listTop && mouseY < listBottom
                        && mouseX >= panelX && mouseX < panelX + panelW
                        && mouseY >= y && mouseY < y + ROW_H;
                if (hov) g.m_280509_(panelX + 4, y - 1, panelX + panelW - 4, y + ROW_H - 1, Theme.HOVER_BG);

                int tx = panelX + 12;
                if (e.isFavorite()) {
                    Theme.star(g, panelX + 5, y + 2, Theme.STAR);
                    tx = panelX + 15;
                }
                String key = e.keyText();
                int keyX = panelX + panelW - 12 - f_96547_.m_92895_(key);
                // The name gets the space left before the right-aligned key text, minus a 6px gap.
                String name = ellipsize(e.displayName, keyX - tx - 6);
                g.m_280056_(f_96547_, name, tx, y + 2, Theme.TEXT, false);
                g.m_280056_(f_96547_, key, keyX, y + 2, e.isUnbound() ? Theme.TEXT_FAINT : 0xFF10B9B1, false);
                y += ROW_H;
            }
            g.m_280618_();

            if (maxScroll > 0) {
                int trackX = panelX + panelW - 4;
                // Thumb height is the visible share of the track with a 20px floor, multiplied in
                // long before dividing; e.g. areaH 150 and maxScroll 246 give 22500 / 396 = 56,
                // and thumbY moves over the remaining 94px as scroll goes from 0 to maxScroll.
                int thumbH = Math.max(20, (int) ((long) areaH * areaH / (areaH + maxScroll)));
                int thumbY = listTop + (int) ((areaH - thumbH) * (scroll / maxScroll));
                g.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbH, Theme.BTN_BORDER);
            }
        }

        g.m_280137_(f_96547_, Lang.t("keybindui.cheatsheet.close"), panelX + panelW / 2, panelY + panelH - 12, Theme.TEXT_FAINT);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (maxScroll > 0 && mouseX >= panelX && mouseX < panelX + panelW && mouseY >= listTop && mouseY < listBottom) {
            // One wheel step moves two rows (26px), and a positive delta moves toward the top; the
            // event is consumed only when the list can scroll and the pointer is over it.
            scroll = Math.max(0, Math.min(scroll - delta * ROW_H * 2, maxScroll));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private String ellipsize(String s, int max) {
        // Text wider than max is cut to max minus 5px and given "..."; a max of zero or less
        // returns s unchanged.
        return (max > 0 && f_96547_.m_92895_(s) > max)
                ? f_96547_.m_92834_(s, Math.max(0, max - 5)) + "..." : s;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
