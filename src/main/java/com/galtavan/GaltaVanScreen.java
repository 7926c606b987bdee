/*
 * Builds the mod's main settings screen. It has an image path field with Apply, Browse and Reset
 * buttons, hand offset and scale fields, toggles for outline colour, canvas resolution, GIF
 * animation and label language, a presets sidebar and a preview panel. Each edit writes into the
 * shared TotemConfig.INSTANCE and then goes through saveCurrentPresetData, which copies the config
 * into the bound preset, if there is one, and saves. Changes that alter the texture also go
 * through applyImage, which saves, calls DynamicTotemPackGenerator.generateAndReloadPack and
 * clears the preview. selectedPresetIndex mirrors TotemConfig.activePresetIndex and is re-read
 * from it whenever method_25426 builds the widgets.
 */
package com.galtavan;

import java.awt.Desktop;
import java.io.File;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

public class GaltaVanScreen extends class_437 {
    /**
     * Holds the image path or URL. Its text is trimmed into imagePathOrUrl on every change, and
     * Apply and + New read it again directly.
     */
    private class_342 inputField;
    /**
     * Accepts a dot or a comma as the decimal separator. Zero, negative or unparsable text is
     * ignored and leaves handScale unchanged.
     */
    private class_342 handScaleField;
    /**
     * Parsed like handScaleField but with no range check, so zero and negative offsets are
     * accepted; unparsable text keeps the previous handOffsetX.
     */
    private class_342 shiftXField;
    private class_342 shiftYField;
    /**
     * Index of the preset that edits are copied into, or -1 when none is bound. It is read from
     * TotemConfig.INSTANCE.activePresetIndex here and in method_25426, and every method that
     * changes it writes the same value back to the config.
     */
    private int selectedPresetIndex = -1;

    public GaltaVanScreen() {
        super(class_2561.method_43470("Easy Totem Customization (ETC)"));
        this.selectedPresetIndex = TotemConfig.INSTANCE.activePresetIndex;
    }

    /**
     * Returns -1 when no preset is bound; otherwise it is the 0-based position in
     * TotemConfig.INSTANCE.presets.
     */
    public int getSelectedPresetIndex() {
        return this.selectedPresetIndex;
    }

