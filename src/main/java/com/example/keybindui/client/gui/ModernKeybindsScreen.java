/*
 * Builds and runs the full key-binding manager screen: the constructor wraps every non-null
 * mapping of the options in a KeybindEntry once, and widget setup lays out header, sidebar, grid
 * and bottom bar, then calls refresh. refresh is the single path after any change. It rebuilds the
 * ConflictService from the live mapping array and recomputes each entry's conflict and favorite
 * flags and the conflict count. It then rebuilds the sidebar tabs and grid sections, which both
 * filter entries through inTab. Mapping changes end in saveAndRefresh, which writes the options
 * and reruns refresh. Four overlays (recording, confirm, review, help) are asked first for keys
 * and clicks, and while any is open the widgets get no hover, characters or scrolling.
 */
package com.example.keybindui.client.gui;

import com.example.keybindui.client.gui.widget.FlatButton;
import com.example.keybindui.client.gui.widget.KeybindGrid;
import com.example.keybindui.client.gui.widget.Sidebar;
import com.example.keybindui.client.gui.widget.SidebarTab;
import com.example.keybindui.client.gui.widget.ToggleButton;
import com.example.keybindui.client.keybind.ConflictOverrideService;
import com.example.keybindui.client.keybind.ConflictService;
import com.example.keybindui.client.keybind.GroupExpansion;
import com.example.keybindui.client.keybind.KeyPlanner;
import com.example.keybindui.client.keybind.KeybindEntry;
import com.example.keybindui.client.keybind.ModResolver;
import com.example.keybindui.client.keybind.SearchQuery;
import com.example.keybindui.config.Config;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/**
 * The keybind manager, shown instead of the vanilla Key Binds screen: header with the search box,
 * sidebar of tabs, grid of cards, bottom bar with the bulk actions, and the modal overlays.
 */
public class ModernKeybindsScreen extends Screen {

    /**
     * Outer margin: the title and conflict count start PAD in from the left, and the colorblind
     * toggle and the last bottom-bar button end PAD short of the right edge.
     */
    private static final int PAD = 12;
    /**
     * Height of every header and bottom-bar button; the help button is also BTN_H wide, and
     * buttons are centred in the header with (HEADER_H - BTN_H) / 2.
     */
    private static final int BTN_H = 20;
    // Colorblind-safe pair (from Theme.badgeColor's palette) for the colours painted here.
    private static final int CB_ACCENT = 0xFF3B82F6;
    private static final int CB_CONFLICT = 0xFFF59E0B;

    private final Screen lastScreen;
    private final Options options;
    /**
     * Built on the config's ignored-conflict store; the same instance feeds the ConflictService
     * and is called directly by the review's Ignore and Restore actions.
     */
    private final ConflictOverrideService overrides = new ConflictOverrideService(Config.ignoredConflictStore());
    private final ConflictService conflicts = new ConflictService(overrides);
    /**
     * Filled once in the constructor and never rebuilt, so the options' mapping order fixes the
     * order of tabs, sections and the resolve priority.
     */
    private final List<KeybindEntry> entries = new ArrayList<>();

    /**
     * Built in the constructor, since it needs the options, the conflict service and refresh as
     * its change callback.
     */
    private final RecordingOverlay recording;
    private final ConfirmOverlay confirm = new ConfirmOverlay();
    private final ConflictReviewOverlay review = new ConflictReviewOverlay();
    private final HelpOverlay help = new HelpOverlay();

    /**
     * Current search text, kept here so a rebuild of the widgets can reseed the search box.
     */
    private String search = "";
    /**
     * Starts on the All tab; updateTabs makes fresh tab objects each time and hands this one back
     * to the sidebar as the selection.
     */
    private SidebarTab selected = new SidebarTab(SidebarTab.Type.ALL, "all", "");
    /**
     * Keys of expanded MOD tabs; replaced wholesale by the header's toggle-all and edited in place
     * by selectTab.
     */
    private Set<String> expanded = new LinkedHashSet<>();
    /**
     * Mod ids in first-seen entry order, refilled by updateTabs and read by the toggle-all
     * callback.
     */
    private final List<String> modIds = new ArrayList<>();
    /**
     * Number of conflicting entries, recounted by refresh and drawn in the bottom bar.
     */
    private int conflictCount = 0;
    /**
     * Set on every key press and read by the next character event; a key that no overlay takes
     * clears it.
     */
    private boolean swallowChar = false; // the character of a key an overlay took

