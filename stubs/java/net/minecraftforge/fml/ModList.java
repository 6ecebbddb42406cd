// Stand-in for Forge's ModList (not Forge's code): the mods of every META-INF/mods.toml on the
// class path (modId and displayName read from it).
package net.minecraftforge.fml;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                String toml;
                try (InputStream in = url.openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // Only the first modId and displayName in each mods.toml are read, so a file
                // listing several [[mods]] entries gives one mod here, where Forge loads each
                // entry as its own mod.
                String id = value(toml, "modId");
                mods.put(id, new ModContainer(new ModContainer.ModInfo(value(toml, "displayName"), url)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the mods", e);
        }
    }

    private static String value(String toml, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        return m.find() ? m.group(1) : null;
    }

    public static ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public Set<String> ids() {
        return mods.keySet();
    }
}
