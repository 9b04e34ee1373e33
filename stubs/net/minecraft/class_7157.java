// Stand-in for Minecraft's CommandRegistryAccess (only passed along).
package net.minecraft;

public class class_7157 {
}
