/*
 * Offers a single generated resource pack profile, with id galtavan_generated, built from the
 * directory that TotemConfig.getGeneratedPackDir returns. method_14453 first checks for the totem
 * texture file. It adds nothing when that file is absent, so the profile only appears once the
 * texture has been written to disk.
 */
package com.galtavan;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_3259;
import net.minecraft.class_3264;
import net.minecraft.class_3285;
import net.minecraft.class_3288;
import net.minecraft.class_5352;
import net.minecraft.class_9224;
import net.minecraft.class_9225;

public class GaltaVanPackProvider implements class_3285 {
    public static final String PACK_ID = "galtavan_generated";

    @Override
    public void method_14453(Consumer<class_3288> profileAdder) {
        Path packRoot = TotemConfig.getGeneratedPackDir();
        Path texturePath = packRoot.resolve("assets/minecraft/textures/item/totem_of_undying.png");

        // Register ONLY if the generated assets successfully exist on disk
        if (Files.notExists(texturePath)) {
            return;
        }

        class_9224 info = new class_9224(
            PACK_ID,
            class_2561.method_43470("Custom Totem Generated Pack"),
            class_5352.field_25348,
            Optional.empty()
        );

        class_3288.class_7680 factory = new class_3259.class_8619(packRoot);

        class_9225 position = new class_9225(
            true,
            class_3288.class_3289.field_14280,
            true
        );

        class_3288 profile = class_3288.method_45275(
            info,
            factory,
            class_3264.field_14188,
            position
        );

        // The result of method_45275 is null-checked before it is handed on, so a null profile is
        // skipped instead of being passed to the consumer.
        if (profile != null) {
            profileAdder.accept(profile);
        }
    }
}
