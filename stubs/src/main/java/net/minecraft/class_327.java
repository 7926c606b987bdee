// Stand-in for Minecraft's text renderer (class_327): the font the draw context writes with.
package net.minecraft;

import java.awt.Font;

public class class_327 {
    public final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
}