    private EditBox searchBox;
    private Sidebar sidebar;
    private KeybindGrid grid;

    public ModernKeybindsScreen(Screen lastScreen, Options options) {
        super(Component.m_237113_(Lang.t("keybindui.gui.title")));
        this.lastScreen = lastScreen;
        this.options = options;
        this.recording = new RecordingOverlay(options, conflicts, this::refresh);
        // Entries are wrapped only here and null slots are skipped, while refresh still hands the
        // raw array to conflicts.rebuild.
        for (KeyMapping km : options.f_92059_) {
            if (km != null) entries.add(new KeybindEntry(km));
        }
    }

    /**
     * Lays out the header from the right: the colorblind toggle is its label width plus 15 and
     * ends PAD before the right edge, the square help button sits 8 left of it, and the search box
     * starts PAD right of the sidebar, at most 200 wide and stopping PAD before the help button.
     * For a 50-wide label and a right edge at 640: cbW = 65, cbX = 563, helpX = 535.
     */
    @Override
    protected void m_7856_() {
        int top = (Theme.HEADER_H - BTN_H) / 2;
        String cbLabel = Lang.t("keybindui.gui.colorblind");
        int cbW = 15 + f_96547_.m_92895_(cbLabel);
        int cbX = f_96543_ - PAD - cbW;
        int helpX = cbX - 8 - BTN_H;
        int searchX = Theme.SIDEBAR_W + PAD;

        Component hint = Component.m_237113_(Lang.t("keybindui.gui.search_hint"));
        searchBox = new EditBox(f_96547_, searchX, (Theme.HEADER_H - 16) / 2,
                Math.min(200, helpX - PAD - searchX), 16, hint);
        // The value is set before the responder, so seeding the text runs no updateGrid while grid
        // is still null on first setup.
        searchBox.m_94144_(search);
        searchBox.m_257771_(hint);
        // Each edit stores the text and rebuilds only the grid; tab counts ignore the search.
        searchBox.m_94151_(text -> {
            search = text;
            updateGrid();
        });
        m_142416_(searchBox);
        m_142416_(new FlatButton(helpX, top, BTN_H, BTN_H,
                Component.m_237113_(Lang.t("keybindui.gui.help")), help::open));
        m_142416_(new ToggleButton(cbX, top, cbW, BTN_H, Component.m_237113_(cbLabel),
                Config.colorblind(), Config::setColorblind));

        // Body height between the header and bottom bar, shared by sidebar and grid.
        int bodyH = f_96544_ - Theme.HEADER_H - Theme.BOTTOM_H;
        sidebar = m_142416_(new Sidebar());
        sidebar.setBounds(0, Theme.HEADER_H, bodyH);
        sidebar.setOnSelect(this::selectTab);
        // A tab's action offers to reset exactly the entries inTab puts in that tab.
        sidebar.setOnTabAction(tab -> confirmReset(Lang.t("keybindui.confirm.reset_tab", tab.label), inTab(tab)));
        // Expands or collapses every mod group at once; only the tabs are rebuilt, since the grid
        // does not depend on expansion.
        sidebar.setOnToggleAllGroups(() -> {
            expanded = GroupExpansion.toggleAll(modIds, expanded);
            updateTabs();
        });

        grid = m_142416_(new KeybindGrid());
        grid.setBounds(Theme.SIDEBAR_W, Theme.HEADER_H, f_96543_ - Theme.SIDEBAR_W, bodyH);
        // The third callback unbinds the entry and saves; the fourth flips the favorite in Config
        // and only refreshes, since no mapping changed and the options need no write.
        grid.setCallbacks(recording::open, this::openReview,
                e -> {
                    clear(e.mapping);
                    saveAndRefresh();
                },
                e -> {
                    Config.toggleFavorite(e.keyName());
                    refresh();
                });

        // Bottom bar, right to left: Done, Reset all, Resolve conflicts.
        int by = f_96544_ - Theme.BOTTOM_H + (Theme.BOTTOM_H - BTN_H) / 2;
        // Buttons are placed right to left: x moves left by each button's width, then 6 more for
        // the gap. With a right edge at 640, a 60-wide Done lands at 568 and the next button ends
        // at 562.
        int x = f_96543_ - PAD;
        for (FlatButton b : List.of(
                button("keybindui.gui.done", this::m_7379_).primary(),
                button("keybindui.gui.reset_all", () -> confirmReset(Lang.t("keybindui.confirm.reset_all"), entries)).danger(),
                button("keybindui.gui.resolve", this::confirmResolve))) {
            x -= b.m_5711_();
            b.m_264152_(x, by);
            m_142416_(b);
            x -= 6;
        }

        // The search box starts focused, so typed characters reach it unless an overlay swallows
        // them.
        m_264313_(searchBox);
        // Must come last: refresh writes into sidebar and grid, which exist only from here on.
        refresh();
    }

