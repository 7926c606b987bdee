/*
 * Holds every setting as public fields of one mutable static instance, read and written directly
 * throughout the mod. Gson turns it into custom_totem.json in the loader's config folder and back.
 * load replaces INSTANCE with a new object, so code must read TotemConfig.INSTANCE each time
 * rather than keep a reference. Presets are plain snapshots: copyFromConfig copies the current
 * settings into one, and applyToConfig copies them back.
 */
package com.galtavan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class TotemConfig {
    /**
     * Empty means no image; the preset screen refuses to save a new preset in that state.
     */
    public String imagePathOrUrl = "";
    /**
     * Only the value ru, in any case, switches the screens to Russian; anything else shows
     * English.
     */
    public String language = "en";

    // Hand & Outline Defaults
    public float handScale = 1.0f;
    public float handOffsetX = 0.0f;
    public float handOffsetY = 0.0f;
    public boolean animated = true;
    public boolean smoothTexture = false;
    public String slotOutlineColor = "none";

    // Crop & Position Defaults
    public float cropScale = 1.0f;
    /**
     * Shift of the crop centre from the image centre, in canvas pixels after zoom; positive values
     * move the crop toward the top-left.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Used as the pixel size in the offset formulas; the crop screen's constructor falls back to
     * 1024 when this is zero or less.
     */
    public int canvasResolution = 1024;

    // Presets Library Configuration
    public int activePresetIndex = -1;
    /**
     * Stored in the same JSON file as the rest of the config.
     */
    public List<TotemPreset> presets = new ArrayList<>();

    /**
     * Holds the subset of settings a preset carries; language and smoothTexture are not part of a
     * preset.
     */
    public static class TotemPreset {
        public String name = "";
        public String imagePathOrUrl = "";
        
        public float cropScale = 1.0f;
        public int offsetX = 0;
        public int offsetY = 0;
        
        public float handScale = 1.0f;
        public float handOffsetX = 0.0f;
        public float handOffsetY = 0.0f;
        
        public String slotOutlineColor = "none";
        public int canvasResolution = 1024;
        public boolean animated = true;

        public TotemPreset() {}

        public TotemPreset(String name, String img, float cScale, int oX, int oY, float hScale, float hX, float hY, String oColor, int canvas, boolean anim) {
            this.name = name;
            this.imagePathOrUrl = img;
            this.cropScale = cScale;
            this.offsetX = oX;
            this.offsetY = oY;
            this.handScale = hScale;
            this.handOffsetX = hX;
            this.handOffsetY = hY;
            this.slotOutlineColor = oColor;
            this.canvasResolution = canvas;
            this.animated = anim;
        }

        /**
         * Copies the same ten settings that applyToConfig writes back, plus the given name.
         */
        public void copyFromConfig(String name) {
            this.name = name;
            this.imagePathOrUrl = TotemConfig.INSTANCE.imagePathOrUrl;
            this.cropScale = TotemConfig.INSTANCE.cropScale;
            this.offsetX = TotemConfig.INSTANCE.offsetX;
            this.offsetY = TotemConfig.INSTANCE.offsetY;
            this.handScale = TotemConfig.INSTANCE.handScale;
            this.handOffsetX = TotemConfig.INSTANCE.handOffsetX;
            this.handOffsetY = TotemConfig.INSTANCE.handOffsetY;
            this.slotOutlineColor = TotemConfig.INSTANCE.slotOutlineColor;
            this.canvasResolution = TotemConfig.INSTANCE.canvasResolution;
            this.animated = TotemConfig.INSTANCE.animated;
        }

        /**
         * Overwrites the live settings but neither saves nor regenerates anything; callers must do
         * that.
         */
        public void applyToConfig() {
            TotemConfig.INSTANCE.imagePathOrUrl = this.imagePathOrUrl;
            TotemConfig.INSTANCE.cropScale = this.cropScale;
            TotemConfig.INSTANCE.offsetX = this.offsetX;
            TotemConfig.INSTANCE.offsetY = this.offsetY;
            TotemConfig.INSTANCE.handScale = this.handScale;
            TotemConfig.INSTANCE.handOffsetX = this.handOffsetX;
            TotemConfig.INSTANCE.handOffsetY = this.handOffsetY;
            TotemConfig.INSTANCE.slotOutlineColor = this.slotOutlineColor;
            TotemConfig.INSTANCE.canvasResolution = this.canvasResolution;
            TotemConfig.INSTANCE.animated = this.animated;
        }
    }

    /**
     * Replaced wholesale by load; callers see the loaded values only through this field.
     */
    public static TotemConfig INSTANCE = new TotemConfig();

    public static Path getConfigDir() {
        // A subfolder of the loader's config directory; the JSON file itself sits beside it, not
        // inside.
        return FabricLoader.getInstance().getConfigDir().resolve("custom_totem");
    }

    public static Path getGeneratedPackDir() {
        return getConfigDir().resolve("generated_pack");
    }

    public static void load() {
        // Without a file, or when parsing fails or yields null, the current INSTANCE stays. Gson
        // fills the fields found in the JSON and leaves the others at the defaults above.
        File file = FabricLoader.getInstance().getConfigDir().resolve("custom_totem.json").toFile();
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                Gson gson = new Gson();
                TotemConfig loaded = gson.fromJson(reader, TotemConfig.class);
                if (loaded != null) INSTANCE = loaded;
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    public static void save() {
        File file = FabricLoader.getInstance().getConfigDir().resolve("custom_totem.json").toFile();
        // Overwrites the whole file with pretty-printed JSON of INSTANCE; errors are printed, not
        // thrown.
        try (FileWriter writer = new FileWriter(file)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            gson.toJson(INSTANCE, writer);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
