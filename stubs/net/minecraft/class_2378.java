// Stand-in for Minecraft's Registry: gives the entry for a key.
package net.minecraft;

public class class_2378<T> {
    public class_6880<T> method_46747(class_5321<T> key) { return new class_6880<>(key); }
}