    /**
     * Width is the label plus 20, at least 60: a 30-wide label gives 60, a 50-wide one 70; the
     * bottom-bar loop sets the real position.
     */
    private FlatButton button(String key, Runnable onPress) {
        String label = Lang.t(key);
        return new FlatButton(0, 0, Math.max(60, f_96547_.m_92895_(label) + 20), BTN_H,
                Component.m_237113_(label), onPress);
    }

    /** Conflicts first (the overlay reads them in onChanged), then entries, tabs, counts, grid. */
    private void refresh() {
        conflicts.rebuild(options.f_92059_);
        conflictCount = 0;
        // Every flag and the count are recomputed from scratch; favorites are looked up in Config
        // by key name, so a star survives reopening the screen.
        for (KeybindEntry e : entries) {
            e.refresh(conflicts);
            e.setFavorite(Config.isFavorite(e.keyName()));
            if (e.isConflicting()) conflictCount++;
        }
        updateTabs();
        updateGrid();
    }

    /**
     * Rebuilds the whole tab list: four fixed filter tabs, then one MOD tab per mod id in
     * first-seen order with its CATEGORY children, the MOD label taken from the first entry of
     * that mod.
     */
    private void updateTabs() {
        List<SidebarTab> tabs = new ArrayList<>();
        tabs.add(new SidebarTab(SidebarTab.Type.ALL, "all", Lang.t("keybindui.tab.all")));
        tabs.add(new SidebarTab(SidebarTab.Type.FAVORITES, "favorites", Lang.t("keybindui.tab.favorites")));
        tabs.add(new SidebarTab(SidebarTab.Type.CONFLICTS, "conflicts", Lang.t("keybindui.tab.conflicts")));
        tabs.add(new SidebarTab(SidebarTab.Type.UNBOUND, "unbound", Lang.t("keybindui.tab.unbound")));

        Map<String, SidebarTab> mods = new LinkedHashMap<>();
        for (KeybindEntry e : entries) {
            SidebarTab mod = mods.computeIfAbsent(ModResolver.getModId(e.mapping),
                    id -> new SidebarTab(SidebarTab.Type.MOD, id, e.modName));
            SidebarTab category = new SidebarTab(SidebarTab.Type.CATEGORY, categoryKey(e), e.categoryLabel);
            // The contains check keeps a category from being added once per entry in it.
            if (!mod.children.contains(category)) mod.children.add(category);
        }
        // Refilled in the same order as the MOD tabs.
        modIds.clear();
        modIds.addAll(mods.keySet());
        for (SidebarTab mod : mods.values()) {
            // Expansion is reapplied from the set because the tab objects are new on every call.
            mod.expanded = expanded.contains(mod.key);
            tabs.add(mod);
        }

        // Counts come from a full inTab pass per tab and per child, so they ignore the search
        // text.
        for (SidebarTab tab : tabs) {
            tab.count = inTab(tab).size();
            for (SidebarTab child : tab.children) child.count = inTab(child).size();
        }
        sidebar.setTabs(tabs, selected);
        // The group toggle shows only when at least one mod exists; its state comes from
        // GroupExpansion.shouldExpand on the current set.
        sidebar.setGroupToggleState(!modIds.isEmpty(), GroupExpansion.shouldExpand(modIds, expanded));
    }

