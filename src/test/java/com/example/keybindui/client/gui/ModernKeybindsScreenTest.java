/*
 * Drives ModernKeybindsScreen end to end: each test opens it on a 640×360 game whose last of 24
 * mappings is another mod's Fly on F, then renders into an image while recording each string with
 * its position. Helpers turn drawn text into click targets (a name, its key tile two strings
 * later, its star just left of it), type characters and press keys. The tests then check what is
 * drawn, the mappings, options.txt and config/keybindui.json. The directory is shared by the
 * class, so the after-each step undoes the config the tests change.
 */
package com.example.keybindui.client.gui;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.example.keybindui.config.Config;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.blaze3d.platform.InputConstants;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyModifier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModernKeybindsScreenTest {
    @TempDir static Path dir;
    /**
     * Search box hint; seeing it drawn means the box is empty.
     */
    static final String HINT = "Search... mod: key: @conflict";
    /**
     * Kept so Esc can be checked to return to this very instance.
     */
    final Screen prev = new Screen(Component.m_237113_("prev")) {};
    Minecraft mc;
    KeyMapping fly;
    ModernKeybindsScreen s;

    /**
     * A drawn string with the position it was drawn at.
     */
    record T(String s, int x, int y) {}

    @BeforeEach
    void open() {
        mc = new Minecraft(dir, 640, 360);
        KeyMapping[] all = Arrays.copyOf(mc.f_91066_.f_92059_, 24);
        // Slot 23 of the 24-slot copy, in a category of its own.
        all[23] = fly = new KeyMapping("key.othermod.fly", GLFW_KEY_F, "key.categories.othermod"); // conflicts with Swap Item
        mc.f_91066_.f_92059_ = all;
        // The static KeyMapping call runs after the array swap and before the screen reads the
        // mappings.
        KeyMapping.m_90854_();
        mc.m_91152_(s = new ModernKeybindsScreen(prev, mc.f_91066_));
    }

    @AfterEach
    void release() { // no config state leaks into the next test when one fails midway
        // Undoes the held Ctrl, Jump's favorite and every ignored pair.
        InputConstants.setHeld(GLFW_KEY_LEFT_CONTROL, false);
        if (Config.isFavorite("key.jump")) Config.toggleFavorite("key.jump");
        Config.ignoredConflictStore().save(Set.of());
    }

    List<T> draw(int mx, int my) {
        List<T> out = new ArrayList<>();
        // The override records every string with its position and still draws it.
        s.m_88315_(new GuiGraphics(new BufferedImage(640, 360, BufferedImage.TYPE_INT_ARGB), 1) {
            @Override
            public int m_280056_(Font f, String t, int x, int y, int c, boolean sh) {
                out.add(new T(t, x, y));
                return super.m_280056_(f, t, x, y, c, sh);
            }
        }, mx, my, 0);
        return out;
    }

    List<String> names() {
        // Drawn at (-1, -1), so nothing is hovered.
        return draw(-1, -1).stream().map(T::s).toList();
    }

    static T at(List<T> d, String text) {
        return d.stream().filter(t -> t.s.equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn"));
    }

    void click(T t, int button) {
        // One pixel inside the text's top-left corner.
        s.m_6375_(t.x + 1, t.y + 1, button);
    }

    void click(String text) {
        click(at(draw(-1, -1), text), 0);
    }

    /** The key text of the card named {@code name} (drawn after its name and mod), inside its key tile. */
    T tile(String name) {
        List<T> d = draw(-1, -1);
        return d.get(d.indexOf(at(d, name)) + 2);
    }

    void star(String name) {
        T n = at(draw(-1, -1), name);
        // The star sits 12 left of and 8 below the name's text origin.
        s.m_6375_(n.x - 12, n.y + 8, 0);
    }

    void type(String text) {
        // Characters only, with no key press before them.
        for (char c : text.toCharArray()) s.m_5534_(c, 0);
    }

    void key(int... codes) {
        for (int c : codes) s.m_7933_(c, 0, 0);
    }

    KeyMapping km(String name) {
        return Arrays.stream(mc.f_91066_.f_92059_).filter(k -> k.m_90860_().equals(name)).findFirst().orElseThrow();
    }

    static String options() throws Exception {
        return Files.readString(dir.resolve("options.txt"));
    }

    static JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/keybindui.json"))).getAsJsonObject();
    }

    @Test
    void tabsShowTheirEntriesAndTheHeaderTogglesAllGroups() {
        // Swap Item With Offhand starts below the visible grid until the wheel scrolls.
        assertFalse(names().contains("Swap Item With Offhand"));
        s.m_6050_(400, 200, -10);
        assertTrue(names().contains("Swap Item With Offhand"), "the wheel scrolls the grid");
        click("Conflicts");
        List<String> d = names();
        assertTrue(d.containsAll(List.of("Swap Item With Offhand", "key.othermod.fly")) && !d.contains("Jump"));
        click("Unbound");
        d = names();
        assertTrue(d.contains("Toggle Cinematic Camera") && !d.contains("key.othermod.fly") && !d.contains("Jump"));
        // Selecting Othermod also expands it, so only its mapping shows and the Minecraft
        // categories stay hidden.
        click("Othermod");
        d = names();
        assertTrue(d.contains("key.othermod.fly") && !d.contains("Swap Item With Offhand") && !d.contains("Movement"));
        // (117, 54) hits the toggle-all control in the sidebar header: the first click expands
        // every group, the second collapses them.
        s.m_6375_(117, 54, 0); // header toggle, right of the sidebar header
        assertTrue(names().contains("Movement"), "expand all lists the Minecraft categories");
        s.m_6375_(117, 54, 0);
        assertFalse(names().contains("Movement"));
    }

    @Test
    void searchFiltersByModAndConflictFlag() {
        type("mod:othermod");
        List<String> d = names();
        assertTrue(d.contains("key.othermod.fly") && !d.contains("Jump"));
        // Twelve backspaces erase the twelve characters of mod:othermod.
        for (int i = 0; i < 12; i++) key(GLFW_KEY_BACKSPACE);
        type("@conflict");
        d = names();
        assertTrue(d.containsAll(List.of("Swap Item With Offhand", "key.othermod.fly")) && !d.contains("Jump"));
    }

    @Test
    void keyTileRecordsCtrlComboSavesItAndUnbindsTheOtherOnConflict() throws Exception {
        KeyMapping jump = km("key.jump");
        click(tile("Jump"), 0);
        assertTrue(names().contains("Press a key or combo..."));
        InputConstants.setHeld(GLFW_KEY_LEFT_CONTROL, true);
        // Ctrl is held and pressed alone, then K arrives with the Ctrl modifier bit.
        key(GLFW_KEY_LEFT_CONTROL); // Ctrl alone records nothing
        s.m_7933_(GLFW_KEY_K, 0, GLFW_MOD_CONTROL);
        InputConstants.setHeld(GLFW_KEY_LEFT_CONTROL, false);
        assertEquals("Ctrl + K", jump.m_90863_().getString());
        // Saved as the key followed by CONTROL as the modifier.
        assertTrue(options().contains("key_key.jump:key.keyboard.k:CONTROL"));
        assertTrue(names().contains("Conflicts with:"), "Left Ctrl is Sprint's key");
        // Unbind others clears Sprint but keeps Jump's new combo, and the button goes once the
        // conflict is gone.
        click("Unbind others");
        assertTrue(km("key.sprint").m_90862_());
        assertTrue(options().contains("key_key.sprint:key.keyboard.unknown"));
        assertEquals("Ctrl + K", jump.m_90863_().getString());
        assertFalse(names().contains("Unbind others"));
    }

    @Test
    void rightClickOnKeyTileUnbinds() throws Exception {
        // Button 1 on the tile unbinds and saves at once.
        click(tile("Jump"), 1);
        assertTrue(km("key.jump").m_90862_());
        assertTrue(options().contains("key_key.jump:key.keyboard.unknown"));
    }

    @Test
    void starTogglesFavoriteKeptInConfig() throws Exception {
        assertFalse(Config.isFavorite("key.jump"));
        star("Jump");
        // The star writes the key name into the config's favorites array.
        assertTrue(config().getAsJsonArray("favorites").contains(new JsonPrimitive("key.jump")));
        click("Favorites");
        List<String> d = names();
        assertTrue(d.contains("Jump") && !d.contains("Walk Forwards"));
        star("Jump");
        assertFalse(config().getAsJsonArray("favorites").contains(new JsonPrimitive("key.jump")));
        // Unstarring the only favorite leaves the Favorites tab empty.
        assertTrue(names().contains("No keybinds to show"));
    }

    @Test
    void reviewIgnoresThePairInConfigAndRestoresIt() throws Exception {
        click("Conflicts");
        T n = at(draw(-1, -1), "key.othermod.fly");
        // Review is drawn only while the card is hovered, so this draw puts the mouse on the name.
        click(at(draw(n.x, n.y), "Review"), 0); // shown while the card is hovered
        click("Ignore");
        // One ignored pair, stored by mapping names.
        assertEquals("[{\"first\":\"key.othermod.fly\",\"second\":\"key.swapOffhand\"}]",
                config().get("ignoredConflicts").toString());
        List<String> d = names();
        // The review reopened on the new state: no conflicts left, and Restore for the ignored
        // pair.
        assertTrue(d.contains("No conflicts") && d.contains("Restore"));
        click("Restore");
        assertEquals("[]", config().get("ignoredConflicts").toString());
        // Once restored, both sides count as conflicting again.
        assertTrue(names().contains("Conflicting: 2"));
    }

    @Test
    void resolveUnbindsThePlannedMappingAfterConfirmAndResetAllRestoresDefaults() throws Exception {
        KeyMapping adv = km("key.advancements");
        // Advancements keeps its key but gains ALT, so it is off default and must come back with
        // no modifier.
        adv.setKeyModifierAndCode(KeyModifier.ALT, adv.getKey());
        click("Resolve conflicts");
        assertTrue(names().contains("key.othermod.fly (Othermod)"));
        assertFalse(fly.m_90862_(), "nothing changes before confirming");
        // Enter confirms the dialog.
        key(GLFW_KEY_ENTER);
        assertTrue(fly.m_90862_());
        // Only Fly was planned; Swap Item keeps its key.
        assertFalse(km("key.swapOffhand").m_90862_());
        assertTrue(options().contains("key_key.othermod.fly:key.keyboard.unknown"));
        click("Reset all");
        click("Yes");
        assertEquals(GLFW_KEY_F, fly.getKey().m_84873_());
        assertEquals(KeyModifier.NONE, adv.getKeyModifier());
        // No modifier suffix after the key once reset.
        assertTrue(options().contains("key_key.othermod.fly:key.keyboard.f\n"));
    }

    @Test
    void arrowsEnterAndDeleteActOnTheSelectedCardOnlyAndEscGoesBack() throws Exception {
        // Enter and Delete with no card selected (search box focused); Down, Down (two columns) to Walk Backwards; Delete, Delete
        key(GLFW_KEY_ENTER, GLFW_KEY_DELETE, GLFW_KEY_DOWN, GLFW_KEY_DOWN, GLFW_KEY_DELETE, GLFW_KEY_DELETE);
        // Only Walk Backwards was unbound: the first Enter and Delete found no card.
        assertTrue(options().contains("key_key.back:key.keyboard.unknown"));
        assertTrue(options().contains("key_key.forward:key.keyboard.w") && options().contains("key_key.jump:key.keyboard.space"));
        key(GLFW_KEY_DOWN, GLFW_KEY_ENTER); // Down selects the first card, Enter
        assertTrue(names().contains("Current: W"), "recording Walk Forwards");
        // Pressing X records it, and the x character after it is dropped, so the search stays
        // empty.
        key(GLFW_KEY_X);
        type("x");
        assertEquals(GLFW_KEY_X, km("key.forward").getKey().m_84873_());
        assertTrue(names().contains(HINT), "the recorded key's character is not typed");
        // Esc closes the recording overlay first, so the screen stays.
        key(GLFW_KEY_DOWN, GLFW_KEY_ENTER, GLFW_KEY_ESCAPE); // Esc closes the overlay first
        assertSame(s, mc.f_91080_);
        // The second Esc returns to the previous screen.
        key(GLFW_KEY_ESCAPE);
        assertSame(prev, mc.f_91080_);
    }

    @Test
    void helpOpensByF1OrButtonAndClosesOnInputColorblindKeptInConfig() throws Exception {
        key(GLFW_KEY_F1);
        assertTrue(names().contains("Tips (F1)"));
        // Any key closes help, and its character is not typed.
        key(GLFW_KEY_A);
        type("a");
        List<String> d = names();
        assertTrue(!d.contains("Tips (F1)") && d.contains(HINT));
        click("?");
        assertTrue(names().contains("Tips (F1)"));
        // A click anywhere closes help.
        s.m_6375_(1, 1, 0);
        assertFalse(names().contains("Tips (F1)"));
        boolean was = Config.colorblind();
        click("Colorblind");
        // Each toggle writes the flag to the config file.
        assertEquals(!was, config().get("colorblind").getAsBoolean());
        click("Colorblind");
        assertEquals(was, config().get("colorblind").getAsBoolean());
    }
}
