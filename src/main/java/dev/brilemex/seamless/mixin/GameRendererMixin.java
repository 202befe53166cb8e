package dev.brilemex.seamless.mixin;

import dev.brilemex.seamless.Seamless;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Takes the frame that Seamless asked for. */
@Mixin(GameRenderer.class)
abstract class GameRendererMixin {

    /**
     * Runs once the frame's world is drawn and before the HUD and screens, so neither the pause
     * menu nor the HUD is in the kept picture.
     */
    @Inject(method = "render", at = @At(value = "INVOKE", shift = At.Shift.AFTER,
            target = "Lnet/minecraft/client/renderer/GameRenderer;renderLevel(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V"))
    private void brilemex_seamless$capture(float partialTick, CallbackInfo ci) {
        if (Seamless.takeCaptureRequest()) {
            Minecraft client = Minecraft.getInstance();
            Screenshot.takeScreenshot(client.gameRenderer.mainRenderTarget(), image -> Seamless.save(client, image));
        }
    }
}
