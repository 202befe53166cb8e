package dev.brilemex.seamless;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** The while-loading picture and its reveal: the styles, their timing, and the random tiles. */
public final class Reveal {
    /** How the world's picture comes in. */
    enum Style {TILES, ARCANE, ARCANE_PIXEL, TAROT, TAROT_CARDS, FADE, INSTANT}

    static Style style = Style.TILES;
    static float seconds = 2.0f;
    static int tileSize = 16;
    static String tileBlock = "minecraft:dirt";
    static int darken = 44;
    /** A dimension change plays the effect at most this long. */
    private static final float DIMENSION_SECONDS = 1.0f;
    private static final int PLAYING_TICKS = 10; // 0.5 s; past this, it is a real dimension change

    enum Phase {IDLE, ENTER, LEAVE}

    private static Phase phase = Phase.IDLE;
    private static float progress;         // 0..1 through the effect that is playing
    private static float duration = 1.0f;  // this effect's length in seconds
    private static long lastNanos;
    /** Whether leaving a world plays the effect backwards. */
    static boolean reverseOnLeave = true;

    private Reveal() {
    }

    static void load(Path configDir) {
        Path file = configDir.resolve("brilemex_seamless.properties");
        Properties p = new Properties();
        // An unreadable file is only logged. Every setting then takes its default.
        if (Files.isRegularFile(file))
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                p.load(r);
            } catch (IOException | IllegalArgumentException e) {
                Seamless.LOG.warn("could not read {}: {}", file, e.toString());
            }
        try {
            // An unknown style name falls back to tiles.
            style = Style.valueOf(p.getProperty("reveal", "tiles").trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            style = Style.TILES;
        }
        // A test run sets these for one launch.
        String opts = System.getProperty("brilemex_seamless.opts");
        // The options look like "key=value,key=value" and replace file values. An entry with no
        // '=', or starting with one, is skipped.
        if (opts != null)
            for (String kv : opts.split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) p.setProperty(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
            }
        String demo = System.getProperty("brilemex_seamless.reveal");
        // The style was already read above, so for a single run only this property changes it.
        if (demo != null)
            try {
                style = Style.valueOf(demo.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                style = Style.TILES;
            }
        // Out-of-range values are pulled to the nearest limit. A reveal_time of 30 becomes 10.
        seconds = clamp(number(p, "reveal_time", 2.0f), 0.2f, 10f);
        tileSize = Math.round(clamp(number(p, "tile_size", 16f), 4f, 64f));
        tileBlock = p.getProperty("tile_block", "minecraft:dirt").trim();
        darken = Math.round(clamp(number(p, "darken", 44f), 0f, 90f));
        // Any value but "none" turns on the reverse.
        reverseOnLeave = !"none".equalsIgnoreCase(p.getProperty("leave_reveal", "reverse").trim());
        try {
            TarotCards.pattern = TarotCards.Pattern.valueOf(
                    p.getProperty("cards_pattern", "center_out").trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            TarotCards.pattern = TarotCards.Pattern.CENTER_OUT;
        }
        TarotCards.speed = TarotCards.speedOf(p.getProperty("cards_speed", "normal"));
        String fade = p.getProperty("cards_fade", "off").trim();
        TarotCards.fade = "on".equalsIgnoreCase(fade) || "true".equalsIgnoreCase(fade);
        TarotCards.fadeAmount = Math.round(clamp(number(p, "cards_fade_amount", 70f), 0f, 100f));
        if (opts != null || demo != null) return;    // read only: a one-run run must not overwrite the file
        // The file is rewritten with the values as read and clamped, so a bad entry is replaced by
        // what was used.
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                w.write("# Smooth World Loading Screen\n");
                w.write("# how the world's picture comes in while it loads: "
                        + "tiles, arcane, arcane_pixel, tarot, tarot_cards, fade or instant\n");
                w.write("# (tarot, tarot_cards: the cards are the tarot card art of Card Artist Example, used with his permission)\n");
                w.write("reveal=" + style.name().toLowerCase(Locale.ROOT) + "\n");
                w.write("# seconds the reveal takes (0.2 to 10)\nreveal_time=" + seconds + "\n");
                w.write("# tiles: size of each tile in GUI pixels (4 to 64)\ntile_size=" + tileSize + "\n");
                w.write("# tiles: the block they are made of "
                        + "(any block id, e.g. minecraft:deepslate)\ntile_block=" + tileBlock + "\n");
                w.write("# how much darker the picture is drawn, in percent (0 to 90), "
                        + "so the text on top stays readable\n");
                w.write("darken=" + darken + "\n");
                w.write("# leaving a world or server: reverse (the same effect backwards, "
                        + "closing over the world) or none\n");
                w.write("leave_reveal=" + (reverseOnLeave ? "reverse" : "none") + "\n");
                w.write("# tarot_cards: the order the cards go in: center_out (from the middle to the edges), "
                        + "edges_in (from the\n");
                w.write("# edges to the middle), rows (row by row, top to bottom), "
                        + "random, or tiles_classic (the order and motion\n");
                w.write("# of the tiles style: from the top left, each card narrowing and darkening as it turns)\n");
                w.write("cards_pattern=" + TarotCards.pattern.name().toLowerCase(Locale.ROOT) + "\n");
                w.write("# tarot_cards: how fast they go: slow, normal, fast, or a number from 0.25 to 4 (times the speed)\n");
                w.write("cards_speed=" + TarotCards.speedName() + "\n");
                w.write("# tarot_cards: on to fade the cards out while they go, off to keep them solid\n");
                w.write("cards_fade=" + (TarotCards.fade ? "on" : "off") + "\n");
                w.write("# tarot_cards, with cards_fade=on: how much they fade, in percent (0 to 100)\n");
                w.write("cards_fade_amount=" + TarotCards.fadeAmount + "\n");
            }
        } catch (IOException e) {
            Seamless.LOG.warn("could not write {}: {}", file, e.toString());
        }
    }

