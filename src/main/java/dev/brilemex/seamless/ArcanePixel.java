/*
 * Draws one frame of a pixel-art portal transition over the whole screen: a dark cover with a
 * circular hole, a rim, a dotted ring, two rotating rune rings, sparks and a central sigil. draw
 * turns the progress t into four phase values (sigil drawn, runes lit, hole open, dust), with
 * different timings for entering and leaving, then calls the painters in order, so later fills
 * cover earlier ones. Every size and position is snapped to multiples of the pixel size p so the
 * art stays on one grid. Each call also stores the hole radius in lastHole.
 */
package dev.brilemex.seamless;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Transi&ccedil;&atilde;o &quot;Arcano&quot; em pixel art: um furo circular alinhado &agrave;
 * ret&iacute;cula, cercado por um aro, um anel pontilhado e dois an&eacute;is de runas que
 * giram e acendem em sequ&ecirc;ncia, com fa&iacute;scas ao redor e um sigilo central que se
 * desfaz em poeira. Todos os tamanhos s&atilde;o m&uacute;ltiplos inteiros do pixel {@code p}.
 */
final class ArcanePixel {
    private ArcanePixel() {
    }

    private static final int DARK = 0xFF140A22;
    private static final int RIM = 0xFFB070FF;
    private static final int LINE = 0xFF6A40B8;
    private static final int GOLD = 0xFFF2C14E;
    private static final int GOLD_LIGHT = 0xFFFFE8A0;
    private static final int VIOLET = 0xFF9A60E8;
    private static final int UNLIT = 0xFF3A2A6A;

    private static final String[][] RUNES = {
        {"..#..", ".###.", "#.#.#", "..#..", ".#.#."},
        {"###..", "#.#..", "###.#", "..#.#", "..###"},
        {"#.#.#", "#.#.#", "#####", "..#..", "..#.."},
        {".###.", "#...#", "#.#.#", "#...#", ".#.#."},
        {"#....", "##...", "#.#..", "#..#.", "#####"},
        {"..#..", "#.#.#", ".###.", "#.#.#", "..#.."},
        {"##.##", "#...#", "..#..", "#...#", "##.##"},
        {".#.#.", "#####", ".#.#.", "#####", ".#.#."}
    };

    /**
     * Sigilo de 11&times;11: {@code '#'} dourado, {@code '+'} violeta e {@code '*'} dourado
     * claro.
     */
    private static final String[] SIGIL = {
        "....#.#....",
        "...#.*.#...",
        "..#.+++.#..",
        ".#.+...+.#.",
        "#.+..#..+.#",
        ".*+.#*#.+*.",
        "#.+..#..+.#",
        ".#.+...+.#.",
        "..#.+++.#..",
        "...#.*.#...",
        "....#.#...."
    };

    /** Raio do furo no &uacute;ltimo quadro desenhado. */
    static float lastHole;

    static void draw(GuiGraphicsExtractor graphics, int width, int height, float t, boolean leaving) {
        // The pixel size is about 1/120 of the shorter side and at least 1: 1920x1080 gives
        // round(9.0) = 9, and 200x100 gives round(0.83) = 1.
        int p = Math.max(1, Math.round(Math.min(width, height) / 120f));
        // The centre is floored to a multiple of p, so the circle and the screen share one grid:
        // width 1921 with p 9 gives 960 / 9 = 106, then 106 * 9 = 954.
        int cx = (width / 2) / p * p;
        int cy = (height / 2) / p * p;
        // maxR is the distance from the centre to the top-left corner plus 2p of margin, so open =
        // 1 grows the hole to cover the screen.
        float maxR = (float) Math.sqrt((double) cx * cx + (double) cy * cy) + 2 * p;
        // r0 is the smallest radius for the rings, so they still surround the sigil while the hole
        // is shut.
        float r0 = Math.min(width, height) * 0.16f;

        float sigil;
        float lit;
        float open;
        float dust;
        // Entering: the sigil draws itself over t 0 to 0.18 and the runes light over 0.05 to 0.30.
        // The hole opens, eased, over 0.30 to 1, while the sigil turns to dust over 0.30 to 0.50.
        if (!leaving) {
            sigil = clamp(t / 0.18f);
            lit = clamp((t - 0.05f) / 0.25f);
            open = Reveal.ease(clamp((t - 0.30f) / 0.70f));
            dust = clamp((t - 0.30f) / 0.20f);
        } else {
            // Leaving runs on q = 1 - t: the hole closes while q goes from 0 to 0.55 and the runes
            // go out over 0.55 to 0.80. The sigil is shown fully drawn only once open reaches 0,
            // then it dissolves into dust over q 0.72 to 1.
            float q = 1f - t;
            open = 1f - Reveal.ease(clamp(q / 0.55f));
            lit = 1f - clamp((q - 0.55f) / 0.25f);
            sigil = open <= 0f ? 1f : 0f;
            dust = clamp((q - 0.72f) / 0.28f);
        }

        float r = open * maxR;
        lastHole = r;

        hole(graphics, width, height, p, cx, cy, r);

        // The rings follow the hole edge but never sit closer than r0. The dotted ring is at +6p,
        // the inner runes at +3p and the outer runes at +10p.
        float rr = Math.max(r0, r);
        // The rotation grows with progress and runs backwards when leaving. The inner ring turns
        // the opposite way at 1.3 times the speed.
        float turn = (leaving ? 1f - t : t) * 1.4f;
        dottedRing(graphics, p, cx, cy, rr + 6 * p, LINE);
        runeRing(graphics, p, cx, cy, rr + 3 * p, 8, -turn * 1.3f, lit, 0);
        runeRing(graphics, p, cx, cy, rr + 10 * p, 12, turn, lit, 3);

        // Sparks start at least 0.6 * r0 from the centre and appear only while the hole is open or
        // a rune is lit.
        sparks(graphics, p, cx, cy, Math.max(r, r0 * 0.6f), t, open > 0f || lit > 0f);

        if (sigil > 0f) {
            sigil(graphics, p, cx, cy, sigil, dust);
        }
    }

