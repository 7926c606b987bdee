/*
 * Loads the configured image from an http(s) URL or a local file into one registered texture and
 * caches its id in a static field shared by all callers. The cache ignores the path argument, so
 * callers must call clearPreview before loading a different image. clearPreview releases the
 * texture and empties the cache.
 */
package com.galtavan;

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

public class NativeImageLoader {
    /**
     * Null until a load succeeds and again after clearPreview; it holds the only preview texture
     * id.
     */
    private static class_2960 PREVIEW_TEXTURE_ID = null;

    public static class_2960 getOrLoadPreviewTexture(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.trim().isEmpty()) return null;
        if (PREVIEW_TEXTURE_ID != null) return PREVIEW_TEXTURE_ID;

        try {
            InputStream rawStream = null;
            // Surrounding whitespace and every double quote are removed, so a path pasted with
            // quotes still resolves.
            String cleanPath = pathOrUrl.trim().replace("\"", "");
            
            if (cleanPath.startsWith("http://") || cleanPath.startsWith("https://")) {
                URL url = new URL(cleanPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
                // Redirects are followed, and connecting and reading each wait at most 10 seconds.
                conn.setInstanceFollowRedirects(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.connect();
                rawStream = conn.getInputStream();
            } else {
                File file = new File(cleanPath);
                // A missing file returns null without an exception.
                if (file.exists()) {
                    rawStream = new FileInputStream(file);
                }
            }
            if (rawStream == null) return null;

            BufferedImage original;
            try {
                original = ImageIO.read(rawStream);
            } finally {
                rawStream.close();
            }
            // ImageIO returns null when no installed reader understands the data.
            if (original == null) return null;

            // Re-encode as PNG so the native image reader accepts any format ImageIO can decode
            ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
            ImageIO.write(original, "png", pngOut);
            InputStream pngStream = new ByteArrayInputStream(pngOut.toByteArray());

            class_1011 nativeImage = class_1011.method_4309(pngStream);
            pngStream.close();

            class_1043 texture = new class_1043(nativeImage);
            // The texture is registered with the client under the name totem_preview, and the
            // returned id is cached for later calls.
            PREVIEW_TEXTURE_ID = class_310.method_1551().method_1531().method_4617("totem_preview", texture);
            return PREVIEW_TEXTURE_ID;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearPreview() {
        if (PREVIEW_TEXTURE_ID != null) {
            // Releases the registered texture before forgetting its id.
            class_310.method_1551().method_1531().method_4615(PREVIEW_TEXTURE_ID);
            PREVIEW_TEXTURE_ID = null;
        }
    }
}
