// Stand-in for Minecraft's item (class_1792): a named item with a placeholder colour.
package net.minecraft;

public record class_1792(String name, int color) {
}
