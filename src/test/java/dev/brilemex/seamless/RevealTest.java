/*
 * Checks the reveal animations around play: the full one on joining, the short one on a dimension
 * change, the reverse one on leaving, and how each style covers the screen over time. A world is
 * played and paused once before all tests so that it has a kept picture. The tests read counters
 * and flags kept on Reveal, which enterAndSettle zeroes. Tests that change Reveal.seconds, style
 * or reverseOnLeave set them back, because the game and these static settings are shared by the
 * class.
 */
package dev.brilemex.seamless;

import static dev.brilemex.seamless.LoadingPictureTest.GROUND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RevealTest extends WithGame {
    /** A world played once before, so that it has a kept picture. */
    @BeforeAll
    static void playOnce() throws Exception {
        game.open("Revealed");
        game.pause();
        game.quit();
    }

    /**
     * Waits for the entering reveal to finish and then zeroes the counters, so the counts a test
     * checks come only from what it does next.
     */
    private static void enterAndSettle() {
        game.open("Revealed");
        game.until(() -> !Reveal.entering());
        Reveal.resetCounts();
    }

    @Test
    void leavingPlaysTheReverseOverTheSavingScreenAndFinishesOverTheTitle() {
        enterAndSettle();
        // The assertions right after this call show that the reverse has started and the title
        // screen is already open while the reverse still plays.
        game.client.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
        assertEquals(1, Reveal.leaveStarted);
        assertInstanceOf(TitleScreen.class, game.client.gui.screen());
        assertTrue(Reveal.busy(), "still playing over the title");
        game.until(() -> !Reveal.busy());
        assertEquals(1, Reveal.leaveFinished);
        // At least one frame of the reverse must be drawn after the close, over the title.
        assertTrue(Reveal.leaveFramesAfterClose > 0);
    }

    @Test
    void withLeaveRevealNoneNothingPlays() {
        // Turned off before entering, and set back at the end because the flag outlives the test.
        Reveal.reverseOnLeave = false;
        enterAndSettle();
        game.client.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
        game.play(1);
        assertFalse(Reveal.busy());
        assertEquals(0, Reveal.leaveFinished);
        assertEquals(0, Reveal.leaveFramesAfterClose);
        Reveal.reverseOnLeave = true;
    }

    @Test
    void theEnteringRevealStartsOnTheLoadingScreenAndGoesOnOverTheWorldUntilDone() {
        Reveal.seconds = 4f; // longer than the stand-in's loading, so that it is still playing in the world
        Reveal.resetCounts();
        game.open("Revealed");
        // open returns once the player is in the world, yet the full reveal has been counted once
        // and is still running.
        assertEquals(1, Reveal.enterFull);
        assertTrue(Reveal.entering());
        // Point 850, 470 is near the bottom-right corner, and with four seconds of reveal it is
        // still covered when open returns.
        assertNotEquals(GROUND, game.pixel(850, 470), "the last tiles still cover the world");
        game.until(() -> !Reveal.entering());
        // One more tick draws a frame with nothing over the world.
        game.play(1);
        assertEquals(GROUND, game.pixel(850, 470));
        Reveal.seconds = 2f;
        game.quit();
    }

    @Test
    void aDimensionChangeAfterHalfASecondPlaysTheShortReveal() {
        enterAndSettle();
        // Ten ticks are half a second at 20 ticks a second, the delay the test name gives for the
        // short reveal.
        game.play(10);
        game.client.player.connection.sendCommand("execute in minecraft:the_nether run tp @s ~ 100 ~");
        game.play(1);
        assertEquals(1, Reveal.enterShort);
        assertEquals(0, Reveal.enterFull);
        // That makes 25 ticks after the teleport in all; a join's 2-second reveal would still be
        // playing.
        game.play(24);
        assertFalse(Reveal.entering(), "over within 1 s, not the 2 s of a join");
        game.quit();
    }

    /**
     * Counts the pixels that differ from mark, that is, those still covered; 854*480 = 409,920
     * means the whole screen is covered.
     */
    private static int covered(RenderTarget target, int mark) {
        int count = 0;
        for (int y = 0; y < target.height; y++) {
            for (int x = 0; x < target.width; x++) {
                count += target.colour.getPixel(x, y) != mark ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    void eachStyleButInstantCoversTheScreenAtItsStartAndClearsByItsEnd() throws Exception {
        int mark = 0xFF123456;
        RenderTarget target = new RenderTarget(854, 480);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(target, game.client.getTextureManager());
        Reveal.seconds = 0.2f;
        for (Reveal.Style style : Reveal.Style.values()) {
            if (style == Reveal.Style.INSTANT) {
                continue;
            }
            Reveal.style = style;
            Reveal.tick(false, true); // at the menu, so the next loading screen is a join
            // Each frame starts from a plain fill of mark, so any pixel that is not mark after the
            // reveal draws belongs to its cover.
            graphics.fill(0, 0, 854, 480, mark);
            Reveal.cover(graphics, 854, 480, true);
            assertEquals(854 * 480, covered(target, mark), style + " covers the screen at its start");
            // With 0.2 s of reveal and 20 ms sleeps, about ten frames are needed; 40 caps the
            // loop.
            for (int frame = 0; frame < 40 && Reveal.entering(); frame++) {
                Thread.sleep(20);
                graphics.fill(0, 0, 854, 480, mark);
                Reveal.inWorld(graphics, 854, 480);
            }
            assertFalse(Reveal.entering());
            assertEquals(0, covered(target, mark), style + " is gone by its end");
        }
        // Restores the style and time that the other tests expect.
        Reveal.style = Reveal.Style.TILES;
        Reveal.seconds = 2f;
        game.play(1); // back at the title screen's pace
    }
}
