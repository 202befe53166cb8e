// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Stand-in: the mod only tells this screen apart from others. */
public class ProgressScreen extends Screen {
    public ProgressScreen(Component title) {
        super(title);
    }
}