    private static void start(Phase p, float secs, long now) {
        phase = p;
        progress = 0f;
        // Only the card style scales its length by speed. With speed 2, a 2 s reveal takes 1 s.
        duration = style == Style.TAROT_CARDS ? secs / TarotCards.speed : secs;
        lastNanos = now;
    }

    private static void advance(long now) {
        // A stall counts as at most 0.1 s, so a long hitch cannot jump the effect ahead. A 2 s
        // freeze advances it like 0.1 s. Time that runs backwards or not at all adds nothing.
        long dt = Math.min(now - lastNanos, 100_000_000L);
        lastNanos = now;
        // Progress grows by elapsed time over duration. With a 2 s duration, a 50 ms frame adds
        // 0.025.
        if (dt > 0) progress += (dt / 1_000_000_000f) / duration;
    }

    /** Whether leaving plays the reverse at all. */
    private static boolean leaveAnimated() {
        return reverseOnLeave && style != Style.INSTANT;
    }

    /** Whether the reveal on entering is playing. */
    public static boolean entering() {
        return phase == Phase.ENTER;
    }

    /** Whether any effect is playing. */
    static boolean busy() {
        return phase != Phase.IDLE;
    }

    // ---- tests/diagnostics: how often the effect ran --------------------------------------------------

    static int enterFull, enterShort, leaveStarted, leaveFinished, leaveFramesAfterClose;

    static void resetCounts() {
        enterFull = enterShort = leaveStarted = leaveFinished = leaveFramesAfterClose = 0;
    }

    /**
     * Only the four counts are compared. Frames over the next screen are just logged.
     */
    static boolean expect(String name, int full, int shorter, int left, int finished) {
        boolean ok = enterFull == full && enterShort == shorter && leaveStarted == left && leaveFinished == finished;
        Seamless.LOG.info("TEST {} {}: reveal started on joining {} (expected {}), on changing dimension {} " +
                "({}), reverse started on leaving {} ({}), reverse finished {} ({}); " +
                "frames of it over the next screen {}",
                name, ok ? "PASS" : "FAIL", enterFull, full, enterShort, shorter,
                leaveStarted, left, leaveFinished, finished, leaveFramesAfterClose);
        return ok;
    }

    // ---- the session: what was just entered, for dimension changes and what was quit ----------------

    private static boolean joined;      // a loading screen went by since the menu, so the next one is not a join
    private static int ticksPlaying;     // ticks in play since the last loading screen
    private static boolean coveredThisFrame;
    private static boolean leaveCounted; // the finished leave was counted already

