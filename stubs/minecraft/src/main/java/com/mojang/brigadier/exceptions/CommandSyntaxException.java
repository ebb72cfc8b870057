// Stand-in for Brigadier's CommandSyntaxException: only what SkyWorlds calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
