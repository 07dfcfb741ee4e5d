// Stand-in for Minecraft 1.21.1 (not served by any registry here): a chat message: text, style and appended parts.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The plain text of this part and every appended one. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();
}
