// Stand-in for Minecraft 1.20.1's I18n (not Minecraft's code): en_us texts read from
// assets/<namespace>/lang/en_us.json on the class path, for "minecraft" and each mod.
package net.minecraft.client.resources.language;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.ModList;

public class I18n {
    private static Map<String, String> texts;

    private static Map<String, String> texts() {
        if (texts == null) {
            texts = new HashMap<>();
            List<String> namespaces = new ArrayList<>(ModList.get().ids());
            namespaces.add(0, "minecraft");
            for (String ns : namespaces) {
                try (InputStream in = I18n.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                    if (in == null) continue;
                    Map<String, String> read = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() { }.getType());
                    texts.putAll(read);
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read the " + ns + " lang file", e);
                }
            }
        }
        return texts;
    }

    /** get: the formatted text of {@code key}, or the key itself when there is none. */
    public static String m_118938_(String key, Object... args) {
        String text = texts().get(key);
        return text == null ? key : String.format(text, args);
    }

    /** exists. */
    public static boolean m_118936_(String key) {
        return texts().containsKey(key);
    }
}
