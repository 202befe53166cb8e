/*
 * Runs a scripted end-to-end test of the client from inside the game. install queues Step lambdas,
 * and tick, hooked to the end of each client tick, runs only the head step. When that step returns
 * true it is removed and the shared counter waited is reset. The steps enter a world, check Reveal
 * counts, quit to the title screen, reopen the same world, teleport to the Nether, check again,
 * log PASS or FAIL and stop the game. Screen hooks grab extra screenshots of brief screens, armed
 * through the volatile flags that the steps set.
 */
package dev.brilemex.seamless;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Teste autodirigido do ciclo inteiro do Seamless &mdash; entra no mundo, sai para o menu
 * ({@code disconnectFromWorld}), reabre o mesmo mundo, vai ao Nether, confere as contagens
 * do {@link Reveal} em cada etapa, tira capturas ao longo do caminho e fecha o jogo. O
 * veredicto sai no log em {@code TEST total PASS|FAIL}.
 * <p>
 * S&oacute; roda se a JVM foi lan&ccedil;ada com {@code -Dvitral_seamless.demo}.
 */
public final class DemoRecorder {
    private DemoRecorder() {
    }

    private static final Deque<Step> steps = new ArrayDeque<>();

    /**
     * One tick counter is shared by whichever step is at the head. Resetting it when a step
     * completes makes every wait or timeout count from its own start.
     */
    private static int waited;
    private static String world;
    /**
     * Each Reveal.expect result is ANDed in, so a single failed check makes the final verdict
     * FAIL.
     */
    private static boolean pass = true;

    /**
     * These flags are set by steps and cleared by the screen hook that takes the matching capture,
     * so each capture happens once.
     */
    private static volatile boolean wantSaving;
    private static volatile boolean wantDimension;

    public static boolean enabled() {
        // Reads the brilemex_seamless.demo system property and is true only when its value equals
        // "true", ignoring case.
        return Boolean.getBoolean("brilemex_seamless.demo");
    }

