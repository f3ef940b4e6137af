/*
 * EmcServer: a stand-in for the delivery company's server, i.e. the pages under /myerp/json/ that the
 * customer app calls (see shared/SERVER.md). All data is kept in memory and loaded at start from the
 * seed file beside this one (stubs/server/emc/server/seed.txt, relative to the project root; the system
 * property emc.seed overrides the path). Every answer is computed from that data and the request.
 *
 * The app reaches it as an HTTP proxy: request lines carry absolute URIs such as
 * "GET http://203.0.113.10:8081/myerp/json/EMC/list/alamat.php?idcust=7 HTTP/1.1"; plain paths work too.
 * Parameters come from the query string or an application/x-www-form-urlencoded body (UTF-8) alike.
 *
 * Run alone:  java stubs/server/emc/server/EmcServer.java [port]      (default port 18081)
 * In tests:   EmcServer s = EmcServer.start(port); ... s.reset(); ... s.stop();
 * JDK only (com.sun.net.httpserver, javax.imageio); a tiny JSON writer is included.
 */
package emc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmcServer {
    private static final String PREFIX = "/myerp/json/";
    private static final DateTimeFormatter CHAT_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    private static final String NUMBER = "-?\\d+(\\.\\d+)?";
    private static final Map<String, String[]> COLUMNS = Map.of(
            "customer", new String[]{"id", "mcust", "pin", "email", "password", "name", "phone", "foto"},
            "sales", new String[]{"id", "name"},
            "address", new String[]{"id", "mcust", "alamat", "kota", "pic", "tpic", "lat", "lon"});

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path seedFile;
    // state (guarded by this)
    private final List<Map<String, String>> customers = new ArrayList<>(), sales = new ArrayList<>(),
            addresses = new ArrayList<>(), orders = new ArrayList<>(), chats = new ArrayList<>(),
            resets = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private EmcServer(int port, Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);   // dispatch uses the URI's path, so absolute URIs arrive here too
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
    }

    /** Binds 127.0.0.1:port (0 picks a free port, see port()), loads the seed and starts serving. */
    public static EmcServer start(int port) {
        try {
            return new EmcServer(port, Path.of(System.getProperty("emc.seed", "stubs/server/emc/server/seed.txt")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Drops all state and reloads the seed. */
    public synchronized void reset() {
        for (List<Map<String, String>> l : List.of(customers, sales, addresses, orders, chats, resets)) l.clear();
        images.clear();
        List<String> lines;
        try {
            lines = Files.readAllLines(seedFile, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seedFile.toAbsolutePath(), e);
        }
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<>();
            if (f[0].equals("order")) {
                for (int i = 1; i < f.length; i++) {
                    int eq = f[i].indexOf('=');
                    row.put(f[i].substring(0, eq), f[i].substring(eq + 1));
                }
                orders.add(row);
                continue;
            }
            String[] cols = COLUMNS.get(f[0]);
            if (cols == null || f.length != cols.length + 1) throw new IllegalArgumentException("bad seed line: " + line);
            for (int i = 0; i < cols.length; i++) row.put(cols[i], f[i + 1]);
            (f[0].equals("customer") ? customers : f[0].equals("sales") ? sales : addresses).add(row);
        }
        for (Map<String, String> c : customers) if (!c.get("foto").isEmpty()) images.put(c.get("foto"), avatar(c.get("id")));
    }

    private static byte[] avatar(String seed) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x1E5AA8 ^ (seed.hashCode() * 0x010101 & 0x3F3F3F);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int at = path == null ? -1 : path.indexOf(PREFIX);
            String page = at < 0 ? "" : path.substring(at + PREFIX.length());
            if (page.startsWith("EMC/upload/profile/")) {
                byte[] png;
                synchronized (this) { png = images.get(page.substring("EMC/upload/profile/".length())); }
                if (png == null) send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", png);
                return;
            }
            Map<String, String> p = params(ex);
            Object answer;
            synchronized (this) { answer = route(page, p); }
            if (answer == null) send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")))
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- pages (called with the lock held)

    private Object route(String page, Map<String, String> p) {
        switch (page) {
            case "EMC/cek/login.php": {
                Map<String, String> c = find(customers, "email", p.get("email"));
                if (c == null || !c.get("password").equals(p.getOrDefault("password", "")) || c.get("password").isEmpty())
                    return obj("success", 0, "message", "email or password does not match");
                return obj("success", 1, "id_customer", c.get("id"), "id_mcustomer", c.get("mcust"), "pin", c.get("pin"),
                        "email", c.get("email"), "user", c.get("name"), "phone", c.get("phone"), "password", c.get("password"));
            }
            case "EMC/add/add_customer.php": {
                for (String k : List.of("name", "email", "phone", "password"))
                    if (v(p, k).isEmpty()) return obj("sukses", 0, "message", k + " is empty");
                if (find(customers, "email", v(p, "email")) != null) return obj("sukses", 0, "message", "email already registered");
                Map<String, String> c = newCustomer(null, v(p, "email"), v(p, "phone"), v(p, "name"), v(p, "password"));
                return obj("sukses", 1, "message", "customer registered", "id_customer", c.get("id"), "pin", c.get("pin"));
            }
            case "EMC/update/u_forgot_password.php": {
                if (v(p, "email").isEmpty() || find(customers, "email", v(p, "email")) == null)
                    return obj("sukses", 0, "message", "email not registered");
                resets.add(row("email", v(p, "email"), "time", LocalDateTime.now().format(CHAT_TIME)));
                return obj("sukses", 1, "message", "password reset requested");
            }
            case "EMC/add/add_user.php": {
                String mcust = v(p, "id_mcust"), email = v(p, "email"), phone = v(p, "phone");
                if (mcust.isEmpty() || find(customers, "mcust", mcust) == null) return obj("sukses", 0, "message", "unknown account");
                Map<String, String> byPin = v(p, "pin").isEmpty() ? null : find(customers, "pin", v(p, "pin"));
                if (byPin != null) {
                    byPin.put("mcust", mcust);
                    return obj("sukses", 1, "message", "user moved into the account", "id_customer", byPin.get("id"));
                }
                if (email.isEmpty() && phone.isEmpty()) return obj("sukses", 0, "message", "pin matches nobody and email and phone are empty");
                if (!email.isEmpty() && find(customers, "email", email) != null) return obj("sukses", 0, "message", "email already registered");
                String name = !email.isEmpty() ? email.substring(0, email.contains("@") ? email.indexOf('@') : email.length()) : phone;
                Map<String, String> c = newCustomer(mcust, email, phone, name, "");
                return obj("sukses", 1, "message", "user added", "id_customer", c.get("id"));
            }
            case "EMC/list/users.php": {
                List<Object> users = new ArrayList<>();
                for (Map<String, String> c : where(customers, "mcust", v(p, "idmcust")))
                    users.add(pick(c, "username=name", "email", "phone", "foto"));
                return obj("sukses", users.isEmpty() ? 0 : 1, "users", users);
            }
            case "EMC/delete/del_user.php": {
                String key = !v(p, "email").isEmpty() ? "email" : !v(p, "phone").isEmpty() ? "phone" : null;
                boolean removed = key != null && customers.removeIf(c -> c.get(key).equalsIgnoreCase(v(p, key)));
                return obj("sukses", removed ? 1 : 0);
            }
            case "EMC/add/add_chat.php": {
                String from = v(p, "from"), to = v(p, "to"), ufrom = v(p, "ufrom");
                if (v(p, "chat").isEmpty() || from.isEmpty() || to.isEmpty() || !(ufrom.equals("customer") || ufrom.equals("sales")))
                    return obj("sukses", 0, "message", "chat, from, to or ufrom missing");
                boolean bySales = ufrom.equals("sales");
                chats.add(row("cust", bySales ? to : from, "sales", bySales ? from : to, "ufrom", ufrom, "chat", v(p, "chat"),
                        "date", LocalDateTime.now().format(CHAT_TIME), "delivered", bySales ? "0" : "1"));
                return obj("sukses", 1);
            }
            case "EMC/list/allchat.php": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> m : where(chats, "cust", v(p, "from"))) list.add(pick(m, "ato=sales", "chat", "ufrom", "date"));
                return obj("sukses", list.isEmpty() ? 0 : 1, "mchat", list);
            }
            case "EMC/cek/chat_sales.php": {
                for (Map<String, String> m : where(chats, "cust", v(p, "ids")))
                    if (m.get("ufrom").equals("sales") && m.get("delivered").equals("0"))
                        return obj("success", 1, "ato", m.get("sales"), "chat", m.get("chat"), "user", "sales", "tgl_chat", m.get("date"));
                return obj("success", 0, "ato", "", "chat", "", "user", "", "tgl_chat", "");
            }
            case "EMC/update/u_chat_sales.php": {
                String cust = !v(p, "id_cust").isEmpty() ? v(p, "id_cust") : v(p, "from");
                if (cust.isEmpty()) return obj("sukses", 0);
                for (Map<String, String> m : where(chats, "cust", cust)) if (m.get("ufrom").equals("sales")) m.put("delivered", "1");
                return obj("sukses", 1);
            }
            case "EMC/cek/statchat_cust.php": {
                boolean answered = false;
                for (Map<String, String> m : where(chats, "cust", v(p, "id_cust"))) answered = m.get("ufrom").equals("sales");
                return obj("success", answered ? 1 : 0);
            }
            case "EMC/cek/count_order.php": {
                if (find(customers, "id", v(p, "ids")) == null) return obj("success", 0, "countz", "0");
                return obj("success", 1, "countz", String.valueOf(where(orders, "id_customer", v(p, "ids")).size()));
            }
            case "EMC/list/allorder.php": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> o : where(orders, "id_customer", v(p, "from")))
                    list.add(pick(o, "no_order", "id_origins", "origins", "id_destinations", "destinations", "memo", "items",
                            "items_values=items_value", "items_img", "weight", "qty", "service", "price", "cost", "total", "packing",
                            "insurance", "insurance_fee", "pay", "credit_amount", "date_pickup", "date_order", "lat", "lon", "status"));
                return obj("sukses", list.isEmpty() ? 0 : 1, "mchat", list);
            }
            case "EMC/add/add_order_cust.php":
                return addOrder(p);
            case "EMC/list/inprogress.php":
            case "EMC/list/completed.php": {
                String status = page.endsWith("inprogress.php") ? "1" : "2";
                List<Object> list = new ArrayList<>();
                for (Map<String, String> o : where(orders, "id_customer", v(p, "idc")))
                    if (o.get("status").equals(status))
                        list.add(obj("id", o.get("id"), "sp", o.get("no_order"), "customer", customerName(o), "sales", salesName(o),
                                "service", v(o, "service"), "tglmuat", v(o, "date_pickup"), "al_muat", v(o, "origins"),
                                "al_bongkar", v(o, "destinations")));
                return obj("sukses", list.isEmpty() ? 0 : 1, "order", list);
            }
            case "operasional/sp/detailsp.php":
            case "operasional/sp/alamatsp.php": {
                Map<String, String> o = find(orders, "no_order", v(p, "idmem"));
                if (o == null) return obj("sukses", 0, "order", List.of());
                Map<String, Object> r = obj("sp", o.get("no_order"));
                if (page.endsWith("alamatsp.php")) r.put("idmpd", v(o, "id_destinations"));
                r.putAll(obj("customer", customerName(o), "tglmuat", v(o, "date_pickup"), "barang", v(o, "items"),
                        "berat", v(o, "weight"), "qty", v(o, "qty")));
                if (page.endsWith("detailsp.php")) r.putAll(obj("alamat_muat", v(o, "origins"), "picmuat", v(o, "porigins")));
                else r.putAll(obj("alamat_bongkar", v(o, "destinations"), "picbongkar", v(o, "pdestinations"),
                        "kota_bongkar", v(o, "kdestinations")));
                return obj("sukses", 1, "order", List.of(r));
            }
            case "EMC/add/add_comment_order.php": {
                Map<String, String> o = find(orders, "no_order", v(p, "no_order"));
                if (o == null) return obj("sukses", 2, "message", "unknown order");
                o.put("rating", v(p, "ratingbars"));
                o.put("comment", v(p, "comments"));
                return obj("sukses", 1);
            }
            case "list/alamat.php":
            case "EMC/list/alamat.php":
            case "autocomplete/alamat.php": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> a : where(addresses, "mcust", v(p, "idcust")))
                    list.add(pick(a, "id", "alamat", "kota", "pic", "tpic", "lat", "lon"));
                return obj("sukses", list.isEmpty() ? 0 : 1, "ALAMAT", list);
            }
            default:
                return null;
        }
    }

    private Object addOrder(Map<String, String> p) {
        for (String k : List.of("id_customer", "origins", "destinations", "service"))
            if (v(p, k).isEmpty()) return obj("sukses", 2, "message", k + " is missing");
        for (String k : List.of("id_customer", "weight", "price", "total"))
            if (!v(p, k).matches(NUMBER)) return obj("sukses", 2, "message", k + " is not a number");
        if (find(customers, "id", v(p, "id_customer")) == null) return obj("sukses", 2, "message", "unknown customer");
        int next = 16001, id = 0;
        for (Map<String, String> o : orders) {
            next = Math.max(next, Integer.parseInt(o.get("no_order").substring(3)));
            id = Math.max(id, Integer.parseInt(o.get("id")));
        }
        Map<String, String> o = new LinkedHashMap<>(p);
        o.putAll(row("id", String.valueOf(id + 1), "no_order", "EMC" + (next + 1), "status", "1",
                "id_sales", sales.isEmpty() ? "" : sales.get(0).get("id"), "date_order", LocalDate.now().toString()));
        o.putIfAbsent("qty", "1");
        o.putIfAbsent("items_img", "");
        if (!v(o, "cost").matches(NUMBER))
            o.put("cost", new java.math.BigDecimal(o.get("weight")).multiply(new java.math.BigDecimal(o.get("price")))
                    .stripTrailingZeros().toPlainString());
        orders.add(o);
        return obj("sukses", 1, "no_order", o.get("no_order"), "message", "order saved");
    }

    private Map<String, String> newCustomer(String mcust, String email, String phone, String name, String password) {
        int id = 0;
        for (Map<String, String> c : customers) id = Math.max(id, Integer.parseInt(c.get("id")));
        id++;
        int pin = (int) ((id * 10101L) % 100000);
        while (find(customers, "pin", String.format("%05d", pin)) != null) pin = (pin + 1) % 100000;
        Map<String, String> c = row("id", String.valueOf(id), "mcust", mcust == null ? String.valueOf(id) : mcust,
                "pin", String.format("%05d", pin), "email", email, "password", password, "name", name, "phone", phone, "foto", "");
        customers.add(c);
        return c;
    }

    private String customerName(Map<String, String> o) {
        Map<String, String> c = find(customers, "id", o.get("id_customer"));
        return c == null ? "" : c.get("name");
    }

    private String salesName(Map<String, String> o) {
        Map<String, String> s = find(sales, "id", v(o, "id_sales"));
        return s == null ? "" : s.get("name");
    }

    // ---------------------------------------------------------------- small helpers

    private static String v(Map<String, String> m, String k) {
        String s = m.get(k);
        return s == null ? "" : s.trim();
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> l = where(rows, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<Map<String, String>> where(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        if (value == null || value.isBlank()) return out;
        for (Map<String, String> r : rows) if (value.trim().equalsIgnoreCase(r.get(key))) out.add(r);
        return out;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Copies keys out of a row; "out=in" renames. Missing values become "". */
    private static Map<String, Object> pick(Map<String, String> src, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            int eq = k.indexOf('=');
            m.put(eq < 0 ? k : k.substring(0, eq), src.getOrDefault(eq < 0 ? k : k.substring(eq + 1), ""));
        }
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                sep = ",";
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                write(sb, l.get(i));
            }
            sb.append(']');
        } else if (o instanceof Number) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        EmcServer s = start(port);
        System.out.println("EMC stand-in server listening on http://127.0.0.1:" + s.port()
                + " (use it as the HTTP proxy for http://203.0.113.10:8081" + PREFIX + ")");
    }
}
