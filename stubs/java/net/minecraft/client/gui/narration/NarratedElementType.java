// Stand-in for Minecraft 1.20.1's NarratedElementType (not Minecraft's code).
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
