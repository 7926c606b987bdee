/*
 * Shows up to six saved presets from TotemConfig, each with a select, an overwrite-from-current
 * and a delete button, plus buttons to add a new preset and go back. Selection and deletion go
 * through the parent GaltaVanScreen, while overwrite and add edit the list and save directly.
 * After a change the screen rebuilds its widgets so the labels and rows match the list.
 */
package com.galtavan;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class PresetManagerScreen extends class_437 {
    /**
     * Receives selection and deletion and is reopened when this screen closes.
     */
    private final GaltaVanScreen parentScreen;

    public PresetManagerScreen(GaltaVanScreen parentScreen) {
        super(class_2561.method_43470("Totem Presets Library"));
        this.parentScreen = parentScreen;
    }

    private boolean isRu() { return "ru".equalsIgnoreCase(TotemConfig.INSTANCE.language); }

    @Override
    public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        int totalPresets = TotemConfig.INSTANCE.presets.size();
        int activeIdx = parentScreen.getSelectedPresetIndex();

        int startY = centerY - 80;
        // Rows stop at six; presets after the sixth are not listed here.
        int maxShow = Math.min(6, totalPresets);

        for (int i = 0; i < maxShow; i++) {
            // Create an immutable loop reference variable for lambda expression
            final int pIndex = i;
            TotemConfig.TotemPreset p = TotemConfig.INSTANCE.presets.get(pIndex);
            
            // Rows are 26 px apart starting 80 px above centre, so the sixth row ends at centre +
            // 72, above the bottom buttons at centre + 85.
            int py = startY + (i * 26);
            boolean isSelected = (pIndex == activeIdx);
            // The marker compares against the parent's selected index, read once per rebuild.
            String label = (isSelected ? "► " : "★ ") + p.name;

            this.method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> {
                // Selecting hands the index to the parent and closes straight back to it.
                parentScreen.selectPreset(pIndex);
                this.method_25419();
            }).method_46434(centerX - 130, py, 180, 22).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("💾"), button -> {
                // Overwrites this preset with the current settings, keeping its name, then saves.
                p.copyFromConfig(p.name);
                TotemConfig.save();
                // Rebuilding the widgets refreshes every row's label and bound index.
                this.method_41843();
            }).method_46434(centerX + 55, py, 35, 22).method_46431());

            this.method_37063(class_4185.method_46430(class_2561.method_43470("✖"), button -> {
                // Later presets shift down one index, and the bound index follows them.
                parentScreen.deletePreset(pIndex);
                this.method_41843();
            }).method_46434(centerX + 95, py, 35, 22).method_46431());
        }

        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "+ Сохранить Новый" : "+ Save New Preset"), button -> {
            // Nothing is added while no image is set.
            if (!TotemConfig.INSTANCE.imagePathOrUrl.isEmpty()) {
                // Names come from the list size, so a fourth entry becomes Preset #4; existing
                // names are not checked, so after a deletion a name can repeat.
                String presetName = "Preset #" + (TotemConfig.INSTANCE.presets.size() + 1);
                TotemConfig.TotemPreset newP = new TotemConfig.TotemPreset();
                newP.copyFromConfig(presetName);
                TotemConfig.INSTANCE.presets.add(newP);
                TotemConfig.save();
                this.method_41843();
            }
        }).method_46434(centerX - 130, centerY + 85, 120, 22).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "← Назад" : "← Back"), button -> this.method_25419())
            .method_46434(centerX + 5, centerY + 85, 125, 22).method_46431());
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parentScreen);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws a translucent full-screen dim, then the panel and its gold border over the same
        // 290 by 225 box, all before the widgets so the buttons appear on top.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xEE0A0A10);
        
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        context.method_25294(centerX - 145, centerY - 110, centerX + 145, centerY + 115, 0xFF14141E);
        context.method_49601(centerX - 145, centerY - 110, 290, 225, 0xFFFFD700); 

        super.method_25394(context, mouseX, mouseY, delta);

        context.method_25300(this.field_22793, isRu() ? "Библиотека Всех Пресетов" : "All Presets Library", centerX, centerY - 100, 0xFF00FFCC);
    }
}
