// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for the title screen. */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics) {
        super.extractContents(graphics);
        for (int i = 0; i < 3; i++) {
            button(graphics, height / 4 + 48 + 24 * i);
        }
    }
}
