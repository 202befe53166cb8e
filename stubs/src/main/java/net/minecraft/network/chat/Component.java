// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.network.chat;

/** Stand-in for a piece of text shown to the player. */
public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
