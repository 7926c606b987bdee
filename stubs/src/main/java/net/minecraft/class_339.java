// Stand-in for Minecraft's clickable widget (class_339): bounds, a label, drawing and a click.
package net.minecraft;

public abstract class class_339 {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    protected final class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 getMessage() {
        return message;
    }

    public boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A press at the point: true when it hits this widget. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!contains(mouseX, mouseY)) return false;
        onClick();
        return true;
    }

    protected void onClick() {
    }

    public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
