/*
 * Checks the cheat-sheet screen by rendering it into a 640×360 image and reading the strings it
 * drew: the favorite first, wheel scrolling, search filters with their counts, the empty message
 * and Esc.
 */
package com.example.keybindui.client.gui;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.example.keybindui.config.Config;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheatSheetScreenTest {
    @TempDir static Path dir;

    /**
     * Renders with the mouse at (0, 0) and returns every drawn string in drawing order.
     */
    static List<String> draw(CheatSheetScreen s) {
        GuiGraphics g = new GuiGraphics(new BufferedImage(640, 360, BufferedImage.TYPE_INT_ARGB), 1);
        s.m_88315_(g, 0, 0, 0);
        return g.drawn;
    }

    static List<String> search(CheatSheetScreen s, String text) {
        // Thirty backspaces clear the previous query; the longest query typed here, mod:othermod
        // key:z, has 18 characters.
        for (int i = 0; i < 30; i++) s.m_7933_(GLFW_KEY_BACKSPACE, 0, 0);
        for (char c : text.toCharArray()) s.m_5534_(c, 0);
        return draw(s);
    }

    @Test
    void favoritesFirstScrollSearchCountEmptyMessageAndEsc() {
        Minecraft mc = new Minecraft(dir, 640, 360);
        Config.toggleFavorite("key.jump");
        // A 25-slot copy whose slots 23 and 24 become two mappings of another mod in one new
        // category.
        KeyMapping[] all = Arrays.copyOf(mc.f_91066_.f_92059_, 25);
        all[23] = new KeyMapping("key.othermod.fly", GLFW_KEY_F, "key.categories.othermod");
        all[24] = new KeyMapping("key.othermod.zoom", GLFW_KEY_Z, "key.categories.othermod");
        mc.f_91066_.f_92059_ = all;
        CheatSheetScreen s = new CheatSheetScreen(mc.f_91066_);
        mc.m_91152_(s);
        List<String> t = draw(s);
        assertTrue(t.contains("25 keybinds"));
        // Favorited Jump comes first: its name, then its key, then Walk Forwards two strings after
        // the name.
        assertEquals(t.indexOf("Jump") + 2, t.indexOf("Walk Forwards")); // Jump row, then its key, then the first vanilla row
        s.m_6050_(320, 180, -5);
        assertFalse(draw(s).contains("Jump"), "the wheel scrolls the list");
        assertTrue(search(s, "mod:othermod").containsAll(List.of("2 keybinds", "key.othermod.fly", "key.othermod.zoom")));
        t = search(s, "mod:othermod key:z");
        assertTrue(t.containsAll(List.of("1 keybind", "key.othermod.zoom")) && !t.contains("key.othermod.fly"));
        // @unbound matches only Toggle Cinematic Camera, drawn with the Not bound text.
        assertTrue(search(s, "@unbound").containsAll(List.of("1 keybind", "Toggle Cinematic Camera", "Not bound")));
        assertTrue(search(s, "qqqq").containsAll(List.of("0 keybinds", "No keybinds match")));
        // The sheet was built with no previous screen, so Esc leaves none open.
        s.m_7933_(GLFW_KEY_ESCAPE, 0, 0);
        assertNull(mc.f_91080_);
    }
}
