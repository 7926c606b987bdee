/*
 * Lets the user pick a rectangular region of the configured image by dragging a box over a
 * preview, then turns that box into TotemConfig's cropScale and pixel offsets. The box lives in
 * cropX, cropY, cropW and cropH as fractions of the preview square. The constructor derives it
 * from the saved config, the mouse handlers edit it, and render draws it. The press, drag and
 * render code each recompute the same preview layout from the screen size, so those formulas must
 * stay identical. NativeImageLoader's single cached preview texture is cleared when the screen
 * builds its widgets and again when Apply or Cancel leaves.
 */
package com.galtavan;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class InteractiveTotemCropScreen extends class_437 {
    /**
     * Screen shown again on Apply or Cancel; when it is a GaltaVanScreen, Apply saves through it.
     */
    private final class_437 parentScreen;
    
    /**
     * Crop box as fractions of the preview square: the top-left corner plus width and height, kept
     * within 0..1 with each side at least 0.05.
     */
    private float cropX = 0.0f;
    private float cropY = 0.0f;
    private float cropW = 1.0f;
    private float cropH = 1.0f;

    // 0 = Top-Left, 1 = Top-Right, 2 = Bottom-Right, 3 = Bottom-Left, 4 = Drag Center
    private int activeHandle = -1;
    /**
     * Pointer position at the last press or drag event; drags measure movement from here rather
     * than from the event's own delta arguments.
     */
    private double lastMouseX;
    private double lastMouseY;

    public InteractiveTotemCropScreen(class_437 parent) {
        super(class_2561.method_43470("Visual Crop Editor"));
        this.parentScreen = parent;
        
        // Values up to 1.001 are treated as uncropped and select the whole image. Otherwise this
        // inverts the Apply formula: cropScale 2, canvas 1024 and offsetX 256 give cropW 0.5,
        // centre 0.5 - 256/2048 = 0.375 and cropX 0.125, and Apply turns that back into (0.5 -
        // 0.375) * 1024 * 2 = 256.
        if (TotemConfig.INSTANCE.cropScale > 1.001f) {
            float currentCropScale = TotemConfig.INSTANCE.cropScale;
            float targetCropSize = 1.0f / currentCropScale;
            
            // The saved crop is square, so both sides take the same size, clamped to 0.05..1; any
            // scale above 20 yields the 0.05 minimum.
            this.cropW = Math.max(0.05f, Math.min(1.0f, targetCropSize));
            this.cropH = this.cropW;
            
            // The 1024 fallback keeps the division below from using a zero or negative resolution.
            int canvasRes = TotemConfig.INSTANCE.canvasResolution > 0 ? TotemConfig.INSTANCE.canvasResolution : 1024;
            
            float boxCenterX = 0.5f - TotemConfig.INSTANCE.offsetX / (canvasRes * currentCropScale);
            float boxCenterY = 0.5f - TotemConfig.INSTANCE.offsetY / (canvasRes * currentCropScale);
            
            // Clamping keeps the box inside the preview even when the stored offsets point past
            // the image edge; the offsets themselves stay unchanged until Apply.
            this.cropX = Math.max(0.0f, Math.min(1.0f - this.cropW, boxCenterX - this.cropW / 2.0f));
            this.cropY = Math.max(0.0f, Math.min(1.0f - this.cropH, boxCenterY - this.cropH / 2.0f));
        } else {
            this.cropX = 0.0f;
            this.cropY = 0.0f;
            this.cropW = 1.0f;
            this.cropH = 1.0f;
        }
    }

    private boolean isRu() { return "ru".equalsIgnoreCase(TotemConfig.INSTANCE.language); }

    @Override
    public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        
        // Dropping the cached texture first forces a reload, since getOrLoadPreviewTexture returns
        // whatever is cached regardless of the path passed in.
        NativeImageLoader.clearPreview();
        NativeImageLoader.getOrLoadPreviewTexture(TotemConfig.INSTANCE.imagePathOrUrl);

        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "✔ Применить" : "✔ Apply"), button -> {
            // A non-square box is widened to its larger side. For example, cropW 0.5 with cropH
            // 0.4 stores cropScale 2, which is a 0.5 square. The 0.05 floor caps the scale at 20.
            float targetCropSize = Math.max(this.cropW, this.cropH);
            TotemConfig.INSTANCE.cropScale = 1.0f / Math.max(0.05f, targetCropSize);
            
            float boxCenterX = this.cropX + this.cropW / 2.0f;
            float boxCenterY = this.cropY + this.cropH / 2.0f;
            
            // Offsets are the box centre's distance from the image centre, in canvas pixels after
            // zooming, truncated toward zero by the int cast.
            TotemConfig.INSTANCE.offsetX = (int) ((0.5f - boxCenterX) * TotemConfig.INSTANCE.canvasResolution * TotemConfig.INSTANCE.cropScale);
            TotemConfig.INSTANCE.offsetY = (int) ((0.5f - boxCenterY) * TotemConfig.INSTANCE.canvasResolution * TotemConfig.INSTANCE.cropScale);
            
            // With a GaltaVanScreen parent, its saveCurrentPresetData runs instead of a direct
            // TotemConfig.save().
            if (this.parentScreen instanceof GaltaVanScreen ctScreen) {
                ctScreen.saveCurrentPresetData();
            } else {
                TotemConfig.save();
            }
            // The pack is rebuilt only after the config has been written, and the preview texture
            // is released before returning to the parent.
            DynamicTotemPackGenerator.generateAndReloadPack(TotemConfig.INSTANCE.imagePathOrUrl);
            NativeImageLoader.clearPreview();
            
            this.field_22787.method_1507(this.parentScreen);
        }).method_46434(centerX - 195, this.field_22790 - 35, 90, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "⤢ На всю 100%" : "⤢ Fit Full 100%"), button -> {
            // Selects the whole image; Apply then stores cropScale 1 and zero offsets.
            this.cropX = 0.0f;
            this.cropY = 0.0f;
            this.cropW = 1.0f;
            this.cropH = 1.0f;
        }).method_46434(centerX - 95, this.field_22790 - 35, 95, 20).method_46431());

        // Only resets the box on screen; nothing is saved until Apply.
        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "↺ Сброс" : "↺ Reset"), button -> {
            this.cropX = 0.0f;
            this.cropY = 0.0f;
            this.cropW = 1.0f;
            this.cropH = 1.0f;
        }).method_46434(centerX + 10, this.field_22790 - 35, 85, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470(isRu() ? "✖ Отмена" : "✖ Cancel"), button -> {
            // Leaves without touching TotemConfig, so any dragging is discarded.
            NativeImageLoader.clearPreview();
            this.field_22787.method_1507(this.parentScreen);
        }).method_46434(centerX + 105, this.field_22790 - 35, 85, 20).method_46431());
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Must match the layout in render: the preview is the largest square fitting the screen
        // minus 80 px across and 120 px down, centred and raised by 10 px.
        int previewSize = Math.min(this.field_22789 - 80, this.field_22790 - 120);
        int previewX = (this.field_22789 - previewSize) / 2;
        int previewY = (this.field_22790 - previewSize) / 2 - 10;

        int boxX = previewX + (int) (this.cropX * previewSize);
        int boxY = previewY + (int) (this.cropY * previewSize);
        int boxW = (int) (this.cropW * previewSize);
        int boxH = (int) (this.cropH * previewSize);

        int r = 12; // Grab radius around each corner

        // Check corner coordinates proximity first
        if (Math.abs(mouseX - boxX) <= r && Math.abs(mouseY - boxY) <= r) {
            // Each grab zone is a 25 by 25 square around a corner. The tests run in order, so when
            // a side is 24 px or less and zones overlap, the earlier corner wins; a corner always
            // wins over the body.
            this.activeHandle = 0; // Top Left
        } else if (Math.abs(mouseX - (boxX + boxW)) <= r && Math.abs(mouseY - boxY) <= r) {
            this.activeHandle = 1; // Top Right
        } else if (Math.abs(mouseX - (boxX + boxW)) <= r && Math.abs(mouseY - (boxY + boxH)) <= r) {
            this.activeHandle = 2; // Bottom Right
        } else if (Math.abs(mouseX - boxX) <= r && Math.abs(mouseY - (boxY + boxH)) <= r) {
            this.activeHandle = 3; // Bottom Left
        } else if (mouseX >= boxX && mouseX <= boxX + boxW && mouseY >= boxY && mouseY <= boxY + boxH) {
            this.activeHandle = 4; // Center body drag mode
        } else {
            this.activeHandle = -1;
        }

        // A grabbed press is consumed and records the start point; any other press falls through
        // to the superclass so the buttons still receive it.
        if (this.activeHandle != -1) {
            this.lastMouseX = mouseX;
            this.lastMouseY = mouseY;
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any release ends the grab, whichever button it is.
        this.activeHandle = -1;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        int previewSize = Math.min(this.field_22789 - 80, this.field_22790 - 120);
        
        // previewSize can be zero or negative on a very small window, and this check avoids
        // dividing by it.
        if (this.activeHandle != -1 && previewSize > 0) {
            // Converts pixel movement into box fractions: with a 400 px preview, a 20 px move is
            // 0.05.
            float diffX = (float) ((mouseX - this.lastMouseX) / previewSize);
            float diffY = (float) ((mouseY - this.lastMouseY) / previewSize);

            switch (this.activeHandle) {
                case 0: // Top Left Corner
                    float newW = this.cropW - diffX;
                    float newH = this.cropH - diffY;
                    // Each axis is tried separately. A step that would shrink a side below 0.05 or
                    // push an edge past 0 is dropped whole rather than clamped. Position and size
                    // change by the same amount, so the opposite edge stays put.
                    if (newW >= 0.05f && this.cropX + diffX >= 0) { this.cropX += diffX; this.cropW = newW; }
                    if (newH >= 0.05f && this.cropY + diffY >= 0) { this.cropY += diffY; this.cropH = newH; }
                    break;
                case 1: // Top Right Corner
                    newW = this.cropW + diffX;
                    newH = this.cropH - diffY;
                    // Only the right edge moves, so only the width changes, limited so that cropX
                    // plus width stays within 1.
                    if (newW >= 0.05f && this.cropX + newW <= 1.0f) { this.cropW = newW; }
                    if (newH >= 0.05f && this.cropY + diffY >= 0) { this.cropY += diffY; this.cropH = newH; }
                    break;
                case 2: // Bottom Right Corner
                    newW = this.cropW + diffX;
                    newH = this.cropH + diffY;
                    if (newW >= 0.05f && this.cropX + newW <= 1.0f) { this.cropW = newW; }
                    if (newH >= 0.05f && this.cropY + newH <= 1.0f) { this.cropH = newH; }
                    break;
                case 3: // Bottom Left Corner
                    newW = this.cropW - diffX;
                    newH = this.cropH + diffY;
                    if (newW >= 0.05f && this.cropX + diffX >= 0) { this.cropX += diffX; this.cropW = newW; }
                    if (newH >= 0.05f && this.cropY + newH <= 1.0f) { this.cropH = newH; }
                    break;
                case 4: // Dragging the middle square block around
                    // Moving keeps the size and clamps the corner so the whole box stays inside
                    // the preview.
                    this.cropX = Math.max(0.0f, Math.min(1.0f - this.cropW, this.cropX + diffX));
                    this.cropY = Math.max(0.0f, Math.min(1.0f - this.cropH, this.cropY + diffY));
                    break;
            }

            // Updated even when a step was rejected, so pixels moved during a rejected step are
            // never applied later.
            this.lastMouseX = mouseX;
            this.lastMouseY = mouseY;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The opaque backdrop is painted before the superclass draws the widgets; the preview and
        // box drawn afterwards sit on top.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF0D0D14);
        super.method_25394(context, mouseX, mouseY, delta);

        int previewSize = Math.min(this.field_22789 - 80, this.field_22790 - 120);
        int previewX = (this.field_22789 - previewSize) / 2;
        int previewY = (this.field_22790 - previewSize) / 2 - 10;

        context.method_25294(previewX, previewY, previewX + previewSize, previewY + previewSize, 0xFF181824);

        // Called every frame. After the first successful load it returns the cached id, but a
        // failed load yields null and is attempted again on the next frame, leaving only the dark
        // square.
        class_2960 previewTexture = NativeImageLoader.getOrLoadPreviewTexture(TotemConfig.INSTANCE.imagePathOrUrl);
        if (previewTexture != null) {
            // The whole texture is scaled into the preview square, so the crop fractions refer to
            // that square.
            context.method_25290(previewTexture, previewX, previewY, 0.0f, 0.0f, previewSize, previewSize, previewSize, previewSize);
        }

        context.method_49601(previewX, previewY, previewSize, previewSize, 0xFF7744FF);

        // Uses the same truncating fraction-to-pixel mapping as the press handler, so the hit
        // zones line up with the drawn box.
        int boxX = previewX + (int) (this.cropX * previewSize);
        int boxY = previewY + (int) (this.cropY * previewSize);
        int boxW = (int) (this.cropW * previewSize);
        int boxH = (int) (this.cropH * previewSize);

        // Paint golden square frame bounds over the canvas
        context.method_49601(boxX, boxY, boxW, boxH, 0xFFFFD700); // Gold
        // The low-alpha fill tints the selection while leaving the image visible.
        context.method_25294(boxX, boxY, boxX + boxW, boxY + boxH, 0x30FFFF00);

        // Draw little anchor nodes at the 4 corners to make grabbing easier
        context.method_25294(boxX - 4, boxY - 4, boxX + 6, boxY + 6, 0xFFFF2222); // Top-Left Handle (Red)
        // Handles are 10 px squares reaching 4 px outside and 6 px inside each corner, smaller
        // than the 25 px grab zones.
        context.method_25294(boxX + boxW - 6, boxY - 4, boxX + boxW + 4, boxY + 6, 0xFFFF2222); // Top-Right Handle
        context.method_25294(boxX + boxW - 6, boxY + boxH - 6, boxX + boxW + 4, boxY + boxH + 4, 0xFFFF2222); // Bottom-Right Handle
        context.method_25294(boxX - 4, boxY + boxH - 6, boxX + 6, boxY + boxH + 4, 0xFFFF2222); // Bottom-Left Handle

        context.method_25300(this.field_22793, isRu() ? "✂ Интерактивный Редактор Кадрирования" : "✂ Interactive Crop Editor", this.field_22789 / 2, 12, 0xFF00FFCC);
        
        // The hint sits 8 px below the preview, so it follows the preview layout.
        context.method_25300(this.field_22793, isRu()
            ? "Тяните за ЛЮБОЙ из 4 углов для размера или двигайте центр рамки"
            : "Drag ANY of the 4 corners to resize or move the center", 
            this.field_22789 / 2, previewY + previewSize + 8, 0xFFAAAABB);
    }
}
