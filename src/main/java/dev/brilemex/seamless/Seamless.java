package dev.brilemex.seamless;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Brilemex Seamless mod — keeps the last view of every world and server, and shows
 * it behind the loading screens.
 * <p>
 * While you play, a frame is captured every so often and whenever the game is
 * paused, and written as a PNG to the mod's config folder, one file per world or
 * server.
 */
public final class Seamless {
    public static final String MOD_ID = "brilemex_seamless";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);

    /** How often, in ticks of play, a frame is captured. */
    private static final int EVERY_TICKS = 600;

    /** Where the kept frames are written. */
    private static Path folder;

    /** How many ticks we have been playing in the current world. */
    private static int ticksInWorld;
    /**
     * Set once the pause screen's frame has been asked for, so one pause yields one capture. It is
     * cleared as soon as no screen is up or the world is left.
     */
    private static boolean pauseCaptured;
    /**
     * Raised by tick, requestCapture or a pause, and lowered only by takeCaptureRequest. Several
     * raises before a take collapse into one frame.
     */
    private static volatile boolean captureRequested;
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(MOD_ID, "last_view");


    /** The address we are connecting to. */
    private static String pendingServer;

    /** The world the kept frame belongs to — kept after the integrated server is gone. */
    private static String lastWorld;

    /** Which file is currently in the dynamic texture, if any. */
    private static volatile String loadedKey;
    /**
     * Holds the image read by ensureLoaded. It is null when the file for loadedKey was missing or
     * unreadable.
     */
    private static DynamicTexture loaded;

    private Seamless() {}

    /* ------------------------------------------------------------------ */
    /* Lifecycle                                                           */
    /* ------------------------------------------------------------------ */

    public static void install(Path configDir) {
        // Until this runs, tick counts nothing and asks for no capture.
        folder = configDir.resolve(MOD_ID);
        Reveal.load(configDir);
    }

    /** The tile block's texture, set once from its settings identifier ("minecraft:stone"). */
    private static Identifier tileTexture;

    /** Fills an area with the tile block's texture, stretched over it. */
    static void tile(
            GuiGraphicsExtractor graphics, int x, int y, int w, int h) {
        // Built on first use only, so a later change to Reveal.tileBlock is not picked up. A bare
        // "stone" becomes namespace "minecraft" with path "textures/block/stone.png".
        if (tileTexture == null) {
            String id = Reveal.tileBlock.contains(":")
                    ? Reveal.tileBlock
                    : "minecraft:" + Reveal.tileBlock;
            String ns = id.substring(0, id.indexOf(':'));
            String path = id.substring(id.indexOf(':') + 1);
            tileTexture = Identifier.fromNamespaceAndPath(
                    ns, "textures/block/" + path + ".png");
        }
        // Stretched straight onto the area, not repeated.
        graphics.blit(
                tileTexture, x, y, x + w, y + h,
                0.0F, 1.0F, 0.0F, 1.0F);
    }

    /** The tarot card texture. */
    static final Identifier TAROT_CARD =
            Identifier.fromNamespaceAndPath(MOD_ID,
                    "textures/gui/tarot_card.png");

    /** The four frames of a card's turn, the back at 3. */
    static final Identifier[] TAROT_CARDS = new Identifier[] {
            Identifier.fromNamespaceAndPath(MOD_ID,
                    "textures/gui/tarot_cards_0.png"),
            Identifier.fromNamespaceAndPath(MOD_ID,
                    "textures/gui/tarot_cards_1.png"),
            Identifier.fromNamespaceAndPath(MOD_ID,
                    "textures/gui/tarot_cards_2.png"),
            Identifier.fromNamespaceAndPath(MOD_ID, "textures/gui/tarot_cards_3.png") };


    /** Set once a kept frame has been drawn behind a screen. */
    public static volatile boolean showingPicture;

    static void spriteBlended(
            GuiGraphicsExtractor graphics,
            Identifier id,
            int x,
            int y,
            int w,
            int h) {
        // The whole texture, stretched over the area.
        graphics.blit(
                id, x, y, x + w, y + h, 0.0F, 1.0F, 0.0F, 1.0F);
    }

    /**
     * Draws the whole texture stretched over the area, tinted with {@code argb}.
     */
    static void spriteTinted(
            GuiGraphicsExtractor graphics,
            Identifier id,
            int x,
            int y,
            int w,
            int h,
            int argb) {
        // Zero or negative sizes draw nothing.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Passing the area's size as the texture size maps the whole texture onto the area once.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED, id, x, y, 0f, 0f, w, h, w, h,
                w, h, argb);
    }

    /** Draws the given UV rectangle of a texture over the area. */
    static void sprite(
            GuiGraphicsExtractor graphics,
            Identifier id,
            int x,
            int y,
            int w,
            int h,
            float u0,
            float u1,
            float v0,
            float v1,
            int texW,
            int texH) {
        if (w <= 0 || h <= 0) {
            return;
        }
        graphics.blit(id, x, y, x + w, y + h, u0, u1, v0, v1);
    }

    /**
     * Called with the address that is about to be connected to.
     */
    public static void connectingTo(String address) {
        pendingServer = address;
        // Dropped so that the new server's key, not a world played before, decides which frame is
        // shown.
        lastWorld = null;
    }

    /** The key for whatever is being played right now, or {@code null}. */
    static String currentKey(Minecraft client) {
        // The order matters: a running integrated server first, then the connected server, then
        // the world last played, then the address being dialled.
        IntegratedServer server = client.getSingleplayerServer();
        if (server != null) {
            Path root = server.getWorldPath(LevelResource.ROOT)
                    .toAbsolutePath().normalize();
            // Kept so the same key still resolves after the integrated server has stopped. Only
            // the folder name is used, so two worlds in folders of the same name share one file.
            lastWorld = "world:" + root.getFileName();
            return lastWorld;
        }

        if (client.getCurrentServer() != null) {
            // Lower-cased so that addresses differing only in case share one file.
            return "server:"
                    + client.getCurrentServer().ip.toLowerCase();
        }

        // The integrated server has stopped — the world played last still counts.
        if (lastWorld != null) {
            return lastWorld;
        }

        return pendingServer == null
                ? null : "server:" + pendingServer.toLowerCase();
    }

    /* ------------------------------------------------------------------ */
    /* Capturing                                                           */
    /* ------------------------------------------------------------------ */

    private static Path fileFor(String key) {
        try {
            // Keys are hashed so any address or folder name gives a file name of fixed form. The
            // first 8 bytes of the SHA-1 digest become 16 hex digits, e.g. "0123456789abcdef.png".
            byte[] hash = MessageDigest.getInstance("SHA-1")
                    .digest(key.getBytes(StandardCharsets.UTF_8));
            return folder.resolve(HexFormat.of()
                    .formatHex(hash, 0, 8) + ".png");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-1, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Counts time spent in a world, asks for a capture, and learns which world is
     * being played.
     */
    public static void tick(Minecraft client) {
        Screen screen = client.gui.screen();

        // The first flag is true when in a world with no screen up. The second is true when out of
        // any world on one of the menu screens.
        Reveal.tick(
                client.level != null && client.player != null && screen == null,
                client.level == null && (screen instanceof TitleScreen
                || screen instanceof SelectWorldScreen
                || screen instanceof JoinMultiplayerScreen
                || screen instanceof DisconnectedScreen));

        // Forget the world once it is gone; learn it as soon as a singleplayer
        // world is up.
        if (client.level == null) {
            lastWorld = null;
        } else if (lastWorld == null
                && client.getSingleplayerServer() != null) {
            // Called only for its side effect of setting lastWorld.
            currentKey(client);
        }

        if (folder == null
                || client.level == null
                || client.player == null) {
            // Reset whenever out of a world, so the first timed capture comes a full EVERY_TICKS
            // after entering.
            ticksInWorld = 0;
            pauseCaptured = false;

            // Out of any world with no screen up: the address is done with.
            if (client.level == null
                    && client.gui.screen() == null) {
                // The address is kept while any screen is up, so a connect screen still finds its
                // key through currentKey.
                pendingServer = null;
            }
            return;
        }

        if (client.gui.screen() == null) {
            pauseCaptured = false;
            // Only ticks with no screen up are counted, so captures fall on ticks 600, 1200 and so
            // on. Screens other than the pause screen neither count nor reset.
            if (++ticksInWorld % EVERY_TICKS == 0) {
                captureRequested = true;
            }
        } else if ((client.gui.screen() instanceof PauseScreen)
                && !pauseCaptured) {
            pauseCaptured = true;
            captureRequested = true;
        }
    }

    /**
     * Whether a frame is waiting to be taken.
     */
    public static boolean capturePending() {
        return captureRequested;
    }

    /** Asks for one frame. */
    static void requestCapture() {
        captureRequested = true;
    }

    public static boolean takeCaptureRequest() {
        if (!captureRequested) {
            return false;
        }

        captureRequested = false;
        return true;
    }

    /**
     * The rendered frame: this takes the image over and closes it, on every path.
     */
    public static void save(Minecraft client, NativeImage image) {
        // Taken here, on the calling thread, because it reads client state that may have moved on
        // by the time the pool runs.
        String key = currentKey(client);
        if (key == null) {
            // No key means nothing to write, but the image is still closed as promised.
            image.close();
            return;
        }

        // The write runs on the IO pool, and from here on the lambda owns the image.
        Util.nonCriticalIoPool().execute(() -> write(key, image));
    }

    private static void write(String key, NativeImage image) {
        Path file = fileFor(key);

        try {
            Files.createDirectories(folder);
            image.writeToFile(file);
            // A successful write clears the cached key so that ensureLoaded reads the fresh file
            // next time. A failed write leaves the old picture in place.
            if (key.equals(loadedKey)) {
                loadedKey = null;
            }
        } catch (IOException e) {
            LOG.warn("could not save the last view of {}: {}", key, e.getMessage());
        } finally {
            // Closed on failure too, so the native image is never kept.
            image.close();
        }
    }

    /* ------------------------------------------------------------------ */
    /* Showing                                                             */
    /* ------------------------------------------------------------------ */

    /**
     * Tells the reveal which world or server is being left.
     */
    public static void leaving(Minecraft client) {
        // With no level there is nothing being left to report.
        if (client.level == null) {
            return;
        }

        Reveal.leave(currentKey(client));
    }

    /**
     * Draws the kept frame behind a loading screen, with the reveal's cover on top.
     * Returns {@code false} when there is none, leaving the screen its usual way.
     */
    public static boolean drawBackground(
            GuiGraphicsExtractor graphics, int width, int height) {
        Minecraft client = Minecraft.getInstance();
        if (!drawPicture(
                graphics, width, height, currentKey(client))) {
            return false;
        }

        // Never cleared in this class.
        showingPicture = true;

        // The last flag: whether a singleplayer world is up or a server is
        // being connected to.
        Reveal.cover(
                graphics,
                width,
                height,
                client.getSingleplayerServer() != null
                        || client.gui.screen() instanceof ConnectScreen);

        return true;
    }

    /**
     * The kept frame, darkened, with no cover on top — {@link #drawBackground} adds it
     * for the loading screens.
     */
    static boolean drawPicture(
            GuiGraphicsExtractor graphics, int width, int height, String key) {
        Minecraft client = Minecraft.getInstance();

        if (key == null || !ensureLoaded(client, key)) {
            return false;
        }

        // For example, a 1920×1080 picture (ratio 1.78) on a 4:3 screen (1.33) keeps 0.75 of its
        // width, so u runs from 0.125 to 0.875. Equal ratios take the else branch with nothing
        // cropped.
        float screen = width / (float) height;
        float picture = (float) loadedWidth / loadedHeight;
        float u0 = 0;
        float u1 = 1;
        float v0 = 0;
        float v1 = 1;

        // Fill the screen, cropping the picture evenly on the side that is too long.
        if (picture > screen) {
            float keep = screen / picture;
            u0 = (1 - keep) / 2;
            u1 = 1 - u0;
        } else {
            float keep = picture / screen;
            v0 = (1 - keep) / 2;
            v1 = 1 - v0;
        }

        graphics.blit(TEXTURE, 0, 0, width, height, u0, u1, v0, v1);

        // A black cover: darken 0 to 100 maps to an alpha of 0 to 255.
        graphics.fill(
                0,
                0,
                width,
                height,
                Math.round(Reveal.darken * 2.55F) << 24);
        return true;
    }


    /** The size of the texture currently loaded, to map it onto the screen. */
    private static int loadedWidth;
    private static int loadedHeight;

    private static boolean ensureLoaded(Minecraft client, String key) {
        // A repeated key returns the cached result, including a miss. A missing or unreadable file
        // is not looked for again until the key changes or write clears loadedKey.
        if (key.equals(loadedKey)) {
            return loaded != null;
        }

        // Recorded before the load so that a failure is not retried every frame.
        loadedKey = key;
        loaded = null;

        Path file = fileFor(key);
        if (!Files.exists(file)) {
            return false;
        }

        try (InputStream in = Files.newInputStream(file)) {
            NativeImage image = NativeImage.read(in);
            // Kept for drawPicture's aspect ratio.
            loadedWidth = image.getWidth();
            loadedHeight = image.getHeight();

            // The image is handed to the texture and is not closed here.
            loaded = new DynamicTexture(
                    () -> "brilemex_seamless last view", image);
            // Always registered under the one TEXTURE id, so only one kept frame is loaded at a
            // time.
            client.getTextureManager().register(TEXTURE, loaded);
            return true;
        } catch (IOException e) {
            LOG.warn("could not read the last view of {}: {}", key, e.getMessage());
            return false;
        }
    }

}
