/*
 * Hands the mod menu integration a factory that opens a new GaltaVanScreen and ignores the parent
 * screen it receives.
 */
package com.galtavan;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.class_437;

public class GaltaVanModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return (class_437 parent) -> new GaltaVanScreen();
    }
}
