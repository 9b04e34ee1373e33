// Stand-in for Minecraft's TextRenderer: a width of 6 pixels a character, as its default font on average.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) { return text.length() * 6; }
}
