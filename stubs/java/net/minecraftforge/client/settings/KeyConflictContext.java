// Stand-in for Forge's KeyConflictContext (not Forge's code): UNIVERSAL conflicts with every
// context; GUI (a screen is open) and IN_GAME (none is) only with themselves.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    @Override
    public boolean isActive() {
        return this == UNIVERSAL || (this == GUI) == (Minecraft.m_91087_().f_91080_ != null);
    }

    @Override
    public boolean conflicts(IKeyConflictContext other) {
        return this == UNIVERSAL || other == UNIVERSAL || other == this;
    }
}
