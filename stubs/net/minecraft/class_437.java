// Stand-in for Minecraft's Screen: title, size, client and its widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    private final class_2561 title;
    private final List<class_4185> children = new ArrayList<>();
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;

    protected class_437(class_2561 title) { this.title = title; }

    protected void method_25426() {
    }

    protected <T extends class_4185> T method_37063(T widget) {
        // Kept in one list only; Minecraft's Screen also registers it for drawing and selection.
        children.add(widget);
        return widget;
    }

    public class_2561 method_25440() { return title; }

    public List<class_4185> method_25396() { return children; }
}
