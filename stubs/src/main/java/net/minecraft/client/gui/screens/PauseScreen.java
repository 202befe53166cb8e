// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for the pause menu. */
public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.literal("Game Menu"));
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics) {
        super.extractContents(graphics);
        for (int i = 0; i < 4; i++) {
            button(graphics, height / 4 + 24 * i);
        }
    }
}
