/*
 * Draws a colored frame around inventory slots that hold class_1802.field_8288. It runs after
 * class_465's drawSlot has painted each slot. The color comes from
 * GaltaVanTexture.getOutlineColorInt(), and a value of zero turns the frame off.
 */
package com.galtavan.mixin;

import com.galtavan.GaltaVanTexture;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public class InventorySlotOutlineMixin {

    /**
     * Injecting at RETURN paints the frame after the slot's own rendering, so the frame is drawn
     * on top of it rather than covered by it.
     */
    @Inject(method = "drawSlot", at = @At("RETURN"))
    private void onDrawSlot(class_332 context, class_1735 slot, CallbackInfo ci) {
        if (slot == null || !slot.method_7681()) return;
        class_1799 stack = slot.method_7677();
        if (!stack.method_31574(class_1802.field_8288)) return;

        int outlineColor = GaltaVanTexture.getOutlineColorInt();
        if (outlineColor == 0) return; // alapértelmezett mód — kihagyjuk

        int x = slot.field_7873;
        int y = slot.field_7872;
        // 18x18-as keret a szlot köré (1px border)
        context.method_49601(x - 1, y - 1, 18, 18, outlineColor);
    }
}
