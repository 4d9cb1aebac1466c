/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine. It
 * takes a POSTed form field "code", looks it up in codes.properties beside this file
 * (code=url|title) and answers in the XML that the app's XMLParser reads; an unknown code gets a
 * refusal. Run: java stubs/backend/StubBackend.java [port [codes file]]; the port is that of the
 * app's PostCodeTask.BACKEND_URL.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class StubBackend {
    public static final int DEFAULT_PORT = 18080;
    public static final Path DEFAULT_CODES = Paths.get("stubs", "backend", "codes.properties");

    public static HttpServer start(int port, Path codes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/code", exchange -> answer(exchange, codes));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path codesFile) throws IOException {
        String code = "";
        try (InputStream body = exchange.getRequestBody()) {
            for (String field : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("code=")) {
                    code = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
                }
            }
        }
        Properties codes = new Properties();
        try (Reader reader = Files.newBufferedReader(codesFile, StandardCharsets.UTF_8)) {
            codes.load(reader);
        }
        String webApp = code.isEmpty() ? null : codes.getProperty(code);
        String xml;
        if (webApp == null) {
            xml = "<respuesta><error>codigo invalido</error></respuesta>";
        } else {
            String[] urlAndTitle = webApp.split("\\|", 2);
            xml = "<respuesta><url>" + escape(urlAndTitle[0]) + "</url><titulo>"
                    + escape(urlAndTitle.length > 1 ? urlAndTitle[1] : "") + "</titulo></respuesta>";
        }
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port, args.length > 1 ? Paths.get(args[1]) : DEFAULT_CODES);
        System.out.println("Stub backend on http://localhost:" + port + "/code");
    }
}
