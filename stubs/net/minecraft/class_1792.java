// Stand-in for Minecraft's Item: only its max damage.
package net.minecraft;

public class class_1792 {
    public final int maxDamage;

    public class_1792(int maxDamage) { this.maxDamage = maxDamage; }
}
