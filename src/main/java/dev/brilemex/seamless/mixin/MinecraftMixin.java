package dev.brilemex.seamless.mixin;

import dev.brilemex.seamless.Seamless;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
abstract class MinecraftMixin {

    /**
     * Runs at the end of every client tick, so capture requests follow the state after the tick.
     */
    @Inject(method = "tick()V", at = @At("TAIL"))
    private void brilemex_seamless$tick(CallbackInfo ci) {
        Seamless.tick((Minecraft)(Object)this);
    }

    /**
     * Runs before the world is let go, while the level and the integrated server are still set.
     */
    @Inject(method = "disconnectFromWorld", at = @At("HEAD"))
    private void brilemex_seamless$leaving(Component reason, CallbackInfo ci) {
        Seamless.leaving((Minecraft)(Object)this);
    }
}