    public static void install() {
        // The first step blocks until a player exists and no overlay is shown.
        steps.add(client -> client.player != null && client.gui.overlay() == null);
        steps.add(wait(160));
        steps.add(once(client -> pass &= Reveal.expect("entrar-1", 1, 0, 0, 0)));

        steps.add(command("execute in minecraft:overworld run spreadplayers 0 0 0 4 false @s"));
        steps.add(wait(40));

        // Counts are reset after setup, so the later checks see only the transitions that follow.
        steps.add(once(client -> Reveal.resetCounts()));

        steps.add(command("difficulty peaceful"));
        steps.add(command("time set noon"));
        steps.add(command("weather clear"));
        steps.add(wait(60));
        steps.add(once(client -> client.gui.hud.getChat().clearMessages(false)));
        steps.add(wait(10));

        steps.add(shot("01-no-mundo"));
        steps.add(once(client -> Seamless.requestCapture()));
        steps.add(wait(60));

        // The world name is the last path component of the save folder, which openWorld reuses
        // later. wantSaving is armed before disconnecting, so the save screen can be captured.
        steps.add(once(client -> {
            Path root = client.getSingleplayerServer().getWorldPath(LevelResource.ROOT)
                .toAbsolutePath().normalize();
            world = root.getFileName().toString();
            wantSaving = true;
            client.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
        }));
        // Waits for the title screen with Reveal idle, or moves on after 400 ticks.
        steps.add(client -> {
            if (client.gui.screen() instanceof TitleScreen
                && !Reveal.busy()) {
                return true;
            }
            return ++waited > 400;
        });
        steps.add(once(client -> pass &= Reveal.expect("sair", 0, 0, 1, 1)));
        steps.add(wait(20));

        steps.add(once(client -> client.createWorldOpenFlows().openWorld(world, () -> { })));
        steps.add(client -> client.gui.screen() instanceof LevelLoadingScreen);
        steps.add(wait(4));
        steps.add(shot("03-carregando"));
        steps.add(client -> client.player != null && client.gui.screen() == null);
        steps.add(wait(60));
        steps.add(once(client -> pass &= Reveal.expect("entrar-2", 1, 0, 1, 1)));

        steps.add(once(client -> client.gui.hud.getChat().clearMessages(false)));
        steps.add(once(client -> {
            wantDimension = true;
            client.player.connection.sendCommand(
                "execute in minecraft:the_nether run tp @s ~ 100 ~");
        }));
        // Waits for any screen, such as the loading screen, to appear, or gives up after 100
        // ticks. waited starts from zero because the previous step reset it.
        steps.add(client -> client.gui.screen() != null || ++waited > 100);
        steps.add(client -> client.player != null && client.gui.screen() == null);
        steps.add(wait(60));
        steps.add(once(client -> pass &= Reveal.expect("dimensao", 1, 1, 1, 1)));
        steps.add(shot("04-nether"));

        steps.add(once(client -> Seamless.LOG.info("TEST total {}", pass ? "PASS" : "FAIL")));
        steps.add(wait(20));
        steps.add(once(Minecraft::stop));

        ClientTickEvents.END_CLIENT_TICK.register(DemoRecorder::tick);

        // Conta os quadros desenhados de cada tela e captura alguns deles: ao salvar, ao
        // sair sobre o t&iacute;tulo e ao trocar de dimens&atilde;o.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // The frame counter sits in a one-slot array so the lambda can change it, and each
            // screen init starts a new one.
            int[] drawn = {0};
            ScreenEvents.afterExtract(screen).register((s, graphics, mouseX, mouseY, delta) -> {
                drawn[0]++;
                // Captures the third frame of a message screen while wantSaving is armed. The
                // fourth frame of the title screen is captured only while Reveal is still busy.
                if (wantSaving && screen instanceof GenericMessageScreen && drawn[0] == 3) {
                    wantSaving = false;
                    grabScreen(client, screen, "02-salvando");
                } else if (screen instanceof TitleScreen && drawn[0] == 4 && Reveal.busy()) {
                    grabScreen(client, screen, "02b-saindo-sobre-o-titulo");
                }
                if (wantDimension && screen instanceof LevelLoadingScreen && drawn[0] == 4) {
                    wantDimension = false;
                    grabScreen(client, screen, "05-trocando-de-dimensao");
                }
            });
        });
    }

    /**
     * Only the head step runs each tick. Once the queue is empty, peek returns null and nothing
     * happens.
     */
    private static void tick(Minecraft client) {
        Step step = steps.peek();
        if (step != null && step.tick(client)) {
            steps.poll();
            waited = 0;
        }
    }

    /**
     * The step passes on the tick where waited reaches the limit: wait(160) completes on the 160th
     * tick after it becomes the head.
     */
    private static Step wait(int ticks) {
        return client -> ++waited >= ticks;
    }

    /**
     * The action runs on a single tick and the step completes at once.
     */
    private static Step once(Consumer<Minecraft> action) {
        return client -> {
            action.accept(client);
            return true;
        };
    }

    private static Step command(String command) {
        return once(client -> client.player.connection.sendCommand(command));
    }

    private static void grabScreen(Minecraft client, Screen screen, String name) {
        Seamless.LOG.info("demo: {} on {} (picture drawn: {})", name,
            screen.getClass().getSimpleName(), Seamless.showingPicture);
        // Saves the main render target under a name built from the step name; the result callback
        // ignores its message.
        Screenshot.grab(client.gameDirectory, "demo-" + name + ".png",
            client.gameRenderer.mainRenderTarget(), 1, msg -> { });
    }

    private static Step shot(String name) {
        return once(client -> Screenshot.grab(client.gameDirectory, "demo-" + name + ".png",
            client.gameRenderer.mainRenderTarget(), 1, msg -> { }));
    }

    private interface Step {
        /**
         * @return {@code true} quando o passo deu por cumprido.
         */
        boolean tick(Minecraft client);
    }
}
