// Replacement for Brigadier's CommandSyntaxException: a line that is no valid command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Only a message; Brigadier's also carries an exception type and input position.
     */
    public CommandSyntaxException(String message) { super(message); }
}