    /**
     * Any language value other than "ru" in any letter case, including null, selects the English
     * labels.
     */
    private boolean isRu() {
        return "ru".equalsIgnoreCase(TotemConfig.INSTANCE.language);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Indexes outside the list are ignored; for example, with 2 presets selectPreset(2) does
     * nothing. For a valid index it binds the preset, lets applyToConfig write the preset's values
     * into TotemConfig, and calls method_41843. Because method_25426 fills every field from
     * TotemConfig, the rebuilt fields show the preset's values. Finally it regenerates the texture
     * from the preset's image path.
     */
    public void selectPreset(int pIndex) {
        if (pIndex >= 0 && pIndex < TotemConfig.INSTANCE.presets.size()) {
            this.selectedPresetIndex = pIndex;
            TotemConfig.INSTANCE.activePresetIndex = pIndex;
            TotemConfig.TotemPreset p = TotemConfig.INSTANCE.presets.get(pIndex);
            p.applyToConfig();
            this.method_41843();
            applyImage(TotemConfig.INSTANCE.imagePathOrUrl);
        }
    }

    /**
     * The dialog runs on a new thread so that the blocking tinyfd call does not hold up the
     * caller. The chosen path is passed back through class_310.method_1551().execute, so the field
     * update, the preset save and the pack rebuild run on that executor and not on the dialog
     * thread.
     */
    private void openNativeFileDialog() {
        new Thread(() -> {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                // Room for exactly five patterns. A sixth put would overflow the buffer, so this
                // size must track the put calls below.
                PointerBuffer filterPatterns = stack.mallocPointer(5);
                filterPatterns.put(stack.UTF8("*.png"));
                filterPatterns.put(stack.UTF8("*.jpg"));
                filterPatterns.put(stack.UTF8("*.jpeg"));
                filterPatterns.put(stack.UTF8("*.gif"));
                filterPatterns.put(stack.UTF8("*.bmp"));
                // flip sets the limit to the five written entries and rewinds the position, so
                // tinyfd reads the patterns from the start.
                filterPatterns.flip();

                String selectedFile = TinyFileDialogs.tinyfd_openFileDialog(
                    isRu() ? "Выберите изображение тотема" : "Select Totem Image",
                    null,
                    filterPatterns,
                    "Image Files (*.png, *.jpg, *.jpeg, *.gif, *.bmp)",
                    false
                );

                // tinyfd returns null when the dialog is cancelled, and blank results are also
                // skipped, so cancelling leaves the current image untouched.
                if (selectedFile != null && !selectedFile.trim().isEmpty()) {
                    class_310.method_1551().execute(() -> {
                        // Skips the update if the widgets have not been built yet, which leaves
                        // inputField null.
                        if (this.inputField != null) {
                            this.inputField.method_1852(selectedFile);
                            saveCurrentPresetData();
                            applyImage(selectedFile);
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure only prints a stack trace, and the config is left as it was.
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * A null path is stored as "", so imagePathOrUrl is never null after this call. The config is
     * saved before generation, so the new path is already stored if generation throws.
     * clearPreview runs last, and method_25394 asks getOrLoadPreviewTexture for the current path
     * on every frame.
     */
    private void applyImage(String path) {
        TotemConfig.INSTANCE.imagePathOrUrl = path != null ? path : "";
        TotemConfig.save();
        DynamicTotemPackGenerator.generateAndReloadPack(TotemConfig.INSTANCE.imagePathOrUrl);
        NativeImageLoader.clearPreview();
    }

    /**
     * Removing shifts later presets down one place, so the bound index follows. Deleting the bound
     * preset unbinds it. Deleting an earlier one decrements it, e.g. bound 2, delete 0 → 1. Both
     * the sidebar and the presets library delete through here.
     */
    public void deletePreset(int pIndex) {
        // There is no range check here. An index outside 0..size-1 makes List.remove throw before
        // the bound index or the config change.
        TotemConfig.INSTANCE.presets.remove(pIndex);
        // With nothing bound (-1), neither branch applies, because -1 is never equal to or greater
        // than a valid index.
        if (this.selectedPresetIndex == pIndex) {
            this.selectedPresetIndex = -1;
            TotemConfig.INSTANCE.activePresetIndex = -1;
        } else if (this.selectedPresetIndex > pIndex) {
            this.selectedPresetIndex--;
            TotemConfig.INSTANCE.activePresetIndex = this.selectedPresetIndex;
        }
        TotemConfig.save();
    }

    /**
     * When a valid preset is bound, copyFromConfig fills it from the current TotemConfig and
     * passes a name built from its 1-based position; index 0 gives "Preset #1". Both branches then
     * call TotemConfig.save. Every field listener calls this method, so each accepted keystroke
     * rewrites the bound preset and saves.
     */
    public void saveCurrentPresetData() {
        if (this.selectedPresetIndex >= 0 && this.selectedPresetIndex < TotemConfig.INSTANCE.presets.size()) {
            TotemConfig.TotemPreset p = TotemConfig.INSTANCE.presets.get(this.selectedPresetIndex);
            p.copyFromConfig("Preset #" + (this.selectedPresetIndex + 1));
            TotemConfig.save();
        } else {
            TotemConfig.save();
        }
    }

    @Override
    protected void method_25426() {
        // Every widget position is an offset from the screen centre, the same coordinates
        // method_25394 uses for the panel backdrops, so moving a widget means checking the drawn
        // panels too.
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        // Re-read on every build, so a change to activePresetIndex made while another screen was
        // open is picked up here.
        this.selectedPresetIndex = TotemConfig.INSTANCE.activePresetIndex;

        // Active Image Input Path
        this.inputField = new class_342(this.field_22793, centerX - 120, centerY - 102, 165, 20, class_2561.method_43470("Path or URL"));
        this.inputField.method_1880(500);
        this.inputField.method_1852(TotemConfig.INSTANCE.imagePathOrUrl != null ? TotemConfig.INSTANCE.imagePathOrUrl : "");
        // The listener only stores and saves. The texture is not rebuilt until Apply, Browse,
        // Reset, Quality or a preset switch calls applyImage.
        this.inputField.method_1863(text -> {
            TotemConfig.INSTANCE.imagePathOrUrl = text.trim();
            saveCurrentPresetData();
        });
        this.method_25429(this.inputField);

        // Apply Image Button
        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "Применить" : "Apply"), button -> {
            // Re-reads the field text before saving, so the applied path is exactly what the field
            // shows.
            if (this.inputField != null) {
                TotemConfig.INSTANCE.imagePathOrUrl = this.inputField.method_1882().trim();
            }
            saveCurrentPresetData();
            applyImage(TotemConfig.INSTANCE.imagePathOrUrl);
        }).method_46434(centerX + 50, centerY - 102, 70, 20).method_46431());

        // Native Browse Local File Button
        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "Обзор..." : "Browse..."), button -> {
            openNativeFileDialog();
        }).method_46434(centerX - 120, centerY - 78, 115, 20).method_46431());

        // Reset to Vanilla Button
        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "Сброс к Ванилле" : "Reset to Vanilla"), button -> {
            // Detach from the active preset first so clearing the field does not overwrite it
            this.selectedPresetIndex = -1;
            TotemConfig.INSTANCE.activePresetIndex = -1;
            this.inputField.method_1852(""); // Clear field
            // Restores the defaults: scale 1.0, zero hand and crop offsets, crop scale 1.0, no
            // outline and a 1024 canvas. The animated flag and the language are left as they are.
            TotemConfig.INSTANCE.handScale = 1.0f;
            TotemConfig.INSTANCE.handOffsetX = 0.0f;
            TotemConfig.INSTANCE.handOffsetY = 0.0f;
            TotemConfig.INSTANCE.cropScale = 1.0f;
            TotemConfig.INSTANCE.offsetX = 0;
            TotemConfig.INSTANCE.offsetY = 0;
            TotemConfig.INSTANCE.slotOutlineColor = "none";
            TotemConfig.INSTANCE.canvasResolution = 1024;
            if (this.handScaleField != null) {
                this.handScaleField.method_1852("1.0");
            }
            if (this.shiftXField != null) {
                this.shiftXField.method_1852("0.0");
            }
            if (this.shiftYField != null) {
                this.shiftYField.method_1852("0.0");
            }
            applyImage(""); // Apply empty path to reset texture to vanilla
            this.method_41843(); // re-init to adjust the button titles
        }).method_46434(centerX + 5, centerY - 78, 115, 20).method_46431());

