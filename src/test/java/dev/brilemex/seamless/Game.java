package dev.brilemex.seamless;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Util;

/** The stand-in game started with the mod, as the start command starts it, and played by a test. */
final class Game {
    final Path dir;
    final Minecraft client;

    Game(Path dir) {
        this.dir = dir;
        this.client = new Minecraft(dir.toFile());
    }

    void play(int ticks) {
        client.runTicks(ticks);
    }

    /** Plays until {@code done}, for 20 seconds at most. */
    void until(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            client.runTicks(1);
        }
        assertTrue(done.getAsBoolean(), "timed out");
    }

    void open(String world) {
        client.createWorldOpenFlows().openWorld(world, () -> { });
        until(this::inWorld);
    }

    boolean inWorld() {
        return client.player != null && client.gui.screen() == null;
    }

    /** Pauses for a moment, which keeps a picture, and waits until it is written. */
    void pause() throws Exception {
        client.gui.setScreen(new PauseScreen());
        play(2);
        client.gui.setScreen(null);
        play(1);
        awaitWrites();
    }

    /** Saves and quits, and plays until the reverse is over. */
    void quit() {
        client.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
        until(() -> !Reveal.busy());
    }

    int pixel(int x, int y) {
        return client.gameRenderer.mainRenderTarget().colour.getPixel(x, y);
    }

    Path picture(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
        return dir.resolve("config/brilemex_seamless/" + HexFormat.of().formatHex(hash, 0, 8) + ".png");
    }

    static void awaitWrites() throws Exception {
        Util.nonCriticalIoPool().submit(() -> { }).get();
    }

    /** A colour as drawn under the default darken of 44%. */
    static int darkened(int argb) {
        int out = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            out |= ((((argb >>> shift) & 0xFF) * 143 + 127) / 255) << shift;
        }
        return out;
    }
}
