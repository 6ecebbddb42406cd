// Stand-in for Minecraft 1.20.1's InputConstants (not Minecraft's code): keys by type and GLFW value,
// their names and display text, and which keys are held (set by the launcher's window, or a test).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public class InputConstants {
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Set<Integer> HELD = new HashSet<>();

    static {
        String[] named = {"32 space", "39 apostrophe", "44 comma", "45 minus", "46 period", "47 slash",
                "59 semicolon", "61 equal", "91 left.bracket", "92 backslash", "93 right.bracket",
                "96 grave.accent", "256 escape", "257 enter", "258 tab", "259 backspace", "260 insert",
                "261 delete", "262 right", "263 left", "264 down", "265 up", "266 page.up", "267 page.down",
                "268 home", "269 end", "280 caps.lock", "335 keypad.enter", "340 left.shift",
                "341 left.control", "342 left.alt", "344 right.shift", "345 right.control", "346 right.alt"};
        for (String n : named) {
            String[] p = n.split(" ");
            KEY_NAMES.put(Integer.parseInt(p[0]), p[1]);
        }
        for (int c = 48; c <= 57; c++) KEY_NAMES.put(c, String.valueOf((char) c));
        for (int c = 65; c <= 90; c++) KEY_NAMES.put(c, String.valueOf((char) (c + 32)));
        for (int c = 290; c <= 314; c++) KEY_NAMES.put(c, "f" + (c - 289));
        for (int c = 320; c <= 329; c++) KEY_NAMES.put(c, "keypad." + (c - 320));
    }

    /** The unbound key. */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    /** getKey: the key for a GLFW key code. */
    public static Key m_84827_(int keyCode, int scanCode) {
        // Minecraft uses the scan code to pick a scancode key when the key code is -1, but here
        // the scan code is ignored.
        return Type.KEYSYM.m_84895_(keyCode);
    }

    /** The key with this name ({@code key.keyboard.w}, {@code key.mouse.left}), unknown when none. */
    public static Key getKey(String name) {
        Key key = BY_NAME.get(name);
        if (key == null && name.startsWith("key.mouse.") && name.substring(10).matches("\\d+")) {
            key = Type.MOUSE.m_84895_(Integer.parseInt(name.substring(10)) - 1);
        }
        if (key == null) {
            for (int code : KEY_NAMES.keySet()) {
                if (name.equals("key.keyboard." + KEY_NAMES.get(code))) key = Type.KEYSYM.m_84895_(code);
            }
        }
        // An unknown name gives the unbound key here, whereas Minecraft's getKey throws
        // IllegalArgumentException.
        return key != null ? key : f_84822_;
    }

    /**
     * Minecraft keeps no such held set and asks GLFW for the window's key state, so held keys here
     * come only from calls to this method.
     */
    public static void setHeld(int keyCode, boolean down) {
        if (down) HELD.add(keyCode); else HELD.remove(keyCode);
    }

    public static boolean isHeld(int keyCode) {
        return HELD.contains(keyCode);
    }

    /**
     * Minecraft's Type also has a SCANCODE kind, which this enum lacks.
     */
    public enum Type {
        KEYSYM, MOUSE;

        private final Map<Integer, Key> cache = new HashMap<>();

        /** getOrCreate: the cached key of this type and value. */
        public Key m_84895_(int value) {
            Key key = cache.get(value);
            if (key == null) {
                key = new Key(this, value); // may first create UNKNOWN, as the outer class starts
                cache.put(value, key);
            }
            return key;
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
            if (type == Type.MOUSE) {
                String[] mouse = {"left", "right", "middle"};
                this.name = "key.mouse." + (value < 3 ? mouse[value] : String.valueOf(value + 1));
            } else {
                this.name = "key.keyboard." + KEY_NAMES.getOrDefault(value, value < 0 ? "unknown" : String.valueOf(value));
            }
            BY_NAME.put(name, this);
        }

        /** getValue. */
        public int m_84873_() {
            return value;
        }

        public Type getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public Component getDisplayName() {
            String suffix = name.substring(name.lastIndexOf('.') + 1);
            if (type == Type.KEYSYM && suffix.length() == 1) return Component.m_237113_(suffix.toUpperCase());
            if (type == Type.MOUSE && value >= 3) return Component.m_237113_(I18n.m_118938_("key.mouse", value + 1));
            return Component.m_237115_(name);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }
    }
}
