/*
 * Runs a local HTTP server over src/main/assets around a test class and points the alvolia.images
 * property at it, then removes both afterwards.
 */
package jalrotec.alvolia;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import imageserver.ImageServer;

/**
 * Points the app's image addresses at the image server stand-in for a test class: the hosts the
 * app names can't be had here, and each failed lookup holds a socket open.
 */
public class ImageServerRule extends ExternalResource {
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 takes any free port; the port actually bound is read back.
        server = ImageServer.start(0, "src/main/assets");
        System.setProperty("alvolia.images", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    protected void after() {
        server.stop(0);
        System.clearProperty("alvolia.images");
    }
}
