// Stand-in for Minecraft's RegistryEntry: a reference to a registered value by its key.
package net.minecraft;

public class class_6880<T> {
    public final class_5321<T> key;

    public class_6880(class_5321<T> key) { this.key = key; }
}
