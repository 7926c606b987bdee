package com.galtavan;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import org.lwjgl.glfw.GLFW;

/**
 * Client entry point. The config is loaded before anything else here reads TotemConfig.INSTANCE.
 */
public class GaltaVanModClient implements ClientModInitializer {
    public static class_304 openConfigKey;

    @Override
    public void onInitializeClient() {
        // Load user configuration from disk
        TotemConfig.load();

        // Register N keybinding to open the EasyTotemMod GUI
        openConfigKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.easytotemcustomization.open_config",
            GLFW.GLFW_KEY_N,
            "Easy Totem Customization"
        ));

        // On startup, if user already has a configured image path, prepare the physical generated pack files
        if (TotemConfig.INSTANCE.imagePathOrUrl != null && !TotemConfig.INSTANCE.imagePathOrUrl.trim().isEmpty()) {
            // Runs only when a non-blank image path is already stored, so a fresh config generates
            // nothing at startup. This call prepares the pack files and does not reload packs.
            DynamicTotemPackGenerator.preparePackFilesOnly(TotemConfig.INSTANCE.imagePathOrUrl);
        }

        // Client-tick listener to detect key presses
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop runs while method_1436 returns true, and each true opens a new
            // GaltaVanScreen, all within one tick.
            while (openConfigKey.method_1436()) {
                class_310.method_1551().method_1507(new GaltaVanScreen());
            }
        });
    }
}
