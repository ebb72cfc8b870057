// Stand-in for NeoForge's ModConfigSpec: TOML through night-config, written with defaults and comments, corrected as NeoForge corrects it.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.neoforged.fml.config.IConfigSpec;

/**
 * Only boolean, int-range, enum and plainly typed values exist here, with no push or pop to nest
 * sections, unlike NeoForge's builder, which also groups keys into sections and defines lists,
 * longs and doubles. Values come from an in-memory copy taken at the end of load, so later edits
 * to the file are not seen until load runs again.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        values.forEach(v -> v.spec = this);
    }

    /** Reads the file, puts back every missing or invalid value and writes it again when anything changed. */
    @Override public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean existed = Files.exists(file);
        try (CommentedFileConfig fileConfig = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            fileConfig.load();
            boolean corrected = false;
            for (ConfigValue<?> v : values) {
                Object raw = fileConfig.get(v.path);
                if (!v.valid(raw)) {
                    if (existed) LogUtils.getLogger().warn("Incorrect key {} was corrected from {} to its default or nearest value", v.path, raw);
                    fileConfig.set(v.path, v.correct(raw));
                    corrected = true;
                }
                fileConfig.setComment(v.path, v.comment());
            }
            if (corrected) fileConfig.save();
            CommentedConfig copy = CommentedConfig.inMemory();
            copy.putAll(fileConfig);
            config = copy;
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... comment) { this.comment = comment; return this; }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(path, defaultValue, comment)); }

        public <T> ConfigValue<T> define(String path, T defaultValue) { return add(new ConfigValue<>(path, defaultValue, comment)); }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) { return add(new EnumValue<>(path, defaultValue, comment)); }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return add(new IntValue(path, defaultValue, min, max, comment)); }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        final T defaultValue;
        final String[] comment;
        ModConfigSpec spec;

        ConfigValue(String path, T defaultValue, String[] comment) { this.path = path; this.defaultValue = defaultValue; this.comment = comment; }

        @Override public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return convert(spec.config.get(path));
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) { return (T) raw; }

        boolean valid(Object raw) { return raw != null && defaultValue.getClass().isInstance(raw); }

        Object correct(Object raw) { return defaultValue; }

        String comment() { return String.join("\n", comment); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String[] comment) { super(path, defaultValue, comment); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, int defaultValue, int min, int max, String[] comment) { super(path, defaultValue, comment); this.min = min; this.max = max; }

        @Override Integer convert(Object raw) { return ((Number) raw).intValue(); }
        @Override boolean valid(Object raw) { return raw instanceof Number n && n.longValue() >= min && n.longValue() <= max; }
        @Override Object correct(Object raw) {
            return raw instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : defaultValue;
        }
        @Override String comment() { return super.comment() + "\nRange: " + min + " ~ " + max; }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String path, T defaultValue, String[] comment) { super(path, defaultValue, comment); }

        @Override T convert(Object raw) { return Enum.valueOf(defaultValue.getDeclaringClass(), raw.toString()); }
        @Override boolean valid(Object raw) {
            return raw != null && Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).anyMatch(c -> c.name().equals(raw.toString()));
        }
        @Override Object correct(Object raw) { return defaultValue.name(); }
        @Override String comment() {
            return super.comment() + "\nAllowed Values: " + Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
        }
    }
}
