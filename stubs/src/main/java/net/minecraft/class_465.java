// Stand-in for Minecraft's handled (inventory) screen (class_465): a panel of slots, each drawn by
// drawSlot, which the mod's mixin extends. Items are drawn as blank coloured placeholders.
package net.minecraft;

import java.util.List;

public class class_465 extends class_437 {
    private final List<class_1735> slots;

    public class_465(class_2561 title, List<class_1735> slots) {
        super(title);
        this.slots = slots;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(field_22789 / 2 - 88, field_22790 / 2 - 83, field_22789 / 2 + 88, field_22790 / 2 + 83, 0xFFC6C6C6);
        super.method_25394(context, mouseX, mouseY, delta);
        for (class_1735 slot : slots) drawSlot(context, slot);
    }

    private void drawSlot(class_332 context, class_1735 slot) {
        int x = slot.field_7873;
        int y = slot.field_7872;
        context.method_25294(x, y, x + 16, y + 16, 0xFF8B8B8B);
        if (slot.method_7681()) context.method_25294(x + 2, y + 2, x + 14, y + 14, slot.method_7677().item().color());
    }
}
