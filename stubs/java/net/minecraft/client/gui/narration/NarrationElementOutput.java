// Stand-in for Minecraft 1.20.1's NarrationElementOutput (not Minecraft's code).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    /** add. */
    void m_169146_(NarratedElementType type, Component text);
}
