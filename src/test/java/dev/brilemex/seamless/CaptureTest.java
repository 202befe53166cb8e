/*
 * Checks when the mod keeps a picture of the world and that the picture leaves out what is drawn
 * over the world. The first test ticks a new world until a capture is pending, counting only ticks
 * spent in the world. The second opens and closes the pause screen and checks that each pause
 * writes exactly one file. Both read the written PNG back and compare one pixel with the live
 * frame: the crosshair or a menu button is on screen, but the picture shows ground or sky there.
 */
package dev.brilemex.seamless;

import static dev.brilemex.seamless.LoadingPictureTest.GROUND;
import static dev.brilemex.seamless.LoadingPictureTest.SKY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.gui.screens.PauseScreen;

import org.junit.jupiter.api.Test;

class CaptureTest extends WithGame {
    /**
     * Reads the PNG back from disk and returns one ARGB pixel, so the check is made on what was
     * written rather than on what is on screen.
     */
    private static int keptPixel(Path file, int x, int y) throws Exception {
        try (InputStream in = Files.newInputStream(file)) {
            return NativeImage.read(in).getPixel(x, y);
        }
    }

    @Test
    void aPictureIsKeptAfterEvery600TicksOfPlayWithoutTheHud() throws Exception {
        game.client.createWorldOpenFlows().openWorld("Timed", () -> { });
        int played = 0;
        // The bound stops the loop if no capture is ever asked for, and the assertion below then
        // fails with 601.
        while (!Seamless.capturePending() && played <= 600) {
            game.client.tick();
            // Ticks spent loading or on a screen do not count toward the 600.
            played += game.inWorld() ? 1 : 0;
        }
        assertEquals(600, played);
        // The capture is taken during a rendered frame, so one frame is drawn before the test
        // waits for the write on the I/O pool.
        game.client.frame();
        Game.awaitWrites();
        Path file = game.picture("world:Timed");
        assertEquals(0xFFFFFFFF, game.pixel(427, 240), "the crosshair is on screen");
        assertEquals(GROUND, keptPixel(file, 427, 240), "but not in the picture");
        game.quit();
    }

    @Test
    void eachPauseKeepsOnePictureWithoutTheMenu() throws Exception {
        game.open("Paused");
        Path file = game.picture("world:Paused");
        game.client.gui.setScreen(new PauseScreen());
        game.play(1);
        Game.awaitWrites();
        assertNotEquals(SKY, game.pixel(427, 130), "a menu button is on screen");
        assertEquals(SKY, keptPixel(file, 427, 130), "but not in the picture");

        // With the file gone, any further write during the same pause would create it again, and
        // the check below would catch that.
        Files.delete(file);
        game.play(20);
        Game.awaitWrites();
        assertFalse(Files.exists(file), "one pause, one picture");

        // Closing the menu for a tick ends that pause, so opening it again counts as a new pause.
        game.client.gui.setScreen(null);
        game.play(1);
        game.client.gui.setScreen(new PauseScreen());
        game.play(1);
        Game.awaitWrites();
        assertTrue(Files.exists(file), "the next pause keeps another");
        game.client.gui.setScreen(null);
        game.quit();
    }
}
