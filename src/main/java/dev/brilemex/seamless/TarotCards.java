package dev.brilemex.seamless;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The tiled tarot reveal: a grid of cards, each turning over and leaving in an
 * order the settings choose, optionally fading as it goes.
 * <p>
 * Every pattern gives each tile a start time, and each tile then runs through
 * the frames of the turn (tarot_cards_0 to 3, the back at 3) in the same short
 * share of the reveal.
 */
final class TarotCards {
    /** The size of a frame texture, in card pixels. */
    private static final int CANVAS = 32;
    /** Where the card sits within a frame texture. */
    private static final int CARD_X = 12;
    /**
     * The frame is drawn shifted by CARD_X·k and CARD_Y·k so that the card inside it lands on its
     * grid cell.
     */
    private static final int CARD_Y = 10;
    /** The card's own size, in card pixels. */
    private static final int CARD_W = 9;
    private static final int CARD_H = 13;
    /** One tile's share of the reveal. */
    private static final float TURN = 0.30f;

    private TarotCards() {}

    /** The tile order — each a wave assigning every tile its turn. */
    enum Pattern {
        /** From the middle out. */
        CENTER_OUT,
        /** From every edge in. */
        EDGES_IN,
        /** Row by row down the screen. */
        ROWS,
        /** In a random order. */
        RANDOM,
        /** A diagonal sweep, each back narrowing to a line and gone. */
        TILES_CLASSIC,
    }

    /** The chosen pattern, set from the settings. */
    static Pattern pattern = Pattern.CENTER_OUT;

    /** The reveal's speed, as a multiple of the default. */
    static float speed = 1.0F;
    /** Whether each tile fades out as it turns. */
    static boolean fade;
    /** How far, in percent, a fading tile fades. */
    static int fadeAmount = 70;

    /** A speed by its saved word: slow, normal, fast, or a multiplier. */
    static float speedOf(String word) {
        // Words that are neither known names nor numbers fall back to normal. Numbers are clamped
        // to 0.25–4.
        return switch (word.trim().toLowerCase(
                Locale.ROOT)) {
            case "slow" ->
                0.6f;
            case "fast" ->
                1.7f;
            case "normal" ->
                1.0f;
            default -> {
                try {
                    yield Math.max(0.25f, Math.min(4f,
                            Float.parseFloat(word.trim())));
                } catch (NumberFormatException e) {
                    yield 1.0f;
                }
            }
        };
    }

    static String speedName() {
        // Exact compares hold because speedOf returns these very literals. A typed "0.6" parses to
        // the same float, so it is saved back as "slow".
        if (speed == 0.6f) return "slow";
        if (speed == 1.7f) return "fast";
        if (speed == 1.0f) return "normal";
        return Float.toString(speed);
    }

    /** A tint of the given grey, faded by {@code fadeAmount} over the tile's
     * 0..1 progress {@code f} when fading is on. */
    private static int tint(float f, float grey) {
        // a is 1 with fading off. With fadeAmount at 70, a falls from 1 at f = 0 to 0.3 at f = 1.
        float a = fade ? 1f - (fadeAmount / 100f)
                * Math.max(0f, Math.min(1f, f)) : 1f;
        int g = Math.round(255f * grey);
        // ARGB: the alpha goes in the top byte and the grey in all three colour channels.
        return (Math.round(255f * a) << 24) | (g << 16) | (g << 8) | g;
    }

