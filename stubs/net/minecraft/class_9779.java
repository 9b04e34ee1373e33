// Stand-in for Minecraft's RenderTickCounter (only passed along).
package net.minecraft;

public class class_9779 {
}
