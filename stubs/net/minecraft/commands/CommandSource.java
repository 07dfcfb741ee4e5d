// Stand-in for Minecraft 1.21.1 (not served by any registry here): whoever runs a command and reads its replies.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
}