    /**
     * Keeps the selected tab's entries that match the parsed query, grouped by categoryLabel in
     * first-seen order; grouping is by label, so two mods' categories with one label share a
     * section, and no matches give no sections.
     */
    private void updateGrid() {
        SearchQuery query = SearchQuery.parse(search);
        Map<String, List<KeybindEntry>> byCategory = new LinkedHashMap<>();
        for (KeybindEntry e : inTab(selected)) {
            if (query.matches(e)) byCategory.computeIfAbsent(e.categoryLabel, k -> new ArrayList<>()).add(e);
        }
        List<KeybindGrid.Section> sections = new ArrayList<>();
        byCategory.forEach((title, list) -> sections.add(new KeybindGrid.Section(title, list)));
        // The query's primary term goes to the grid as the text to highlight.
        grid.setHighlight(query.primaryTerm());
        grid.setSections(sections);
    }

    /** Selects the tab; a MOD tab also toggles its expansion. */
    private void selectTab(SidebarTab tab) {
        selected = tab;
        // remove returning false means the group was collapsed, so it is added; selecting an
        // already open MOD tab collapses it but keeps it selected.
        if (tab.type == SidebarTab.Type.MOD && !expanded.remove(tab.key)) expanded.add(tab.key);
        updateTabs();
        updateGrid();
    }

    /**
     * A new list in entries order on each call; updateTabs calls it once per tab and per child.
     */
    private List<KeybindEntry> inTab(SidebarTab tab) {
        List<KeybindEntry> list = new ArrayList<>();
        for (KeybindEntry e : entries) if (inTab(tab, e)) list.add(e);
        return list;
    }

    /**
     * MOD and CATEGORY tabs match by key, a mod id and a categoryKey respectively.
     */
    private static boolean inTab(SidebarTab tab, KeybindEntry e) {
        return switch (tab.type) {
            case ALL -> true;
            case FAVORITES -> e.isFavorite();
            case CONFLICTS -> e.isConflicting();
            case UNBOUND -> e.isUnbound();
            case MOD -> tab.key.equals(ModResolver.getModId(e.mapping));
            case CATEGORY -> tab.key.equals(categoryKey(e));
        };
    }

    /** A category tab belongs to one mod: two mods may share a raw category. */
    private static String categoryKey(KeybindEntry e) {
        // If ModResolver gives othermod and the raw category is key.categories.othermod, the key
        // is othermod/key.categories.othermod.
        return ModResolver.getModId(e.mapping) + "/" + e.rawCategory;
    }

    // ---- actions ----

    private void openReview(KeybindEntry entry) {
        // One row per technical conflict of this entry's mapping with a mapping b: an ignored pair
        // offers only Restore, any other pair offers Ignore and a danger Unbind that clears b, not
        // the entry's own mapping.
        KeyMapping a = entry.mapping;
        List<ConflictReviewOverlay.Row> rows = new ArrayList<>();
        for (KeyMapping b : conflicts.technicalConflictsFor(a)) {
            List<ConflictReviewOverlay.Action> actions = conflicts.isIgnoredPair(a, b)
                    ? List.of(action("keybindui.review.restore", () -> overrides.restore(a, b), entry, false))
                    : List.of(action("keybindui.review.ignore", () -> overrides.ignore(a, b), entry, false),
                              action("keybindui.review.unbind", () -> clear(b), entry, true));
            // Row text is the entry's name and key text, set against label(b).
            rows.add(new ConflictReviewOverlay.Row(entry.displayName + ": " + entry.keyText(), label(b), actions));
        }
        // With no rows the overlay shows the empty-review text instead.
        review.open(Lang.t("keybindui.review.title"), List.of(Lang.t("keybindui.review.note")), rows,
                Lang.t("keybindui.review.empty"));
    }

