// Stand-in for the class loader of Minecraft Forge's launcher (not Forge's code). Installed as the
// system class loader (-Djava.system.class.loader), it defines the game's and the mods' classes
// itself (those in the class path's directories), passing each through the mixin weave; the JDK
// and the libraries (jars) come from its parent.
package net.minecraft.client.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.MixinWeaver;

public class GameClassLoader extends URLClassLoader {
    static {
        registerAsParallelCapable();
    }

    public GameClassLoader(ClassLoader parent) {
        super(directories(), parent);
    }

    private static URL[] directories() {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            try {
                if (Files.isDirectory(Path.of(entry))) urls.add(Path.of(entry).toUri().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
        return urls.toArray(new URL[0]);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                boolean own = name.equals(GameClassLoader.class.getName())
                        || name.startsWith(MixinWeaver.class.getPackageName() + ".");
                URL url = own ? null : findResource(name.replace('.', '/') + ".class");
                if (url == null) return super.loadClass(name, resolve);
                try (InputStream in = url.openStream()) {
                    byte[] bytes = MixinWeaver.weave(name, in.readAllBytes());
                    c = defineClass(name, bytes, 0, bytes.length);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
