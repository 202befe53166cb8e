package dev.brilemex.seamless;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;

public final class SeamlessClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // The folder must be set before any tick; Seamless.tick does nothing while it is null.
        Seamless.install(FabricLoader.getInstance().getConfigDir());
        // While entering a world, draw the reveal above the HUD.
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> {
            if (Reveal.entering()) {
                Reveal.inWorld(graphics, graphics.guiWidth(), graphics.guiHeight());
            }
        });
        // Asked after every screen's draw, the loading screens too, since that is where the frame's
        // cover flag is cleared. Over screens the size comes from the screen itself.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) ->
                ScreenEvents.afterExtract(screen).register((s, graphics, mouseX, mouseY, delta) -> {
                    if (Reveal.overScreenWanted()) {
                        Reveal.overScreen(graphics, s.width, s.height);
                    }
                }));
        // The demo recorder is installed only when the system property is true.
        if (DemoRecorder.enabled()) {
            DemoRecorder.install();
        }
    }
}
