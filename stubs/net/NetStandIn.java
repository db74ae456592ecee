// Stand-in (issue 7) for the network services the app fetches from but these machines can't reach:
// Open-Meteo forecast + geocoding, MET Norway, wttr.in, Nominatim, ipwho.is, ipapi.co,
// open.er-api.com and the wallpaper feed at feed.example. One HTTPS server on 127.0.0.1:443 answers
// every host in stubs/net/hosts, in the JSON shapes the app parses, computed on each request: a
// deterministic weather model of place and time, names from cities.csv, rates from rates.txt, the
// feed from the images under wallpapers/<collection>/.
//   Run from the project root:  java stubs/net/NetStandIn.java
//   A JVM reaches it with  -Djdk.net.hosts.file=stubs/net/hosts
//     -Djavax.net.ssl.trustStore=target/net-standin/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
// The key pair and that trust store are made with keytool on first start (target/ is not committed).
// Control (tests): GET https://<any listed host>/__standin/fail?host=H[&mode=down|garbage|empty] makes
// host H answer 503 (down), a non-JSON 200 body (garbage) or an empty list, as a feed with no images
// gives (empty); /__standin/reset clears that.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.Normalizer;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.*;
import javax.net.ssl.*;

public class NetStandIn {
    static final Path HOME = Path.of(System.getProperty("standin.home", "stubs/net"));
    static final Path STATE = Path.of(System.getProperty("standin.dir", "target/net-standin"));
    static final String PASS = "changeit";

    record City(String name, String country, String cc, double lat, double lon, String tz, int elev) {
        ZoneId zone() { return ZoneId.of(tz); }
    }
    record Reply(int status, String type, byte[] body) {
        static Reply json(int status, Object o) { return new Reply(status, "application/json; charset=utf-8", NetStandIn.json(o).getBytes(StandardCharsets.UTF_8)); }
        static Reply json(Object o) { return json(200, o); }
    }

    static List<City> cities = new ArrayList<>();
    static Map<String, Double> rates = new LinkedHashMap<>();
    static final Map<String, String> failing = new ConcurrentHashMap<>();   // host -> "down" | "garbage" | "empty"

