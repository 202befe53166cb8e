package dev.brilemex.seamless;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The tarot reveal: a card turns over about its vertical axis, then grows until
 * it covers the screen.
 * <p>
 * The perspective is drawn by hand out of 2D draws: the card is laid down as nine
 * columns, one per card pixel, each one projected through a pinhole so that the
 * side turning away shrinks and the side turning near grows.
 */
final class Tarot {
    /** The card's own pixel size. */
    private static final int CARD_W = 9;
    private static final int CARD_H = 13;

    /** The width of the face's border, in card pixels. */
    private static final int EDGE = 2;

    /** The table around the card, and its dots. */
    private static final int TABLE = 0xFF140A22;
    private static final int TABLE_DOT = 0xFF20123A;

    /** Where the turn ends, and where the growth begins. */
    private static final float TURN_END = 0.45f;
    /**
     * Between TURN_END and HOLD_END the card rests flat at scale s; the growth fills the rest of
     * the reveal.
     */
    private static final float HOLD_END = 0.60f;

    private Tarot() {}

    static void draw(
            GuiGraphicsExtractor graphics,
            int width,
            int height,
            float t) {
        // A whole number of screen pixels per card pixel, the card 90% of the screen's height.
        int s = Math.max(1, (int) (height * 0.90f / CARD_H));

        float cx = width / 2f;
        float cy = height / 2f;

        if (t < TURN_END) {
            // The turn: past half way the face is shown, turning back towards flat.
            float a = Reveal.ease(t / TURN_END) * (float) Math.PI;
            boolean front = a > Math.PI / 2;
            card(
                    graphics,
                    width,
                    height,
                    s,
                    cx,
                    cy,
                    front ? (float) Math.PI - a : a,
                    front);
        } else {
            // z is 0 through the hold, then eases from 0 to 1.
            float z =
                    t < HOLD_END ? 0f : Reveal.ease((t - HOLD_END) / (1f - HOLD_END));
            // Held flat for a moment, then grown geometrically from s to the
            // size that covers the screen with a little to spare.
            float need = Math.max(width / 5f, height / 9f)
                    * 1.05f;
            // The face's open middle is 5 by 9 card pixels (9 − 2·EDGE by 13 − 2·EDGE), so need is
            // the scale at which that opening covers the screen. On 1920×1080, s = 74 and need =
            // 384 × 1.05 = 403.2; halfway through (z = 0.5) the scale is about 173.
            float scale = s * (float) Math.pow(need / s, z);
            card(graphics, width, height, scale, cx, cy, 0, true);
        }
    }

    /**
     * One card: its {@code scale}, and its turn {@code theta} about the vertical
     * axis — 0 is flat. {@code front} picks the face over the back.
     */
    private static void card(
            GuiGraphicsExtractor graphics,
            int width,
            int height,
            float scale,
            float cx,
            float cy,
            float theta,
            boolean front) {
        float halfW = CARD_W * scale / 2f;
        float halfH = CARD_H * scale / 2f;

        float cos = (float) Math.cos(theta);
        float sin = (float) Math.sin(theta);

        // The camera sits four half-widths in front of the card.
        float dist = halfW * 4f;

        // The table is drawn only outside the card's outer edges and above and below each column,
        // never under the card.
        int left = screenX(-1, halfW, cos, sin, dist, cx);
        int right = screenX(1, halfW, cos, sin, dist, cx);
        table(graphics, 0, 0, left, height);
        table(graphics, right, 0, width, height);

        // One column per card pixel, with u stepping by 2/9 from −1 to 1.
        for (int i = 0; i < CARD_W; i++) {
            float u0 = (float) i / CARD_W * 2 - 1;
            float u1 = (float) (i + 1) / CARD_W * 2 - 1;
            int x0 = screenX(u0, halfW, cos, sin, dist, cx);
            int x1 = screenX(u1, halfW, cos, sin, dist, cx);
            // Near a quarter turn, columns collapse to zero width after rounding and are skipped.
            if (x1 <= x0) {
                continue;
            }

            // The column's height, scaled by the perspective at its centre.
            float um = (u0 + u1) / 2;
            // Each column is a flat rectangle sized at its centre, so the card's top and bottom
            // edges are stepped rather than slanted.
            float f = dist / (dist + um * halfW * sin);
            int top = Math.round(cy - halfH * f);
            int bottom = Math.round(cy + halfH * f);

            table(graphics, x0, 0, x1, top);
            table(graphics, x0, bottom, x1, height);

            float cu0 = (float) i / CARD_W;
            float cu1 = (float) (i + 1) / CARD_W;
            if (!front) {
                Seamless.sprite(
                        graphics,
                        Seamless.TAROT_CARD,
                        x0,
                        top,
                        x1 - x0,
                        bottom - top,
                        cu0,
                        cu1,
                        0f,
                        1f,
                        CARD_W,
                        CARD_H);
            } else if (i >= EDGE && i < CARD_W - EDGE) {
                // The face's middle columns: only the top and bottom borders
                // are drawn, the middle is left open.
                int edge = Math.round((bottom - top) * (float) EDGE / CARD_H);
                // The same 2/13 share of the texture is taken at the top and at the bottom.
                float ev = (float) EDGE / CARD_H;
                Seamless.sprite(
                        graphics,
                        Seamless.TAROT_CARD,
                        x0,
                        top,
                        x1 - x0,
                        edge,
                        cu0,
                        cu1,
                        0f,
                        ev,
                        CARD_W,
                        CARD_H);
                Seamless.sprite(
                        graphics,
                        Seamless.TAROT_CARD,
                        x0,
                        bottom - edge,
                        x1 - x0,
                        edge,
                        cu0,
                        cu1,
                        1f - ev,
                        1f,
                        CARD_W,
                        CARD_H);
            } else {
                // The face's side borders, drawn whole.
                Seamless.sprite(
                        graphics,
                        Seamless.TAROT_CARD,
                        x0,
                        top,
                        x1 - x0,
                        bottom - top,
                        cu0,
                        cu1,
                        0f,
                        1f,
                        CARD_W,
                        CARD_H);
            }
        }
    }

    /**
     * The screen x of the point at {@code u} (-1 to 1) across the turned card,
     * projected through the pinhole.
     */
    private static int screenX(
            float u,
            float halfW,
            float cos,
            float sin,
            float dist,
            float cx) {
        // With dist at four half-widths and sin = 1, the edge at u = 1 is scaled by 4/5 and the
        // edge at u = −1 by 4/3.
        float f = dist / (dist + u * halfW * sin);
        // cos narrows the card as it turns, and f adds the perspective.
        return Math.round(cx + u * halfW * cos * f);
    }

    /** A table region: solid colour with a grain of dots. */
    private static void table(
            GuiGraphicsExtractor graphics,
            int x0,
            int y0,
            int x1,
            int y1) {
        // Empty or inverted regions draw nothing.
        if (x1 <= x0 || y1 <= y0) {
            return;
        }

        graphics.fill(x0, y0, x1, y1, TABLE);

        // A one-pixel dot at every other corner of a 12-pixel grid fixed to the
        // screen, so neighbouring regions line up.
        int g = 12;
        // Rounds up to the next multiple of g, e.g. y0 = 13 starts at 24, so dots sit at the same
        // screen places whichever region draws them.
        for (int y = (y0 + g - 1) / g * g; y < y1; y += g) {
            for (int x = (x0 + g - 1) / g * g; x < x1; x += g) {
                // Every other grid point, in a checkerboard.
                if ((x / g + y / g) % 2 == 0) {
                    graphics.fill(x, y, x + 1, y + 1, TABLE_DOT);
                }
            }
        }
    }
}
