// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** Stand-in for a texture: the image it samples from. */
public abstract class AbstractTexture {
    public abstract NativeImage getPixels();
}
