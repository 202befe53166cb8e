// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** Stand-in for the game's image: ARGB pixels on the heap, read and written as PNG. */
public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) {
            throw new IOException("not an image");
        }
        NativeImage image = new NativeImage(read.getWidth(), read.getHeight());
        read.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixel(int x, int y) {
        return pixels[y * width + x];
    }

    public void setPixel(int x, int y, int argb) {
        pixels[y * width + x] = argb;
    }

    public void writeToFile(Path file) throws IOException {
        if (pixels == null) {
            throw new IOException("image is closed");
        }
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, width, height, pixels, 0, width);
        ImageIO.write(out, "png", file.toFile());
    }

    @Override
    public void close() {
        // Closing only drops the array here, whereas the game's image frees its native memory.
        pixels = null;
    }
}
