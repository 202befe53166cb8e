/*
 * Checks what the loading screen shows behind itself. With a kept picture, it draws that picture
 * darkened and hides the chunk map. With no picture, or one that cannot be read, it shows the
 * usual background and chunk map. Pictures are made either by playing and pausing in a world or by
 * writing a PNG straight to the path that Game.picture derives from a key. The last test calls
 * Seamless.drawPicture on its own target to check how a picture of another shape is cropped.
 */
package dev.brilemex.seamless;

import static dev.brilemex.seamless.Game.darkened;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;

import org.junit.jupiter.api.Test;

class LoadingPictureTest extends WithGame {
    /**
     * Colours of the world as drawn: SKY near the top of the screen and GROUND at its middle;
     * other test classes import them.
     */
    static final int SKY = 0xFF78A8FF;
    static final int GROUND = 0xFF4E8A3A;
    /** The stand-in's own loading background, and a loaded cell of its chunk map (the middle one). */
    static final int USUAL_BACKGROUND = 0xFF1E1E24;
    static final int LOADED_CHUNK = 0xFF7FB238;

    /**
     * This returns before the world is entered, and after three ticks the loading screen is still
     * up; the assertion guards the pixel checks that follow.
     */
    private void openAndShowLoading(String world) {
        game.client.createWorldOpenFlows().openWorld(world, () -> { });
        game.play(3);
        assertInstanceOf(LevelLoadingScreen.class, game.client.gui.screen());
    }

    @Test
    void aKeptPictureIsDrawnDarkenedBehindTheLoadingScreenWithoutTheChunkMap() throws Exception {
        game.open("Kept");
        game.pause();
        game.quit();
        Reveal.style = Reveal.Style.INSTANT; // nothing over the picture, to see it whole
        openAndShowLoading("Kept");
        // A screenshot is taken the way the game takes one, to show that the picture behind the
        // loading screen is in it and not only in the live frame.
        Screenshot.grab(dir.toFile(), "loading.png", game.client.gameRenderer.mainRenderTarget(), 1, m -> { });
        Game.awaitWrites();
        // darkened turns each channel c into (c*143+127)/255, so SKY's blue of 255 becomes 143.
        assertEquals(darkened(SKY), game.pixel(10, 10));
        assertEquals(darkened(GROUND), game.pixel(426, 269), "the chunk map is hidden");
        try (InputStream in = Files.newInputStream(dir.resolve("screenshots/loading.png"))) {
            NativeImage shot = NativeImage.read(in);
            assertEquals(darkened(GROUND), shot.getPixel(426, 269));
        }
        // The style is static and shared by later tests in this class, so it is set back before
        // the world is entered.
        Reveal.style = Reveal.Style.TILES;
        game.until(game::inWorld);
        game.quit();
    }

    @Test
    void withoutAPictureTheUsualBackgroundAndChunkMapShowUntilOneIsKept() throws Exception {
        openAndShowLoading("Fresh");
        // With no file for this world, the usual background shows at the corner and a loaded
        // chunk-map cell shows at the middle.
        assertEquals(USUAL_BACKGROUND, game.pixel(10, 10));
        assertEquals(LOADED_CHUNK, game.pixel(426, 269));
        assertFalse(Seamless.showingPicture);
        game.until(game::inWorld);
        // The miss was cached; the write of a new picture must clear it.
        game.pause();
        // Ten ticks (half a second) pass before the teleport; the nether's loading screen must
        // then show the picture just written.
        game.play(10);
        game.client.player.connection.sendCommand("execute in minecraft:the_nether run tp @s ~ 100 ~");
        game.play(1);
        assertTrue(Seamless.showingPicture);
        game.until(game::inWorld);
        game.quit();
    }

    @Test
    void anUnreadablePictureLeavesTheUsualBackground() throws Exception {
        // Plain text under the picture's name makes reading fail, because NativeImage.read throws
        // when ImageIO finds no image.
        Path broken = game.picture("world:Broken");
        Files.createDirectories(broken.getParent());
        Files.writeString(broken, "not a png");
        openAndShowLoading("Broken");
        assertEquals(USUAL_BACKGROUND, game.pixel(10, 10));
        assertEquals(LOADED_CHUNK, game.pixel(426, 269));
        game.until(game::inWorld);
        game.quit();
    }

    /** A picture of three bands along one side, the outer two just as wide as the crop should take. */
    private static void picture(String key, int width, int height, boolean alongX) throws Exception {
        NativeImage image = new NativeImage(width, height);
        // cut is the width of each outer band: (1000-854)/2 = 73 columns for the wide picture and
        // (600-480)/2 = 60 rows for the tall one.
        int cut = alongX ? (width - 854) / 2 : (height - 480) / 2;
        int length = alongX ? width : height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = alongX ? x : y;
                // Red and blue fill the bands that an even crop drops, and green fills the rest;
                // with length 1000 and cut 73, columns 0 to 72 are red and 927 to 999 are blue.
                image.setPixel(x, y, at < cut ? 0xFFFF0000 : at >= length - cut ? 0xFF0000FF : 0xFF00FF00);
            }
        }
        Path file = game.picture(key);
        Files.createDirectories(file.getParent());
        image.writeToFile(file);
    }

    @Test
    void thePictureIsCroppedEvenlyToTheScreenShapeAndDarkened() throws Exception {
        picture("test:wide", 1000, 480, true);
        picture("test:tall", 854, 600, false);
        for (String key : new String[] {"test:wide", "test:tall"}) {
            RenderTarget target = new RenderTarget(854, 480);
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(target, game.client.getTextureManager());
            // Draws straight into a new 854 by 480 target, with no loading screen around it.
            assertTrue(Seamless.drawPicture(graphics, 854, 480, key));
            // Every pixel along the middle row and the middle column must be darkened green, so a
            // crop that kept any red or blue fails at the edges.
            for (int x = 0; x < 854; x++) {
                assertEquals(darkened(0xFF00FF00), target.colour.getPixel(x, 240), key + " at x " + x);
            }
            for (int y = 0; y < 480; y++) {
                assertEquals(darkened(0xFF00FF00), target.colour.getPixel(427, y), key + " at y " + y);
            }
        }
    }
}
