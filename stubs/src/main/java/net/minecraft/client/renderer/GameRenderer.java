// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for the game's renderer: draws each frame into the window's image. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final RenderTarget mainRenderTarget;

    public GameRenderer(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.mainRenderTarget = new RenderTarget(width, height);
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    /** One frame: the world, the HUD over it, then the open screen and what is drawn after it. */
    public void render(float partialTick) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mainRenderTarget, minecraft.getTextureManager());
        graphics.fill(0, 0, mainRenderTarget.width, mainRenderTarget.height, 0xFF000000);
        if (minecraft.level != null) {
            renderLevel(graphics);
            minecraft.gui.hud.render(graphics, partialTick);
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.extractRenderState(graphics, 0, 0, partialTick);
            ScreenEvents.afterExtract(screen).invoker().afterExtract(screen, graphics, 0, 0, partialTick);
        }
    }

    /** The world, as its sky over its ground. */
    public void renderLevel(GuiGraphicsExtractor graphics) {
        int width = mainRenderTarget.width;
        int horizon = mainRenderTarget.height / 2;
        graphics.fill(0, 0, width, horizon, minecraft.level.colour(false));
        graphics.fill(0, horizon, width, mainRenderTarget.height, minecraft.level.colour(true));
    }
}
