// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for a screen with only a message, such as "Saving world". */
public class GenericMessageScreen extends Screen {
    public GenericMessageScreen(Component message) {
        super(message);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0xFF2E2A36);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics) {
        graphics.fill(width / 2 - 50, height / 2 - 4, width / 2 + 50, height / 2 + 4, 0xFFE0E0E0);
    }
}
