// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the game's start: {@code --gameDir}, {@code --quickPlaySingleplayer <world folder>},
 * {@code --quickPlayMultiplayer <address>}; then the player's actions, one a line on standard input:
 * {@code open <world folder>}, {@code connect <address>}, {@code esc}, {@code quit} (save and quit to
 * title), {@code /<command>}, {@code f2}, {@code close}, and {@code wait <ticks>}.
 */
public final class Main {
    private static final Logger LOG = LoggerFactory.getLogger("Minecraft");

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        String gameDir = ".";
        String world = null;
        String server = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = args[i + 1];
                case "--quickPlaySingleplayer" -> world = args[i + 1];
                case "--quickPlayMultiplayer" -> server = args[i + 1];
                default -> LOG.warn("unknown option {}", args[i]);
            }
        }
        Minecraft client = new Minecraft(new File(gameDir));
        if (world != null) {
            act(client, "open " + world);
        } else if (server != null) {
            act(client, "connect " + server);
        }
        // Reading the player's actions as text lines from standard input belongs to this stub
        // only; the real game takes the player's input from its window, keyboard and mouse, not
        // from standard input.
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.trim());
                }
            } catch (IOException e) {
                LOG.warn("standard input closed: {}", e.getMessage());
            }
        }, "Input");
        input.setDaemon(true);
        input.start();
        while (client.isRunning()) {
            String line = lines.poll();
            // Each pass plays one tick when no action is waiting or the line is blank, otherwise
            // as many ticks as act returns, so "wait 20" plays twenty ticks before the next line
            // is read.
            client.runTicks(line == null || line.isEmpty() ? 1 : act(client, line));
        }
        Util.shutdownExecutors();
        LOG.info("Stopped");
    }

    /** Carries out one of the player's actions, and says how many ticks to play before the next. */
    static int act(Minecraft client, String line) {
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "wait" -> {
                return Integer.parseInt(arg);
            }
            case "open" -> client.createWorldOpenFlows().openWorld(arg, () -> { });
            case "connect" -> ConnectScreen.startConnecting(client.gui.screen(), client,
                    ServerAddress.parseString(arg), new ServerData(arg, arg), false, null);
            case "esc" -> {
                if (client.level != null && client.gui.screen() == null) {
                    client.gui.setScreen(new PauseScreen());
                } else if (client.gui.screen() instanceof PauseScreen) {
                    client.gui.setScreen(null);
                }
            }
            case "quit" -> {
                if (client.level != null) {
                    client.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
                }
            }
            case "f2" -> Screenshot.grab(client.gameDirectory, null, client.gameRenderer.mainRenderTarget(), 1,
                    message -> LOG.info(message.getString()));
            case "close" -> client.stop();
            default -> {
                if (line.startsWith("/") && client.player != null) {
                    client.player.connection.sendCommand(line.substring(1));
                } else {
                    LOG.warn("unknown action: {}", line);
                }
            }
        }
        return 1;
    }
}
