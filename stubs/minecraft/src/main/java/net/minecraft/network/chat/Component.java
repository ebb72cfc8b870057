// Stand-in for Minecraft's Component: only what SkyWorlds calls. Text resolves with the loaded lang files.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.core.HolderLookup;

public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** The text as a person reads it, translations resolved. */
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, null, new Object[0]); }
    static MutableComponent empty() { return literal(""); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, null, args); }
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }

    class Serializer {
        private Serializer() {}

        /**
         * The registries argument is ignored here, while Minecraft's serializer uses it to encode
         * registry-backed parts of the text.
         */
        public static String toJson(Component c, HolderLookup.Provider registries) { return json(c).toString(); }

        static JsonObject json(Component c) {
            MutableComponent m = (MutableComponent) c;
            JsonObject o = new JsonObject();
            if (m.key == null) o.addProperty("text", m.text);
            else {
                o.addProperty("translate", m.key);
                if (m.fallback != null) o.addProperty("fallback", m.fallback);
                if (m.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args) {
                        if (a instanceof Component ac) with.add(json(ac)); else if (a instanceof Number n) with.add(n); else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            }
            // Only color, bold, underline, click and hover are written, since this stub's Style
            // holds no italic, font or other fields that Minecraft writes.
            Style s = m.getStyle();
            if (s.color() != null) o.addProperty("color", s.color().serialize());
            if (s.bold() != null) o.addProperty("bold", s.bold());
            if (s.underlined() != null) o.addProperty("underlined", s.underlined());
            if (s.clickEvent() != null) {
                JsonObject e = new JsonObject();
                e.addProperty("action", s.clickEvent().getAction().name().toLowerCase());
                e.addProperty("value", s.clickEvent().getValue());
                o.add("clickEvent", e);
            }
            if (s.hoverEvent() != null) {
                JsonObject e = new JsonObject();
                e.addProperty("action", s.hoverEvent().getAction().getName());
                e.add("contents", json((Component) s.hoverEvent().getValue()));
                o.add("hoverEvent", e);
            }
            if (!m.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                m.getSiblings().forEach(x -> extra.add(json(x)));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
