// Stand-in for Minecraft's ClickEvent: only what SkyWorlds calls.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action { OPEN_URL, RUN_COMMAND, SUGGEST_COMMAND }

    public Action getAction() { return action; }
    public String getValue() { return value; }
}
