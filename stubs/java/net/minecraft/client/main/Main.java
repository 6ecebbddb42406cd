// Stand-in for Minecraft's launcher main class (not Minecraft's or Forge's code): does the host's
// part of a Forge start. Run it with GameClassLoader as the system class loader (see the README):
// it registers the mixin configs, loads each mod found by its META-INF/mods.toml, posts the
// registration and setup events, reads options.txt and opens the game window.
package net.minecraft.client.main;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.MixinWeaver;

public class Main {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";

    public static void main(String[] args) throws Exception {
        Minecraft mc = start(args);
        new GameWindow(mc, Integer.parseInt(option(args, "--width", "854")), Integer.parseInt(option(args, "--height", "480")));
    }

    /** The whole start but the window: mixins, mods, their events and options.txt. */
    public static Minecraft start(String[] args) throws Exception {
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("--mixin.config")) MixinWeaver.addConfig(args[i + 1], Main.class.getClassLoader());
        }
        Minecraft mc = new Minecraft(Path.of(option(args, "--gameDir", "run")),
                Integer.parseInt(option(args, "--width", "854")) / GameWindow.SCALE,
                Integer.parseInt(option(args, "--height", "480")) / GameWindow.SCALE);
        List<IEventBus> buses = new ArrayList<>();
        for (String id : ModList.get().ids()) {
            ModContainer mod = ModList.get().getModContainerById(id).orElseThrow();
            IEventBus bus = FMLJavaModLoadingContext.begin().getModEventBus();
            try {
                Class.forName(modClass(mod.getModInfo().modsToml(), id)).getConstructor().newInstance();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + id + " failed to construct", e.getCause());
            }
            buses.add(bus);
        }
        for (IEventBus bus : buses) bus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        for (IEventBus bus : buses) bus.post(new FMLClientSetupEvent());
        mc.f_91066_.load();
        return mc;
    }

    /** The class annotated {@code @Mod(id)} in the folder that holds the mods.toml. */
    private static String modClass(URL modsToml, String id) throws Exception {
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode a : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (a.desc.equals(MOD) && id.equals(a.values.get(1))) return node.name.replace('/', '.');
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + id + "\") class beside " + modsToml);
    }

    private static String option(String[] args, String name, String fallback) {
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals(name)) return args[i + 1];
        }
        return fallback;
    }
}