        // Interactive Crop & Editor Popup Button
        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "✂ Инт. Редактор..." : "✂ Visual Crop Editor..."), button -> {
            // Saves first, so the bound preset and the config hold the latest edits before
            // method_1507 switches to the crop editor with this screen as its parent.
            saveCurrentPresetData();
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new InteractiveTotemCropScreen(this));
            }
        }).method_46434(centerX - 120, centerY - 54, 240, 20).method_46431());

        // 3D Hand Offset & Scale Controls Row
        this.shiftXField = new class_342(this.field_22793, centerX - 70, centerY - 30, 45, 20, class_2561.method_43470("Shift X"));
        // Shown with two decimals, and a comma from a comma-decimal locale is turned into a dot;
        // 0.5 becomes "0.50". The listener accepts either separator when it parses the text back.
        this.shiftXField.method_1852(String.format("%.2f", TotemConfig.INSTANCE.handOffsetX).replace(",", "."));
        this.shiftXField.method_1863(text -> {
            try {
                // Float.parseFloat rejects partial text such as "" or "-" while the user is
                // typing. The exception is swallowed and the offset keeps its previous value until
                // the text parses.
                TotemConfig.INSTANCE.handOffsetX = Float.parseFloat(text.replace(",", "."));
                saveCurrentPresetData();
            } catch (Exception ignored) {}
        });
        this.method_25429(this.shiftXField);

        this.shiftYField = new class_342(this.field_22793, centerX + 55, centerY - 30, 45, 20, class_2561.method_43470("Shift Y"));
        this.shiftYField.method_1852(String.format("%.2f", TotemConfig.INSTANCE.handOffsetY).replace(",", "."));
        this.shiftYField.method_1863(text -> {
            try {
                TotemConfig.INSTANCE.handOffsetY = Float.parseFloat(text.replace(",", "."));
                saveCurrentPresetData();
            } catch (Exception ignored) {}
        });
        this.method_25429(this.shiftYField);

        // Row to edit Totem Hand Scale Multiplier
        this.handScaleField = new class_342(this.field_22793, centerX - 10, centerY - 5, 45, 20, class_2561.method_43470("Scale"));
        // Shown to one decimal, unlike the two-decimal shift fields, so a finer typed value is
        // stored in full but displays rounded after the next rebuild.
        this.handScaleField.method_1852(String.format("%.1f", TotemConfig.INSTANCE.handScale).replace(",", "."));
        this.handScaleField.method_1863(text -> {
            try {
                float val = Float.parseFloat(text.replace(",", "."));
                // Zero and negative values are rejected, so this field only ever stores a positive
                // handScale; the field text itself is not corrected.
                if (val > 0) {
                    TotemConfig.INSTANCE.handScale = val;
                    saveCurrentPresetData();
                }
            } catch (Exception ignored) {}
        });
        this.method_25429(this.handScaleField);

        // +/- Quick Increment Buttons
        this.method_37063(class_4185.method_46430(class_2561.method_43470("+"), button -> {
            // The + button has no upper bound. Repeated float steps can drift slightly from exact
            // tenths, which the one-decimal display hides.
            TotemConfig.INSTANCE.handScale += 0.1f;
            saveCurrentPresetData();
            this.handScaleField.method_1852(String.format("%.1f", TotemConfig.INSTANCE.handScale).replace(",", "."));
        }).method_46434(centerX + 40, centerY - 5, 38, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("-"), button -> {
            // The value is floored at 0.1, so the minus button cannot reach zero; for example,
            // 0.15 - 0.1 = 0.05 becomes 0.1.
            TotemConfig.INSTANCE.handScale = Math.max(0.1f, TotemConfig.INSTANCE.handScale - 0.1f);
            saveCurrentPresetData();
            this.handScaleField.method_1852(String.format("%.1f", TotemConfig.INSTANCE.handScale).replace(",", "."));
        }).method_46434(centerX + 82, centerY - 5, 38, 20).method_46431());

        // Selector Toggles Row: [Outline: NONE/YELLOW/RED/BLUE/GREEN] | [Quality: 1024p/2048p]
        String outlineStr = TotemConfig.INSTANCE.slotOutlineColor != null ? TotemConfig.INSTANCE.slotOutlineColor : "none";
        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "Обводка: " + outlineStr.toUpperCase() : "Outline: " + outlineStr.toUpperCase()), button -> {
            String current = TotemConfig.INSTANCE.slotOutlineColor != null ? TotemConfig.INSTANCE.slotOutlineColor : "none";
            // Cycles none → yellow → red → blue → green → none, and any unrecognised stored value
            // falls to the default branch and becomes none. The change is saved, but the texture
            // is not regenerated here.
            switch (current) {
                case "none" -> TotemConfig.INSTANCE.slotOutlineColor = "yellow";
                case "yellow" -> TotemConfig.INSTANCE.slotOutlineColor = "red";
                case "red" -> TotemConfig.INSTANCE.slotOutlineColor = "blue";
                case "blue" -> TotemConfig.INSTANCE.slotOutlineColor = "green";
                default -> TotemConfig.INSTANCE.slotOutlineColor = "none";
            }
            saveCurrentPresetData();
            this.method_41843(); // re-init to adjust button title
        }).method_46434(centerX - 120, centerY + 22, 115, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "Качество: " + TotemConfig.INSTANCE.canvasResolution + "p" : "Quality: " + TotemConfig.INSTANCE.canvasResolution + "p"), button -> {
            // Toggles between the two sizes; any other stored value, for example 512, becomes 1024
            // on the first press. Unlike the outline toggle, this one re-bakes the texture.
            TotemConfig.INSTANCE.canvasResolution = (TotemConfig.INSTANCE.canvasResolution == 1024) ? 2048 : 1024;
            saveCurrentPresetData();
            applyImage(TotemConfig.INSTANCE.imagePathOrUrl); // Re-bake using new resolution
            this.method_41843();
        }).method_46434(centerX + 5, centerY + 22, 115, 20).method_46431());

        // Selector Toggles Row: [Animated GIF: ON/OFF] | [Language: RU/EN]
        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "Анимация GIF: " + (TotemConfig.INSTANCE.animated ? "ВКЛ" : "ВЫКЛ") : "Animated GIF: " + (TotemConfig.INSTANCE.animated ? "ON" : "OFF")), button -> {
            // Only saves the flag; the pack picks it up at the next applyImage.
            TotemConfig.INSTANCE.animated = !TotemConfig.INSTANCE.animated;
            saveCurrentPresetData();
            this.method_41843();
        }).method_46434(centerX - 120, centerY + 46, 115, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "Язык: RU" : "Language: EN"), button -> {
            // Any value other than "ru", including null, switches to "ru", so one press always
            // lands on one of the two codes.
            TotemConfig.INSTANCE.language = isRu() ? "en" : "ru";
            saveCurrentPresetData();
            this.method_41843();
        }).method_46434(centerX + 5, centerY + 46, 115, 20).method_46431());

        // Open Folder Button
        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "Открыть Папку" : "Open Folder"), button -> {
            try {
                // mkdirs creates the directory and any missing parents first, because Desktop.open
                // fails on a path that does not exist. Errors, such as missing desktop support,
                // are only printed.
                File folder = TotemConfig.getConfigDir().toFile();
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                Desktop.getDesktop().open(folder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).method_46434(centerX - 120, centerY + 70, 240, 20).method_46431());

        // Done Button
        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "Готово" : "Done"), button -> this.method_25419())
            .method_46434(centerX - 120, centerY + 95, 240, 20).method_46431());

        // ==========================================
        // PRESETS SIDEBAR (Left Side!)
        // ==========================================
        int leftPanelX = centerX - 260;
        // Sidebar widgets start at centerX - 260, which is 5 px inside the backdrop that
        // method_25394 draws from centerX - 265.
        int leftPanelY = centerY - 130;

        // "Add New Preset" button
        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "+ Новый" : "+ New"), button -> {
            // + New needs a non-blank path, so an empty field adds nothing. Otherwise the preset
            // is named from the count before it is added, so with 2 presets it becomes "Preset
            // #3", and it is bound, saved and shown by the rebuild.
            if (this.inputField != null) {
                TotemConfig.INSTANCE.imagePathOrUrl = this.inputField.method_1882().trim();
            }
            if (!TotemConfig.INSTANCE.imagePathOrUrl.isEmpty()) {
                TotemConfig.TotemPreset newPreset = new TotemConfig.TotemPreset();
                newPreset.copyFromConfig("Preset #" + (TotemConfig.INSTANCE.presets.size() + 1));
                TotemConfig.INSTANCE.presets.add(newPreset);
                this.selectedPresetIndex = TotemConfig.INSTANCE.presets.size() - 1;
                TotemConfig.INSTANCE.activePresetIndex = this.selectedPresetIndex;
                TotemConfig.save();
                this.method_41843();
            }
        }).method_46434(leftPanelX, leftPanelY + 18, 115, 18).method_46431());

        // "Save Current Preset" button
        if (this.selectedPresetIndex >= 0 && this.selectedPresetIndex < TotemConfig.INSTANCE.presets.size()) {
            // Built only while a valid preset is bound; the label uses its 1-based number.
            String updateLabel = isRu() ? "💾 Сохранить #" + (this.selectedPresetIndex + 1) : "💾 Save #" + (this.selectedPresetIndex + 1);
            this.method_37063(class_4185.method_46430(class_2561.method_43470(updateLabel), button -> {
                saveCurrentPresetData();
                this.method_41843();
            }).method_46434(leftPanelX, leftPanelY + 38, 115, 18).method_46431());
        }

        // Preset Quick List (shows up to 3 custom presets)
        int totalPresets = TotemConfig.INSTANCE.presets.size();
        // The sidebar lists only the first three presets, indexes 0 to 2; the rest are reached
        // through All Presets. With a preset bound, the list starts 18 px lower to leave room for
        // the Save button.
        int showCount = Math.min(3, totalPresets);
        int listStartY = this.selectedPresetIndex >= 0 ? leftPanelY + 58 : leftPanelY + 40;

        for (int i = 0; i < showCount; i++) {
            // A final copy per iteration, so each row's lambdas capture their own index.
            final int pIndex = i;
            TotemConfig.TotemPreset p = TotemConfig.INSTANCE.presets.get(pIndex);
            // Rows are 26 px apart. method_25394 repeats this arithmetic to place the highlight
            // behind the bound row, so the two must change together.
            int py = listStartY + (i * 26);
            boolean isSelected = (pIndex == this.selectedPresetIndex);
            String label = isSelected ? "► " + p.name : "★ " + p.name;
            this.method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> {
                selectPreset(pIndex);
            }).method_46434(leftPanelX, py, 88, 22).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("✖"), button -> {
                // Deletes by position and then rebuilds, so the remaining rows get buttons whose
                // captured indexes match the shifted list.
                deletePreset(pIndex);
                this.method_41843();
            }).method_46434(leftPanelX + 92, py, 23, 22).method_46431());
        }

        // "View All Presets" button (at the bottom of the sidebar)
        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "★ Все Пресеты..." : "★ All Presets..."), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new PresetManagerScreen(this));
            }
        }).method_46434(leftPanelX, leftPanelY + 215, 115, 22).method_46431());
    }

    /**
     * Saves before calling super, so the last edits reach the bound preset and the config whenever
     * this method runs, including from the Done button.
     */
    @Override
    public void method_25419() {
        // Save any custom offsets, scale, or outline values on exit!
        saveCurrentPresetData();
        super.method_25419();
    }

    /**
     * Draws the three backdrops, then calls super, then draws the titles, labels, sidebar
     * highlight and preview. The four text fields were added with method_25429, not method_37063,
     * and are drawn explicitly at the end.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Fill background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCE121212);

        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        // Draw Center Main Menu
        context.method_25294(centerX - 135, centerY - 130, centerX + 135, centerY + 122, 0xCE121212);
        // Matches the fill above: a width of 270 is 135 + 135 and a height of 252 is 130 + 122.
        context.method_49601(centerX - 135, centerY - 130, 270, 252, 0xFF444444);

        // ==========================================
        // LEFT SIDEBAR (PRESETS LIST) BACKDROP
        // ==========================================
        int leftPanelX = centerX - 265;
        // The sidebar spans centerX - 265 to centerX - 140, leaving a 5 px gap before the centre
        // panel at centerX - 135.
        context.method_25294(leftPanelX, centerY - 130, leftPanelX + 125, centerY + 122, 0xCE121212); // Dark glass
        context.method_49601(leftPanelX, centerY - 130, 125, 252, 0xFF5533AA); // Sleek border

        // Right Panel (PREVIEW)
        int rightPanelX = centerX + 140;
        // The preview panel mirrors the sidebar on the right, from centerX + 140 to centerX + 265.
        context.method_25294(rightPanelX, centerY - 130, rightPanelX + 125, centerY + 122, 0xCE121212);
        context.method_49601(rightPanelX, centerY - 130, 125, 252, 0xFF00FFCC);

        // Called after the backdrops so the buttons are drawn over them; the text drawn below sits
        // on top of everything.
        super.method_25394(context, mouseX, mouseY, delta);

        // Draw Titles and Sections
        context.method_25300(this.field_22793, "ETC Presets", leftPanelX + 62, centerY - 124, 0xFF00FFCC);
        context.method_25300(this.field_22793, "Easy Totem Customization", centerX, centerY - 124, 0xFFFFFFFF);

        context.method_25300(this.field_22793, "ETC Preview", rightPanelX + 62, centerY - 124, 0xFF00FFCC);

        String labelText = isRu() ? "PNG, GIF, JPG, JPEG, BMP или URL:" : "PNG, GIF, JPG, JPEG, BMP or URL:";
        context.method_27535(this.field_22793, class_2561.method_43470(labelText), centerX - 120, centerY - 114, 0xFFCCCCCC);

        context.method_27535(this.field_22793, class_2561.method_43470(isRu() ? "3D Сдвиг X:" : "3D Shift X:"), centerX - 120, centerY - 24, 0xFFE0E0E0);
        context.method_27535(this.field_22793, class_2561.method_43470(isRu() ? "3D Сдвиг Y:" : "3D Shift Y:"), centerX + 5, centerY - 24, 0xFFE0E0E0);
        context.method_27535(this.field_22793, class_2561.method_43470(isRu() ? "Размер:" : "Scale:"), centerX - 120, centerY, 0xFFE0E0E0);

        // Divider
        context.method_25294(centerX - 125, centerY + 17, centerX + 125, centerY + 18, 0xFF555566);

        // Draw Active Preset Highlights in Left Sidebar
        int totalPresets = TotemConfig.INSTANCE.presets.size();
        int showCount = Math.min(3, totalPresets);
        // Uses centerY - 130, the same value as leftPanelY in method_25426, so the highlight lines
        // up with the button rows. It only appears when the bound preset is among the first three.
        int listStartY = this.selectedPresetIndex >= 0 ? centerY - 130 + 58 : centerY - 130 + 40;
        for (int i = 0; i < showCount; i++) {
            if (i == this.selectedPresetIndex) {
                int py = listStartY + (i * 26);
                // Here leftPanelX is centerX - 265, so the preset button runs from +5 to +93. The
                // fill starts 2 px to the button's left and 1 px above and below it, and the gold
                // border sits one pixel outside the cyan one.
                context.method_25294(leftPanelX + 3, py - 1, leftPanelX + 93, py + 23, 0x6000FFCC);
                context.method_49601(leftPanelX + 3, py - 1, 90, 24, 0xFF00FFCC);
                context.method_49601(leftPanelX + 2, py - 2, 92, 26, 0xFFFFD700); // Golden border
            }
        }

        // Render the preview thumbnail of the current image
        class_2960 previewTex = NativeImageLoader.getOrLoadPreviewTexture(TotemConfig.INSTANCE.imagePathOrUrl);
        if (previewTex != null) {
            // Draw dark background
            context.method_25294(rightPanelX + 12, centerY - 60, rightPanelX + 112, centerY + 40, 0xFF181824);
            // Draw thumbnail
            context.method_25290(previewTex, rightPanelX + 12, centerY - 60, 0.0f, 0.0f, 100, 100, 100, 100);
            context.method_49601(rightPanelX + 12, centerY - 60, 100, 100, 0xFF7744FF);
        } else {
            // Draw faint outline placeholder
            context.method_25294(rightPanelX + 12, centerY - 60, rightPanelX + 112, centerY + 40, 0xFF181824);
            context.method_25300(this.field_22793, isRu() ? "Нет текстуры" : "No Texture", rightPanelX + 62, centerY - 15, 0xFF888888);
            context.method_49601(rightPanelX + 12, centerY - 60, 100, 100, 0xFF555555);
        }

        // Render input fields
        this.inputField.method_25394(context, mouseX, mouseY, delta);
        // The three numeric fields are null-checked before drawing, but inputField is drawn
        // directly.
        if (this.shiftXField != null) this.shiftXField.method_25394(context, mouseX, mouseY, delta);
        if (this.shiftYField != null) this.shiftYField.method_25394(context, mouseX, mouseY, delta);
        if (this.handScaleField != null) this.handScaleField.method_25394(context, mouseX, mouseY, delta);
    }
}
