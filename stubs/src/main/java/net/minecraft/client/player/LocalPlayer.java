package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;

/** Stand-in for the player: only the connection its commands go through. */
public class LocalPlayer {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientPacketListener connection) {
        this.connection = connection;
    }
}
