package dev.brilemex.seamless;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** One game for the test class (each test class runs in a JVM of its own). */
abstract class WithGame {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void startGame() {
        game = new Game(dir);
    }
}
