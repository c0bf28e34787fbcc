package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the theme server and the weather server, which can't be had here: one local HTTP
 * server that the JVM reaches as its HTTP proxy, so the app keeps its own URLs. It answers from
 * stubs/server/data.json: the app info (the launcher of the asking package), the theme list by
 * type, and the OpenWeatherMap calls weatherlib makes (nearest city to a location, current
 * weather and daily forecast by city id), in imperial or metric units as asked.
 */
public class StubServer {

    private static HttpServer server;
    private static JSONObject data;

    public static void start() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** The proxy stays pointed at the closed port, as when the servers are down. */
    public static void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Object reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), q);
        } catch (Exception e) {
            reply = null;
        }
        byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // Unknown city ids and failing requests get a 404 with an empty body here, whereas
        // OpenWeatherMap answers errors with a JSON body carrying cod and message.
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object answer(String path, Map<String, String> q) throws Exception {
        if (path.endsWith("/app/info")) {
            return new JSONObject().put("home", data.getJSONObject("apps").optString(q.get("pkg")));
        } else if (path.endsWith("/theme/list")) {
            return new JSONObject().put("items", data.getJSONObject("themes").getJSONArray(q.get("type")));
        } else if (path.endsWith("/data/2.5/find")) {
            // Only the one city nearest by squared latitude and longitude difference comes back,
            // with no cod or count fields, while OpenWeatherMap's find can list several cities.
            return new JSONObject().put("list", new JSONArray().put(nearest(q)));
        }
        JSONObject city = city(q.get("id"));
        if (city == null) {
            return null;
        }
        JSONObject coord = new JSONObject().put("lat", city.get("lat")).put("lon", city.get("lon"));
        JSONArray weather = new JSONArray().put(city.get("weather"));
        double temp = city.getDouble("temp");
        // Temperatures are stored in Fahrenheit and sent unchanged unless units=metric (50 becomes
        // 10), so a request without units gets Fahrenheit, not OpenWeatherMap's default Kelvin.
        if ("metric".equals(q.get("units"))) {
            temp = (temp - 32) * 5 / 9;
        }
        if (path.endsWith("/data/2.5/weather")) {
            return new JSONObject().put("name", city.get("name")).put("id", city.get("id")).put("coord", coord)
                    .put("sys", new JSONObject().put("country", city.get("country")))
                    .put("weather", weather)
                    .put("main", new JSONObject().put("temp", temp).put("temp_min", temp).put("temp_max", temp)
                            .put("humidity", city.get("humidity")).put("pressure", city.get("pressure")))
                    .put("wind", new JSONObject().put("speed", city.get("wind")))
                    .put("clouds", new JSONObject().put("all", 0));
        } else if (path.endsWith("/data/2.5/forecast/daily")) {
            JSONArray days = new JSONArray();
            long day = System.currentTimeMillis() / 86400000L * 86400L;
            int count = q.containsKey("cnt") ? Integer.parseInt(q.get("cnt")) : 7;
            for (int i = 0; i < count; i++) {
                // Every part of the day gets the same temperature, and wind direction and clouds
                // are fixed at 0, unlike OpenWeatherMap's varying values.
                JSONObject t = new JSONObject().put("day", temp).put("min", temp).put("max", temp)
                        .put("night", temp).put("eve", temp).put("morn", temp);
                days.put(new JSONObject().put("dt", day + i * 86400L).put("temp", t).put("weather", weather)
                        .put("pressure", city.get("pressure")).put("humidity", city.get("humidity"))
                        .put("speed", city.get("wind")).put("deg", 0).put("clouds", 0));
            }
            return new JSONObject().put("list", days).put("city", new JSONObject().put("name", city.get("name"))
                    .put("coord", coord).put("country", city.get("country")).put("population", 0));
        }
        return null;
    }

    private static JSONObject city(String id) throws Exception {
        JSONArray cities = data.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getString("id").equals(id)) {
                return cities.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject nearest(Map<String, String> q) throws Exception {
        double lat = Double.parseDouble(q.get("lat"));
        double lon = Double.parseDouble(q.get("lon"));
        JSONArray cities = data.getJSONArray("cities");
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            double d = Math.pow(c.getDouble("lat") - lat, 2) + Math.pow(c.getDouble("lon") - lon, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return new JSONObject().put("id", best.get("id")).put("name", best.get("name"))
                .put("sys", new JSONObject().put("country", best.get("country")));
    }
}
