/*
 * Turns a local image or URL into a square dynamic texture registered with the client, and maps
 * the configured outline colour name to an ARGB int. updateTexture reads and scales the image on a
 * worker thread, then queues registration through execute. updateCount and CUSTOM_TEXTURE_ID are
 * shared between the calling thread and the queued tasks, and the counter lets only the latest
 * call register its result. getOutlineColorInt reads the config on each call and is independent of
 * the texture code.
 */
package com.galtavan;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Loads a custom totem image from a local file or URL and registers it as a dynamic texture.
 */
public class GaltaVanTexture {
    // Identifier of the currently registered dynamic texture, or null if none
    public static class_2960 CUSTOM_TEXTURE_ID = null; 
    // Counts the calls of updateTexture, so a load that a later update or clear overtook registers
    // nothing
    private static int updateCount = 0;

    public static int getOutlineColorInt() {
        // Matching ignores case, so "Red" gives 0xFFFF3333. Any other name gives 0, a fully
        // transparent colour.
        switch (TotemConfig.INSTANCE.slotOutlineColor.toLowerCase()) {
            case "yellow": return 0xFFFFD700;
            case "red": return 0xFFFF3333;
            case "blue": return 0xFF3388FF;
            case "green": return 0xFF33FF55;
            default: return 0;
        }
    }

    /**
     * Blank or null input releases the current texture and clears its id at once and starts no
     * thread. Otherwise the image is loaded and scaled on a new thread, and only registration is
     * queued back through execute.
     */
    public static void updateTexture(String pathOrUrl) {
        // The number is captured before the thread starts. If call A gets 1 and call B gets 2, A's
        // queued task later sees updateCount 2 and returns. A blank call also counts, so it
        // cancels loads still pending.
        int update = ++updateCount;
        if (pathOrUrl == null || pathOrUrl.trim().isEmpty()) {
            if (CUSTOM_TEXTURE_ID != null) {
                class_310.method_1551().method_1531().method_4615(CUSTOM_TEXTURE_ID);
            }
            CUSTOM_TEXTURE_ID = null;
            return;
        }

        new Thread(() -> {
            try {
                InputStream rawStream = null;
                String cleanPath = pathOrUrl.trim().replace("\"", "");
                
                if (cleanPath.startsWith("http://") || cleanPath.startsWith("https://")) {
                    URL url = new URL(cleanPath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
                    conn.setInstanceFollowRedirects(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.connect();
                    rawStream = conn.getInputStream();
                } else {
                    File file = new File(cleanPath);
                    if (file.exists()) {
                        // A missing file leaves rawStream null, so nothing is queued and the
                        // current texture stays registered.
                        rawStream = new FileInputStream(file);
                    }
                }

                if (rawStream != null) {
                    BufferedImage originalImage;
                    try {
                        // ImageIO.read returns null for a format it cannot decode; the finally
                        // block closes the stream either way.
                        originalImage = ImageIO.read(rawStream);
                    } finally {
                        rawStream.close();
                    }
                    
                    if (originalImage != null) {
                        int origW = originalImage.getWidth();
                        int origH = originalImage.getHeight();
                        // Used as given, with no 1024 fallback; a zero or negative value makes the
                        // BufferedImage constructor throw, which the catch below prints.
                        int targetRes = TotemConfig.INSTANCE.canvasResolution;
                        float cropScale = TotemConfig.INSTANCE.cropScale;
                        
                        int drawW = (int)(targetRes * cropScale);
                        // With targetRes 512, cropScale 1 and a 300x600 image, drawW is 512 and
                        // drawH is 1024, so the lower and upper parts are cut off by the canvas.
                        int drawH = (int)(((float)origH / origW) * drawW);
                        
                        BufferedImage canvas = new BufferedImage(targetRes, targetRes, BufferedImage.TYPE_INT_ARGB);
                        Graphics2D g2d = canvas.createGraphics();
                        
                        if (TotemConfig.INSTANCE.smoothTexture) {
                            // Smoothing here uses bicubic, while the pack generator's static
                            // branch uses bilinear.
                            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        } else {
                            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                        }
                        
                        int drawX = (targetRes - drawW) / 2 + TotemConfig.INSTANCE.offsetX;
                        int drawY = (targetRes - drawH) / 2 + TotemConfig.INSTANCE.offsetY;
                        
                        g2d.drawImage(originalImage, drawX, drawY, drawW, drawH, null);
                        g2d.dispose();
                        
                        ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
                        ImageIO.write(canvas, "png", pngOut);
                        InputStream pngStream = new ByteArrayInputStream(pngOut.toByteArray());
                        
                        // Encoding to PNG and decoding into the game image both happen on the
                        // worker thread, so the queued task only wraps and registers it.
                        class_1011 image = class_1011.method_4309(pngStream);
                        pngStream.close();
                        
                        class_310.method_1551().execute(() -> {
                            // Reading updateCount inside the queued task, not on the worker,
                            // compares against calls made up to the moment the task runs.
                            if (update != updateCount) return;
                            class_1043 texture = new class_1043(image);
                            if (CUSTOM_TEXTURE_ID != null) {
                                // The old texture is released before the new one is registered, so
                                // repeated updates do not keep earlier textures alive.
                                class_310.method_1551().method_1531().method_4615(CUSTOM_TEXTURE_ID);
                            }
                            CUSTOM_TEXTURE_ID = class_310.method_1551().method_1531().method_4617("custom_totem", texture);
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure is printed and leaves CUSTOM_TEXTURE_ID and the registered texture
                // unchanged.
                e.printStackTrace();
            }
        }).start();
    }
}
