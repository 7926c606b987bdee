// Stand-in for Minecraft's resource pack profile (class_3288): a pack the manager can enable.
package net.minecraft;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonParser;

public class class_3288 {
    public final class_9224 info;

    public class_3288(class_9224 info) {
        this.info = info;
    }

    /** Reads the pack's pack.mcmeta through the factory: null when it is missing or has no pack section. */
    public static class_3288 method_45275(class_9224 info, class_7680 factory, class_3264 type, class_9225 position) {
        try (InputStream meta = factory.openRoot("pack.mcmeta")) {
            if (meta == null) return null;
            JsonParser.parseReader(new InputStreamReader(meta, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("pack").get("pack_format").getAsInt();
            return new class_3288(info);
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens the pack's files. */
    public interface class_7680 {
        /** A file at the pack's root, or null when it has none. */
        InputStream openRoot(String name) throws java.io.IOException;
    }

    public enum class_3289 {
        field_14280
    }
}
