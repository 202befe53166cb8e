/*
 * Runs the game twice in a separate JVM in the same temporary folder and judges the second run by
 * its output alone.
 */
package dev.brilemex.seamless;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The self-driving check, run as the README says: a game of its own, read by its log. */
class DemoTest {
    /**
     * Starts java from the running JDK with this test's class path and the agent named by the
     * stubs.agent property. It writes the input to the game's standard input and closes it, so the
     * game sees the end of the commands. Output and errors are merged and read to the end before
     * waiting, so the 5-second limit covers only the exit after the output has closed.
     */
    private static String run(Path dir, String input, String... jvmOptions) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + System.getProperty("stubs.agent"), "-cp", System.getProperty("java.class.path")));
        command.addAll(List.of(jvmOptions));
        command.addAll(List.of("net.minecraft.client.main.Main", "--gameDir", dir.toString(),
                "--quickPlaySingleplayer", "Demo World"));
        Process game = new ProcessBuilder(command).redirectErrorStream(true).start();
        game.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        game.getOutputStream().close();
        String log = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(5, TimeUnit.SECONDS), log);
        return log;
    }

    @Test
    void theDemoRunsTheWholeCycleAndEndsWithTotalPass(@TempDir Path dir) throws Exception {
        run(dir, "wait 60\nesc\nwait 5\nclose\n"); // played once before, so the world has a picture
        // The second run turns on the demo through a system property and sends no input.
        String log = run(dir, "", "-Dbrilemex_seamless.demo=true");
        assertTrue(log.contains("TEST total PASS"), log);
        // Besides the log line, one of the demo's screenshots must be on disk.
        assertTrue(Files.exists(dir.resolve("screenshots/demo-05-trocando-de-dimensao.png")), log);
    }
}
