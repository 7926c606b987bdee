// Stand-in for Minecraft's directory resource pack (class_3259): a pack read from a folder.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_3259 {
    public static class class_8619 implements class_3288.class_7680 {
        private final Path root;

        public class_8619(Path root) {
            this.root = root;
        }

        @Override
        public InputStream openRoot(String name) throws IOException {
            Path file = root.resolve(name);
            return Files.isRegularFile(file) ? Files.newInputStream(file) : null;
        }
    }
}
