/*
 * Stand-in for the game's ad config server, which cannot be had here. It answers GET /config/client on
 * 127.0.0.1:9230 (the port of AdConfigManager's debug URL, whose host the hosts file points here) with
 * the content of a config file, HTTP 200, and nothing more.
 */
package adconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdConfigServer {

    public static HttpServer start(String configFile) throws IOException {
        final byte[] body = Files.readAllBytes(Paths.get(configFile));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9230), 0);
        server.createContext("/config/client", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
