// Stand-in for Minecraft's item list (class_1802): the totem and what the inventory shows beside it.
package net.minecraft;

public class class_1802 {
    public static final class_1792 AIR = new class_1792("air", 0);
    public static final class_1792 field_8288 = new class_1792("totem_of_undying", 0xFF3FA34D);
    public static final class_1792 APPLE = new class_1792("apple", 0xFFD02020);
}