    /**
     * O furo: circular, alinhado &agrave; ret&iacute;cula (meia largura de cada linha
     * arredondada para m&uacute;ltiplo de {@code p}), cercado por um aro de um pixel; o resto
     * da tela fica escuro.
     */
    private static void hole(GuiGraphicsExtractor graphics, int width, int height, int p, int cx, int cy, float r) {
        // A hole smaller than one pixel paints the whole screen dark and skips the row loop.
        if (r < p) {
            graphics.fill(0, 0, width, height, DARK);
            return;
        }
        float rim = r + p;
        // Each row is p high and is measured at its vertical middle. Both half-widths, hole (hh)
        // and rim (hr), are floored to multiples of p. Rows outside the rim are all dark, and rows
        // that cross the rim but not the hole get one solid rim span. Otherwise two rim segments
        // are drawn and the hole interior is left unpainted.
        for (int y = 0; y < height; y += p) {
            float dy = y + p / 2f - cy;
            int hh = half(r, dy, p);
            int hr = half(rim, dy, p);
            if (hr < 0) {
                graphics.fill(0, y, width, y + p, DARK);
                continue;
            }
            graphics.fill(0, y, cx - hr, y + p, DARK);
            graphics.fill(cx + hr, y, width, y + p, DARK);
            if (hh < 0) {
                graphics.fill(cx - hr, y, cx + hr, y + p, RIM);
            } else {
                graphics.fill(cx - hr, y, cx - hh, y + p, RIM);
                graphics.fill(cx + hh, y, cx + hr, y + p, RIM);
            }
        }
    }

    /**
     * Gives -1 when dy lies outside the circle. Otherwise it floors the chord half-width to a
     * multiple of p: r 50, dy 30, p 9 gives sqrt = 40, then 40 / 9 = 4, so 36.
     */
    private static int half(float r, float dy, int p) {
        if (dy * dy >= r * r) {
            return -1;
        }
        return (int) (Math.sqrt(r * r - dy * dy) / p) * p;
    }

