// Stand-in for Minecraft's native image (class_1011): a decoded PNG held as a Java2D image.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 {
    public final BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    /** Reads a PNG; anything that is not a readable PNG throws, as the native reader does. */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        byte[] bytes = stream.readAllBytes();
        if (bytes.length < 8 || bytes[1] != 'P' || bytes[2] != 'N' || bytes[3] != 'G') throw new IOException("Bad PNG file signature");
        return new class_1011(ImageIO.read(new java.io.ByteArrayInputStream(bytes)));
    }
}
