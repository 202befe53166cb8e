package dev.brilemex.seamless.mixin;

import dev.brilemex.seamless.Seamless;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the picture as the background of the level loading and generic message screens,
 * instead of their usual background, when there is one for the current world.
 */
@Mixin({LevelLoadingScreen.class, GenericMessageScreen.class})
abstract class LoadingBackgroundMixin {

    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void brilemex_seamless$background(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float delta, CallbackInfo ci) {
        Screen self = (Screen)(Object)this;
        // Cleared on every frame so that a frame drawn without the picture also shows the chunk
        // map again.
        Seamless.showingPicture = false;
        // When no picture is available the usual background runs, because the call is not
        // cancelled.
        if (Seamless.drawBackground(graphics, self.width, self.height)) {
            ci.cancel();
        }
    }
}