    /** Anel de pontos espa&ccedil;ados de cerca de tr&ecirc;s pixels. */
    private static void dottedRing(GuiGraphicsExtractor graphics, int p, int cx, int cy, float r, int color) {
        // The dot count is the circumference over 3p, with at least 8 dots: r 100 and p 9 give 628
        // / 27 = 23.3, so 23 dots.
        int n = Math.max(8, Math.round((float) (2 * Math.PI * r / (3 * p))));
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            cell(graphics, p, cx + snap(Math.cos(a) * r, p), cy + snap(Math.sin(a) * r, p), color);
        }
    }

    /**
     * Anel de runas 5&times;5 em pixel art: {@code lit} acende na sequ&ecirc;ncia (a
     * &uacute;ltima acesa brilha mais at&eacute; o anel completar), o resto fica apagado.
     */
    private static void runeRing(GuiGraphicsExtractor graphics, int p, int cx, int cy, float r,
        int n, float turn, float lit, int glyphOffset) {
        // on is how many runes are lit, counted from index 0: lit 0.5 on a 12-rune ring gives 6.
        // Index 5 then shows GOLD_LIGHT until lit reaches 1.
        int on = Math.round(lit * n);
        for (int i = 0; i < n; i++) {
            // Subtracting pi/2 puts index 0 at the top, because screen y grows downward, before
            // the turn rotation is added.
            double a = turn + 2 * Math.PI * i / n - Math.PI / 2;
            // The -2p offset centres the 5x5 glyph on the snapped point.
            int x = cx + snap(Math.cos(a) * r, p) - 2 * p;
            int y = cy + snap(Math.sin(a) * r, p) - 2 * p;
            // glyphOffset makes the outer ring start at a different glyph; the modulo cycles
            // through the 8 glyphs.
            String[] glyph = RUNES[(i + glyphOffset) % RUNES.length];
            int color = i < on ? (i == on - 1 && lit < 1f ? GOLD_LIGHT : GOLD) : UNLIT;
            for (int gy = 0; gy < 5; gy++) {
                for (int gx = 0; gx < 5; gx++) {
                    if (glyph[gy].charAt(gx) == '#') {
                        cell(graphics, p, x + gx * p, y + gy * p, color);
                    }
                }
            }
        }
    }

    /** Fa&iacute;scas que se afastam da borda do furo. */
    private static void sparks(GuiGraphicsExtractor graphics, int p, int cx, int cy,
        float r, float t, boolean on) {
        if (!on) {
            return;
        }
        for (int i = 0; i < 36; i++) {
            // Each spark's hash acts as a phase offset, so the sparks do not pulse together. Life
            // runs through three cycles per unit of t, and the spark is hidden while life is above
            // 0.8.
            float life = (t * 3f + Reveal.hash(i, 7)) % 1f;
            if (life > 0.8f) {
                continue;
            }
            // The angle is fixed per spark plus a small drift that grows with t.
            double a = Reveal.hash(i, 3) * 2f * Math.PI + (Reveal.hash(i, 5) - 0.5f) * t;
            // The distance grows with life, so each spark moves outward from 2p past the edge,
            // with a per-spark extra offset.
            float d = r + (2f + life * 12f + Reveal.hash(i, 9) * 6f) * p;
            // Some sparks are drawn 2p wide during the first 0.4 of their life.
            int size = Reveal.hash(i, 11) > 0.7f && life < 0.4f ? 2 * p : p;
            int color = (i % 3 == 0) ? GOLD : VIOLET;
            graphics.fill(cx + snap(Math.cos(a) * d, p), cy + snap(Math.sin(a) * d, p),
                cx + snap(Math.cos(a) * d, p) + size, cy + snap(Math.sin(a) * d, p) + size, color);
        }
    }

    /**
     * Sigilo desenhando-se c&eacute;lula a c&eacute;lula em ordem pseudoaleat&oacute;ria; com
     * {@code dust}, c&eacute;lulas somem e as restantes se espalham como poeira.
     */
    private static void sigil(GuiGraphicsExtractor graphics, int p, int cx, int cy, float drawn, float dust) {
        // Cells are 2p wide, so the 11-cell sigil spans 22p and x0 = cx - 11p centres it.
        int s = 2 * p;
        int x0 = cx - 11 * s / 2;
        int y0 = cy - 11 * s / 2;
        int k = 0;
        for (int gy = 0; gy < 11; gy++) {
            for (int gx = 0; gx < 11; gx++) {
                char c = SIGIL[gy].charAt(gx);
                if (c == '.') {
                    continue;
                }
                // k counts the non-empty cells in row-major order and seeds the fly-distance hash.
                k++;
                // A cell appears once drawn reaches its fixed hash threshold, so cells appear in
                // the same scattered order on every frame.
                float turn = Reveal.hash(gx + 31, gy + 17);
                if (turn > drawn) {
                    continue;
                }
                // A second per-cell hash decides when the cell vanishes, so more cells go as dust
                // rises.
                if (dust > 0f && Reveal.hash(gx + 5, gy + 61) < dust) {
                    continue;
                }
                int color = c == '#' ? GOLD : (c == '+' ? VIOLET : GOLD_LIGHT);
                int x = x0 + gx * s;
                int y = y0 + gy * s;
                int size = s;
                // The surviving cells shrink to one p and fly away from the grid centre (5,5) in
                // proportion to their offset and to dust. The +2 on dy pushes all of them
                // downward, so the centre cell only falls.
                if (dust > 0f) {
                    float dx = gx - 5;
                    float dy = gy - 5;
                    float fly = dust * (4f + Reveal.hash(gx, gy + k) * 10f);
                    x += snap(dx * fly * p / 2f, p);
                    y += snap((dy + 2f) * fly * p / 2f, p);
                    size = p;
                }
                graphics.fill(x, y, x + size, y + size, color);
            }
        }
    }

    private static void cell(GuiGraphicsExtractor graphics, int p, int x, int y, int color) {
        graphics.fill(x, y, x + p, y + p, color);
    }

    /**
     * Rounds to the nearest multiple of p: v 13 and p 9 give round(1.44) = 1, so 9.
     */
    private static int snap(double v, int p) {
        return (int) Math.round(v / p) * p;
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
