package net.minecraft.network.chat;

/** Stand-in for a piece of text shown to the player. */
public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
