// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;

/** Stand-in for the way into a saved world. */
public class WorldOpenFlows {
    private final Minecraft client;

    public WorldOpenFlows(Minecraft client) {
        this.client = client;
    }

    public void openWorld(String folder, Runnable onCancel) {
        client.openWorld(folder);
    }
}
