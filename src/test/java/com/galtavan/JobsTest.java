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
    private static final String PACK_RELOAD = "reload: vanilla, galtavan_generated";
    @TempDir
    Path dir;

    private JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/custom_totem.json"))).getAsJsonObject();
    }

    private Path png() throws Exception {
        return Game.write(Game.image(64, 32), "png", dir.resolve("a.png"));
    }

    private String apply(Path image) {
        return "key N\ntype Path or URL=" + image + "\nclick Apply\nwait 1500\n";
    }

    @Test
    void startLoadsTheConfigAndPreparesThePackOfTheStoredImage() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/custom_totem.json"), "{\"imagePathOrUrl\": \"" + png() + "\"}");
        String out = Game.play(dir, "wait 100");
        assertTrue(Files.exists(Game.texture(dir)), out);
        assertFalse(out.contains("reload:"), out);
    }

    @Test
    void keyNOpensTheMainScreen() throws Exception {
        String out = Game.play(dir, "key N\ndump");
        assertTrue(out.contains("dump: com.galtavan.GaltaVanScreen\n  field [] 'Path or URL'"), out);
    }

    @Test
    void modMenuOpensTheMainScreen() throws Exception {
        assertTrue(Game.play(dir, "modmenu").contains("screen: com.galtavan.GaltaVanScreen"));
    }

    @Test
    void applyWritesEnablesAndReloadsThePackAndShowsThePreview() throws Exception {
        Path shot = dir.resolve("shot.png");
        String out = Game.play(dir, apply(png()) + "shot " + shot);
        assertTrue(out.contains(PACK_RELOAD), out);
        BufferedImage texture = ImageIO.read(Game.texture(dir).toFile());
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
        assertEquals(3072, atlas.getHeight());
        assertEquals(0xFF00FF00, atlas.getRGB(512, 1536));
        assertTrue(Files.readString(mcmeta).contains("\"frametime\":2"));

        Game.play(dir, "key N\nclick Animated GIF: ON\nclick Apply\nwait 1500");
        assertEquals(1024, ImageIO.read(Game.texture(dir).toFile()).getHeight());
        assertFalse(Files.exists(mcmeta));
    }

    @Test
    void resetToVanillaRestoresDefaultsUnbindsAndDropsThePack() throws Exception {
        String out = Game.play(dir, apply(png()) + "click + New\ntype Scale=3\nclick Outline: NONE\nclick Reset to Vanilla\nwait 1500");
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
        String out = Game.play(dir, "key N\nclick Outline: NONE\ndump\nesc\ninventory\nshot " + yellow
            + "\nesc\nkey N\nclick Outline: YELLOW\nclick Outline: RED\nclick Outline: BLUE\nclick Outline: GREEN\nesc\ninventory\nshot " + none);
        assertTrue(out.contains("button 'Outline: YELLOW'"), out);
        BufferedImage framed = ImageIO.read(yellow.toFile());
        assertEquals(0xFFFFD700, framed.getRGB(390, 239));
        assertEquals(0xFFFFD700, framed.getRGB(407, 256));
        assertEquals(0xFFC6C6C6, framed.getRGB(418, 239));
        assertEquals(0xFFC6C6C6, ImageIO.read(none.toFile()).getRGB(390, 239));
    }

    @Test
    void qualityRebakesAtTheNewSize() throws Exception {
        String out = Game.play(dir, apply(png()) + "click Quality: 1024p\nwait 2500\ndump");
        assertTrue(out.contains("button 'Quality: 2048p'"), out);
        assertEquals(2, out.split(PACK_RELOAD, -1).length - 1, out);
        assertEquals(2048, ImageIO.read(Game.texture(dir).toFile()).getWidth());
    }

    @Test
    void languageSwitchesTheLabelsOfAllThreeScreens() throws Exception {
        String out = Game.play(dir, "key N\nclick Language: EN\ndump\nclick ★ Все Пресеты...\ndump\nclick ← Назад\nclick ✂ Инт. Редактор...\ndump");
        for (String label : new String[] {"Применить", "Обзор...", "Сброс к Ванилле", "Обводка: NONE", "Качество: 1024p", "Анимация GIF: ВКЛ",
            "Язык: RU", "Открыть Папку", "Готово", "+ Новый", "+ Сохранить Новый", "✔ Применить", "⤢ На всю 100%", "↺ Сброс", "✖ Отмена"}) {
            assertTrue(out.contains("'" + label + "'"), label + " in " + out);
        }
    }

    @Test
    void doneAndEscapeSaveAndClose() throws Exception {
        String out = Game.play(dir, "key N\nclick Done\nkey N\nesc");
        assertEquals(2, out.split("screen: none", -1).length - 1, out);
        assertTrue(Files.exists(dir.resolve("config/custom_totem.json")));
    }

    @Test
    void presetsSidebarCreatesSavesSelectsAndDeletes() throws Exception {
        Path other = Game.write(Game.image(8, 8), "bmp", dir.resolve("b.bmp"));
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
}
