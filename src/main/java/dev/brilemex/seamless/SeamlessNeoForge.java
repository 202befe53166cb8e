/*
 * Client-only entry point that installs Seamless with the config directory, sets Reveal's plate
 * geometry, registers two listeners drawing Reveal's overlay after the HUD and after open screens,
 * then optionally installs the demo recorder.
 */
package dev.brilemex.seamless;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "brilemex_seamless", dist = Dist.CLIENT)
public final class SeamlessNeoForge {
    public SeamlessNeoForge() {
        Seamless.install(FMLPaths.CONFIGDIR.get());

        // Plate geometry used by the in-game reveal.
        Reveal.plateHalf = 56; Reveal.plateTop = -58; Reveal.plateBottom = -16;

        // Paint in-world on top of the GUI render.
        NeoForge.EVENT_BUS.addListener((RenderGuiEvent.Post e) -> {
            if (Reveal.entering()) {
                // Flushing first draws the already batched HUD, so the overlay lands on top of it.
                e.getGuiGraphics().flush();
                e.getGuiGraphics().pose().pushPose();
                // A z offset of 1500 puts the overlay in front of lower-depth GUI elements.
                e.getGuiGraphics().pose().translate(0, 0, 1500);
                Reveal.inWorld(e.getGuiGraphics(), e.getGuiGraphics().guiWidth(), e.getGuiGraphics().guiHeight());
                e.getGuiGraphics().flush();
                e.getGuiGraphics().pose().popPose();
            }
        });
        // Paint over open screens when the reveal asks for it.
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Render.Post e) -> {
            // Same flush, push, translate, draw, flush, pop sequence as above, but sized to the
            // open screen.
            if (Reveal.overScreenWanted()) {
                e.getGuiGraphics().flush();
                e.getGuiGraphics().pose().pushPose();
                e.getGuiGraphics().pose().translate(0, 0, 1500);
                Reveal.overScreen(e.getGuiGraphics(), e.getScreen().width, e.getScreen().height);
                e.getGuiGraphics().flush();
                e.getGuiGraphics().pose().popPose();
            }
        });

        // The recorder is installed only when enabled, after both listeners exist.
        if (DemoRecorder.enabled()) DemoRecorder.install();
    }
}
