/*
 * Mixin generates a getter for class_310's resourcePackManager field; callers reach it by casting
 * a class_310 instance to this interface.
 */
package com.galtavan.mixin;

import net.minecraft.class_310;
import net.minecraft.class_3283;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
public interface MinecraftClientAccessor {
    @Accessor("resourcePackManager")
    class_3283 getResourcePackManager();
}
