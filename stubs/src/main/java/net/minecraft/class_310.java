// Stand-in for Minecraft's client (class_310): the singleton that holds the open screen, the
// textures and the resource packs, and runs queued tasks on the game's main thread.
package net.minecraft;

import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private static class_310 instance;

    public final class_327 textRenderer = new class_327();
    private final class_1060 textureManager = new class_1060();
    /** Named as the mod's accessor asks, since no refmap exists. */
    private final class_3283 resourcePackManager = new class_3283(adder ->
        adder.accept(new class_3288(new class_9224("vanilla", class_2561.method_43470("Default"), class_5352.field_25348, Optional.empty()))));
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public class_437 currentScreen;

    public class_310() {
        instance = this;
        resourcePackManager.method_14445();
        resourcePackManager.method_49427("vanilla");
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Queues the task for the main thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks; the main loop calls it each tick. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void method_1507(class_437 screen) {
        currentScreen = screen;
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getName()));
        if (screen != null) screen.setup(this, WIDTH, HEIGHT);
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    /** Reloads resources from the enabled packs; prints them, bottom first. */
    public void method_1521() {
        System.out.println("reload: " + String.join(", ", resourcePackManager.getEnabledIds()));
    }
}