    /**
     * Called each tick: {@code playing} is whether a world is in play, {@code atMenu} whether a menu is up.
     */
    static void tick(boolean playing, boolean atMenu) {
        if (playing) {
            ticksPlaying++;
            // Once a world is in play again, the leave is over, and the next loading screen is not
            // a join.
            if (phase == Phase.LEAVE) {
                phase = Phase.IDLE;
                joined = true;
            } else if (phase == Phase.ENTER && ticksPlaying > 40f * duration + 40) {
                phase = Phase.IDLE;
            }
        }
        if (atMenu) {
            joined = false;
            ticksPlaying = 0;
            // At the menu, entering ends at once. A leave ends only when it is done or has no
            // reverse, so the reverse can finish over the menu.
            if (phase == Phase.ENTER || (phase == Phase.LEAVE &&
                    (progress >= 1f || !leaveAnimated()))) phase = Phase.IDLE;
        }
    }

    static void leave(String key) {
        long now = System.nanoTime();
        start(Phase.LEAVE, seconds, now);
        // With no reverse, the leave is at its end from the start.
        if (!leaveAnimated()) progress = 1f;
        leaveKey = key;
        leaveCounted = false;
        joined = false;
        ticksPlaying = 0;
        leaveStarted++;
        Seamless.LOG.debug("reveal: leaving {}", key);
    }

    private static String leaveKey; // the world (or server) whose picture stays up while quitting

    static void cover(GuiGraphicsExtractor graphics, int width, int height, boolean joining) {
        coveredThisFrame = true;
        long now = System.nanoTime();
        // A loading screen for a join cancels a leave still playing, so the entering reveal can
        // start on this frame.
        if (phase == Phase.LEAVE && joining) phase = Phase.IDLE;
        if (phase == Phase.IDLE && style != Style.INSTANT) {
            // The first loading screen after the menu is a join. A later one restarts the effect
            // only after at least PLAYING_TICKS in play, so brief loading screens in between start
            // nothing.
            if (!joined) {
                start(Phase.ENTER, seconds, now);
                enterFull++;
                Seamless.LOG.debug("reveal: joining");
            } else if (ticksPlaying >= PLAYING_TICKS) {
                // This screen is here only to show a dimension change, so give it a short life.
                start(Phase.ENTER, Math.min(seconds, DIMENSION_SECONDS), now);
                enterShort++;
                Seamless.LOG.debug("reveal: changing dimension");
            }
        }
        // While leaving, these stay as leave() set them, so the next loading screen still counts
        // as a join.
        if (phase != Phase.LEAVE) {
            joined = true;
            ticksPlaying = 0;
        }
        if (phase == Phase.LEAVE) {
            if (leaveAnimated()) {
                advance(now);
                paintLeave(graphics, width, height, false);
            }
        } else if (phase == Phase.ENTER) {
            if (style == Style.TAROT) {
                // The clock is kept current so that no loading-screen time is added once the world
                // shows.
                lastNanos = now; // the tarot does not advance while the loading screen covers it
            } else {
                advance(now);
            }
            // The tarot styles, and arcane pixel while its hole is still small, get a plate under the text.
            boolean plate = phase == Phase.ENTER && (style == Style.TAROT
                    || style == Style.TAROT_CARDS
                    || (style == Style.ARCANE_PIXEL &&
                    ArcanePixel.lastHole < Math.max(plateHalf, 60) + 24));
            paintEnter(graphics, width, height);
            if (plate) textPlate(graphics, width, height);
        }
    }

    // ---- the plate: a bordered panel the loading text sits on -----------------------------------------

    public static int plateHalf = 106;        // half the plate's width, in GUI pixels
    /**
     * These are offsets above mid-screen. At a height of 480, the plate spans y 156 to 210.
     */
    public static int plateTop = -84;         // px from mid screen
    public static int plateBottom = -30;

    /** A bordered plate under the loading text. */
    private static void textPlate(GuiGraphicsExtractor graphics, int width, int height) {
        // At a height of 480 the border is 2 pixels. It is never less than 1.
        int b = Math.max(1, Math.round(height / 240f)); // the border width follows the screen height
        int x0 = width / 2 - plateHalf, x1 = width / 2 + plateHalf;
        int y0 = height / 2 + plateTop, y1 = height / 2 + plateBottom;
        boolean tarot = style == Style.TAROT || style == Style.TAROT_CARDS;
        int edge = tarot ? 0xFF00073E : 0xFFB070FF;
        int inner = tarot ? 0xFFFFFFFF : 0xFF6A40B8;  // white inner frame for the tarot styles
        int fill = tarot ? 0xFF343E75 : 0xFF140A22;
        graphics.fill(x0, y0, x1, y1, edge);
        graphics.fill(x0 + b, y0 + b, x1 - b, y1 - b, inner);
        graphics.fill(x0 + 2 * b, y0 + 2 * b, x1 - 2 * b, y1 - 2 * b, fill);
        // cut the outer corners
        graphics.fill(x0, y0, x0 + b, y0 + b, fill);
        graphics.fill(x1 - b, y0, x1, y0 + b, fill);
        graphics.fill(x0, y1 - b, x0 + b, y1, fill);
        graphics.fill(x1 - b, y1 - b, x1, y1, fill);
    }

