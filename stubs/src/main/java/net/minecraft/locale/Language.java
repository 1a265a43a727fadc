// Stand-in for Minecraft's language table, filled from the en_us.json files in the loaded mod jars.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    public static void clear() {
        TRANSLATIONS.clear();
    }

    public static void load(Reader json) {
        JsonParser.parseReader(json).getAsJsonObject().entrySet()
                .forEach(entry -> TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString()));
    }

    /** The text for a key with %s filled from the arguments; an unknown key is the key itself. */
    public static String translate(String key, Object... args) {
        String template = TRANSLATIONS.getOrDefault(key, key);
        try {
            return String.format(template, args);
        } catch (IllegalFormatException e) {
            return template;
        }
    }
}
