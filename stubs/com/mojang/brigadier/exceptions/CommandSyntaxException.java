// Stand-in for Mojang's brigadier (not served by any registry here): only what the mod and the stand-in host call.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
