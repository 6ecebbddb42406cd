// Stand-in for Minecraft 1.20.1's KeyMapping as Forge patches it (not Minecraft's or Forge's code):
// a named action bound to a key with a modifier in a conflict context, counting its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();
    private static final String[] MODIFIER_NAMES = {"Ctrl", "Shift", "Alt"};

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private final KeyModifier defaultModifier;
    private IKeyConflictContext context;
    private InputConstants.Key key;
    private KeyModifier modifier;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, InputConstants.Type.KEYSYM.m_84895_(keyCode), category);
    }

    public KeyMapping(String name, IKeyConflictContext context, KeyModifier modifier, InputConstants.Key key, String category) {
        this.name = name;
        this.category = category;
        this.context = context;
        this.defaultKey = key;
        this.key = key;
        this.defaultModifier = modifier;
        this.modifier = modifier;
        ALL.add(this);
        BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    /** getName. */
    public String m_90860_() {
        return name;
    }

    /** getCategory. */
    public String m_90858_() {
        return category;
    }

    /** isUnbound. */
    public boolean m_90862_() {
        return key.equals(InputConstants.f_84822_);
    }

    /** getTranslatedKeyMessage: "Ctrl + K" style when a modifier is set. */
    public Component m_90863_() {
        String text = key.getDisplayName().getString();
        return Component.m_237113_(modifier == KeyModifier.NONE ? text : MODIFIER_NAMES[modifier.ordinal()] + " + " + text);
    }

    /** getDefaultKey. */
    public InputConstants.Key m_90861_() {
        return defaultKey;
    }

    /** consumeClick: takes one counted press. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** resetMapping: rebuilds the key lookup. */
    public static void m_90854_() {
        BY_KEY.clear();
        for (KeyMapping km : ALL) BY_KEY.computeIfAbsent(km.key, k -> new ArrayList<>()).add(km);
    }

    /** click: a press for every mapping of that key whose context and modifier are active. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping km : BY_KEY.getOrDefault(key, List.of())) {
            if (km.isActive()) km.clickCount++;
        }
    }

    /** set: the held state of the mappings of that key. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping km : BY_KEY.getOrDefault(key, List.of())) {
            km.down = down && km.isActive();
        }
    }

    private boolean isActive() {
        return context.isActive() && modifier.isActive(context);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public KeyModifier getKeyModifier() {
        return modifier;
    }

    public KeyModifier getDefaultKeyModifier() {
        return defaultModifier;
    }

    public IKeyConflictContext getKeyConflictContext() {
        return context;
    }

    public void setKeyConflictContext(IKeyConflictContext context) {
        this.context = context;
    }

    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.modifier = modifier;
        this.key = key;
    }
}
