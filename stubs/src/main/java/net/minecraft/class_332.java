// Stand-in for Minecraft's draw context (class_332): paints with Java2D into an image.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class class_332 {
    private final Graphics2D g;

    public class_332(BufferedImage target) {
        this.g = target.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /** Fills the rectangle from (x1, y1) to (x2, y2), exclusive, with an ARGB colour. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A 1-pixel frame round the width x height box at (x, y). */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Text centred on centerX, with a shadow. */
    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        g.setFont(renderer.font);
        drawText(text, centerX - g.getFontMetrics().stringWidth(text) / 2, y, color);
    }

    /** Text from x, with a shadow. */
    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        g.setFont(renderer.font);
        drawText(text.getString(), x, y, color);
    }

    private void drawText(String text, int x, int y, int color) {
        int baseline = y + g.getFontMetrics().getAscent();
        g.setColor(new Color((color & 0xFF000000) | (color & 0xFCFCFC) >> 2, true));
        g.drawString(text, x + 1, baseline + 1);
        g.setColor(new Color(color, true));
        g.drawString(text, x, baseline);
    }

    /**
     * Draws the width x height region at (u, v) of the registered texture, the whole texture being
     * scaled to textureWidth x textureHeight, at (x, y).
     */
    public void method_25290(class_2960 id, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        class_1043 texture = class_310.method_1551().method_1531().get(id);
        if (texture == null) return;
        BufferedImage image = texture.image.image;
        float sx = (float) image.getWidth() / textureWidth;
        float sy = (float) image.getHeight() / textureHeight;
        g.drawImage(image, x, y, x + width, y + height,
            (int) (u * sx), (int) (v * sy), (int) ((u + width) * sx), (int) ((v + height) * sy), null);
    }
}
