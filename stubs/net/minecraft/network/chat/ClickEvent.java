// Stand-in for Minecraft 1.21.1 (not served by any registry here): what clicking a chat message does.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public enum Action {
        RUN_COMMAND
    }
}
