// Stand-in for Forge's KeyModifier (not Forge's code): a modifier matches its left and right keys
// and is active while one of them is held; NONE is active unless a modifier is held outside the game.
package net.minecraftforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

public enum KeyModifier {
    CONTROL(341, 345), SHIFT(340, 344), ALT(342, 346), NONE;

    private final int[] codes;

    KeyModifier(int... codes) {
        this.codes = codes;
    }

    public boolean matches(InputConstants.Key key) {
        for (int code : codes) {
            if (key.getType() == InputConstants.Type.KEYSYM && key.m_84873_() == code) return true;
        }
        return false;
    }

    public boolean isActive(IKeyConflictContext context) {
        if (this == NONE) {
            boolean held = CONTROL.isActive(context) || SHIFT.isActive(context) || ALT.isActive(context);
            return !held || (context != null && context.conflicts(KeyConflictContext.IN_GAME));
        }
        for (int code : codes) {
            if (InputConstants.isHeld(code)) return true;
        }
        return false;
    }

    public static boolean isKeyCodeModifier(InputConstants.Key key) {
        return CONTROL.matches(key) || SHIFT.matches(key) || ALT.matches(key);
    }
}
