// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.resources;

/** Stand-in for a namespaced id, such as a texture's. */
public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
