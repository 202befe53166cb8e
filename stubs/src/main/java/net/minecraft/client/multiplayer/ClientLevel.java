// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;

/** Stand-in for the client's world: which dimension it is, drawn as its own two colours. */
public class ClientLevel {
    public static final Component DEFAULT_QUIT_MESSAGE = Component.literal("Quitting");

    private final String dimension;

    public ClientLevel(String dimension) {
        this.dimension = dimension;
    }

    public String dimension() {
        return dimension;
    }

    /** The sky's colour, and below the horizon the ground's. */
    public int colour(boolean ground) {
        return switch (dimension) {
            case "minecraft:the_nether" -> ground ? 0xFF6A1E1E : 0xFF3A0E0E;
            case "minecraft:the_end" -> ground ? 0xFFD8D89A : 0xFF140E1E;
            default -> ground ? 0xFF4E8A3A : 0xFF78A8FF;
        };
    }
}
