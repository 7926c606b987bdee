/*
 * Mixin generates a getter and a setter for class_3283's providers set; the setter replaces the
 * whole set reference rather than editing it in place.
 */
package com.galtavan.mixin;

import java.util.Set;

import net.minecraft.class_3283;
import net.minecraft.class_3285;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_3283.class)
public interface ResourcePackManagerAccessor {
    @Accessor("providers")
    Set<class_3285> getProviders();

    @Accessor("providers")
    void setProviders(Set<class_3285> providers);
}
