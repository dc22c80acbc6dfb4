/*
 * Stand-in for the app's server, which is not given. JDK only. It answers the two calls the app
 * makes: GET /version_check with the current version, and POST /add_email, which stores the form
 * field email. The strings api_version_check and api_add_email point at it on this machine.
 * Start it alone with: java stubs/apiserver/ApiServer.java [port] [current version]
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApiServer {

    public static final int PORT = 8089;

    private final HttpServer server;
    private final List<String> emails = Collections.synchronizedList(new ArrayList<String>());
    private final String currentVersion;

    public ApiServer(int port, String version) throws IOException {
        currentVersion = version;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/version_check", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, "{\"status\":\"1\",\"andriondversion\":\"" + currentVersion + "\"}");
            }
        });
        server.createContext("/add_email", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String email = formField(readBody(exchange.getRequestBody()), "email");
                if (email == null || email.isEmpty()) {
                    reply(exchange, "{\"status\":\"0\",\"msg\":\"email is missing\"}");
                } else {
                    emails.add(email);
                    reply(exchange, "{\"status\":\"1\",\"msg\":\"Added Successfully\"}");
                }
            }
        });
        server.start();
    }

    public List<String> getEmails() {
        return emails;
    }

    public void stop() {
        server.stop(0);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static String formField(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        String version = args.length > 1 ? args[1] : "2.0";
        new ApiServer(port, version);
        System.out.println("API stand-in on http://127.0.0.1:" + port + ", current version " + version);
    }
}
