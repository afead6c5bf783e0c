package imageserver;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the image hosts the app names (cdn.example pictures, images.example and
 * assets.example thumbnails), which can't be had here. Serves on 127.0.0.1 one plain placeholder
 * PNG for each word of a language's list (assets/languages/&lt;code&gt;/words.bin) at
 * /images/&lt;code&gt;/&lt;word&gt;.jpg and /images/thumbnails/&lt;code&gt;/&lt;word&gt;.jpg, and
 * 404 for anything else. The app is pointed at it with -Dalvolia.images=http://127.0.0.1:&lt;port&gt;.
 * Run: java stubs/imageserver/ImageServer.java [port, 8089] [assets folder, src/main/assets]
 */
public class ImageServer {
    private static final Pattern PATH = Pattern.compile("/images/(?:thumbnails/)?([a-z]+)/([^/]+)\\.jpg");

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "src/main/assets");
    }

    public static HttpServer start(int port, String assets) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, 0x3F7FBF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        byte[] png = out.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Matcher m = PATH.matcher(exchange.getRequestURI().getRawPath());
            boolean found = false;
            if (m.matches()) {
                Path words = Paths.get(assets, "languages", m.group(1), "words.bin");
                // The app URL-encodes the word and capitalizes it for "fil".
                String word = URLDecoder.decode(m.group(2), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
                found = Files.isRegularFile(words) && Files.readAllLines(words, StandardCharsets.UTF_8).contains(word);
            }
            if (found) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
