// Stand-in for Minecraft's Enchantments: the Unbreaking key.
package net.minecraft;

public class class_1893 {
    public static final class_5321<class_1887> field_9119 = new class_5321<>("minecraft:unbreaking");
}
