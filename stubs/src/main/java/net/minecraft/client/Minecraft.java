// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the game's client: 20 ticks a second with frames between them, worlds that load
 * behind a loading screen, servers that are only pretended, dimensions and leaving. Written from
 * what the mod calls, not from the game.
 */
public class Minecraft {
    private static final Logger LOG = LoggerFactory.getLogger("Minecraft");
    private static final int FRAMES_PER_TICK = 2;
    private static final long FRAME_NANOS = 25_000_000L;
    /** How long a world or a server takes to load, and a dimension change, in ticks. */
    private static final int LOADING_TICKS = 40;
    private static final int DIMENSION_TICKS = 10;
    /** How many frames the saving screen stays up when leaving. */
    private static final int SAVING_FRAMES = 20;

    private static Minecraft instance;

    public final File gameDirectory;
    public final GameRenderer gameRenderer;
    public final Gui gui;
    public ClientLevel level;
    public LocalPlayer player;

    private final TextureManager textureManager = new TextureManager();
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    /** What happens once the loading under way is done, and in how many ticks. */
    private Runnable arrival;
    private int arrivalTicks;
    private volatile boolean running = true;
    private long nextFrame = System.nanoTime();

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.gameRenderer = new GameRenderer(this, 854, 480);
        this.gui = new Gui(this);
        FabricLoader.getInstance().startClient(gameDirectory.toPath());
        gui.setScreen(new TitleScreen());
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public boolean isRunning() {
        return running;
    }

    public void tick() {
        if (arrival != null && --arrivalTicks <= 0) {
            Runnable arrived = arrival;
            arrival = null;
            arrived.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Plays ticks in real time, with the frames between them. */
    public void runTicks(int ticks) {
        for (int i = 0; i < ticks && running; i++) {
            tick();
            for (int f = 0; f < FRAMES_PER_TICK && running; f++) {
                frame();
            }
        }
    }

    /** Draws one frame, then waits for the next frame's time. */
    public void frame() {
        gameRenderer.render(0f);
        long wait = (nextFrame += FRAME_NANOS) - System.nanoTime();
        if (wait > 0) {
            LockSupport.parkNanos(wait);
        } else {
            nextFrame = System.nanoTime();
        }
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    public void openWorld(String folder) {
        LOG.info("Opening world {}", folder);
        singleplayerServer = new IntegratedServer(gameDirectory.toPath().resolve("saves").resolve(folder));
        gui.setScreen(new LevelLoadingScreen());
        arriveIn(LOADING_TICKS, () -> enter(null));
    }

    /** Called by the connect screen: the server is pretended, and its world shows after a while. */
    public void connect(ServerData server) {
        LOG.info("Connecting to {}", server.ip);
        arriveIn(LOADING_TICKS, () -> enter(server));
    }

    public void changeDimension(String dimension) {
        gui.setScreen(new LevelLoadingScreen());
        arriveIn(DIMENSION_TICKS, () -> {
            level = new ClientLevel(dimension);
            gui.setScreen(null);
        });
    }

    private void arriveIn(int ticks, Runnable arrived) {
        arrival = arrived;
        arrivalTicks = ticks;
    }

    private void enter(ServerData server) {
        currentServer = server;
        level = new ClientLevel("minecraft:overworld");
        player = new LocalPlayer(new ClientPacketListener(this));
        gui.setScreen(null);
    }

    /** Drops the integrated server, shows the saving screen for some frames, then the title screen. */
    public void disconnectFromWorld(Component reason) {
        LOG.info("Leaving the world: {}", reason.getString());
        singleplayerServer = null;
        arrival = null;
        gui.setScreen(new GenericMessageScreen(Component.literal("Saving world")));
        for (int i = 0; i < SAVING_FRAMES; i++) {
            frame();
        }
        level = null;
        player = null;
        currentServer = null;
        gui.setScreen(new TitleScreen());
    }

    public void stop() {
        running = false;
    }
}
