// Stand-in for Minecraft's ItemStack: item, damage and enchantment levels.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(new class_1792(0), 0);

    private final class_1792 item;
    /**
     * Damage is fixed at construction, while the game's ItemStack can change it later.
     */
    private final int damage;
    public final Map<class_5321<class_1887>, Integer> enchantments = new HashMap<>();

    public class_1799(class_1792 item, int damage) {
        this.item = item;
        this.damage = damage;
    }

    public class_1792 method_7909() { return item; }

    public int method_7936() { return item.maxDamage; }

    public int method_7919() { return damage; }

    public boolean method_31574(class_1792 other) { return item == other; }
}
