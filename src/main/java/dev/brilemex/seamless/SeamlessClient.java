package dev.brilemex.seamless;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class SeamlessClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // The folder must be set before any tick; Seamless.tick does nothing while it is null.
        Seamless.install(FabricLoader.getInstance().getConfigDir());
        // The demo recorder is installed only when the system property is true.
        if (DemoRecorder.enabled()) {
            DemoRecorder.install();
        }
    }
}
