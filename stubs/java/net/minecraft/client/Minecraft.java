// Stand-in for Minecraft 1.20.1's Minecraft client (not Minecraft's code): the current screen,
// the options of the game directory and the font, at a GUI-scaled size.
package net.minecraft.client;

import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.loading.FMLPaths;

public class Minecraft {
    private static Minecraft instance;

    public Screen f_91080_;
    public final Options f_91066_;
    public final Font f_91062_ = new Font();
    public final int guiWidth;
    public final int guiHeight;

    public Minecraft(Path gameDir, int guiWidth, int guiHeight) {
        FMLPaths.setGameDir(gameDir);
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.f_91066_ = new Options(gameDir);
        instance = this;
    }

    /** getInstance. */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** setScreen: the field is assigned before the new screen's init, which may replace it. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }
}
