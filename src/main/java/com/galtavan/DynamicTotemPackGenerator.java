/*
 * Builds a resource pack folder on disk that swaps the totem item texture for an image read from a
 * local path or downloaded over HTTP(S), then hands it to the client. preparePackFilesOnly writes
 * pack.mcmeta, removes the model override, and renders either a vertical strip of GIF frames with
 * an animation mcmeta or one square PNG. Both are scaled by the config's crop scale and offsets,
 * with alpha snapped to fully clear or fully opaque. generateAndReloadPack runs that on a new
 * thread, then queues a task that adds the shared PACK_PROVIDER to the manager's providers if
 * absent and calls the manager and client. Because both steps run in order on one thread, the
 * queued task always comes after the file writes.
 */
package com.galtavan;

import com.galtavan.mixin.MinecraftClientAccessor;
import com.galtavan.mixin.ResourcePackManagerAccessor;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_3285;

import org.w3c.dom.Element;

public class DynamicTotemPackGenerator {
    /**
     * One shared instance, so the contains check during registration finds it after the first add
     * and the provider set does not grow on every call.
     */
    private static final GaltaVanPackProvider PACK_PROVIDER = new GaltaVanPackProvider();

    /**
     * Returns nothing and catches every exception, printing it. A failure partway leaves whatever
     * was already written or deleted, and pack.mcmeta and the model deletion always happen before
     * any fetch.
     */
    public static void preparePackFilesOnly(String pathOrUrl) {
        try {
            Path packRoot = TotemConfig.getGeneratedPackDir();
            
            Path texturesDir = packRoot.resolve("assets/minecraft/textures/item");
            Path modelsDir = packRoot.resolve("assets/minecraft/models/item");
            // createDirectories also creates packRoot and any missing parents, and does nothing
            // for folders that already exist.
            Files.createDirectories(texturesDir);
            Files.createDirectories(modelsDir);

            // 1. Create pack.mcmeta
            Path mcmetaFile = packRoot.resolve("pack.mcmeta");
            // The same fixed JSON is rewritten on every call, overwriting any earlier file.
            String mcmetaContent = "{\"pack\":{\"pack_format\":15,\"description\":\"Custom Totem Dynamic Resource Pack\"}}";
            Files.writeString(mcmetaFile, mcmetaContent);

            // 2. Delete the override model.
            Path modelJson = modelsDir.resolve("totem_of_undying.json");
            Files.deleteIfExists(modelJson);

            Path targetTexture = texturesDir.resolve("totem_of_undying.png");
            Path targetMcmeta = texturesDir.resolve("totem_of_undying.png.mcmeta");

            // On blank input, pack.mcmeta is still written, and the model, the texture and its
            // mcmeta are deleted, so the provider offers no pack.
            if (pathOrUrl == null || pathOrUrl.trim().isEmpty()) {
                Files.deleteIfExists(targetTexture);
                Files.deleteIfExists(targetMcmeta);
                return; // no texture to load
            }

            byte[] bytes = null;
            // Quotes are stripped anywhere in the string, so a path pasted as "C:\img.png" with
            // its quotes becomes C:\img.png.
            String cleanPath = pathOrUrl.trim().replace("\"", "");
                
            if (cleanPath.startsWith("http://") || cleanPath.startsWith("https://")) {
                URL url = new URL(cleanPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
                conn.setInstanceFollowRedirects(true);
                // Both limits are 10 seconds; a timeout throws and lands in the outer catch, so no
                // texture is written.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.connect();
                try (InputStream is = conn.getInputStream()) {
                    bytes = is.readAllBytes();
                }
            } else {
                File file = new File(cleanPath);
                // A path that does not exist leaves bytes null, which ends the call at the check
                // below.
                if (file.exists()) {
                    bytes = Files.readAllBytes(file.toPath());
                }
            }

            // This early return, unlike blank input, leaves the texture and mcmeta from an earlier
            // call in place.
            if (bytes == null || bytes.length == 0) return;

            // Detect GIF via the first matching ImageReader and collect its frames
            ByteArrayInputStream byteMainStream = new ByteArrayInputStream(bytes);
            // The bytes stay in memory because they are decoded twice: here to collect GIF frames,
            // and again in the static branch.
            List<BufferedImage> frames = new ArrayList<>();
            boolean isGif = false;

            try (ImageInputStream iis = ImageIO.createImageInputStream(byteMainStream)) {
                Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
                // Only the first matching reader is tried; no readers at all leaves isGif false
                // and the static branch handles the bytes.
                if (readers.hasNext()) {
                    ImageReader reader = readers.next();
                    reader.setInput(iis);
                    
                    String format = reader.getFormatName();
                    if ("gif".equalsIgnoreCase(format)) {
                        isGif = true;
                        // Passing true makes the reader scan the whole stream to count frames.
                        int numImages = reader.getNumImages(true);
                        // A later frame may hold only the part that changed: each is drawn at its
                        // offset over the frames before it, then cleared or undone as its disposal
                        // method says.
                        Element screen = (Element) ((IIOMetadataNode) reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"))
                            .getElementsByTagName("LogicalScreenDescriptor").item(0);
                        // The canvas takes the logical screen size, not the first frame's size, so
                        // a 64x64 GIF whose later frames are 16x16 patches still yields 64x64
                        // frames.
                        BufferedImage composed = new BufferedImage(Integer.parseInt(screen.getAttribute("logicalScreenWidth")),
                            Integer.parseInt(screen.getAttribute("logicalScreenHeight")), BufferedImage.TYPE_INT_ARGB);
                        for (int i = 0; i < numImages; i++) {
                            BufferedImage frame = reader.read(i);
                            if (frame != null) {
                                IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                                Element place = (Element) meta.getElementsByTagName("ImageDescriptor").item(0);
                                Element control = (Element) meta.getElementsByTagName("GraphicControlExtension").item(0);
                                // A frame with no control extension is treated as "none" and stays
                                // on the canvas for the next frame.
                                String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
                                int left = Integer.parseInt(place.getAttribute("imageLeftPosition"));
                                int top = Integer.parseInt(place.getAttribute("imageTopPosition"));
                                // The snapshot is taken before this frame is drawn, so
                                // restoreToPrevious puts the canvas back to how it looked before
                                // this frame.
                                BufferedImage previous = "restoreToPrevious".equals(disposal)
                                    ? new BufferedImage(composed.getColorModel(), composed.copyData(null), false, null) : null;
                                Graphics2D composeG2d = composed.createGraphics();
                                composeG2d.drawImage(frame, left, top, null);
                                // A copy is stored after drawing but before disposal, so later
                                // drawing on composed never changes frames already collected.
                                frames.add(new BufferedImage(composed.getColorModel(), composed.copyData(null), false, null));
                                if ("restoreToBackgroundColor".equals(disposal)) {
                                    composeG2d.setComposite(AlphaComposite.Clear);
                                    // Only the rectangle this frame covered is cleared, not the
                                    // whole canvas.
                                    composeG2d.fillRect(left, top, frame.getWidth(), frame.getHeight());
                                }
                                composeG2d.dispose();
                                if (previous != null) composed = previous;
                            }
                        }
                    }
                    reader.dispose();
                }
            } catch (Exception e) {
                // Fallback: coi như static image
            }

            // A zero or negative canvasResolution falls back to 1024.
            int targetRes = TotemConfig.INSTANCE.canvasResolution > 0 ? TotemConfig.INSTANCE.canvasResolution : 1024;
            float cropScale = TotemConfig.INSTANCE.cropScale;

            // If decoding threw after some frames were collected, isGif is still true and those
            // frames are used when there are at least two. A one-frame GIF, or animation switched
            // off, goes to the static branch.
            if (isGif && frames.size() > 1 && TotemConfig.INSTANCE.animated) {
                int frameCount = frames.size();
                
                // Tạo một ảnh Atlas nối dọc (Height = targetRes * frameCount)
                BufferedImage animatedCanvas = new BufferedImage(targetRes, targetRes * frameCount, BufferedImage.TYPE_INT_ARGB);

                // Each frame is drawn onto its own targetRes canvas first, so parts pushed past
                // the edges by the offsets are clipped there instead of bleeding into neighbouring
                // frames of the strip.
                for (int i = 0; i < frameCount; i++) {
                    BufferedImage frame = frames.get(i);
                    int fW = frame.getWidth();
                    int fH = frame.getHeight();
                    
                    // Tạo 1 canvas tạm để thu nhỏ frame về đúng targetRes chuẩn
                    BufferedImage singleFrameCanvas = new BufferedImage(targetRes, targetRes, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D frameG2d = singleFrameCanvas.createGraphics();
                    frameG2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    
                    // With targetRes 1024 and cropScale 0.5, drawW is 512; for a 200x100 frame
                    // drawH is 256, so drawX is 256 + offsetX and drawY is 384 + offsetY.
                    int drawW = (int)(targetRes * cropScale);
                    int drawH = (int)(((float)fH / fW) * drawW);
                    int drawX = (targetRes - drawW) / 2 + TotemConfig.INSTANCE.offsetX;
                    int drawY = (targetRes - drawH) / 2 + TotemConfig.INSTANCE.offsetY;
                    frameG2d.drawImage(frame, drawX, drawY, drawW, drawH, null);
                    frameG2d.dispose();

                    // Copy từng frame vào đúng vị trí trên Atlas (đè xuống theo trục Y)
                    Graphics2D mainG2d = animatedCanvas.createGraphics();
                    // Frame i lands at y = i * targetRes, so with 1024 and 3 frames the strip is
                    // 1024x3072 and frame 2 starts at y 2048.
                    mainG2d.drawImage(singleFrameCanvas, 0, i * targetRes, null);
                    mainG2d.dispose();
                }

                // Transparent Pixels Flattening
                for (int x = 0; x < animatedCanvas.getWidth(); x++) {
                    for (int y = 0; y < animatedCanvas.getHeight(); y++) {
                        int argb = animatedCanvas.getRGB(x, y);
                        // Alpha 128 (0x80) or more becomes fully opaque with its colour kept, and
                        // anything lower, such as 0x7F, becomes fully transparent black.
                        int alpha = (argb >> 24) & 0xFF;
                        if (alpha < 128) animatedCanvas.setRGB(x, y, 0x00000000); 
                        else animatedCanvas.setRGB(x, y, argb | 0xFF000000);
                    }
                }

                ImageIO.write(animatedCanvas, "png", targetTexture.toFile());
                // Rewritten on each animated run, and deleted in the static branch and on blank
                // input.
                Files.writeString(targetMcmeta, "{\"animation\":{\"frametime\":2,\"interpolate\":true}}");

            } else {
                // Không xóa toàn bộ .png thường, chỉ xóa mcmeta thừa
                Files.deleteIfExists(targetMcmeta);
                
                // For a GIF this reads only the first frame; a null result writes nothing and
                // leaves any earlier texture file.
                BufferedImage originalImage = ImageIO.read(new ByteArrayInputStream(bytes));
                if (originalImage != null) {
                    int origW = originalImage.getWidth();
                    int origH = originalImage.getHeight();

                    BufferedImage canvas = new BufferedImage(targetRes, targetRes, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2d = canvas.createGraphics();
                    
                    // This hint only affects the static branch; the animated branch always uses
                    // bilinear.
                    if (TotemConfig.INSTANCE.smoothTexture) {
                        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    } else {
                        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                    }

                    int drawW = (int)(targetRes * cropScale);
                    // Height keeps the source aspect ratio at the scaled width, using the same
                    // formula as the animated branch.
                    int drawH = (int)(((float)origH / origW) * drawW);
                    int drawX = (targetRes - drawW) / 2 + TotemConfig.INSTANCE.offsetX;
                    int drawY = (targetRes - drawH) / 2 + TotemConfig.INSTANCE.offsetY;

                    g2d.drawImage(originalImage, drawX, drawY, drawW, drawH, null);
                    g2d.dispose();

                    for (int x = 0; x < canvas.getWidth(); x++) {
                        for (int y = 0; y < canvas.getHeight(); y++) {
                            int argb = canvas.getRGB(x, y);
                            int alpha = (argb >> 24) & 0xFF;
                            if (alpha < 128) canvas.setRGB(x, y, 0x00000000); 
                            else canvas.setRGB(x, y, argb | 0xFF000000);
                        }
                    }

                    ImageIO.write(canvas, "png", targetTexture.toFile());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the file work runs on the new thread, so it never blocks the caller.
     */
    public static void generateAndReloadPack(String pathOrUrl) {
        new Thread(() -> {
            preparePackFilesOnly(pathOrUrl);

            // Queued only after preparePackFilesOnly returns, which also happens when it failed
            // and printed an error.
            class_310.method_1551().execute(() -> {
                try {
                    class_310 client = class_310.method_1551();
                    class_3283 manager = ((MinecraftClientAccessor) client).getResourcePackManager();
                    
                    // Register the pack provider via accessor if it is missing
                    ResourcePackManagerAccessor accessor = (ResourcePackManagerAccessor) manager;
                    Set<class_3285> providers = accessor.getProviders();
                    if (!providers.contains(PACK_PROVIDER)) {
                        // The new set keeps the existing providers in their order, puts
                        // PACK_PROVIDER last, and is handed back through the accessor.
                        Set<class_3285> newProviders = new LinkedHashSet<>(providers);
                        newProviders.add(PACK_PROVIDER);
                        accessor.setProviders(newProviders);
                    }
                    
                    // These three calls run in this order after registration, with the pack id
                    // passed to the second.
                    manager.method_14445(); 
                    manager.method_49427(GaltaVanPackProvider.PACK_ID);
                    client.method_1521();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }).start();
    }
}
