/* Stand-in for the two ads servers that the app names (ads-config.example over HTTP,
 * ads-server.example over HTTPS): a small local server on 127.0.0.1:80 and :443 that serves the
 * files of a folder. A request's path is the file's path in that folder; a query's value is one
 * more path step ("/getappads.php?package=x" serves "getappads.php/x").
 * Settings (system properties): adserver.root, the folder; adserver.keystore, the PKCS12 key store
 * (password "adserver") that the build makes. The app's JVM reaches it through a hosts file and a
 * trust store, set in the pom. */
package example.adsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdsServer {

    public static void main(String[] args) throws Exception {
        Path root = Paths.get(System.getProperty("adserver.root", "stubs/ads-server"));
        char[] password = "adserver".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("adserver.keystore", "target/adserver.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", exchange -> serve(root, exchange));
            server.start();
        }
        System.out.println("Ads server stand-in on 127.0.0.1:80 and :443; stop it with Ctrl-C.");
    }

    private static void serve(Path root, HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        if (uri.getQuery() != null) {
            path += "/" + uri.getQuery().substring(uri.getQuery().indexOf('=') + 1);
        }
        Path file = root.resolve(path.substring(1)).normalize();
        byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
