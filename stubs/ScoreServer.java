// STAND-IN for Northwind Games' global score server, which can't be had here. Not the real
// service: a plain HTTP server on this machine with only what the game asks of it. Start it by
// hand beside the game (the JAD's Score-URL points at port 8642):
//     java stubs/ScoreServer.java 8642
// A POST's body, one "score::nick::area::" record, is kept while the server runs; every request is
// answered with the five best records, highest first, one a line.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ScoreServer {
    public static void main(String[] args) throws IOException {
        List<String> records = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            StringBuilder answer = new StringBuilder();
            synchronized (records) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    records.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).trim());
                    records.sort(Comparator.comparingInt(ScoreServer::score).reversed());
                }
                for (String record : records.subList(0, Math.min(5, records.size()))) {
                    answer.append(record).append('\n');
                }
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ScoreServer (stand-in) on http://localhost:" + args[0] + "/");
    }

    static int score(String record) {
        return Integer.parseInt(record.substring(0, record.indexOf("::")));
    }
}
