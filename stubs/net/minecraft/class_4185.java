// Stand-in for Minecraft's ButtonWidget: message, tooltip, place and press action.
package net.minecraft;

public class class_4185 {
    private class_2561 message;
    public final class_7919 tooltip;
    public final int y;
    private final class_4241 onPress;

    private class_4185(class_2561 message, class_7919 tooltip, int y, class_4241 onPress) {
        this.message = message;
        this.tooltip = tooltip;
        this.y = y;
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }

    public class_2561 method_25369() { return message; }

    public void method_25355(class_2561 message) { this.message = message; }

    public void method_25306() { onPress.onPress(this); }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private class_7919 tooltip;
        private int y;

        private class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Keeps only y, whereas ButtonWidget's builder also sets x, width and height.
         */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.y = y;
            return this;
        }

        public class_7840 method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public class_4185 method_46431() { return new class_4185(message, tooltip, y, onPress); }
    }
}
