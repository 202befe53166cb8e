// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for a screen: its size, its background, then its contents as plain shapes (no font here). */
public abstract class Screen {
    public int width;
    public int height;
    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractBackground(graphics, mouseX, mouseY, delta);
        extractContents(graphics);
    }

    /** In a world, the world shows through a dark veil; out of one, the menu's plain backdrop. */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, Minecraft.getInstance().level != null ? 0xA0101010 : 0xFF2E2A36);
    }

    protected void extractContents(GuiGraphicsExtractor graphics) {
        // The title, as a bar.
        graphics.fill(width / 2 - 60, 40, width / 2 + 60, 48, 0xFFE0E0E0);
    }

    /** A button, as a bar. */
    protected void button(GuiGraphicsExtractor graphics, int y) {
        graphics.fill(width / 2 - 100, y, width / 2 + 100, y + 20, 0xFF6F6F6F);
        graphics.fill(width / 2 - 99, y + 1, width / 2 + 99, y + 19, 0xFF8B8B8B);
    }
}
