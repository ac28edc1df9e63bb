// Stands in for the GameCom score server: a plain stand-in on localhost, users and scores kept in memory.

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the form posts of GameComClient ("gamecom=" GETSERVER, REGISTER, LOGIN, SUBMITSCORE,
 * GETHIGHSCORES or RESETPASSWORD) with "GCOK:..." or "GCERR:message". Start with
 * {@code java stubs/GameComServer.java [port]}; it serves http://localhost:port/gamecom.
 */
public final class GameComServer {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** each entry: game id, user, score */
    private final List<String[]> scores = new ArrayList<>();
    private final HttpServer server;

    public GameComServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/gamecom", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        final Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), "UTF-8").split("&")) {
                final int eq = pair.indexOf('=');
                if (0 < eq)
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        final String answer;
        synchronized (this) {
            answer = answer(exchange, form);
        }
        final byte[] body = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(HttpExchange exchange, Map<String, String> form) {
        final String user = form.get("user");
        switch (String.valueOf(form.get("gamecom"))) {
            case "GETSERVER":
                return "GCOK:http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
            case "REGISTER":
                if (passwords.containsKey(user))
                    return "GCERR:username exists";
                if (isEmpty(form.get("mobile")) && isEmpty(form.get("email")))
                    return "GCERR:mobile or email needed";
                passwords.put(user, form.get("pass"));
                return "GCOK:User Registered";
            case "LOGIN":
                if (null == user || !passwords.containsKey(user) || !passwords.get(user).equals(form.get("pass")))
                    return "GCERR:Login Failed";
                final String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                exchange.getResponseHeaders().set("Set-Cookie", "session=" + session + "; Path=/");
                return "GCOK:Login Ok";
            case "SUBMITSCORE": {
                final String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                final String player = null == cookie ? null : sessions.get(cookie.replaceFirst("^session=", ""));
                if (null == player)
                    return "GCERR:Not logged in";
                try {
                    scores.add(new String[] {form.get("gameID"), player, String.valueOf(Integer.parseInt(form.get("score")))});
                } catch (NumberFormatException e) {
                    return "GCERR:Score invalid";
                }
                return "GCOK:Score Set";
            }
            case "GETHIGHSCORES": {
                final List<String[]> table = new ArrayList<>();
                for (String[] score : scores)
                    if (score[0].equals(form.get("gameID")) && (null == user || score[1].equals(user)))
                        table.add(score);
                table.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
                int count;
                try {
                    count = Math.min(table.size(), Integer.parseInt(form.get("numScores")));
                } catch (NumberFormatException e) {
                    count = table.size();
                }
                final StringBuilder answer = new StringBuilder("GCOK:|").append(count);
                for (int i = 0; i < count; ++i)
                    answer.append('|').append(i + 1).append('|').append(table.get(i)[1]).append('|').append(table.get(i)[2]);
                return answer.toString();
            }
            case "RESETPASSWORD":
                return passwords.containsKey(user) ? "GCOK:Password sent" : "GCERR:no such user is registered";
            default:
                return "GCERR:unknown request";
        }
    }

    private static boolean isEmpty(String value) {
        return null == value || value.isEmpty();
    }

    public static void main(String[] args) throws IOException {
        final GameComServer server = new GameComServer(0 < args.length ? Integer.parseInt(args[0]) : 8777);
        System.out.println("GameCom stand-in at http://localhost:" + server.port() + "/gamecom");
    }
}
