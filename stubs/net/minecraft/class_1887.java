// Stand-in for Minecraft's Enchantment (only used as a type).
package net.minecraft;

public class class_1887 {
}
