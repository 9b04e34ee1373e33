// Stand-in for Minecraft's DynamicRegistryManager: hands out the registry for a key.
package net.minecraft;

public class class_5455 {
    /**
     * Ignores the key and builds a new registry each call, unlike Minecraft, which returns the
     * stored one.
     */
    public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) { return new class_2378<>(); }
}
