// Stand-in for Minecraft's texture manager (class_1060): registered textures by identifier.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1043> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    /** Registers the texture under a new id, dynamic/prefix_n. */
    public class_2960 method_4617(String prefix, class_1043 texture) {
        int n = counters.merge(prefix, 1, Integer::sum);
        class_2960 id = new class_2960("minecraft", "dynamic/" + prefix + "_" + n);
        textures.put(id, texture);
        return id;
    }

    /** Releases the texture registered under the id. */
    public void method_4615(class_2960 id) {
        textures.remove(id);
    }

    public class_1043 get(class_2960 id) {
        return textures.get(id);
    }
}