    /**
     * The tiled reveal: a grid of cards covering the screen, each turning over
     * at the time the chosen pattern gives it.
     */
    static void draw(
            GuiGraphicsExtractor graphics,
            int width,
            int height,
            float t) {
        // A whole number of screen pixels per card pixel, at least two; the grid
        // has a spare row and column so that it reaches past the edges.
        int k = Math.max(
                2, Math.round(height / 120f));
        // At height 1080, k = 9, so tiles are 81 by 117 pixels.
        int cw = CARD_W * k;
        int ch = CARD_H * k;
        // The +1 is the spare column or row; at 1920×1080 this gives 25 columns and 11 rows.
        int cols = (width + cw - 1) / cw + 1;
        int rows = (height + ch - 1) / ch + 1;
        // Centres tile cols/2 on the screen; at 1920 wide, x0 = 960 − 40 − 12·81 = −52.
        int x0 = width / 2 - cw / 2 - (cols / 2) * cw;
        int y0 = height / 2 - ch / 2 - (rows / 2) * ch;

        float cx = width / 2f, cy = height / 2f;
        // The distance from centre to corner, so the distance wave runs from 0 to 1.
        float maxD = (float) Math.sqrt(cx * cx + cy * cy);

        // Two passes: the waiting backs first, the turning cards over them.
        boolean classic = pattern == Pattern.TILES_CLASSIC;

        for (int pass = 0; pass < 2; pass++) {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    int x = x0 + c * cw;
                    int y = y0 + r * ch;
                    // Tiles wholly off screen are skipped.
                    if (x + cw <= 0 || y + ch <= 0
                            || x >= width || y >= height) continue;

                    if (classic) {
                        classic(graphics, k, x, y, c, r,
                                cols, rows, t, pass);
                        continue;
                    }

                    float wave;
                    if (pattern == Pattern.RANDOM) {
                        wave = Reveal.hash(c * 7 + 3, r * 13 + 5);
                    } else if (pattern == Pattern.ROWS) {
                        // ROWS orders tiles by the height of each tile's centre, clamped to 0..1.
                        wave = Math.max(0f, Math.min(1f,
                                (y + ch / 2f) / height));
                    } else {
                        float dx = (x + cw / 2f) - cx;
                        float dy = (y + ch / 2f) - cy;
                        wave = Math.min(1f, (float) Math.sqrt(
                                dx * dx + dy * dy) / maxD);
                        if (pattern == Pattern.EDGES_IN) wave = 1f - wave;
                    }
                    // The wave spreads starts over 0.58 of the reveal, and each tile adds a jitter
                    // of 0.12 times Reveal.hash. If the hash stays within 0 to 1, the last start
                    // is 0.70 and that tile is gone by 0.70 + 0.255 = 0.955.
                    float start = wave * 0.58f + Reveal.hash(c, r) * 0.12f;
                    float f = (t - start) / TURN;

                    int frame;
                    // Before its start a tile shows the back. It then shows frames 2, 1 and 0 over
                    // the first 85% of its share, and nothing after.
                    if (f <= 0f) frame = 3;
                    else if (f < 0.25f) frame = 2;
                    else if (f < 0.50f) frame = 1;
                    else if (f < 0.85f) frame = 0;
                    else continue;

                    // Frame 3 is drawn only on pass 0 and the other frames only on pass 1, so a
                    // neighbour's back never covers a turning card.
                    if ((frame == 3) == (pass == 0)) {
                        // Progress is taken as f/0.85 so the fade reaches its full amount just as
                        // the tile vanishes. Waiting backs are never faded.
                        if (fade && f > 0f) {
                            Seamless.spriteTinted(
                                    graphics, Seamless.TAROT_CARDS[frame],
                                    x - CARD_X * k, y - CARD_Y * k,
                                    CANVAS * k, CANVAS * k,
                                    tint(f / 0.85f, 1f));
                        } else {
                            Seamless.spriteBlended(
                                    graphics, Seamless.TAROT_CARDS[frame],
                                    x - CARD_X * k, y - CARD_Y * k,
                                    CANVAS * k, CANVAS * k);
                        }
                    }
                }
            }
        }
    }

    /** The classic pattern for one tile: the back, until a diagonal sweep comes
     * round, then the back narrowing to a line and darkening as it goes. */
    private static void classic(
            GuiGraphicsExtractor graphics,
            int k, int x, int y, int c, int r,
            int cols, int rows, float t, int pass) {
        // Diagonal order: 0 at the top-left tile, growing by 1/(cols + rows) for each step right
        // or down.
        float wave = (float) (c + r) / (cols + rows);
        float start = wave * 0.65f + Reveal.hash(c, r) * 0.17f;
        // A shorter share than TURN, with starts spread over 0.65 plus 0.17 times the hash.
        float dur = 0.18f;
        float f = (t - start) / dur;

        if (f <= 0f) {
            // Still waiting: the back holds the tile until its turn.
            if (pass == 0) {
                Seamless.spriteBlended(
                        graphics, Seamless.TAROT_CARDS[3],
                        x - CARD_X * k, y - CARD_Y * k,
                        CANVAS * k, CANVAS * k);
            }
            return;
        }

        // A card that has gone: nothing to draw.
        if (f >= 1f) return;

        // The turning card is drawn on the second pass, over the waiting backs:
        // it narrows about its centre to a line as cos goes from 1 to 0.
        if (pass == 0) return;
        // w is 1 at f = 0 and 0 at f = 1; at f = 0.5 it is about 0.71.
        float w = (float) Math.cos(f * Math.PI / 2);
        int cw = CANVAS * k;
        // At least one pixel wide, so the line stays visible until f reaches 1.
        int ww = Math.max(1, Math.round(cw * w));
        float mid = x + CARD_W * k / 2f;
        int left = Math.round(mid - 16.5f * k * w);
        // The height stays the whole frame. The grey falls from 1 to about 0.41 as w reaches 0,
        // and the fade, when on, follows f.
        Seamless.spriteTinted(
                graphics, Seamless.TAROT_CARDS[3],
                left, y - CARD_Y * k, ww, cw,
                tint(f, 1f - 0.5882353f * (1f - w)));
    }
}