    /** A review action: applies the change, saves, refreshes and reopens the review on the new state. */
    private ConflictReviewOverlay.Action action(String key, Runnable change, KeybindEntry entry, boolean danger) {
        // Reopening with the same entry rebuilds the rows after refresh, so an ignored pair's row
        // now offers Restore.
        return new ConflictReviewOverlay.Action(Lang.t(key), () -> {
            change.run();
            saveAndRefresh();
            openReview(entry);
        }, danger);
    }

    /** Unbinds the later of each conflicting pair, favorites first, then the list order. */
    private void confirmResolve() {
        // Priority: every favorite in entries order, then every other entry; KeyPlanner gets this
        // list with conflictsFor as its conflict lookup.
        List<KeyMapping> priority = new ArrayList<>();
        for (KeybindEntry e : entries) if (e.isFavorite()) priority.add(e.mapping);
        for (KeybindEntry e : entries) if (!e.isFavorite()) priority.add(e.mapping);
        List<KeyMapping> plan = KeyPlanner.planResolve(priority, conflicts::conflictsFor);
        // An empty plan opens no dialog.
        if (plan.isEmpty()) return;
        List<String> lines = new ArrayList<>();
        for (KeyMapping km : plan) lines.add(label(km));
        // The plan is fixed now and applied unchanged on Yes; the dialog lists each planned
        // mapping by label.
        confirm.open(Lang.t("keybindui.confirm.resolve", plan.size()), lines, () -> {
            plan.forEach(ModernKeybindsScreen::clear);
            saveAndRefresh();
        });
    }

    /** Lists the mappings of {@code scope} off their default; yes resets them to key and modifier defaults. */
    private void confirmReset(String title, List<KeybindEntry> scope) {
        // Only mappings off default are listed, but Yes resets every entry in scope; with all at
        // default the dialog still opens, with no lines.
        List<String> lines = new ArrayList<>();
        for (KeybindEntry e : scope) if (!isDefault(e.mapping)) lines.add(label(e.mapping));
        confirm.open(title, lines, () -> {
            for (KeybindEntry e : scope) e.mapping.setKeyModifierAndCode(e.mapping.getDefaultKeyModifier(), e.mapping.m_90861_());
            saveAndRefresh();
        });
    }

    /**
     * Shared tail of every mapping change: the static KeyMapping call first, then the options are
     * written (the tests read the result from options.txt), then refresh rebuilds conflicts from
     * the new keys.
     */
    private void saveAndRefresh() {
        KeyMapping.m_90854_();
        options.m_92169_();
        refresh();
    }

    /**
     * No modifier and the unknown key, which options.txt stores as key.keyboard.unknown.
     */
    private static void clear(KeyMapping km) {
        km.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
    }

    /**
     * Both parts must match: a mapping on its default key with an added ALT modifier counts as
     * changed.
     */
    private static boolean isDefault(KeyMapping km) {
        return km.getKey().equals(km.m_90861_()) && km.getKeyModifier() == km.getDefaultKeyModifier();
    }

    /**
     * Name plus mod in parentheses; as the tests show, an untranslated name stays as its key, e.g.
     * key.othermod.fly (Othermod).
     */
    private static String label(KeyMapping km) {
        return Component.m_237115_(km.m_90860_()).getString() + " (" + ModResolver.getModName(km) + ")";
    }

    /**
     * Chosen on each call, so flipping the colorblind toggle shows on the next frame without
     * rebuilding widgets.
     */
    private static int accent() {
        return Config.colorblind() ? CB_ACCENT : Theme.ACCENT;
    }

    private static int conflictColor() {
        return Config.colorblind() ? CB_CONFLICT : Theme.CONFLICT_BORDER;
    }

    // ---- render & input ----

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Frame first: background, header band with a 1-pixel line along its bottom, bottom band
        // with a 1-pixel line along its top.
        int bottom = f_96544_ - Theme.BOTTOM_H;
        g.m_280509_(0, 0, f_96543_, f_96544_, Theme.BG);
        g.m_280509_(0, 0, f_96543_, Theme.HEADER_H, Theme.HEADER);
        g.m_280509_(0, Theme.HEADER_H - 1, f_96543_, Theme.HEADER_H, Theme.HEADER_LINE);
        g.m_280509_(0, bottom, f_96543_, f_96544_, Theme.HEADER);
        g.m_280509_(0, bottom, f_96543_, bottom + 1, Theme.HEADER_LINE);

