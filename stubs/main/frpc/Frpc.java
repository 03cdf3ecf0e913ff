/** Stand-in for the frp relay client: serves the ini's plugin_local_path over HTTP on 127.0.0.1:remote_port, past the strip prefix. */
package frpc;

import com.sun.net.httpserver.HttpServer;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Reads the ini as flat key=value pairs, so section headers count for nothing, and never reads
 * plugin_http_user or plugin_http_passwd, which frpc's static_file plugin uses for basic auth;
 * setup failures are only printed.
 */
public class Frpc {
    public static void run(String configPath) {
        Properties ini = new Properties();
        try (Reader reader = new FileReader(configPath)) {
            ini.load(reader);
            Path root = Path.of(ini.getProperty("plugin_local_path")).normalize();
            String prefix = "/" + ini.getProperty("plugin_strip_prefix", "") + "/";
            int port = Integer.parseInt(ini.getProperty("remote_port"));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", e -> {
                String path = e.getRequestURI().getPath();
                Path file = path.startsWith(prefix) ? root.resolve(path.substring(prefix.length())).normalize() : root;
                if (file.startsWith(root) && Files.isRegularFile(file)) {
                    e.sendResponseHeaders(200, Files.size(file));
                    Files.copy(file, e.getResponseBody());
                } else {
                    e.sendResponseHeaders(404, -1);
                }
                e.close();
            });
            server.start();
            System.out.println("frpc: serving " + root + " on 127.0.0.1:" + port + prefix);
        } catch (IOException | RuntimeException e) {
            System.out.println("frpc: " + e);
        }
    }
}
