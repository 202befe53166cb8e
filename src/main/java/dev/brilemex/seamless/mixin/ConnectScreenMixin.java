/*
 * Hooks the static connection start so Seamless receives the target address as a string before any
 * loading screen is built.
 */
package dev.brilemex.seamless.mixin;

import dev.brilemex.seamless.Seamless;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Remembers the address being connected to, before the level screen exists. */
@Mixin(ConnectScreen.class)
abstract class ConnectScreenMixin {

    /**
     * Not cancellable, so the connection always proceeds unchanged after the address is recorded.
     */
    @Inject(method = "startConnecting", at = @At("HEAD"))
    private static void brilemex_seamless$remember(Screen parent, Minecraft client, ServerAddress address,
            ServerData data, boolean transfer, TransferState transferState, CallbackInfo ci) {
        // A server-list entry gives its stored ip text; a direct connect with no ServerData falls
        // back to the parsed ServerAddress's toString.
        Seamless.connectingTo(data != null ? data.ip : address.toString());
    }
}
