/*
 * Runs the game with the mod as a child java process that is fed a script on standard input, and
 * builds the images and paths that the tests check. play joins target/classes with the dependency
 * list in target/classpath.txt, both relative to the working directory, and returns everything the
 * process printed. The other helpers write test pictures and name where the baked texture lands.
 */
package com.galtavan;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** Starts the stand-in game with the mod in its own JVM, as the README's start command does. */
final class Game {
    private Game() {
    }

    /** Plays the commands, one a line, in a game with its own game dir; returns what it printed. */
    static String play(Path gameDir, String commands, String... environment) throws Exception {
        String classPath = "target/classes" + File.pathSeparator + Files.readString(Path.of("target/classpath.txt")).trim();
        // Uses the java binary of the JVM running the tests. Merging stderr into stdout lets one
        // read drain both streams, so the child never stalls on a full error pipe.
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", classPath, "net.fabricmc.loader.launch.Launcher", "--gameDir", gameDir.toString()).redirectErrorStream(true);
        // The extra arguments are name, value pairs: ("PATH", p, "ZENITY_ANSWER", f) sets two
        // variables, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < environment.length; i += 2) builder.environment().put(environment[i], environment[i + 1]);
        Process game = builder.start();
        try (OutputStream in = game.getOutputStream()) {
            // The appended quit ends the game, and closing the stream gives it end of input after
            // the last command.
            in.write((commands + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        // Blocks until the child closes its output, so the text is complete before the exit check,
        // which shows it on failure.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(60, TimeUnit.SECONDS), out);
        return out;
    }

    static Path texture(Path gameDir) {
        return gameDir.resolve("config/custom_totem/generated_pack/assets/minecraft/textures/item/totem_of_undying.png");
    }

    /** A width x height image, left half red and right half blue, opaque. */
    static BufferedImage image(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) {
            // Column x is red when x < width / 2: width 64 gives columns 0 to 31 red and 32 to 63
            // blue, and an odd width 5 gives 2 red and 3 blue.
            for (int y = 0; y < height; y++) image.setRGB(x, y, x < width / 2 ? 0xFFFF0000 : 0xFF0000FF);
        }
        return image;
    }

    static Path write(BufferedImage image, String format, Path file) throws Exception {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        // Only PNG gets the ARGB image; other formats get the opaque RGB copy, since ImageIO
        // writers such as BMP's do not take an alpha channel.
        ImageIO.write("png".equals(format) ? image : rgb, format, file.toFile());
        return file;
    }

    /** A 16x16 GIF with one frame a colour. */
    static Path gif(Path file, int... colors) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file.toFile())) {
            writer.setOutput(out);
            // With null metadata everywhere, each frame uses the writer's defaults and sits at the
            // top-left corner.
            writer.prepareWriteSequence(null);
            for (int color : colors) {
                BufferedImage frame = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 16; x++) {
                    for (int y = 0; y < 16; y++) frame.setRGB(x, y, color);
                }
                writer.writeToSequence(new IIOImage(frame, null, null), null);
            }
            writer.endWriteSequence();
        }
        return file;
    }
}
