// Stand-in for Minecraft's game window (not Minecraft's code): an AWT window at GUI scale 2 that
// shows the current screen, sends it keys (as GLFW codes), typed characters, clicks and the wheel,
// and posts ClientTickEvent START and END 20 times a second. In game (no screen open) keys and
// buttons go to the key mappings, and Esc opens the vanilla Key Binds screen (standing in for
// Options > Controls > Key Binds). Closing the window ends the program.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class GameWindow extends JPanel {
    public static final int SCALE = 2;
    private static final Map<Integer, Integer> GLFW = Map.ofEntries(
            Map.entry(KeyEvent.VK_ESCAPE, 256), Map.entry(KeyEvent.VK_ENTER, 257), Map.entry(KeyEvent.VK_TAB, 258),
            Map.entry(KeyEvent.VK_BACK_SPACE, 259), Map.entry(KeyEvent.VK_INSERT, 260), Map.entry(KeyEvent.VK_DELETE, 261),
            Map.entry(KeyEvent.VK_RIGHT, 262), Map.entry(KeyEvent.VK_LEFT, 263), Map.entry(KeyEvent.VK_DOWN, 264),
            Map.entry(KeyEvent.VK_UP, 265), Map.entry(KeyEvent.VK_PAGE_UP, 266), Map.entry(KeyEvent.VK_PAGE_DOWN, 267),
            Map.entry(KeyEvent.VK_HOME, 268), Map.entry(KeyEvent.VK_END, 269), Map.entry(KeyEvent.VK_CAPS_LOCK, 280),
            Map.entry(KeyEvent.VK_SHIFT, 340), Map.entry(KeyEvent.VK_CONTROL, 341), Map.entry(KeyEvent.VK_ALT, 342),
            Map.entry(KeyEvent.VK_BACK_QUOTE, 96), Map.entry(KeyEvent.VK_QUOTE, 39));

    private final Minecraft mc;
    private final BufferedImage image;
    private int mouseX;
    private int mouseY;

    public GameWindow(Minecraft mc, int width, int height) {
        this.mc = mc;
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        setPreferredSize(new java.awt.Dimension(width, height));
        setFocusable(true);
        setFocusTraversalKeysEnabled(false);
        addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) { key(e, true); }
            @Override public void keyReleased(KeyEvent e) { key(e, false); }
            @Override public void keyTyped(KeyEvent e) {
                if (mc.f_91080_ != null && e.getKeyChar() >= ' ' && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED
                        && e.getKeyChar() != 127) mc.f_91080_.m_5534_(e.getKeyChar(), 0);
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) { button(e, true); }
            @Override public void mouseReleased(MouseEvent e) { button(e, false); }
            @Override public void mouseMoved(MouseEvent e) { mouseX = e.getX() / SCALE; mouseY = e.getY() / SCALE; }
            @Override public void mouseDragged(MouseEvent e) { mouseMoved(e); }
            @Override public void mouseWheelMoved(MouseWheelEvent e) {
                // The wheel reaches only an open screen; in game, Minecraft uses it to change the
                // selected hotbar slot, which this code skips.
                if (mc.f_91080_ != null) mc.f_91080_.m_6050_(e.getX() / (double) SCALE, e.getY() / (double) SCALE, -e.getPreciseWheelRotation());
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Minecraft 1.20.1 (stand-in)");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(this);
            frame.pack();
            frame.setResizable(false);
            frame.setVisible(true);
            requestFocusInWindow();
            // The 50 ms Swing Timer gives 20 ticks a second; Minecraft also renders frames between
            // ticks, while here painting happens only once per tick through repaint.
            new Timer(50, e -> tick()).start();
        });
    }

    private void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        repaint();
    }

    private void key(KeyEvent e, boolean down) {
        int code = GLFW.getOrDefault(e.getKeyCode(), e.getKeyCode());
        if (e.getKeyCode() >= KeyEvent.VK_F1 && e.getKeyCode() <= KeyEvent.VK_F12) code = 290 + e.getKeyCode() - KeyEvent.VK_F1;
        if (e.getKeyCode() >= KeyEvent.VK_NUMPAD0 && e.getKeyCode() <= KeyEvent.VK_NUMPAD9) code = 320 + e.getKeyCode() - KeyEvent.VK_NUMPAD0;
        if (e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT && code >= 340 && code <= 342) code += 4;
        if (e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD && code == 257) code = 335;
        InputConstants.setHeld(code, down);
        Screen screen = mc.f_91080_;
        if (screen != null) {
            int mods = (Screen.m_96638_() ? 1 : 0) | (Screen.m_96637_() ? 2 : 0) | (Screen.m_96639_() ? 4 : 0);
            // The scan code is always 0 here, while Minecraft passes the platform scan code it
            // gets from GLFW.
            if (down) screen.m_7933_(code, 0, mods); else screen.m_7920_(code, 0, mods);
        } else if (down && code == 256) {
            mc.m_91152_(new KeyBindsScreen(null, mc.f_91066_));
        } else {
            inGame(InputConstants.m_84827_(code, 0), down);
        }
    }

    private void button(MouseEvent e, boolean down) {
        int button = e.getButton() == MouseEvent.BUTTON1 ? 0 : e.getButton() == MouseEvent.BUTTON3 ? 1 : e.getButton() == MouseEvent.BUTTON2 ? 2 : e.getButton() - 1;
        if (mc.f_91080_ != null) {
            // Only presses reach the screen; Minecraft also sends releases to the screen's
            // mouseReleased, which this code never calls.
            if (down) mc.f_91080_.m_6375_(e.getX() / (double) SCALE, e.getY() / (double) SCALE, button);
        } else {
            inGame(InputConstants.Type.MOUSE.m_84895_(button), down);
        }
    }

    private static void inGame(InputConstants.Key key, boolean down) {
        KeyMapping.m_90837_(key, down);
        if (down) KeyMapping.m_90835_(key);
    }

    @Override
    protected void paintComponent(Graphics g) {
        GuiGraphics gui = new GuiGraphics(image, SCALE);
        gui.m_280509_(0, 0, image.getWidth(), image.getHeight(), 0xFF5A8C3C);
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_88315_(gui, mouseX, mouseY, 0);
        } else {
            gui.m_280056_(mc.f_91062_, "In game. Esc: Key Binds; your keys go to the key mappings.", 8, 8, 0xFFFFFFFF, true);
        }
        g.drawImage(image, 0, 0, null);
    }
}
