// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in: the mod only tells this screen apart from others. */
public class SelectWorldScreen extends Screen {
    public SelectWorldScreen() {
        super(Component.literal("Select World"));
    }
}
