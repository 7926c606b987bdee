/*
 * Plays each feature end to end. A test builds a script of input commands, runs it with Game.play
 * in its own temporary game dir, then checks the printed trace (screen lines, widget dumps, reload
 * lines), the saved config/custom_totem.json, the baked texture or a screenshot. Tests that play
 * twice reuse the dir, so the second run starts from the first run's saved config and files.
 */
package com.galtavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Each job of shared/DESIGN.md, played in the stand-in game as a player would. */
class JobsTest {
    /**
     * Printed on a resource reload that includes the generated pack. Reloads are counted as
     * out.split(PACK_RELOAD, -1).length - 1; the -1 limit keeps trailing empty pieces, so a match
     * at the very end still counts.
     */
    private static final String PACK_RELOAD = "reload: vanilla, galtavan_generated";
    @TempDir
    Path dir;

    private JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/custom_totem.json"))).getAsJsonObject();
    }

    /**
     * Writes the same 64x32 red and blue PNG to a.png on every call, so repeated calls give an
     * equal path to equal bytes.
     */
    private Path png() throws Exception {
        return Game.write(Game.image(64, 32), "png", dir.resolve("a.png"));
    }

    private String apply(Path image) {
        // Opens the main screen, types the image into the path field, applies it and waits for the
        // bake and reload. The trailing newline lets more commands follow.
        return "key N\ntype Path or URL=" + image + "\nclick Apply\nwait 1500\n";
    }

    @Test
    void startLoadsTheConfigAndPreparesThePackOfTheStoredImage() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/custom_totem.json"), "{\"imagePathOrUrl\": \"" + png() + "\"}");
        String out = Game.play(dir, "wait 100");
        assertTrue(Files.exists(Game.texture(dir)), out);
        // Output ending at the quit line shows that the whole script ran. The lack of any reload
        // line shows that start prepares the files without reloading packs.
        assertTrue(out.endsWith("\nquit\n") && !out.contains("reload:"), out);
    }

    @Test
    void keyNOpensTheMainScreen() throws Exception {
        String out = Game.play(dir, "key N\ndump");
        // The empty brackets hold the text field's content, so the path field starts blank.
        assertTrue(out.contains("dump: com.galtavan.GaltaVanScreen\n  field [] 'Path or URL'"), out);
    }

    @Test
    void modMenuOpensTheMainScreen() throws Exception {
        String out = Game.play(dir, "modmenu");
        assertEquals(1, out.split("screen: com.galtavan.GaltaVanScreen", -1).length - 1, out);
    }

    @Test
    void applyWritesEnablesAndReloadsThePackAndShowsThePreview() throws Exception {
        Path shot = dir.resolve("shot.png");
        String out = Game.play(dir, apply(png()) + "shot " + shot);
        assertTrue(out.contains(PACK_RELOAD), out);
        BufferedImage texture = ImageIO.read(Game.texture(dir).toFile());
        // The 64x32 image is baked into a 1024 canvas. On the middle row, column 100 lies in its
        // red half and column 900 in its blue half.
        assertEquals(1024, texture.getWidth());
        assertEquals(0xFFFF0000, texture.getRGB(100, 512));
        assertEquals(0xFF0000FF, texture.getRGB(900, 512));
        BufferedImage screen = ImageIO.read(shot.toFile());
        assertEquals(0xFFFF0000, screen.getRGB(590, 230));
        assertEquals(0xFF0000FF, screen.getRGB(670, 230));
    }

    @Test
    void animatedGifBakesAFrameAtlasWhileOnAndAStillWhileOff() throws Exception {
        Path gif = Game.gif(dir.resolve("a.gif"), 0xFF0000, 0x00FF00, 0x0000FF);
        Path mcmeta = Path.of(Game.texture(dir) + ".mcmeta");
        Game.play(dir, apply(gif));
        BufferedImage atlas = ImageIO.read(Game.texture(dir).toFile());
        // Three 16x16 frames stack vertically into a 1024-wide atlas that is 3 x 1024 = 3072 high.
        // (512, 1536) is the centre of the second frame, which is green.
        assertEquals(3072, atlas.getHeight());
        assertEquals(0xFF00FF00, atlas.getRGB(512, 1536));
        assertTrue(Files.readString(mcmeta).contains("\"frametime\":2"));

        // In the second run on the same dir the stored image is still set. Turning the GIF toggle
        // off and applying re-bakes a single 1024 still and removes the .mcmeta.
        Game.play(dir, "key N\nclick Animated GIF: ON\nclick Apply\nwait 1500");
        assertEquals(1024, ImageIO.read(Game.texture(dir).toFile()).getHeight());
        assertFalse(Files.exists(mcmeta));
    }

    @Test
    void resetToVanillaRestoresDefaultsUnbindsAndDropsThePack() throws Exception {
        String out = Game.play(dir, apply(png()) + "click + New\ntype Scale=3\nclick Outline: NONE\nclick Reset to Vanilla\nwait 1500\ndump");
        // After the reset the outline reads NONE again, the preset shows the star rather than the
        // bound arrow, and no save button is left.
        assertTrue(out.contains("button 'Outline: NONE'") && out.contains("button '★ Preset #1'") && !out.contains("💾"), out);
        // Looks past the first enabling reload for a later reload of vanilla alone, which drops
        // the pack; the saved presets keep their Scale 3.
        assertTrue(out.substring(out.indexOf(PACK_RELOAD) + 1).contains("reload: vanilla\n"), out);
        assertFalse(Files.exists(Game.texture(dir)));
        JsonObject config = config();
        assertEquals(-1, config.get("activePresetIndex").getAsInt());
        assertEquals("", config.get("imagePathOrUrl").getAsString());
        assertEquals(1.0, config.get("handScale").getAsDouble());
        assertEquals("none", config.get("slotOutlineColor").getAsString());
        assertEquals(3.0, config.getAsJsonArray("presets").get(0).getAsJsonObject().get("handScale").getAsDouble());
    }

    @Test
    void handFieldsAndButtonsSaveIntoConfigAndBoundPreset() throws Exception {
        // "0,5" shows that a comma decimal is read as 0.5. Scale 1.5 followed by +, + and - ends
        // at 1.6, a step of 0.1 per click. Preset 0 was bound by + New, so it saves the same
        // values.
        Game.play(dir, apply(png()) + "click + New\ntype Shift X=0,5\ntype Shift Y=-2\ntype Scale=1.5\nclick +\nclick +\nclick -");
        for (JsonObject saved : new JsonObject[] {config(), config().getAsJsonArray("presets").get(0).getAsJsonObject()}) {
            assertEquals(0.5, saved.get("handOffsetX").getAsDouble());
            assertEquals(-2.0, saved.get("handOffsetY").getAsDouble());
            assertEquals(1.6, saved.get("handScale").getAsDouble(), 1e-6);
        }
    }

    @Test
    void outlineColourCyclesAndFramesTotemSlotsOnly() throws Exception {
        Path yellow = dir.resolve("yellow.png");
        Path none = dir.resolve("none.png");
        // The outline button cycles NONE, YELLOW, RED, BLUE, GREEN and back to NONE: one click,
        // then four. Each inventory screenshot is taken with the colour chosen at that point.
        String out = Game.play(dir, "key N\nclick Outline: NONE\ndump\nesc\ninventory\nshot " + yellow
            + "\nesc\nkey N\nclick Outline: YELLOW\nclick Outline: RED\nclick Outline: BLUE\nclick Outline: GREEN\nesc\ninventory\nshot " + none);
        assertTrue(out.contains("button 'Outline: YELLOW'"), out);
        BufferedImage framed = ImageIO.read(yellow.toFile());
        // Two pixels on the totem slot's frame take the yellow value, while (418, 239) keeps
        // 0xFFC6C6C6. With the outline back at NONE, the frame pixel has that same value.
        assertEquals(0xFFFFD700, framed.getRGB(390, 239));
        assertEquals(0xFFFFD700, framed.getRGB(407, 256));
        assertEquals(0xFFC6C6C6, framed.getRGB(418, 239));
        assertEquals(0xFFC6C6C6, ImageIO.read(none.toFile()).getRGB(390, 239));
    }

    @Test
    void qualityRebakesAtTheNewSize() throws Exception {
        // One click moves Quality from 1024p to 2048p and re-bakes, which gives a second enabling
        // reload and a 2048-wide texture.
        String out = Game.play(dir, apply(png()) + "click Quality: 1024p\nwait 2500\ndump");
        assertTrue(out.contains("button 'Quality: 2048p'"), out);
        assertEquals(2, out.split(PACK_RELOAD, -1).length - 1, out);
        assertEquals(2048, ImageIO.read(Game.texture(dir).toFile()).getWidth());
    }

    @Test
    void languageSwitchesTheLabelsOfAllThreeScreens() throws Exception {
        // After the switch to RU, dumps of the main, all-presets and crop editor screens are
        // collected, and each label must appear quoted in one of them.
        String out = Game.play(dir, "key N\nclick Language: EN\ndump\nclick ★ Все Пресеты...\ndump\nclick ← Назад\nclick ✂ Инт. Редактор...\ndump");
        for (String label : new String[] {"Применить", "Обзор...", "Сброс к Ванилле", "Обводка: NONE", "Качество: 1024p", "Анимация GIF: ВКЛ",
            "Язык: RU", "Открыть Папку", "Готово", "+ Новый", "+ Сохранить Новый", "✔ Применить", "⤢ На всю 100%", "↺ Сброс", "✖ Отмена"}) {
            assertTrue(out.contains("'" + label + "'"), label + " in " + out);
        }
    }

    @Test
    void doneAndEscapeSaveAndClose() throws Exception {
        String out = Game.play(dir, "key N\nclick Done\nkey N\nesc");
        // Done closes the screen, then the reopened screen is closed with escape. Both leave the
        // game with no screen.
        assertEquals(2, out.split("screen: none", -1).length - 1, out);
        assertTrue(Files.exists(dir.resolve("config/custom_totem.json")));
    }

    @Test
    void presetsSidebarCreatesSavesSelectsAndDeletes() throws Exception {
        Path other = Game.write(Game.image(8, 8), "bmp", dir.resolve("b.bmp"));
        // Preset #1 gets the PNG and Scale 2 and is saved. The BMP path is then typed but not
        // applied, and the second + New takes it as Preset #2, which becomes bound. Selecting #1
        // applies it, and ✖ deletes that bound #1, leaving #2 unbound at index 0.
        String out = Game.play(dir, apply(png()) + "click + New\ntype Scale=2\nclick 💾 Save #1\ntype Path or URL=" + other
            + "\nclick + New\ndump\nclick ★ Preset #1\nwait 1500\ndump\nclick ✖\ndump");
        assertTrue(out.contains("button '★ Preset #1'") && out.contains("button '► Preset #2'"), out);
        assertEquals(2, out.split(PACK_RELOAD, -1).length - 1, out);
        String last = out.substring(out.lastIndexOf("dump:"));
        assertTrue(last.contains("'★ Preset #2'") && !last.contains("Save #"), last);
        JsonObject config = config();
        assertEquals(-1, config.get("activePresetIndex").getAsInt());
        assertEquals(other.toString(), config.getAsJsonArray("presets").get(0).getAsJsonObject().get("imagePathOrUrl").getAsString());
    }

    @Test
    void browseSetsSavesAndAppliesTheChosenFileAndCancelChangesNothing() throws Exception {
        // Puts the helper programs in src/test/resources/bin ahead of the system ones on PATH. The
        // run without ZENITY_ANSWER ends the browse with no file chosen and no reload.
        String path = Path.of("src/test/resources/bin").toAbsolutePath() + java.io.File.pathSeparator + System.getenv("PATH");
        String browse = "key N\nclick Browse...\nwait 2000\ndump";
        String cancelled = Game.play(dir, browse, "PATH", path);
        assertTrue(cancelled.contains("field [] 'Path or URL'") && !cancelled.contains("reload:"), cancelled);

        String chosen = Game.play(dir, browse, "PATH", path, "ZENITY_ANSWER", png().toString());
        assertTrue(chosen.contains("field [" + png() + "] 'Path or URL'") && chosen.contains(PACK_RELOAD), chosen);
        assertEquals(png().toString(), config().get("imagePathOrUrl").getAsString());
        assertTrue(Files.exists(Game.texture(dir)));
    }

    @Test
    void openFolderCreatesTheConfigFolderAndHandsItToTheDesktop() throws Exception {
        Path opened = dir.resolve("opened");
        // The recorder script writes its arguments to the opened file. The desktop entry registers
        // it for inode/directory, and mimeapps.list makes it the default; both are found through
        // the XDG folders passed to the game.
        Path recorder = Files.writeString(dir.resolve("recorder.sh"), "#!/bin/sh\necho \"$@\" > " + opened + "\n");
        assertTrue(recorder.toFile().setExecutable(true));
        Files.createDirectories(dir.resolve("data/applications"));
        Files.writeString(dir.resolve("data/applications/recorder.desktop"),
            "[Desktop Entry]\nType=Application\nName=Recorder\nExec=" + recorder + " %U\nMimeType=inode/directory;\n");
        Files.createDirectories(dir.resolve("xdg"));
        Files.writeString(dir.resolve("xdg/mimeapps.list"), "[Default Applications]\ninode/directory=recorder.desktop\n");
        String out = Game.play(dir, "key N\nclick Open Folder\nwait 2000", "XDG_DATA_HOME", dir.resolve("data").toString(),
            "XDG_CONFIG_HOME", dir.resolve("xdg").toString());
        assertEquals(dir.resolve("config/custom_totem").toString(), Files.readString(opened).trim(), out);
    }

    @Test
    void allPresetsScreenDeletesOverwritesSavesNewSelectsAndGoesBack() throws Exception {
        // Builds Preset #1 with Scale 2 and a bound Preset #2, deletes through the first ✖ of the
        // list and saves a new preset. It then goes back, sets Scale 3, reopens the list, presses
        // and releases at (499, 197) and selects Preset #2.
        String out = Game.play(dir, apply(png()) + "click + New\ntype Scale=2\nclick + New\nclick ★ All Presets...\nclick ✖\ndump"
            + "\nclick + Save New Preset\nclick ← Back\ntype Scale=3\nclick ★ All Presets...\ndrag 499 197 499 197\nclick ★ Preset #2\nwait 1500");
        assertTrue(out.contains("button '► Preset #2'"), out);
        assertEquals(2, out.split(PACK_RELOAD, -1).length - 1, out);
        // Selecting a preset in the list returns to the main screen and then reloads, as the last
        // lines show.
        assertTrue(out.endsWith("screen: com.galtavan.GaltaVanScreen\n" + PACK_RELOAD + "\nquit\n"), out);
        JsonObject config = config();
        assertEquals(1, config.get("activePresetIndex").getAsInt());
        assertEquals(2, config.getAsJsonArray("presets").size());
        for (var preset : config.getAsJsonArray("presets")) assertEquals(3.0, preset.getAsJsonObject().get("handScale").getAsDouble());
    }

    @Test
    void cropEditorAppliesCornerDragsRoundTripsCancelsAndFitsFull() throws Exception {
        String editor = "click ✂ Visual Crop Editor...\n";
        // Dragging the preview's top-left corner from (247, 50) to its centre (427, 230) crops to
        // the bottom-right quarter. Half the size gives cropScale 2 and offsets of -512 on the
        // 1024 canvas. The editor is then reopened and applied unchanged, and last a drag is
        // cancelled, adding no reload.
        String out = Game.play(dir, apply(png()) + editor + "drag 247 50 427 230\nclick ✔ Apply\nwait 1500\n"
            + editor + "click ✔ Apply\nwait 1500\n" + editor + "drag 500 300 300 100\nclick ✖ Cancel");
        assertEquals(3, out.split(PACK_RELOAD, -1).length - 1, out);
        JsonObject config = config();
        assertEquals(2.0, config.get("cropScale").getAsDouble());
        assertEquals(-512, config.get("offsetX").getAsInt());
        assertEquals(-512, config.get("offsetY").getAsInt());
        BufferedImage texture = ImageIO.read(Game.texture(dir).toFile());
        // The 64x32 image fills canvas rows 256 to 767, and the cropped quarter holds rows 512 to
        // 767 of that. At twice the size, the blue half covers the top and the area past the image
        // stays clear.
        assertEquals(0xFF0000FF, texture.getRGB(512, 100));
        assertEquals(0, texture.getRGB(512, 900));

        // In the third run on the same dir, Fit Full puts the scale and offsets back to 1.0 and 0.
        Game.play(dir, "key N\n" + editor + "click ⤢ Fit Full 100%\nclick ✔ Apply");
        assertEquals(1.0, config().get("cropScale").getAsDouble());
        assertEquals(0, config().get("offsetX").getAsInt());
    }

    @Test
    void configFileLoadsAtStartAndSavesEachChange() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A config with only two keys: both must survive the load and the first save, and
        // canvasResolution must be written with its default of 1024.
        Files.writeString(dir.resolve("config/custom_totem.json"), "{\"language\": \"ru\", \"slotOutlineColor\": \"red\"}");
        String out = Game.play(dir, "key N\ndump\ntype Shift X=4");
        assertTrue(out.contains("button 'Обводка: RED'"), out);
        JsonObject config = config();
        assertEquals(4.0, config.get("handOffsetX").getAsDouble());
        assertEquals("ru", config.get("language").getAsString());
        assertEquals(1024, config.get("canvasResolution").getAsInt());
    }
}
