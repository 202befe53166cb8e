/*
 * Registers the mod with Forge and, on the client only, installs Seamless from the config
 * directory and sets the Reveal plate bounds. It then adds two render listeners: one draws the
 * reveal after the HUD while a world is being entered, the other after any screen when asked.
 * DemoRecorder is added when enabled.
 */
package dev.brilemex.seamless;

import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Forge entry point: on the client, installs Seamless from the config directory
 * and draws the reveal over the HUD and over screens.
 */
@Mod("brilemex_seamless")
public final class SeamlessForge {

    public SeamlessForge() {
        // Accept any remote version so the mod never blocks a connection.
        net.minecraftforge.fml.ModLoadingContext.get().registerExtensionPoint(
                net.minecraftforge.fml.IExtensionPoint.DisplayTest.class,
                () -> new net.minecraftforge.fml.IExtensionPoint.DisplayTest(
                        () -> "OHNOES\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31", (remote, server) -> true));
        // DistExecutor calls client only on the client side, so none of the client setup runs on a
        // dedicated server.
        net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT, () -> SeamlessForge::client);
    }

    private static void client() {
        Seamless.install(FMLPaths.CONFIGDIR.get());
        // These plate bounds are static fields shared by both listeners; they are set before
        // either listener is registered.
        Reveal.plateHalf = 56;
        Reveal.plateTop = -58;
        Reveal.plateBottom = -16;
        // While entering a world, draw the reveal above the HUD.
        MinecraftForge.EVENT_BUS.addListener((RenderGuiEvent.Post e) -> {
            // The calls before and after Reveal.inWorld are mirrored, so nothing done for the
            // reveal outlives this frame.
            if (Reveal.entering()) {
                e.getGuiGraphics().m_280262_();
                e.getGuiGraphics().m_280168_().m_85836_();
                e.getGuiGraphics().m_280168_().m_252880_(0, 0, 1500);
                Reveal.inWorld(e.getGuiGraphics(), e.getGuiGraphics().m_280182_(), e.getGuiGraphics().m_280206_());
                e.getGuiGraphics().m_280262_();
                e.getGuiGraphics().m_280168_().m_85849_();
            }
        });
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Render.Post e) -> {
            // Same steps as the HUD listener, but sized from the screen's fields f_96543_ and
            // f_96544_.
            if (Reveal.overScreenWanted()) {
                e.getGuiGraphics().m_280262_();
                e.getGuiGraphics().m_280168_().m_85836_();
                e.getGuiGraphics().m_280168_().m_252880_(0, 0, 1500);
                Reveal.overScreen(e.getGuiGraphics(), e.getScreen().f_96543_, e.getScreen().f_96544_);
                e.getGuiGraphics().m_280262_();
                e.getGuiGraphics().m_280168_().m_85849_();
            }
        });

        // DemoRecorder is installed last, only when enabled returns true.
        if (DemoRecorder.enabled()) DemoRecorder.install();
    }
}
