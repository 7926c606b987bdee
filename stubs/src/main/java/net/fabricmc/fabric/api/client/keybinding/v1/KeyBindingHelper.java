// Stand-in for Fabric API's key binding helper: registers a binding with the game, each id once.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        if (class_304.REGISTERED.stream().anyMatch(other -> other.translationKey.equals(binding.translationKey))) {
            throw new IllegalStateException("Key binding " + binding.translationKey + " is already registered");
        }
        class_304.REGISTERED.add(binding);
        return binding;
    }
}
