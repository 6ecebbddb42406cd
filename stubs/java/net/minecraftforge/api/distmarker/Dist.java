// Stand-in for Forge's Dist (not Forge's code): the side the game runs on.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT
}
