// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for the client's GUI state: the open screen and the HUD. */
public class Gui {
    public final Hud hud = new Hud();

    private final Minecraft client;
    private Screen screen;

    public Gui(Minecraft client) {
        this.client = client;
    }

    public Screen screen() {
        return screen;
    }

    /** The resource loading overlay: no resources are reloaded in the stand-in, so it never shows. */
    public Object overlay() {
        return null;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            int width = client.gameRenderer.mainRenderTarget().width;
            int height = client.gameRenderer.mainRenderTarget().height;
            screen.init(width, height);
            ScreenEvents.AFTER_INIT.invoker().afterInit(client, screen, width, height);
        }
    }
}