    public static void main(String[] args) throws Exception {
        for (String l : lines("cities.csv")) {
            String[] f = l.split(";");
            cities.add(new City(f[0], f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4]), f[5], Integer.parseInt(f[6])));
        }
        for (String l : lines("rates.txt")) rates.put(l.split("\\s+")[0], Double.parseDouble(l.split("\\s+")[1]));
        List<String> hosts = lines("hosts").stream().flatMap(l -> Arrays.stream(l.split("\\s+")).skip(1))
            .filter(h -> !h.equals("localhost")).collect(Collectors.toList());
        int port = Integer.getInteger("standin.port", 443);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(hosts)));
        server.createContext("/", NetStandIn::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("NetStandIn: https://127.0.0.1:" + port + " answers " + String.join(" ", hosts));
    }

    /** Data lines of a file in stubs/net: comments and blanks dropped. */
    static List<String> lines(String file) throws IOException {
        return Files.readAllLines(HOME.resolve(file)).stream().map(String::trim)
            .filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toList());
    }

    /** Server key (made once with keytool, SAN = every host) and a trust store holding only its certificate. */
    static SSLContext tls(List<String> hosts) throws Exception {
        Path keys = STATE.resolve("server.p12"), trust = STATE.resolve("truststore.p12"), pem = STATE.resolve("standin.pem");
        if (!Files.exists(keys) || !Files.exists(trust)) {
            Files.createDirectories(STATE);
            Files.deleteIfExists(keys); Files.deleteIfExists(trust);
            String san = hosts.stream().map(h -> "dns:" + h).collect(Collectors.joining(",")) + ",ip:127.0.0.1";
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=Aurora network stand-in", "-ext", "SAN=" + san, "-keystore", keys.toString(),
                "-storetype", "PKCS12", "-storepass", PASS);
            keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", keys.toString(), "-storepass", PASS, "-file", pem.toString());
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", pem.toString(), "-keystore", trust.toString(),
                "-storetype", "PKCS12", "-storepass", PASS);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) { ks.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }

    // ── Routing ──────────────────────────────────────────────────────────────────────────────────

    static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String agent = String.valueOf(ex.getRequestHeaders().getFirst("User-Agent"));
            String mode = failing.get(host);
            // The /__standin/ paths have no counterpart on the real hosts. A mode set through them
            // applies to every later request to that host until a reset.
            if (path.startsWith("/__standin/")) r = control(path, q);
            else if ("down".equals(mode)) r = new Reply(503, "text/plain", ("stand-in: " + host + " is down").getBytes());
            else if ("garbage".equals(mode)) r = new Reply(200, "text/html", "<html><body>Bad gateway</body></html>".getBytes());
            else if ("empty".equals(mode)) r = new Reply(200, "application/json", "[]".getBytes());
            // MET Norway and Nominatim refuse clients that do not name themselves (their usage policies).
            else if ((host.equals("api.met.no") || host.startsWith("nominatim.")) && (agent.equals("null") || agent.startsWith("Java/")))
                r = new Reply(403, "text/plain", "Identify your application in the User-Agent header".getBytes());
            else r = route(host, path, q, ex.getRemoteAddress().getAddress().getHostAddress());
        } catch (Exception e) {
            r = Reply.json(400, obj("error", true, "reason", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body()); }
    }

    static Reply control(String path, Map<String, String> q) {
        if (path.equals("/__standin/fail")) failing.put(q.get("host"), q.getOrDefault("mode", "down"));
        else if (path.equals("/__standin/reset")) failing.clear();
        else return Reply.json(404, obj("error", "unknown control"));
        return Reply.json(obj("failing", new TreeMap<>(failing)));
    }

    static Reply route(String host, String path, Map<String, String> q, String ip) throws Exception {
        switch (host) {
            case "api.open-meteo.com": if (path.equals("/v1/forecast")) return openMeteo(q); break;
            case "geocoding-api.open-meteo.com": if (path.equals("/v1/search")) return geoSearch(q); break;
            case "api.met.no": if (path.matches("/weatherapi/locationforecast/2.0/(compact|complete)")) return metNo(q); break;
            case "wttr.in": return wttr(URLDecoder.decode(path.substring(1), StandardCharsets.UTF_8), q);
            case "nominatim.openstreetmap.org": if (path.equals("/search")) return nominatim(q); break;
            case "ipwho.is": return ipWhoIs(ip);
            case "ipapi.co": if (path.startsWith("/json")) return ipApi(ip); break;
            case "open.er-api.com": if (path.startsWith("/v6/latest/")) return rates(path.substring(11).toUpperCase(Locale.ROOT)); break;
            case "feed.example":
                if (path.equals("/json/glassaurora.json")) return feed();
                if (path.startsWith("/wallpapers/")) return image(path.substring(12));
                break;
        }
        return Reply.json(404, obj("error", true, "reason", "Not Found"));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ── Weather model: deterministic in (place rounded to 0.1°, time) ───────────────────────────

    record Wx(double temp, int humidity, int code, boolean day, double feels, double wind, double uv) {}

    /**
     * Every weather value comes from a seeded formula of the coordinates and the instant, so a
     * place and time always give the same answer. The public weather services instead serve model
     * forecasts that change from run to run.
     */
    static Wx wx(double lat, double lon, Instant t) {
        Random seed = new Random(Math.round(lat * 10) * 100_003L + Math.round(lon * 10));
        double p1 = seed.nextDouble() * 2 * Math.PI, p2 = seed.nextDouble() * 2 * Math.PI,
            p3 = seed.nextDouble() * 2 * Math.PI, p4 = seed.nextDouble() * 2 * Math.PI, p5 = seed.nextDouble() * 2 * Math.PI;
        double days = t.getEpochSecond() / 86400.0;
        double doy = t.atZone(ZoneOffset.UTC).getDayOfYear() + (t.getEpochSecond() % 86400) / 86400.0;
        double solarHour = ((t.getEpochSecond() % 86400) / 3600.0 + lon / 15 + 24) % 24;
        // Sun elevation from declination and hour angle.
        double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (doy + 10) / 365.25));
        double phi = Math.toRadians(lat), hourAngle = Math.toRadians(15 * (solarHour - 12));
        double sinEl = Math.sin(phi) * Math.sin(decl) + Math.cos(phi) * Math.cos(decl) * Math.cos(hourAngle);
        // Cloud cover 0..1 drifts over days: two slow waves with place-dependent phases.
        // The subtropical desert belt (around 25°) is drier.
        double dry = 0.3 * Math.exp(-Math.pow((Math.abs(lat) - 25) / 7, 2));
        double cloud = clamp(0.5 - dry + 0.35 * Math.sin(2 * Math.PI * days / 4.1 + p3) + 0.2 * Math.sin(2 * Math.PI * days / 1.7 + p4), 0, 1);
        // Temperature: latitude mean, season (coldest mid-January in the north), afternoon peak, weather swings.
        double mean = 27 - 0.006 * lat * lat;
        double season = -Math.signum(lat) * 0.15 * Math.abs(lat) * Math.cos(2 * Math.PI * (doy - 15) / 365.25);
        double diurnal = (2 + 3 * (1 - cloud)) * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
        double swing = 3 * Math.sin(2 * Math.PI * days / 6.3 + p1) + 1.5 * Math.sin(2 * Math.PI * days / 2.9 + p2);
        double temp = mean + season + diurnal + swing;
        int humidity = (int) Math.round(clamp(30 + 55 * cloud + 8 * Math.cos(2 * Math.PI * (solarHour - 5) / 24), 10, 100));
        double wind = 6 + 18 * (0.5 + 0.5 * Math.sin(2 * Math.PI * days / 3.3 + p5)) + 6 * cloud;   // km/h
        int code = cloud < 0.25 ? 0 : cloud < 0.45 ? 1 : cloud < 0.6 ? 2 : cloud < 0.78 ? 3
            : temp <= 0.5 ? 71 : cloud > 0.93 && temp > 18 ? 95 : 61;
        if (code == 3 && temp < 8 && humidity > 85 && solarHour > 4 && solarHour < 9) code = 45;
        double feels = temp <= 10 && wind > 4.8
            ? 13.12 + 0.6215 * temp - 11.37 * Math.pow(wind, 0.16) + 0.3965 * temp * Math.pow(wind, 0.16)
            : temp >= 26 ? temp + 0.1 * (humidity - 40) : temp;
        double uv = Math.max(0, 11 * sinEl * (1 - 0.75 * cloud));
        return new Wx(temp, humidity, code, sinEl > -0.0145, feels, wind, uv);
    }

    static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }
    static double r1(double v) { return Math.round(v * 10) / 10.0; }

    /** Nearest table city, or null when none is within [km]. */
    static City nearest(double lat, double lon, double km) {
        City best = null; double bestKm = km;
        for (City c : cities) {
            double x = (c.lon - lon) * 111.32 * Math.cos(Math.toRadians((c.lat + lat) / 2)), y = (c.lat - lat) * 110.57;
            if (Math.hypot(x, y) <= bestKm) { best = c; bestKm = Math.hypot(x, y); }
        }
        return best;
    }

    /** Zone of a coordinate: the nearest city's within 400 km, else the solar offset. */
    static ZoneId zoneAt(double lat, double lon) {
        City c = nearest(lat, lon, 400);
        return c != null ? c.zone() : ZoneOffset.ofHours((int) Math.round(Math.max(-12, Math.min(14, lon / 15))));
    }

    /** Daily max, min and most severe daytime code over the place's local date. */
    static double[] dayStats(double lat, double lon, LocalDate date, ZoneId zone) {
        double max = -999, min = 999, code = 0;
        for (int h = 0; h < 24; h++) {
            Wx w = wx(lat, lon, date.atTime(h, 0).atZone(zone).toInstant());
            max = Math.max(max, w.temp()); min = Math.min(min, w.temp());
            if (h >= 8 && h <= 20) code = Math.max(code, w.code());
        }
        return new double[]{max, min, code};
    }

    // ── Open-Meteo ── /v1/forecast ───────────────────────────────────────────────────────────────

    static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");

    /**
     * Only these seven variables are served here; any other name throws and reaches the client as
     * a 400. Open-Meteo offers many more current and hourly variables, such as precipitation.
     */
    static Object variable(String name, Wx w) {
        switch (name) {
            case "temperature_2m": return r1(w.temp());
            case "relative_humidity_2m": return w.humidity();
            case "weather_code": return w.code();
            case "is_day": return w.day() ? 1 : 0;
            case "apparent_temperature": return r1(w.feels());
            case "wind_speed_10m": return r1(w.wind());
            case "uv_index": return r1(w.uv());
            default: throw new IllegalArgumentException("Cannot initialize from invalid String value " + name);
        }
    }

    static Reply openMeteo(Map<String, String> q) {
        double lat = Double.parseDouble(q.get("latitude")), lon = Double.parseDouble(q.get("longitude"));
        String tz = q.getOrDefault("timezone", "GMT");
        // With timezone=auto this picks the zone of the nearest table city within 400 km, else a
        // whole-hour offset from longitude. Open-Meteo instead resolves the zone for the
        // coordinates themselves.
        ZoneId zone = tz.equals("auto") ? zoneAt(lat, lon) : ZoneId.of(tz.equals("GMT") ? "UTC" : tz);
        int days = Integer.parseInt(q.getOrDefault("forecast_days", "7"));
        Instant now = Instant.now();
        ZonedDateTime local = now.atZone(zone);
        // generationtime_ms is a constant here, and elevation is that of a table city within 30
        // km, else 0. Open-Meteo reports its own timing and the terrain height at the point.
        Map<String, Object> root = obj("latitude", Math.round(lat * 100) / 100.0, "longitude", Math.round(lon * 100) / 100.0, "generationtime_ms", 0.4,
            "utc_offset_seconds", local.getOffset().getTotalSeconds(), "timezone", zone.getId(),
            "elevation", Optional.ofNullable(nearest(lat, lon, 30)).map(City::elev).orElse(0));
        if (q.containsKey("current")) {
            Wx w = wx(lat, lon, now);
            Map<String, Object> cur = obj("time", local.truncatedTo(ChronoUnit.HOURS).plusMinutes(local.getMinute() / 15 * 15).format(MINUTES), "interval", 900);
            for (String v : q.get("current").split(",")) cur.put(v, variable(v, w));
            root.put("current", cur);
        }
        if (q.containsKey("hourly")) {
            // forecast_hours counts from the current hour; without it the hours cover the forecast days.
            ZonedDateTime start = q.containsKey("forecast_hours") ? local.truncatedTo(ChronoUnit.HOURS) : local.truncatedTo(ChronoUnit.DAYS);
            int n = Integer.parseInt(q.getOrDefault("forecast_hours", String.valueOf(days * 24)));
            List<Wx> ws = IntStream.range(0, n).mapToObj(i -> wx(lat, lon, start.plusHours(i).toInstant())).collect(Collectors.toList());
            Map<String, Object> hourly = obj("time", IntStream.range(0, n).mapToObj(i -> start.plusHours(i).format(MINUTES)).collect(Collectors.toList()));
            for (String v : q.get("hourly").split(",")) hourly.put(v, ws.stream().map(w -> variable(v, w)).collect(Collectors.toList()));
            root.put("hourly", hourly);
        }
        if (q.containsKey("daily")) {
            List<LocalDate> dates = IntStream.range(0, days).mapToObj(i -> local.toLocalDate().plusDays(i)).collect(Collectors.toList());
            List<double[]> stats = dates.stream().map(d -> dayStats(lat, lon, d, zone)).collect(Collectors.toList());
            Map<String, Object> daily = obj("time", dates.stream().map(LocalDate::toString).collect(Collectors.toList()));
            for (String v : q.get("daily").split(",")) {
                // Only these three daily variables exist here; Open-Meteo's other daily variables,
                // such as precipitation sums or sunrise, give a 400 from this server.
                int col = List.of("temperature_2m_max", "temperature_2m_min", "weather_code").indexOf(v);
                if (col < 0) throw new IllegalArgumentException("Cannot initialize from invalid String value " + v);
                daily.put(v, stats.stream().map(s -> col == 2 ? (Object) (int) s[2] : r1(s[col])).collect(Collectors.toList()));
            }
            root.put("daily", daily);
        }
        return Reply.json(root);
    }

    // ── MET Norway ── /weatherapi/locationforecast/2.0/compact ──────────────────────────────────

    static String symbol(int code, boolean day) {
        String s = switch (code) {
            case 0 -> "clearsky"; case 1 -> "fair"; case 2 -> "partlycloudy"; case 3 -> "cloudy";
            case 45 -> "fog"; case 71 -> "snow"; case 95 -> "rainandthunder"; default -> "rain";
        };
        return code <= 2 ? s + (day ? "_day" : "_night") : s;
    }

    static Reply metNo(Map<String, String> q) {
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        Instant start = Instant.now().truncatedTo(ChronoUnit.HOURS);
        List<Object> series = new ArrayList<>();
        // Hourly steps for 60 h, then 6-hourly steps out to about nine days, as the real service gives.
        for (int h = 0; h <= 216; h += h < 60 ? 1 : 6) {
            Instant t = start.plus(h, ChronoUnit.HOURS);
            Wx w = wx(lat, lon, t), w6 = wx(lat, lon, t.plus(3, ChronoUnit.HOURS));
            // Pressure and wind direction are constants, and precipitation is a fixed 0.8 or 3.1
            // mm chosen by the weather code. MET Norway forecasts all of these.
            Map<String, Object> data = obj("instant", obj("details", obj("air_pressure_at_sea_level", 1013.2,
                "air_temperature", r1(w.temp()), "relative_humidity", (double) w.humidity(),
                "wind_from_direction", 240.0, "wind_speed", r1(w.wind() / 3.6))));
            if (h < 60) data.put("next_1_hours", obj("summary", obj("symbol_code", symbol(wx(lat, lon, t.plus(30, ChronoUnit.MINUTES)).code(), w.day())),
                "details", obj("precipitation_amount", w.code() >= 61 ? 0.8 : 0.0)));
            data.put("next_6_hours", obj("summary", obj("symbol_code", symbol(w6.code(), w6.day())),
                "details", obj("precipitation_amount", w6.code() >= 61 ? 3.1 : 0.0)));
            series.add(obj("time", t.toString(), "data", data));
        }
        // The compact and complete paths get this same body, with altitude 0 and no next_12_hours
        // summaries. MET Norway gives the real altitude, 12-hour summaries, and more details in
        // the complete variant.
        return Reply.json(obj("type", "Feature", "geometry", obj("type", "Point", "coordinates", List.of(lon, lat, 0)),
            "properties", obj("meta", obj("updated_at", start.toString(), "units", obj("air_temperature", "celsius", "wind_speed", "m/s")),
                "timeseries", series)));
    }

    // ── wttr.in ── /<place or lat,lon>?format=j1 ─────────────────────────────────────────────────

    static final int[] WWO = {0, 113, 1, 116, 2, 116, 3, 119, 45, 248, 61, 296, 71, 326, 95, 389};
    static String wwo(int code) { for (int i = 0; i < WWO.length; i += 2) if (WWO[i] == code) return String.valueOf(WWO[i + 1]); return "119"; }

    static Reply wttr(String where, Map<String, String> q) {
        double lat, lon; City area;
        if (where.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
            lat = Double.parseDouble(where.split(",")[0]); lon = Double.parseDouble(where.split(",")[1]);
            area = nearest(lat, lon, 20_000);
        } else {
            // Place names resolve only against cities.csv, first by exact name and then by prefix,
            // whereas wttr.in geocodes any place.
            area = find(where.replaceFirst("^~", ""), null).stream().findFirst().orElse(null);
            if (area == null) return new Reply(404, "text/plain", ("Unknown location; please try ~" + where).getBytes(StandardCharsets.UTF_8));
            lat = area.lat; lon = area.lon;
        }
        ZoneId zone = zoneAt(lat, lon);
        Wx now = wx(lat, lon, Instant.now());
        // Without format=j1 the answer is one "name: temperature" line, where wttr.in sends its
        // full multi-day text report.
        if (!"j1".equals(q.get("format"))) return new Reply(200, "text/plain; charset=utf-8",
            (area.name + ": " + Math.round(now.temp()) + "°C\n").getBytes(StandardCharsets.UTF_8));
        List<Object> weather = new ArrayList<>();
        for (int d = 0; d < 3; d++) {
            LocalDate date = LocalDate.now(zone).plusDays(d);
            double[] s = dayStats(lat, lon, date, zone);
            List<Object> hourly = new ArrayList<>();
            for (int h = 0; h < 24; h += 3) {
                Wx w = wx(lat, lon, date.atTime(h, 0).atZone(zone).toInstant());
                hourly.add(obj("time", String.valueOf(h * 100), "tempC", str(w.temp()), "FeelsLikeC", str(w.feels()),
                    "humidity", String.valueOf(w.humidity()), "weatherCode", wwo(w.code()), "windspeedKmph", str(w.wind()), "uvIndex", str(w.uv())));
            }
            weather.add(obj("date", date.toString(), "maxtempC", str(s[0]), "mintempC", str(s[1]),
                "avgtempC", str((s[0] + s[1]) / 2), "hourly", hourly));
        }
        return Reply.json(obj(
            "current_condition", List.of(obj("temp_C", str(now.temp()), "FeelsLikeC", str(now.feels()), "humidity", String.valueOf(now.humidity()),
                "weatherCode", wwo(now.code()), "windspeedKmph", str(now.wind()), "uvIndex", str(now.uv()),
                "observation_time", Instant.now().atZone(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)))),
            "nearest_area", List.of(obj("areaName", List.of(obj("value", area.name)), "country", List.of(obj("value", area.country)),
                "latitude", String.format(Locale.US, "%.3f", area.lat), "longitude", String.format(Locale.US, "%.3f", area.lon))),
            "request", List.of(obj("query", String.format(Locale.US, "Lat %.2f and Lon %.2f", lat, lon), "type", "LatLon")),
            "weather", weather));
    }

    static String str(double v) { return String.valueOf(Math.round(v)); }

    // ── Place names ──────────────────────────────────────────────────────────────────────────────

    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim().toLowerCase(Locale.ROOT);
    }

    /** Cities whose name is [name] (exact first, then by prefix), in [country] when given. */
    static List<City> find(String name, String country) {
        String n = fold(name);
        if (n.length() < 2) return List.of();
        Stream<City> in = cities.stream().filter(c -> country == null || fold(c.country).equals(fold(country)) || fold(c.cc).equals(fold(country)));
        List<City> all = in.collect(Collectors.toList());
        List<City> hits = all.stream().filter(c -> fold(c.name).equals(n)).collect(Collectors.toList());
        all.stream().filter(c -> fold(c.name).startsWith(n) && !hits.contains(c)).forEach(hits::add);
        return hits;
    }

    static Reply geoSearch(Map<String, String> q) {
        int count = Integer.parseInt(q.getOrDefault("count", "10"));
        // Results come only from the table, with ids of 1000 plus the table index instead of
        // GeoNames ids, and feature_code is always PPL.
        List<Object> results = find(q.getOrDefault("name", ""), null).stream().limit(count).map(c -> obj("id", 1000 + cities.indexOf(c),
            "name", c.name, "latitude", c.lat, "longitude", c.lon, "elevation", c.elev, "feature_code", "PPL",
            "country_code", c.cc, "timezone", c.tz, "country", c.country)).collect(Collectors.toList());
        Map<String, Object> root = obj("generationtime_ms", 0.3);
        if (!results.isEmpty()) root.put("results", results);
        return Reply.json(root);
    }

    static Reply nominatim(Map<String, String> q) {
        String[] parts = q.getOrDefault("q", "").split(",");
        int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
        // Only the first comma-separated part is used, as the name, and the last part, as the
        // country, whereas Nominatim parses the whole free-text query. Importance is a constant.
        return Reply.json(find(parts[0], parts.length > 1 ? parts[parts.length - 1] : null).stream().limit(limit).map(c -> obj(
            "place_id", 200000 + cities.indexOf(c), "licence", "Data © OpenStreetMap contributors, ODbL 1.0",
            "lat", String.valueOf(c.lat), "lon", String.valueOf(c.lon), "class", "boundary", "type", "administrative",
            "name", c.name, "display_name", c.name + ", " + c.country, "importance", 0.8)).collect(Collectors.toList()));
    }

    /** The table city a client address is placed in (-Dstandin.ipcity=Name to choose one). */
    static City cityForIp(String ip) {
        String chosen = System.getProperty("standin.ipcity");
        if (chosen != null && !find(chosen, null).isEmpty()) return find(chosen, null).get(0);
        // The address is placed by hashing it onto a table city, not by geolocation as ipwho.is
        // and ipapi.co do. The same address therefore keeps its city while the table stays
        // unchanged.
        return cities.get(Math.floorMod(ip.hashCode(), cities.size()));
    }

    static Reply ipWhoIs(String ip) {
        City c = cityForIp(ip);
        ZoneOffset off = c.zone().getRules().getOffset(Instant.now());
        return Reply.json(obj("ip", ip, "success", true, "type", ip.contains(":") ? "IPv6" : "IPv4", "country", c.country,
            "country_code", c.cc, "city", c.name, "latitude", c.lat, "longitude", c.lon,
            "timezone", obj("id", c.tz, "offset", off.getTotalSeconds(), "utc", off.getId().equals("Z") ? "+00:00" : off.getId())));
    }

    static Reply ipApi(String ip) {
        City c = cityForIp(ip);
        return Reply.json(obj("ip", ip, "city", c.name, "country", c.cc, "country_name", c.country, "country_code", c.cc,
            "latitude", c.lat, "longitude", c.lon, "timezone", c.tz,
            "utc_offset", c.zone().getRules().getOffset(Instant.now()).getId().replace(":", "").replace("Z", "+0000")));
    }

    // ── Exchange rates ── /v6/latest/<BASE> ──────────────────────────────────────────────────────

    static Reply rates(String base) {
        if (!rates.containsKey(base)) return Reply.json(404, obj("result", "error", "error-type", "unsupported-code"));
        Map<String, Object> out = new LinkedHashMap<>();
        // The table is per USD; any base is reached by dividing through its USD rate.
        for (var e : rates.entrySet()) out.put(e.getKey(), Double.parseDouble(String.format(Locale.US, "%.6g", e.getValue() / rates.get(base))));
        ZonedDateTime updated = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).plusSeconds(1);
        return Reply.json(obj("result", "success", "provider", "https://www.exchangerate-api.com",
            "time_last_update_unix", updated.toEpochSecond(), "time_last_update_utc", updated.format(DateTimeFormatter.RFC_1123_DATE_TIME),
            "time_next_update_unix", updated.plusDays(1).toEpochSecond(), "base_code", base, "rates", out));
    }

    // ── Wallpaper feed ───────────────────────────────────────────────────────────────────────────

    static Reply feed() throws IOException {
        Path dir = HOME.resolve("wallpapers");
        List<Object> items = new ArrayList<>();
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path f : files.filter(p -> p.toString().matches(".*\\.(png|jpg)$")).sorted().collect(Collectors.toList())) {
                String rel = dir.relativize(f).toString().replace(File.separatorChar, '/');
                String url = "https://feed.example/wallpapers/" + rel, name = f.getFileName().toString().replaceFirst("\\.\\w+$", "");
                items.add(obj("id", rel.replaceFirst("\\.\\w+$", "").replace('/', '-'), "title", name.substring(0, 1).toUpperCase() + name.substring(1),
                    "url", url, "thumbnail", url, "collections", f.getParent().getFileName().toString(),
                    "size", Files.size(f), "downloadable", true));
            }
        }
        return Reply.json(items);
    }

    static Reply image(String rel) throws IOException {
        Path dir = HOME.resolve("wallpapers").toAbsolutePath().normalize(), f = dir.resolve(rel).normalize();
        if (!f.startsWith(dir) || !Files.isRegularFile(f)) return Reply.json(404, obj("error", "no such image"));
        return new Reply(200, rel.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
    }

    // ── JSON out ─────────────────────────────────────────────────────────────────────────────────

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> m) return m.entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
            .collect(Collectors.joining(",", "{", "}"));
        if (o instanceof Collection<?> c) return c.stream().map(NetStandIn::json).collect(Collectors.joining(",", "[", "]"));
        StringBuilder b = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }
}
