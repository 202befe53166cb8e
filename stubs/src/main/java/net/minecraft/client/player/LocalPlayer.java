// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;

/** Stand-in for the player: only the connection its commands go through. */
public class LocalPlayer {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientPacketListener connection) {
        this.connection = connection;
    }
}
