package net.minecraft.client.multiplayer;

/** Stand-in for the state carried over by a server transfer; there are none here. */
public record TransferState() {
}
