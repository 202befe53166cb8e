// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Stand-in for Fabric API's HUD callback: called once the HUD is drawn, under any screen. */
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(listeners -> (graphics, tickDelta) ->
            listeners.forEach(l -> l.onHudRender(graphics, tickDelta)));

    void onHudRender(GuiGraphicsExtractor graphics, float tickDelta);
}
