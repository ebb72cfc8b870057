// Stand-in for FML's ModConfig: a registered config and its file name.
package net.neoforged.fml.config;

import java.util.Locale;

public record ModConfig(Type type, IConfigSpec spec, String modId) {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    public Type getType() { return type; }
    public IConfigSpec getSpec() { return spec; }
    public String getFileName() { return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"; }
}
