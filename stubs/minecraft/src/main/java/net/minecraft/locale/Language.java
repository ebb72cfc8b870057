// Stand-in for Minecraft's Language: en_us from the loaded mods' assets/<modid>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) { this.entries = entries; }

    public static Language getInstance() { return instance; }

    /** Loads every mod's en_us.json the class loader can see. */
    public static void load(ClassLoader loader, Collection<String> modIds) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String id : modIds) {
            // Only the en_us files of the given mods are read, with no vanilla strings and no
            // other locale, while Minecraft's Language loads the selected language from the
            // resource packs.
            for (URL url : java.util.Collections.list(loader.getResources("assets/" + id + "/lang/en_us.json"))) {
                try (InputStream in = url.openStream()) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
        instance = new Language(map);
    }

    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }
    public boolean has(String key) { return entries.containsKey(key); }
}