    /** The entering reveal, drawn over the world once it shows. */
    public static void inWorld(GuiGraphicsExtractor graphics, int width, int height) {
        if (phase != Phase.ENTER) return;
        advance(System.nanoTime());
        paintEnter(graphics, width, height);
    }

    /**
     * Whether the leave reverse should be drawn over the screen now open. A frame the loading screen
     * already covered doesn't count.
     */
    public static boolean overScreenWanted() {
        // On a frame the loading screen already drew the leave, the screen above skips it, so it
        // is not drawn twice.
        if (coveredThisFrame) {
            coveredThisFrame = false;
            return false;
        }
        if (phase != Phase.LEAVE) return false;
        if (progress >= 1f || !leaveAnimated()) {
            phase = Phase.IDLE;
            return false;
        }
        return true;
    }

    public static void overScreen(GuiGraphicsExtractor graphics, int width, int height) {
        // If the quit world's picture cannot be drawn, the leave ends rather than playing over
        // nothing.
        if (!Seamless.drawPicture(graphics, width, height, leaveKey)) {
            phase = Phase.IDLE;
            return;
        }
        advance(System.nanoTime());
        leaveFramesAfterClose++;
        paintLeave(graphics, width, height, true);
    }

    private static void paintEnter(GuiGraphicsExtractor graphics, int width, int height) {
        // Entering ends here once progress reaches 1.
        if (progress >= 1f) {
            phase = Phase.IDLE;
            return;
        }
        paint(graphics, width, height, progress, false);
    }

    /** The effect run backwards, so it closes over the world as you leave it. */
    private static void paintLeave(GuiGraphicsExtractor graphics, int width, int height, boolean overMenu) {
        // The leave plays the effect backwards: progress 0.25 draws it at t = 0.75.
        float p = Math.min(1f, progress);
        paint(graphics, width, height, 1f - p, true);
        // The count is taken once, on the first frame the reverse reaches the end.
        if (p >= 1f && !leaveCounted) {
            leaveCounted = true; // once, not on every frame the picture stays up after closing
            leaveFinished++;
            Seamless.LOG.debug("reveal: left, effect finished {}",
                    overMenu ? "over the next screen" : "while saving");
        }
    }

    /** @param t 0 = fully covered, 1 = gone. {@code leaving} marks the reverse. */
    private static void paint(GuiGraphicsExtractor graphics, int width, int height, float t, boolean leaving) {
        // At t = 1 or above the world is fully shown and nothing is drawn.
        if (t >= 1f) return;
        switch (style) {
            case TILES -> tiles(graphics, width, height, t);
            case ARCANE -> arcane(graphics, width, height, t);
            case ARCANE_PIXEL -> ArcanePixel.draw(graphics, width, height, t, leaving);
            case TAROT -> Tarot.draw(graphics, width, height, t);
            case TAROT_CARDS -> TarotCards.draw(graphics, width, height, t);
            // Alpha falls as the eased t rises. t = 0 is opaque black, and t = 0.5 gives alpha
            // 128.
            case FADE -> graphics.fill(0, 0, width, height, Math.round(255 * (1f - ease(t))) << 24);
            case INSTANT -> {
            }
        }
    }

