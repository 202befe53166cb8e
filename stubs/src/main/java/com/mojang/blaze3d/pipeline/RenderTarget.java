// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.NativeImage;

/** Stand-in for the window's frame buffer: one image that each frame is drawn into. */
public final class RenderTarget {
    public final int width;
    public final int height;
    public final NativeImage colour;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        this.colour = new NativeImage(width, height);
    }
}
