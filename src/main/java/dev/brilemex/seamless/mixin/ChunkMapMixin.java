/*
 * Cancels the chunk-progress drawing on the level loading screen whenever Seamless.showingPicture
 * is set, so the picture is not covered by the map that frame.
 */
package dev.brilemex.seamless.mixin;

import dev.brilemex.seamless.Seamless;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.server.level.progress.ChunkLoadStatusView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the chunk loading map while the picture is shown. */
@Mixin(LevelLoadingScreen.class)
abstract class ChunkMapMixin {

    @Inject(method = "extractChunksForRendering", at = @At("HEAD"), cancellable = true)
    private static void brilemex_seamless$noChunkMap(GuiGraphicsExtractor graphics, int left, int top,
            int size, int border, ChunkLoadStatusView progress, CallbackInfo ci) {
        // The flag is read as it stands here; LoadingBackgroundMixin clears it at the start of
        // each background draw, before asking Seamless to draw.
        if (Seamless.showingPicture) {
            ci.cancel();
        }
    }
}
