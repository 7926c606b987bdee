// Stand-in for Minecraft's resource pack info (class_9224): the id and title of a pack.
package net.minecraft;

import java.util.Optional;

public record class_9224(String id, class_2561 title, class_5352 source, Optional<?> knownPackInfo) {
}
