// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.fabricmc.api;

/** Stand-in for Fabric Loader's client entrypoint type. */
public interface ClientModInitializer {
    void onInitializeClient();
}
