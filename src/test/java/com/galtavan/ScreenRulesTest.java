/*
 * Drives the mod's screens in the test JVM through one client shared by all tests, calling the
 * current screen's input methods directly. open hands a screen to the client and widget finds a
 * child by its label. click presses one pixel inside that child, type sets a text field's text,
 * and drag sends a press, a move and a release. Each test starts from a fresh TotemConfig.
 */
package com.galtavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;

/** The rules the screens and the config rest on, run in this JVM with the client stand-in. */
class ScreenRulesTest {
    @TempDir
    static Path dir;
    private static class_310 client;

    @BeforeAll
    static void start() {
        System.setProperty(FabricLoader.GAME_DIR_PROPERTY, dir.toString());
        client = new class_310();
    }

    @BeforeEach
    void defaults() {
        TotemConfig.INSTANCE = new TotemConfig();
        // A path that does not exist, so that re-baking leaves no files behind.
        TotemConfig.INSTANCE.imagePathOrUrl = dir.resolve("missing.png").toString();
    }

    private static class_437 open(class_437 screen) {
        client.method_1507(screen);
        return screen;
    }

    private static class_339 widget(String label, int nth) {
        // nth picks among widgets with the same label, such as several ✖ buttons, and orElseThrow
        // fails the test when fewer exist.
        return client.currentScreen.children.stream().filter(w -> w.getMessage().getString().equals(label)).skip(nth).findFirst().orElseThrow();
    }

    private static void click(String label, int nth) {
        class_339 widget = widget(label, nth);
        // One pixel in from the top-left corner, so the press lands inside the widget.
        client.currentScreen.method_25402(widget.x + 1, widget.y + 1, 0);
    }

    private static void type(String field, String text) {
        ((class_342) widget(field, 0)).method_1852(text);
    }

    private static void drag(double x1, double y1, double x2, double y2) {
        client.currentScreen.method_25402(x1, y1, 0);
        client.currentScreen.method_25403(x2, y2, 0, x2 - x1, y2 - y1);
        client.currentScreen.method_25406(x2, y2, 0);
    }

    @Test
    void cropCornersRejectMovesOutsideThePreviewOrUnderFivePercent() {
        // The preview is 360 pixels from (247, 50): 36 pixels are a tenth.
        open(new InteractiveTotemCropScreen(null));
        drag(247, 50, 211, 86);
        // Ending at x 250 would leave the box 3 pixels wide, under 18, which is five percent of
        // 360. So this drag is refused and cropScale stays 1.0.
        drag(607, 410, 250, 410);
        click("✔ Apply", 0);
        assertEquals(1.0f, TotemConfig.INSTANCE.cropScale);
        assertEquals(0, TotemConfig.INSTANCE.offsetX);
        assertEquals(-51, TotemConfig.INSTANCE.offsetY);
    }

    @Test
    void cropBodyIsClampedAndApplyScalesByTheLargerSide() {
        open(new InteractiveTotemCropScreen(null));
        // The bottom-right corner moves to (427, 302), giving a box 180 wide and 252 high. The
        // larger side is 252 / 360 = 0.7, so Apply gives 1 / 0.7. The next body drag is held
        // inside the preview.
        drag(607, 410, 427, 302);
        drag(300, 100, 600, 50);
        click("✔ Apply", 0);
        assertEquals(1 / 0.7f, TotemConfig.INSTANCE.cropScale, 1e-4);
        assertEquals(-365, TotemConfig.INSTANCE.offsetX);
        assertEquals(219, TotemConfig.INSTANCE.offsetY);
    }

    @Test
    void deletingMovesTheBoundIndexWithTheList() {
        GaltaVanScreen main = (GaltaVanScreen) open(new GaltaVanScreen());
        // Three presets with index 1 bound. Deleting index 2 keeps the binding at 1, deleting
        // index 0 moves it down to 0, and deleting the bound preset sets -1.
        for (int i = 0; i < 3; i++) click("+ New", 0);
        main.selectPreset(1);
        click("✖", 2);
        assertEquals(1, TotemConfig.INSTANCE.activePresetIndex);
        click("★ All Presets...", 0);
        click("✖", 0);
        assertEquals(0, TotemConfig.INSTANCE.activePresetIndex);
        click("✖", 0);
        assertEquals(-1, TotemConfig.INSTANCE.activePresetIndex);
    }

    @Test
    void newPresetsNeedAnImagePath() {
        TotemConfig.INSTANCE.imagePathOrUrl = "";
        GaltaVanScreen main = (GaltaVanScreen) open(new GaltaVanScreen());
        // With an empty path, neither + New nor + Save New Preset adds a preset.
        click("+ New", 0);
        open(new PresetManagerScreen(main));
        click("+ Save New Preset", 0);
        assertTrue(TotemConfig.INSTANCE.presets.isEmpty());
    }

    @Test
    void handFieldsIgnoreBadTextAndScaleStaysPositive() {
        open(new GaltaVanScreen());
        type("Shift X", "1.5");
        // Empty text, a lone minus, a cut-off exponent and letters each leave 1.5, and zero and
        // negative scales leave 0.3.
        for (String bad : new String[] {"", "-", "1e", "x"}) type("Shift X", bad);
        assertEquals(1.5f, TotemConfig.INSTANCE.handOffsetX);
        type("Scale", "0.3");
        type("Scale", "0");
        type("Scale", "-2");
        assertEquals(0.3f, TotemConfig.INSTANCE.handScale);
        // Five clicks of - from 0.3 stop at 0.1, the lowest scale kept.
        for (int i = 0; i < 5; i++) click("-", 0);
        assertEquals(0.1f, TotemConfig.INSTANCE.handScale);
    }

    @Test
    void outlineColourNamesIgnoreCaseAndUnknownOnesDrawNothing() {
        String[] names = {"YELLOW", "red", "Blue", "green", "none", "purple"};
        // Names match regardless of case, and purple, an unknown name, gives 0 like none.
        int[] colours = {0xFFFFD700, 0xFFFF3333, 0xFF3388FF, 0xFF33FF55, 0, 0};
        for (int i = 0; i < names.length; i++) {
            TotemConfig.INSTANCE.slotOutlineColor = names[i];
            assertEquals(colours[i], GaltaVanTexture.getOutlineColorInt(), names[i]);
        }
    }

    @Test
    void configLoadKeepsDefaultsForMissingKeysAndTheInstanceForAnEmptyFile() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("custom_totem.json");
        // A file with one key: cropScale is read and the other fields keep their defaults. An
        // empty file then leaves the same instance in place.
        Files.writeString(file, "{\"cropScale\": 2.5}");
        TotemConfig.load();
        assertEquals(2.5f, TotemConfig.INSTANCE.cropScale);
        assertEquals(1024, TotemConfig.INSTANCE.canvasResolution);
        assertEquals("none", TotemConfig.INSTANCE.slotOutlineColor);
        TotemConfig loaded = TotemConfig.INSTANCE;
        Files.writeString(file, "");
        TotemConfig.load();
        assertSame(loaded, TotemConfig.INSTANCE);
    }
}
