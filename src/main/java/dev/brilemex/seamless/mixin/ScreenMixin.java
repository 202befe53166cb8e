/*
 * Intercepts the base Screen background draw and, for connect and progress screens only, lets
 * Seamless paint its picture in place of the default background.
 */
package dev.brilemex.seamless.mixin;

import dev.brilemex.seamless.Seamless;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the picture behind the connect and progress screens. */
@Mixin(Screen.class)
abstract class ScreenMixin {

    /**
     * Injected into Screen itself, so it fires only when a screen's background call reaches this
     * base implementation.
     */
    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void brilemex_seamless$background(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float delta, CallbackInfo ci) {
        Screen self = (Screen)(Object)this;
        // The type test runs first, so drawBackground is never called for other screens.
        if ((self instanceof ConnectScreen || self instanceof ProgressScreen)
                && Seamless.drawBackground(graphics, self.width, self.height)) {
            // Skips the default background only when drawBackground reports it drew; otherwise the
            // usual background follows.
            ci.cancel();
        }
    }
}
