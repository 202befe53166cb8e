/*
 * Checks that a server keeps a picture of its own under a lower-cased address key, and which key
 * Seamless.currentKey gives when a world, a server and a dialled address are all in play. A
 * picture kept after connecting to a mixed-case address is found again through the lower-case
 * address and drawn, darkened, behind the connect screen. The second test walks through the key's
 * order of precedence step by step, from a dialled address to an opened world to a connected
 * server.
 */
package dev.brilemex.seamless;

import static dev.brilemex.seamless.Game.darkened;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.junit.jupiter.api.Test;

class ServerPictureTest extends WithGame {
    /**
     * Starts a connection from whatever screen is open, using the address as both the name and the
     * address of the server entry.
     */
    private void connect(String address) {
        ConnectScreen.startConnecting(game.client.gui.screen(), game.client, ServerAddress.parseString(address),
                new ServerData(address, address), false, null);
    }

    @Test
    void aServerKeepsItsOwnPictureAndShowsItBehindTheConnectScreen() throws Exception {
        connect("Play.Example.org");
        game.until(game::inWorld);
        game.pause();
        // The file name comes from the lower-cased key, even though the address above was typed
        // with capitals.
        assertTrue(Files.exists(game.picture("server:play.example.org")));
        game.quit();
        Reveal.style = Reveal.Style.INSTANT; // nothing over the picture, to see it whole
        connect("play.example.org");
        // After two ticks the connect screen is still up when the pixel is read.
        game.play(2);
        assertInstanceOf(ConnectScreen.class, game.client.gui.screen());
        assertEquals(darkened(LoadingPictureTest.SKY), game.pixel(10, 10));
        Reveal.style = Reveal.Style.TILES;
        game.until(game::inWorld);
        game.quit();
    }

    @Test
    void theKeyIsTheIntegratedServerThenTheServerThenTheLastWorldThenTheAddressDialled() {
        // With no world or server yet, the dialled address gives the key, lower-cased and with its
        // port kept.
        Seamless.connectingTo("Dial.Example:25565");
        assertEquals("server:dial.example:25565", Seamless.currentKey(game.client));

        // The address is still pending while a world opens from the title screen.
        game.open("Order");
        assertEquals("world:Order", Seamless.currentKey(game.client));

        // While saving, the integrated server is gone but the world just left still counts.
        List<String> whileSaving = new ArrayList<>();
        // Registers on every screen init, and for each message screen adds a draw hook that
        // records the key while that screen shows; the first recorded key is checked.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (screen instanceof GenericMessageScreen) {
                ScreenEvents.afterExtract(screen).register((s, g, x, y, d) -> whileSaving.add(Seamless.currentKey(client)));
            }
        });
        game.quit();
        assertEquals("world:Order", whileSaving.get(0));
        // One tick after the quit, no world counts any more and the dialled address, still
        // pending, gives the key again.
        game.play(1);
        assertEquals("server:dial.example:25565", Seamless.currentKey(game.client));

        connect("Other.Example");
        game.until(game::inWorld);
        // A new address dialled while connected does not change the key; the connected server's
        // address is kept.
        Seamless.connectingTo("third.example");
        assertEquals("server:other.example", Seamless.currentKey(game.client));
        game.quit();
    }
}
