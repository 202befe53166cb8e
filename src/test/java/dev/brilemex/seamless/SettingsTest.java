/*
 * Checks how Reveal.load reads the settings file under the config folder, falls back to defaults
 * or clamps values, and takes one-run overrides from the brilemex_seamless.opts and
 * brilemex_seamless.reveal system properties. Starting the game writes the file back with every
 * setting and its comment. The tests that use properties check that Reveal.load leaves the file as
 * it was. Each test gets a new folder.
 */
package dev.brilemex.seamless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    @TempDir
    Path dir;

    /**
     * The properties are global to the JVM, so they are cleared even after a test that fails
     * midway.
     */
    @AfterEach
    void clearOneRunProperties() {
        System.clearProperty("brilemex_seamless.opts");
        System.clearProperty("brilemex_seamless.reveal");
    }

    /**
     * Overwrites the settings file with these lines, creating the config folder first.
     */
    private Path settings(String... lines) throws Exception {
        Path file = dir.resolve("config/brilemex_seamless.properties");
        Files.createDirectories(file.getParent());
        return Files.write(file, List.of(lines));
    }

    @Test
    void theGameStartReadsTheFileAndWritesItBackClampedWithEveryComment() throws Exception {
        // Bad values: an unknown style, 30 seconds, tile size 2 and darken 95. The file written
        // back shows each replaced by its default or clamped, for example 30 to 10.0 and 95 to 90.
        Path file = settings("reveal=spiral", "reveal_time=30", "tile_size=2", "darken=95");
        new Game(dir);
        String written = Files.readString(file);
        for (String line : List.of("reveal=tiles", "reveal_time=10.0", "tile_size=4", "tile_block=minecraft:dirt",
                "darken=90", "leave_reveal=reverse", "cards_pattern=center_out", "cards_speed=normal",
                "cards_fade=off", "cards_fade_amount=70", "# seconds the reveal takes (0.2 to 10)")) {
            // Each expected line must be followed by a newline, so a value cannot match as the
            // start of a longer one.
            assertTrue(written.contains(line + "\n"), line + " in\n" + written);
        }
        assertEquals(Reveal.Style.TILES, Reveal.style);
    }

    @Test
    void unreadableValuesAndUnknownNamesFallBackToTheirDefaults() throws Exception {
        settings("reveal_time=soon", "cards_pattern=zigzag", "cards_speed=quick", "leave_reveal=sometimes",
                "cards_fade=TRUE");
        Reveal.load(dir.resolve("config"));
        // Each bad value gives its default: 2.0 s, center-out order, speed 1.0 and the reverse on
        // leaving; cards_fade=TRUE in capitals still turns fading on.
        assertEquals(2.0f, Reveal.seconds);
        assertEquals(TarotCards.Pattern.CENTER_OUT, TarotCards.pattern);
        assertEquals(1.0f, TarotCards.speed);
        assertTrue(Reveal.reverseOnLeave);
        assertTrue(TarotCards.fade);
        // A speed below the range is clamped to 0.25 rather than replaced by the default, and NONE
        // in capitals is read as none.
        settings("cards_speed=0.1", "leave_reveal=NONE");
        Reveal.load(dir.resolve("config"));
        assertEquals(0.25f, TarotCards.speed);
        assertEquals(false, Reveal.reverseOnLeave);
    }

    @Test
    void optionsApplyForOneRunAndLeaveTheFileAlone() throws Exception {
        Path file = settings("darken=10", "reveal_time=3");
        // Entries are split on commas with spaces trimmed. The junk entry and the one with an
        // empty name do not stop the others, and a reveal time of 40 is clamped to 10.
        System.setProperty("brilemex_seamless.opts", "darken=70, reveal_time = 40,junk,=5");
        Reveal.load(dir.resolve("config"));
        assertEquals(70, Reveal.darken);
        assertEquals(10f, Reveal.seconds);
        // The file keeps its own values, darken 10 and 3 seconds, unchanged.
        assertEquals(List.of("darken=10", "reveal_time=3"), Files.readAllLines(file));
    }

    @Test
    void theStylePropertyPicksTheStyleForOneRunOnly() throws Exception {
        Path file = settings("reveal=arcane");
        // The property takes precedence over the file's reveal=arcane for this load only.
        System.setProperty("brilemex_seamless.reveal", "tarot_cards");
        Reveal.load(dir.resolve("config"));
        assertEquals(Reveal.Style.TAROT_CARDS, Reveal.style);
        assertEquals(List.of("reveal=arcane"), Files.readAllLines(file));
        // Clearing the property and loading again brings back the file's style.
        System.clearProperty("brilemex_seamless.reveal");
        Reveal.load(dir.resolve("config"));
        assertEquals(Reveal.Style.ARCANE, Reveal.style);
    }
}
