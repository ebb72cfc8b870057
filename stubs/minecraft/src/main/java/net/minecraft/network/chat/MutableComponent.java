// Stand-in for Minecraft's MutableComponent: only what SkyWorlds calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    final String text, key, fallback;
    final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text; this.key = key; this.fallback = fallback; this.args = args;
    }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style style) { this.style = style; return this; }
    public MutableComponent withStyle(UnaryOperator<Style> f) { return setStyle(f.apply(style)); }
    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }
    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }

    @Override public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) out.append(text);
        else {
            String pattern = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
            Matcher m = FORMAT.matcher(pattern);
            int next = 0, last = 0;
            while (m.find()) {
                out.append(pattern, last, m.start());
                if (m.group(2).equals("%")) out.append('%');
                else {
                    int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    // A missing argument becomes an empty string here; Minecraft instead fails the
                    // format and shows the untranslated pattern as it stands.
                    Object a = i < args.length ? args[i] : "";
                    out.append(a instanceof Component c ? c.getString() : String.valueOf(a));
                }
                last = m.end();
            }
            out.append(pattern.substring(last));
        }
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, fallback, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override public String toString() { return getString(); }
}
