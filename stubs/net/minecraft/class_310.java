// Stand-in for Minecraft's MinecraftClient: the game client that holds the player, world, window and screen.
package net.minecraft;

import java.io.File;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public class_1937 field_1687;
    public final class_327 field_1772 = new class_327();
    public final File field_1697;
    public class_437 field_1755;
    private final class_1041 window;

    public class_310(File runDirectory, class_1041 window) {
        this.field_1697 = runDirectory;
        this.window = window;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return window; }

    public boolean method_1493() { return false; }

    /**
     * Unlike the game's client, the replaced screen gets no removed() call and null opens no other
     * screen.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.field_22787 = this;
            screen.field_22789 = window.method_4486();
            screen.field_22790 = window.method_4502();
            screen.method_25426();
        }
    }
}
