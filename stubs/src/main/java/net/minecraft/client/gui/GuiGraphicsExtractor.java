// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

/**
 * Stand-in for the GUI's draw calls: fills and texture blits composited straight into the frame
 * (source-over alpha, nearest texel, tint multiplied), one GUI pixel to one frame pixel.
 */
public class GuiGraphicsExtractor {
    /**
     * Fills and textured blits write straight into target.colour on the CPU, clipped to the frame:
     * draw maps each pixel's centre to the nearest texel (a 4-wide span over u 0..1 of a 16-wide
     * texture picks columns 2, 6, 10, 14), skips fully transparent texels, and blend rounds
     * source-over alpha per channel while always writing opaque alpha.
     */
    private final RenderTarget target;
    private final TextureManager textures;

    public GuiGraphicsExtractor(RenderTarget target, TextureManager textures) {
        this.target = target;
        this.textures = textures;
    }

    public int guiWidth() {
        return target.width;
    }

    public int guiHeight() {
        return target.height;
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        for (int y = Math.max(0, Math.min(y0, y1)); y < Math.min(target.height, Math.max(y0, y1)); y++) {
            for (int x = Math.max(0, Math.min(x0, x1)); x < Math.min(target.width, Math.max(x0, x1)); x++) {
                blend(x, y, argb);
            }
        }
    }

    public void blit(Identifier id, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        draw(id, x0, y0, x1, y1, u0, u1, v0, v1, 0xFFFFFFFF);
    }

    public void blit(RenderPipeline pipeline, Identifier id, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight, int argb) {
        draw(id, x, y, x + width, y + height, u / textureWidth, (u + regionWidth) / textureWidth,
                v / textureHeight, (v + regionHeight) / textureHeight, argb);
    }

    private void draw(Identifier id, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1,
            int tint) {
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        NativeImage texture = textures.getTexture(id).getPixels();
        int tw = texture.getWidth();
        int th = texture.getHeight();
        int left = Math.max(0, x0);
        int[] columns = new int[Math.max(0, Math.min(target.width, x1) - left)];
        for (int x = left; x < left + columns.length; x++) {
            float u = u0 + (u1 - u0) * (x - x0 + 0.5f) / (x1 - x0);
            columns[x - left] = Math.max(0, Math.min(tw - 1, (int) Math.floor(u * tw)));
        }
        for (int y = Math.max(0, y0); y < Math.min(target.height, y1); y++) {
            float v = v0 + (v1 - v0) * (y - y0 + 0.5f) / (y1 - y0);
            int ty = Math.max(0, Math.min(th - 1, (int) Math.floor(v * th)));
            for (int i = 0; i < columns.length; i++) {
                int texel = texture.getPixel(columns[i], ty);
                if (texel >>> 24 != 0) {
                    blend(left + i, y, tint == 0xFFFFFFFF ? texel : multiply(texel, tint));
                }
            }
        }
    }

    private static int multiply(int a, int b) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            out |= (((a >>> shift) & 0xFF) * ((b >>> shift) & 0xFF) / 255) << shift;
        }
        return out;
    }

    private void blend(int x, int y, int src) {
        int alpha = src >>> 24;
        if (alpha == 0) {
            return;
        }
        if (alpha == 255) {
            target.colour.setPixel(x, y, src);
            return;
        }
        int dst = target.colour.getPixel(x, y);
        int out = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int s = (src >>> shift) & 0xFF;
            int d = (dst >>> shift) & 0xFF;
            out |= ((s * alpha + d * (255 - alpha) + 127) / 255) << shift;
        }
        target.colour.setPixel(x, y, out);
    }
}
