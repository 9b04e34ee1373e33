// Stand-in for Minecraft's World: its dimension key and its registry manager.
package net.minecraft;

public class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>("minecraft:overworld");
    public static final class_5321<class_1937> field_25180 = new class_5321<>("minecraft:the_nether");
    public static final class_5321<class_1937> field_25181 = new class_5321<>("minecraft:the_end");

    private final class_5321<class_1937> key;

    public class_1937(class_5321<class_1937> key) { this.key = key; }

    public class_5321<class_1937> method_27983() { return key; }

    /**
     * A new registry manager per call, unlike the game's World, which keeps one.
     */
    public class_5455 method_30349() { return new class_5455(); }
}
