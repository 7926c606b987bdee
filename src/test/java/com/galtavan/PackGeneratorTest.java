/*
 * Checks the baking rules by calling the pack generator, the texture updater and the preview
 * loader directly in the test JVM. One temporary game dir serves the whole class and is set as the
 * game dir property before any test runs. Each test starts from a fresh TotemConfig with a
 * 64-pixel canvas, so pixel positions are easy to work out. Files left by one test stay for the
 * next, so a test that reads the texture bakes it first.
 */
package com.galtavan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.image.BufferedImage;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/** The rules the pack and texture baking rest on, run in this JVM. */
class PackGeneratorTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void gameDir() {
        // Set before any code asks FabricLoader for folders; getGameDir reads the property on each
        // call.
        System.setProperty(FabricLoader.GAME_DIR_PROPERTY, dir.toString());
    }

    @BeforeEach
    void defaults() {
        TotemConfig.INSTANCE = new TotemConfig();
        TotemConfig.INSTANCE.canvasResolution = 64;
    }

    private static BufferedImage texture() throws Exception {
        return ImageIO.read(Game.texture(dir).toFile());
    }

    @Test
    void cropScaleAndOffsetsPlaceTheImageOnTheCanvas() throws Exception {
        TotemConfig.INSTANCE.cropScale = 0.5f;
        TotemConfig.INSTANCE.offsetX = 8;
        TotemConfig.INSTANCE.offsetY = -4;
        // Fitting 32x16 to the 64 canvas gives 64x32, and cropScale 0.5 brings it back to 32x16,
        // centred at (16, 24).
        DynamicTotemPackGenerator.preparePackFilesOnly(Game.write(Game.image(32, 16), "png", dir.resolve("a.png")).toString());
        BufferedImage canvas = texture();
        assertEquals(64, canvas.getHeight());
        // 32 x 16 drawn at (16 + 8, 24 - 4)
        assertEquals(0xFFFF0000, canvas.getRGB(24, 20));
        // (55, 35) is the last pixel, at 24 + 31 and 20 + 15. The zero checks sit one pixel
        // outside each edge.
        assertEquals(0xFF0000FF, canvas.getRGB(55, 35));
        assertEquals(0, canvas.getRGB(23, 20));
        assertEquals(0, canvas.getRGB(24, 19));
        assertEquals(0, canvas.getRGB(56, 20));
        assertEquals(0, canvas.getRGB(55, 36));
    }

    @Test
    void alphaIsFlattenedToClearOrOpaque() throws Exception {
        TotemConfig.INSTANCE.canvasResolution = 2;
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 2, 2, new int[] {0x7FFF0000, 0x8000FF00, 0x7FFF0000, 0x8000FF00}, 0, 2);
        DynamicTotemPackGenerator.preparePackFilesOnly(Game.write(image, "png", dir.resolve("alpha.png")).toString());
        // Alpha 0x7F becomes fully clear and 0x80 fully opaque, so the cut lies between 127 and
        // 128. Only the top row is compared.
        assertArrayEquals(new int[] {0, 0xFF00FF00}, texture().getRGB(0, 0, 2, 1, null, 0, 2));
    }

    @Test
    void missingFileKeepsTheTextureAndBlankPathRemovesIt() throws Exception {
        // A two-frame GIF bakes an atlas and its .mcmeta first, so the next steps have files to
        // keep or remove.
        DynamicTotemPackGenerator.preparePackFilesOnly(Game.gif(dir.resolve("a.gif"), 0xFF0000, 0x0000FF).toString());
        Path mcmeta = Path.of(Game.texture(dir) + ".mcmeta");
        byte[] before = Files.readAllBytes(Game.texture(dir));
        DynamicTotemPackGenerator.preparePackFilesOnly(dir.resolve("missing.png").toString());
        assertArrayEquals(before, Files.readAllBytes(Game.texture(dir)));
        assertEquals(true, Files.exists(mcmeta));

        // A blank path deletes the texture and its .mcmeta, but pack.mcmeta stays in the generated
        // pack folder.
        DynamicTotemPackGenerator.preparePackFilesOnly(" ");
        assertFalse(Files.exists(Game.texture(dir)));
        assertFalse(Files.exists(mcmeta));
        assertEquals(true, Files.exists(TotemConfig.getGeneratedPackDir().resolve("pack.mcmeta")));
    }

    @Test
    void httpUrlIsDownloaded() throws Exception {
        byte[] png = Files.readAllBytes(Game.write(Game.image(4, 4), "png", dir.resolve("web.png")));
        // Port 0 takes any free port, and the handler sends the PNG with its exact length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/totem.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            DynamicTotemPackGenerator.preparePackFilesOnly("http://127.0.0.1:" + server.getAddress().getPort() + "/totem.png");
        } finally {
            // Stopped in finally, so a failed download does not leave the server bound.
            server.stop(0);
        }
        // The 4x4 image fills the 64 canvas, so (40, 32) lies in its blue right half.
        assertEquals(0xFF0000FF, texture().getRGB(40, 32));
    }

    @Test
    void gifFramesOfOnlyTheChangedPatchAreDrawnAtTheirOffsetAndDisposed() throws Exception {
        // 16x16 red; a green 8x8 patch at (8, 8), cleared after it is shown; a blue 4x4 patch at (0, 0)
        int[][] frames = {{0xFF0000, 16, 0, 0}, {0x00FF00, 8, 8, 8}, {0x0000FF, 4, 0, 0}};
        Path gif = dir.resolve("patches.gif");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif.toFile())) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            // Each row is {colour, size, left, top}. The frame is filled with the colour, and its
            // position goes into the ImageDescriptor of its metadata.
            for (int[] f : frames) {
                BufferedImage frame = new BufferedImage(f[1], f[1], BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < f[1] * f[1]; i++) frame.setRGB(i % f[1], i / f[1], f[0]);
                // Starts from the writer's default metadata for the frame and edits its tree: the
                // position, and a disposal that clears the frame after display, set for the green
                // frame alone.
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                IIOMetadataNode tree = (IIOMetadataNode) meta.getAsTree("javax_imageio_gif_image_1.0");
                Element place = (Element) tree.getElementsByTagName("ImageDescriptor").item(0);
                place.setAttribute("imageLeftPosition", String.valueOf(f[2]));
                place.setAttribute("imageTopPosition", String.valueOf(f[3]));
                ((Element) tree.getElementsByTagName("GraphicControlExtension").item(0))
                    .setAttribute("disposalMethod", f[0] == 0x00FF00 ? "restoreToBackgroundColor" : "none");
                meta.setFromTree("javax_imageio_gif_image_1.0", tree);
                writer.writeToSequence(new IIOImage(frame, null, meta), null);
            }
            writer.endWriteSequence();
        }
        DynamicTotemPackGenerator.preparePackFilesOnly(gif.toString());
        BufferedImage atlas = texture();
        // There are three frames of 64 rows each. The 16-pixel GIF scales by 4, so the green patch
        // at 8..15 covers 32..63 of frame two, which spans rows 64 to 127.
        assertEquals(192, atlas.getHeight());
        assertEquals(0xFFFF0000, atlas.getRGB(10, 64 + 10));
        assertEquals(0xFF00FF00, atlas.getRGB(50, 64 + 50));
        // Frame three spans rows 128 to 191. Blue covers 0..15 at the corner, red stays where no
        // patch was, and the cleared green area is now fully clear rather than red.
        assertEquals(0xFF0000FF, atlas.getRGB(10, 128 + 10));
        assertEquals(0xFFFF0000, atlas.getRGB(50, 128 + 10));
        assertEquals(0, atlas.getRGB(50, 128 + 50));
    }

    @Test
    void aServerThatNeverAnswersTimesOutTheDownloadAndThePreview() throws Exception {
        // Empties the preview cache so that an earlier entry cannot answer for this URL.
        NativeImageLoader.clearPreview();
        // The socket takes connections into its backlog but never reads or replies, so the
        // download waits on a response. The 40-second preemptive limit fails the test unless both
        // calls give up on their own, the preview with null.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/totem.png";
            assertTimeoutPreemptively(Duration.ofSeconds(40), () -> {
                DynamicTotemPackGenerator.preparePackFilesOnly(url);
                assertNull(NativeImageLoader.getOrLoadPreviewTexture(url));
            });
        }
    }

    @Test
    void updateTextureRegistersTheCroppedCanvas() throws Exception {
        class_310 client = new class_310();
        TotemConfig.INSTANCE.cropScale = 0.5f;
        GaltaVanTexture.updateTexture(Game.write(Game.image(8, 8), "png", dir.resolve("b.png")).toString());
        // updateTexture finishes later. This loop polls up to 100 times, 50 ms apart, calling
        // client.runTasks between checks, until CUSTOM_TEXTURE_ID is set.
        for (int i = 0; i < 100 && GaltaVanTexture.CUSTOM_TEXTURE_ID == null; i++) {
            Thread.sleep(50);
            client.runTasks();
        }
        assertNotNull(GaltaVanTexture.CUSTOM_TEXTURE_ID);
        BufferedImage canvas = client.method_1531().get(GaltaVanTexture.CUSTOM_TEXTURE_ID).image.image;
        assertEquals(64, canvas.getWidth());
        // 8x8 fits the canvas at 64x64, and cropScale 0.5 halves it to 32x32 at (16, 16). So (15,
        // 16) is clear and (47, 47) is its last pixel, which is blue.
        assertEquals(0, canvas.getRGB(15, 16));
        assertEquals(0xFFFF0000, canvas.getRGB(16, 16));
        assertEquals(0xFF0000FF, canvas.getRGB(47, 47));
    }
}
