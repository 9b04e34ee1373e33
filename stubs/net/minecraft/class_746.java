// Stand-in for Minecraft's ClientPlayerEntity: position, rotation, on-ground flag, chest slot and world.
package net.minecraft;

public class class_746 {
    public class_243 pos = new class_243(0, 0, 0);
    public float yaw;
    public float pitch;
    public boolean onGround = true;
    public class_1799 chest = class_1799.field_8037;
    public class_1937 world;

    public class_746(class_1937 world) { this.world = world; }

    public class_243 method_73189() { return pos; }

    public double method_23317() { return pos.field_1352; }

    public double method_23318() { return pos.field_1351; }

    public double method_23321() { return pos.field_1350; }

    public boolean method_24828() { return onGround; }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    /**
     * Only the chest slot holds a stack here; the game's player returns whatever each slot holds.
     */
    public class_1799 method_6118(class_1304 slot) { return slot == class_1304.field_6174 ? chest : class_1799.field_8037; }

    public class_1937 method_73183() { return world; }
}