    /**
     * Each tile turns away on its own timer: a diagonal wave from the top left plus a hash of the
     * tile, so the world does not vanish in a neat line.
     */
    private static void tiles(GuiGraphicsExtractor graphics, int width, int height, float t) {
        int s = tileSize;
        // Rounding up keeps a partial last tile. A width of 427 with 16-pixel tiles gives 27
        // columns.
        int cols = (width + s - 1) / s;
        int rows = (height + s - 1) / s;
        float flip = 0.18f;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Every tile starts between 0 and about 0.82, since the wave stays below 1 and is
                // scaled by 0.65, and the hash adds at most 0.17. Adding the 0.18 flip means each
                // tile has turned away by t = 1.
                float wave = (float) (c + r) / (cols + rows);
                float start = wave * 0.65f + hash(c, r) * 0.17f;
                float k = (t - start) / flip;
                int x = c * s;
                int y = r * s;
                // Before its start a tile is whole. After k reaches 1 it is not drawn.
                if (k <= 0f) {
                    Seamless.tile(graphics, x, y, s, s);
                } else if (k < 1f) {
                    // The width is cos(k·π/2). At k = 0.5 a 16-pixel tile is 11 wide, starting 2
                    // pixels in to stay centred.
                    float w = (float) Math.cos(k * Math.PI / 2); // the tile turns away edgewise
                    int ww = Math.max(1, Math.round(s * w));
                    int xx = x + (s - ww) / 2;
                    Seamless.tile(graphics, xx, y, ww, s);
                    graphics.fill(xx, y, xx + ww, y + s, Math.round(150 * (1f - w)) << 24); // darkening as it goes
                }
            }
        }
    }

    /** A circle opens from the middle, ringed with turning marks. */
    private static void arcane(GuiGraphicsExtractor graphics, int width, int height, float t) {
        float e = ease(t);
        float cx = width / 2f;
        float cy = height / 2f;
        // Half the diagonal plus 4, so the full circle clears the corners. At 854×480 that is
        // about 494.
        float maxR = (float) Math.sqrt(cx * cx + cy * cy) + 4f;
        float r = maxR * e; // the opening's radius, up to past the screen's corners
        int dark = 0xFF140A22;
        for (int y = 0; y < height; y += 2) { // two-pixel rows
            // The middle of the two-pixel row is measured.
            float dy = (y + 1) - cy;
            if (Math.abs(dy) >= r) {
                graphics.fill(0, y, width, y + 2, dark);
            } else {
                // This is half the chord of the circle at this row.
                int half = Math.round((float) Math.sqrt(r * r - dy * dy));
                graphics.fill(0, y, Math.max(0, Math.round(cx) - half), y + 2, dark);
                graphics.fill(Math.min(width, Math.round(cx) + half), y, width, y + 2, dark);
            }
        }
        // the rings of marks, turning at the edge
        int alpha = Math.round(255 * Math.min(1f, (1f - t) * 3f)); // fades out near the end
        ring(graphics, cx, cy, r, 48, t * 1.6f, 3, (alpha << 24) | 0xF0A8FF);
        ring(graphics, cx, cy, r - 7, 32, -t * 2.2f, 2, (alpha << 24) | 0xFFC8F0);
        ring(graphics, cx, cy, r - 2, 96, 0f, 1, (alpha / 2 << 24) | 0xC080FF);
    }

    private static void ring(GuiGraphicsExtractor graphics, float cx, float cy, float r, int marks,
            float turn, int size, int argb) {
        // Radii of 2 or less draw no marks.
        if (r <= 2) return;
        for (int i = 0; i < marks; i++) {
            double a = turn + i * Math.PI * 2 / marks;
            int x = Math.round(cx + (float) Math.cos(a) * r);
            int y = Math.round(cy + (float) Math.sin(a) * r);
            graphics.fill(x - size / 2, y - size / 2, x - size / 2 + size, y - size / 2 + size, argb);
            // every third mark gets a cross
            if (i % 3 == 0 && size >= 2) {
                graphics.fill(x - size, y, x + size, y + 1, argb);
                graphics.fill(x, y - size, x + 1, y + size, argb);
            }
        }
    }

    /** A stable pseudo-random number in 0..1 for a tile, so the pattern does not shift around. */
    static float hash(int a, int b) {
        int h = a * 73856093 ^ b * 19349663;
        h ^= h >>> 13;
        h *= 1540483477;
        h ^= h >>> 15;
        // The low 16 bits over 65535 give 0 to 1 inclusive, always the same for the same tile.
        return (h & 0xFFFF) / 65535f;
    }

    static float ease(float t) {
        // The input is clamped to 0..1, then smoothed as t²(3 − 2t). For example, 0.25 becomes
        // 0.15625.
        t = Math.max(0f, Math.min(1f, t));
        return t * t * (3f - 2f * t);
    }

    private static float number(Properties p, String key, float fallback) {
        try {
            // A missing key parses the fallback. Text that is not a number also yields the
            // fallback.
            return Float.parseFloat(p.getProperty(key, Float.toString(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
