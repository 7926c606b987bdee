// Stand-in for Minecraft's resource pack manager (class_3283): the providers, the packs they
// offer and the enabled ones.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_3283 {
    private Set<class_3285> providers;
    private final Map<String, class_3288> profiles = new LinkedHashMap<>();
    private final List<String> enabled = new ArrayList<>();

    public class_3283(class_3285... providers) {
        this.providers = new LinkedHashSet<>(List.of(providers));
    }

    /** Asks every provider again; enabled packs that none offers now are dropped. */
    public void method_14445() {
        profiles.clear();
        for (class_3285 provider : providers) {
            provider.method_14453(profile -> profiles.put(profile.info.id(), profile));
        }
        enabled.retainAll(profiles.keySet());
    }

    /** Enables a known pack; false when the id is unknown or already enabled. */
    public boolean method_49427(String id) {
        if (!profiles.containsKey(id) || enabled.contains(id)) return false;
        enabled.add(id);
        return true;
    }

    public List<String> getEnabledIds() {
        return List.copyOf(enabled);
    }
}