        // y centres a 9-pixel text line in the band, plus 1.
        g.m_280056_(f_96547_, Lang.t("keybindui.gui.title"), PAD, (Theme.HEADER_H - 9) / 2 + 1, accent(), false);
        // The conflict colour is used when any entry conflicts, muted text otherwise.
        String count = conflictCount > 0 ? Lang.t("keybindui.gui.conflicts", conflictCount)
                : Lang.t("keybindui.gui.no_conflicts");
        g.m_280056_(f_96547_, count, PAD, bottom + (Theme.BOTTOM_H - 9) / 2 + 1,
                conflictCount > 0 ? conflictColor() : Theme.TEXT_MUTED, false);

        boolean modal = overlayActive(); // no hover (nor conflict tooltip) under a modal
        // Widgets get (-1, -1) as the mouse while a modal is up, so none reports hover.
        super.m_88315_(g, modal ? -1 : mouseX, modal ? -1 : mouseY, partialTick);

        // Drawn after the widgets in this order, so recording ends on top of confirm, review and
        // help; each overlay gets the real mouse.
        help.render(g, f_96543_, f_96544_, mouseX, mouseY);
        review.render(g, f_96543_, f_96544_, mouseX, mouseY);
        confirm.render(g, f_96543_, f_96544_, mouseX, mouseY);
        recording.render(g, f_96543_, f_96544_, mouseX, mouseY);
    }

    private boolean overlayActive() {
        return recording.isActive() || confirm.isActive() || review.isActive() || help.isActive();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The first overlay that takes the key stops the rest; recording is asked first, so a key
        // being recorded never reaches confirm, review or help.
        swallowChar = recording.keyPressed(keyCode, scanCode) || confirm.keyPressed(keyCode)
                || review.keyPressed(keyCode) || help.keyPressed(keyCode);
        if (swallowChar) return true;
        // F1 reaches here only when no overlay took it.
        if (keyCode == GLFW.GLFW_KEY_F1) {
            help.open();
            return true;
        }
        // The search box keeps Left/Right while focused; Up/Down, Enter and Delete still drive the grid.
        boolean caret = m_7222_() == searchBox
                && (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT);
        // With no card selected the first arrow selects the first card; Enter and Delete then do nothing.
        if (!caret && isNavKey(keyCode) && grid.navKeyPressed(keyCode)) return true;
        // Anything else, such as Esc (which the tests show returns to the previous screen) or
        // typing keys for the search box, goes to the default handling.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Releases go to the recording overlay first; the default handling runs only when it
        // declines.
        return recording.keyReleased(keyCode, scanCode) || super.m_7920_(keyCode, scanCode, modifiers);
    }

    private static boolean isNavKey(int keyCode) {
        // GLFW numbers the arrows RIGHT 262, LEFT 263, DOWN 264, UP 265, so this range covers all
        // four.
        return (keyCode >= GLFW.GLFW_KEY_RIGHT && keyCode <= GLFW.GLFW_KEY_UP)
                || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER
                || keyCode == GLFW.GLFW_KEY_DELETE;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // A character is dropped when an overlay took the key before it or while any overlay is
        // open, e.g. the x after recording X or the a that closes help.
        return swallowChar || overlayActive() || super.m_5534_(c, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks go to the overlays in the same order as keys; help's handler takes no position,
        // so it can take a click anywhere.
        if (recording.mouseClicked(mouseX, mouseY, button, f_96543_, f_96544_)
                || confirm.mouseClicked(mouseX, mouseY, f_96543_, f_96544_)
                || review.mouseClicked(mouseX, mouseY, f_96543_, f_96544_)
                || help.mouseClicked()) {
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling does nothing while an overlay is open.
        return overlayActive() || super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        // Options are written again before going back to the previous screen.
        options.m_92169_();
        f_96541_.m_91152_(lastScreen);
    }
}
