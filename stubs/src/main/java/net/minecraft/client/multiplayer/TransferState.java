// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.multiplayer;

/** Stand-in for the state carried over by a server transfer; there are none here. */
public record TransferState() {
}
