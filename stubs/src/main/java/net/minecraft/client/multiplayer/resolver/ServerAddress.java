// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.multiplayer.resolver;

/** Stand-in for a typed server address: host and port. */
public record ServerAddress(String host, int port) {
    public static ServerAddress parseString(String address) {
        int colon = address.lastIndexOf(':');
        if (colon > 0 && address.substring(colon + 1).matches("\\d+")) {
            return new ServerAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        }
        return new ServerAddress(address, 25565);
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
