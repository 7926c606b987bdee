// Stand-in for Minecraft's resource pack provider (class_3285): offers pack profiles on a scan.
package net.minecraft;

import java.util.function.Consumer;

public interface class_3285 {
    void method_14453(Consumer<class_3288> profileAdder);
}
