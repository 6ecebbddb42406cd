// Stand-in for Forge's ModContainer (not Forge's code): a mod found by its META-INF/mods.toml.
package net.minecraftforge.fml;

import java.net.URL;

public class ModContainer {
    /** What mods.toml says of the mod, and where it was found. */
    public record ModInfo(String getDisplayName, URL modsToml) { }

    private final ModInfo info;

    public ModContainer(ModInfo info) {
        this.info = info;
    }

    public ModInfo getModInfo() {
        return info;
    }
}
