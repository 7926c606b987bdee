// Stand-in for Minecraft's client main: starts the client, runs the mods' client entrypoints, then
// loops about 20 ticks a second. Each tick runs the queued tasks, fires the end-of-tick event and
// takes the next command line from standard input, which stands in for the mouse and keyboard
// (see README.md). End of input quits.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_465;

public final class Main {
    private static final String END = "\0end";
    private final class_310 client = new class_310();
    private long waitUntil;

    private Main() {
    }

    /**
     * The args are ignored here, while the game's own main parses its launch options from them.
     */
    public static void main(String[] args) throws Exception {
        Main game = new Main();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            input.add(END);
        }, "Input");
        reader.setDaemon(true);
        reader.start();

        while (true) {
            game.client.runTasks();
            for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(game.client);
            String line = System.currentTimeMillis() >= game.waitUntil ? input.poll() : null;
            if (END.equals(line) || "quit".equals(line)) break;
            if (line != null && !line.isBlank()) {
                try {
                    game.command(line.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sleeping a fixed 50 ms after each tick's work makes ticks run a little slower than
            // 20 a second, unlike the game, which paces its ticks by elapsed time.
            Thread.sleep(50);
        }
        System.out.println("quit");
        System.exit(0);
    }

    private void command(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        class_437 screen = client.currentScreen;
        switch (words[0]) {
            // Key bindings hear keys only while no screen is open, as in the game.
            case "key" -> { if (screen == null) class_304.onKeyPressed(Character.toUpperCase(rest.charAt(0))); }
            case "modmenu" -> {
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    client.method_1507(api.getModConfigScreenFactory().create(screen));
                }
            }
            case "inventory" -> client.method_1507(new class_465(class_2561.method_43470("Inventory"), List.of(
                new class_1735(new class_1799(class_1802.field_8288), 391, 240),
                new class_1735(new class_1799(class_1802.APPLE), 419, 240),
                new class_1735(new class_1799(class_1802.AIR), 447, 240))));
            case "click" -> {
                class_339 widget = find(screen, rest);
                double x = widget.x + widget.width / 2.0, y = widget.y + widget.height / 2.0;
                screen.method_25402(x, y, 0);
                screen.method_25406(x, y, 0);
            }
            case "type" -> {
                int eq = rest.indexOf('=');
                ((class_342) find(screen, rest.substring(0, eq))).method_1852(rest.substring(eq + 1));
            }
            case "drag" -> {
                String[] p = rest.split(" ");
                double x1 = Double.parseDouble(p[0]), y1 = Double.parseDouble(p[1]);
                double x2 = Double.parseDouble(p[2]), y2 = Double.parseDouble(p[3]);
                screen.method_25402(x1, y1, 0);
                screen.method_25403(x2, y2, 0, x2 - x1, y2 - y1);
                screen.method_25406(x2, y2, 0);
            }
            case "wait" -> waitUntil = System.currentTimeMillis() + Long.parseLong(rest);
            case "dump" -> dump(screen);
            case "shot" -> {
                BufferedImage image = new BufferedImage(class_310.WIDTH, class_310.HEIGHT, BufferedImage.TYPE_INT_ARGB);
                class_332 context = new class_332(image);
                context.method_25294(0, 0, class_310.WIDTH, class_310.HEIGHT, 0xFF5A7A3A);
                if (screen != null) screen.method_25394(context, -1, -1, 0);
                ImageIO.write(image, "png", new File(rest));
            }
            case "esc" -> { if (screen != null) screen.method_25419(); }
            default -> System.out.println("unknown command: " + line);
        }
    }

    private static class_339 find(class_437 screen, String label) {
        for (class_339 widget : screen.children) {
            if (widget.getMessage().getString().equals(label)) return widget;
        }
        throw new IllegalArgumentException("no widget '" + label + "' on " + screen.getClass().getName());
    }

    private static void dump(class_437 screen) {
        System.out.println("dump: " + (screen == null ? "none" : screen.getClass().getName()));
        if (screen == null) return;
        for (class_339 widget : screen.children) {
            String kind = widget instanceof class_342 field ? "field [" + field.method_1882() + "]" : "button";
            System.out.printf("  %s '%s' %d,%d %dx%d%n", kind, widget.getMessage().getString(), widget.x, widget.y, widget.width, widget.height);
        }
    }
}
