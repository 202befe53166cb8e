// Stand-in (stubs/): a plain replacement for the host that the mod runs in; see README.md.
package com.mojang.blaze3d.pipeline;

/** Stand-in for a render pipeline: only its name; every draw here blends alike. */
public record RenderPipeline(String name) {
}
