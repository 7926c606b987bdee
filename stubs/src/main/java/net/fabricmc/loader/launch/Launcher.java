// Stand-in for Fabric Loader's launcher: reads every fabric.mod.json on the class path, hands their
// mixin configs to the Mixin library, and starts the game through a class loader that passes each
// game and mod class through the Mixin transformer.
package net.fabricmc.loader.launch;

import java.util.Arrays;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static final String GAME_MAIN = "net.minecraft.client.main.Main";

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        int gameDir = Arrays.asList(args).indexOf("--gameDir");
        if (gameDir >= 0) System.setProperty(FabricLoader.GAME_DIR_PROPERTY, args[gameDir + 1]);

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonObject mod : FabricLoader.readMods(Launcher.class.getClassLoader())) {
            if (!mod.has("mixins")) continue;
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        GameMixinService service = (GameMixinService) MixinService.getService();
        service.enterDefaultPhase();

        TransformingClassLoader loader = new TransformingClassLoader(service.createTransformer());
        service.gameLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass(GAME_MAIN).getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
