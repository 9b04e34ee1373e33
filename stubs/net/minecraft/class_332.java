// Stand-in for Minecraft's DrawContext: keeps each draw, at its point through the current matrix, so a frame can be read back.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    public final List<String> draws = new ArrayList<>();
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public Matrix3x2fStack method_51448() { return matrices; }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_1727(text.method_10851()) / 2, y, color);
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        Vector2f at = matrices.transformPosition(new Vector2f(x, y));
        draws.add(String.format("[text] %d,%d #%08X %s", Math.round(at.x), Math.round(at.y), color, text.method_10851()));
    }

    /**
     * The game's version swaps the ends so x1 is the smaller and fills through x2; here the ends
     * are recorded as passed.
     */
    public void method_51738(int x1, int x2, int y, int color) {
        Vector2f from = matrices.transformPosition(new Vector2f(x1, y));
        Vector2f to = matrices.transformPosition(new Vector2f(x2, y));
        draws.add(String.format("[line] %d..%d,%d #%08X", Math.round(from.x), Math.round(to.x), Math.round(from.y), color));
    }
}
