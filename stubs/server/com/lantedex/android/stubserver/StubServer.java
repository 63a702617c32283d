/*
 * Stand-in for the GPS-tracking server that the app talks to through com.lantedex.android.api.API
 * (the real one cannot be had here). A small HTTP server on localhost, built on the JDK's
 * HttpServer and Gson, that serves every call of the API from in-memory state seeded from
 * seed.json beside this file (images/ holds the icons it serves). Login checks the password and
 * returns the key; every other call checks the key (401 otherwise); adds, edits and deletes change
 * the state. Start it alone with main() (port from -Dstub.port or STUB_PORT, default 0 = any free
 * port); tests start it in-process with start(0) and read its state through the plain methods.
 */
package com.lantedex.android.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    private static final String DIR = "stubs/server/com/lantedex/android/stubserver/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    private static final List<String> HIDDEN = Arrays.asList("group", "commands", "positions", "fuel_per_100km");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final ZoneId zone = ZoneId.systemDefault();
    private final long startedAt = System.currentTimeMillis();
    private final JsonObject seed;

    // State. Devices keep their positions (each with "t", epoch ms) and the second they last changed.
    private final JsonObject account;
    private final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    private final Map<Integer, Long> changedAt = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> smsTemplates = new ArrayList<>();
    private final List<JsonObject> gprsTemplates = new ArrayList<>();
    private final List<JsonObject> drivers = new ArrayList<>();
    private final List<JsonObject> alerts = new ArrayList<>();
    private final List<JsonObject> tasks = new ArrayList<>();
    private final List<JsonObject> gprsCommands = new ArrayList<>();
    private final List<JsonObject> smsCommands = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Integer> failing = new HashMap<>();
    private String fcmToken;
    private int nextId = 1000;

    private HttpServer http;

    public StubServer() {
        seed = gson.fromJson(new String(read("seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        account = seed.getAsJsonObject("account");
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            for (JsonElement p : d.getAsJsonArray("positions")) {
                p.getAsJsonObject().addProperty("t", when(p.getAsJsonObject()));
            }
            devices.put(d.get("id").getAsInt(), d);
            changedAt.put(d.get("id").getAsInt(), startedAt / 1000);
        }
        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject().deepCopy();
            ev.addProperty("time", format(when(ev)));
            ev.addProperty("device_name", devices.get(ev.get("device_id").getAsInt()).get("name").getAsString());
            ev.addProperty("address", nearestPlace(ev.get("latitude").getAsDouble(), ev.get("longitude").getAsDouble()));
            for (String k : new String[]{"day", "at", "frac"}) ev.remove(k);
            events.add(ev);
        }
        events.sort(Comparator.comparing((JsonObject ev) -> ev.get("time").getAsString()).reversed());
        copy("reports", reports);
        copy("sms_templates", smsTemplates);
        copy("gprs_templates", gprsTemplates);
        copy("drivers", drivers);
        copy("alerts", alerts);
        JsonArray places = seed.getAsJsonArray("places");
        int n = 1;
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject s = e.getAsJsonObject();
            LocalDate day = LocalDate.now(zone).plusDays(s.get("day").getAsInt());
            JsonObject t = new JsonObject();
            t.addProperty("id", String.valueOf(n++));
            for (String k : new String[]{"title", "invoice_number", "device_id", "status", "priority"}) t.add(k, s.get(k));
            t.addProperty("comment", "");
            place(t, "pickup_address", places.get(s.get("pickup").getAsInt()).getAsJsonObject());
            place(t, "delivery_address", places.get(s.get("delivery").getAsInt()).getAsJsonObject());
            t.addProperty("pickup_time_from", day.atTime(9, 0).format(MINUTE));
            t.addProperty("pickup_time_to", day.atTime(10, 0).format(MINUTE));
            t.addProperty("delivery_time_from", day.atTime(12, 0).format(MINUTE));
            t.addProperty("delivery_time_to", day.atTime(14, 0).format(MINUTE));
            t.addProperty("updated_at", format(startedAt - n * 60_000L));
            tasks.add(t);
        }
    }

    public static void main(String[] args) throws IOException {
        String port = System.getProperty("stub.port", System.getenv().getOrDefault("STUB_PORT", "0"));
        StubServer server = new StubServer();
        server.start(Integer.parseInt(port));
        System.out.println("Stub tracking server at " + server.url() + " - sign in as "
                + server.account.get("email").getAsString() + " / " + server.account.get("password").getAsString());
    }

    /** Starts listening on 127.0.0.1 at the given port (0 = any free one); returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL that the app stores as "server_base". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String apiKey() {
        return account.get("api_key").getAsString();
    }

    public String email() {
        return account.get("email").getAsString();
    }

    public String password() {
        return account.get("password").getAsString();
    }

    // What tests check. Each returns a copy of the state at the time of the call.
    public synchronized List<JsonObject> gprsCommands() { return copyOf(gprsCommands); }
    public synchronized List<JsonObject> smsCommands() { return copyOf(smsCommands); }
    public synchronized List<JsonObject> smsTemplates() { return copyOf(smsTemplates); }
    public synchronized List<JsonObject> gprsTemplates() { return copyOf(gprsTemplates); }
    public synchronized List<JsonObject> drivers() { return copyOf(drivers); }
    public synchronized List<JsonObject> reports() { return copyOf(reports); }
    public synchronized List<JsonObject> alerts() { return copyOf(alerts); }
    public synchronized List<JsonObject> tasks() { return copyOf(tasks); }
    public synchronized List<JsonObject> events() { return copyOf(events); }
    public synchronized String fcmToken() { return fcmToken; }
    /** The paths requested so far, in order. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** From now on, answers the call at the path with the status and an error. */
    public synchronized void fail(String path, int status) { failing.put(path, status); }
    /** A device as the API sends it. */
    public synchronized JsonObject device(int id) { return deviceJson(devices.get(id)); }
    /** The device's stored positions, oldest first, each with its time "t" in epoch ms. */
    public synchronized List<JsonObject> positions(int deviceId) { return copyOf(positionsOf(devices.get(deviceId))); }

    /** Adds a position at the current time, so that getDevicesLatest reports the device. */
    public synchronized void moveDevice(int id, double lat, double lng, int speed) {
        JsonObject p = new JsonObject();
        p.addProperty("lat", lat);
        p.addProperty("lng", lng);
        p.addProperty("speed", speed);
        p.addProperty("course", 0);
        p.addProperty("altitude", 0);
        p.addProperty("t", System.currentTimeMillis());
        devices.get(id).getAsJsonArray("positions").add(p);
        changedAt.put(id, System.currentTimeMillis() / 1000);
    }

    /** Sends the device with no sensors from now on, so that getDevicesLatest reports it. */
    public synchronized void removeSensors(int id) {
        devices.get(id).remove("sensors");
        changedAt.put(id, System.currentTimeMillis() / 1000);
    }

    /** Adds an event, newest first, as getEvents then sends it. */
    public synchronized void addEvent(JsonObject event) {
        events.add(0, event);
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            requests.add(path);
            Map<String, List<String>> q = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            if (path.startsWith("images/")) {
                byte[] img = read(path);
                ex.getResponseHeaders().add("Content-Type", "image/png");
                send(ex, 200, img);
                return;
            }
            if (!path.equals("login") && !path.equals("geo_address") && !apiKey().equals(one(q, "user_api_hash"))) {
                reply(ex, 401, error("Unauthenticated"));
                return;
            }
            if (failing.containsKey(path)) {
                reply(ex, failing.get(path), error("Failed on purpose"));
                return;
            }
            Object body = route(path, q, ex);
            if (body instanceof Reply) {
                reply(ex, ((Reply) body).code, ((Reply) body).body);
            } else if (body instanceof String) {
                ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
                send(ex, 200, ((String) body).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 200, (JsonElement) body);
            }
        } catch (NotFound e) {
            reply(ex, 404, error(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, error(String.valueOf(e)));
        }
    }

    private Object route(String path, Map<String, List<String>> q, HttpExchange ex) {
        switch (path) {
            case "login": return login(q);
            case "get_user_data": return userData();
            case "get_devices": return getDevices();
            case "get_devices_latest": return getDevicesLatest(Long.parseLong(one(q, "time")));
            case "change_active_device": return changeActive(q);
            case "device_stop_time": return ok("time", new JsonPrimitive(stopDuration(device(q))));
            case "get_geofences": return getGeofences();
            case "geo_address": return nearestPlace(Double.parseDouble(one(q, "lat")), Double.parseDouble(one(q, "lng")));
            case "get_events": return getEvents();
            case "clear_events": events.clear(); return ok();
            case "get_history": return getHistory(q, base(ex));
            case "fcm_token": fcmToken = one(q, "token"); return ok();
            case "send_command_data": return sendCommandData();
            case "get_device_commands": return commandsFor(List.of(device(q)));
            case "send_gprs_command": return sendGprsCommand(q);
            case "send_sms_command": return sendSmsCommand(q);
            case "get_user_gprs_templates": return templates("user_gprs_templates", gprsTemplates);
            case "get_user_sms_templates": return templates("user_sms_templates", smsTemplates);
            case "add_user_gprs_template": return addTemplate(q, gprsTemplates);
            case "add_user_sms_template": return addTemplate(q, smsTemplates);
            case "add_user_driver": return addDriver(q);
            case "get_reports": return getReports();
            case "save_report": return saveReport(q);
            case "delete_report": return deleteReport(q);
            case "get_tasks": return getTasks(q);
            case "get_task_statuses": return ok("items", seed.get("task_statuses"));
            case "get_task_priorities": return ok("items", seed.get("task_priorities"));
            case "add_task": return addTask(q);
            case "get_alerts": return getAlerts();
            case "get_alerts_data": return alertsData();
            case "get_alert_edit_data": return alertEditData(q);
            case "get_custom_events_by_device": return customEvents(q);
            case "get_devices_commands": return devicesCommands(q);
            case "add_alert": return saveAlert(q, null);
            case "edit_alert": return saveAlert(q, findAlert(intOf(one(q, "id"))));
            default: return new Reply(404, error("No such call: " + path));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Account

    private Object login(Map<String, List<String>> q) {
        if (!account.get("email").getAsString().equalsIgnoreCase(one(q, "email"))
                || !account.get("password").getAsString().equals(one(q, "password"))) {
            return new Reply(401, error("Wrong e-mail or password"));
        }
        return ok("user_api_hash", account.get("api_key"));
    }

    private JsonObject userData() {
        JsonObject u = account.deepCopy();
        u.remove("password");
        u.remove("api_key");
        u.addProperty("devices_count", devices.size());
        return ok("item", u);
    }

    // ---------------------------------------------------------------------------------------
    // Devices

    private JsonArray getDevices() {
        JsonArray groups = new JsonArray();
        for (JsonElement g : seed.getAsJsonArray("groups")) {
            JsonObject group = new JsonObject();
            int id = g.getAsJsonObject().get("id").getAsInt();
            group.addProperty("id", id);
            group.add("title", g.getAsJsonObject().get("title"));
            JsonArray items = new JsonArray();
            for (JsonObject d : devices.values()) {
                if (d.get("group").getAsInt() == id) items.add(deviceJson(d));
            }
            group.add("items", items);
            groups.add(group);
        }
        return groups;
    }

    private JsonObject getDevicesLatest(long since) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray items = new JsonArray();
        for (JsonObject d : devices.values()) {
            if (changedAt.get(d.get("id").getAsInt()) >= since) items.add(deviceJson(d));
        }
        JsonObject r = new JsonObject();
        r.addProperty("time", now);
        r.add("items", items);
        return r;
    }

    private Object changeActive(Map<String, List<String>> q) {
        List<String> ids = all(q, "id[]");
        for (String id : ids) {
            if (!devices.containsKey(intOf(id))) return new Reply(404, error("No such device: " + id));
        }
        for (String id : ids) {
            devices.get(intOf(id)).getAsJsonObject("device_data").addProperty("active", Boolean.parseBoolean(one(q, "active")) ? 1 : 0);
            changedAt.put(intOf(id), System.currentTimeMillis() / 1000);
        }
        return ok();
    }

    /** The device as sent: its seed fields, with position, time, tail and address from its positions. */
    private JsonObject deviceJson(JsonObject d) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            if (!HIDDEN.contains(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        }
        List<JsonObject> pos = positionsOf(d);
        JsonObject last = pos.get(pos.size() - 1);
        o.add("lat", last.get("lat"));
        o.add("lng", last.get("lng"));
        o.add("speed", last.get("speed"));
        o.add("altitude", last.get("altitude"));
        o.addProperty("course", last.get("course").getAsString());
        o.getAsJsonObject("device_data").addProperty("course", last.get("course").getAsString());
        o.addProperty("time", format(last.get("t").getAsLong()));
        o.addProperty("stop_duration", stopDuration(d));
        o.addProperty("address", nearestPlace(last.get("lat").getAsDouble(), last.get("lng").getAsDouble()));
        JsonArray tail = new JsonArray();
        for (JsonObject p : pos.subList(Math.max(0, pos.size() - 5), pos.size())) {
            JsonObject t = new JsonObject();
            t.addProperty("lat", p.get("lat").getAsString());
            t.addProperty("lng", p.get("lng").getAsString());
            tail.add(t);
        }
        o.add("tail", tail);
        return o;
    }

    private List<JsonObject> positionsOf(JsonObject d) {
        List<JsonObject> pos = new ArrayList<>();
        for (JsonElement p : d.getAsJsonArray("positions")) pos.add(p.getAsJsonObject());
        pos.sort(Comparator.comparingLong(p -> p.get("t").getAsLong()));
        return pos;
    }

    /** How long the device has stood still: from the first stop after its last move to now. */
    private String stopDuration(JsonObject d) {
        List<JsonObject> pos = positionsOf(d);
        if (pos.get(pos.size() - 1).get("speed").getAsInt() > 0) return "0s";
        long since = pos.get(0).get("t").getAsLong();
        for (int i = pos.size() - 1; i > 0; i--) {
            if (pos.get(i - 1).get("speed").getAsInt() > 0) {
                since = pos.get(i).get("t").getAsLong();
                break;
            }
        }
        return duration(System.currentTimeMillis() - since);
    }

    private JsonObject device(Map<String, List<String>> q) {
        JsonObject d = devices.get(intOf(one(q, "device_id")));
        if (d == null) throw new NotFound("No such device: " + one(q, "device_id"));
        return d;
    }

    // ---------------------------------------------------------------------------------------
    // Geofences, events, history

    private JsonObject getGeofences() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("geofences")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            JsonArray coords = new JsonArray();
            for (JsonElement c : g.getAsJsonArray("coordinates")) {
                JsonObject ll = new JsonObject();
                ll.add("lat", c.getAsJsonArray().get(0));
                ll.add("lng", c.getAsJsonArray().get(1));
                coords.add(ll);
            }
            g.addProperty("coordinates", coords.toString());
            list.add(g);
        }
        JsonObject items = new JsonObject();
        items.add("geofences", list);
        return ok("items", items);
    }

    private JsonObject getEvents() {
        JsonObject items = new JsonObject();
        items.addProperty("current_page", 1);
        items.addProperty("last_page", 1);
        items.add("data", gson.toJsonTree(events));
        return ok("items", items);
    }

    /** The device's positions between the times given, cut into drives and stops, with totals. */
    private JsonObject getHistory(Map<String, List<String>> q, String base) {
        JsonObject d = device(q);
        long from = millis(LocalDateTime.parse(one(q, "from_date") + " " + one(q, "from_time"), MINUTE));
        long to = millis(LocalDateTime.parse(one(q, "to_date") + " " + one(q, "to_time"), MINUTE)) + 59_999;
        List<JsonObject> pos = new ArrayList<>();
        for (JsonObject p : positionsOf(d)) {
            if (p.get("t").getAsLong() >= from && p.get("t").getAsLong() <= to) pos.add(p);
        }
        boolean fuel = d.has("fuel_per_100km");
        JsonArray items = new JsonArray();
        double distance = 0;
        int topSpeed = 0;
        long moving = 0, stopped = 0;
        for (int i = 0; i < pos.size(); ) {
            boolean drive = pos.get(i).get("speed").getAsInt() > 0;
            int j = i;
            while (j + 1 < pos.size() && (pos.get(j + 1).get("speed").getAsInt() > 0) == drive) j++;
            // A segment lasts until the next one starts (or until its own last point at the end).
            long start = pos.get(i).get("t").getAsLong();
            long end = pos.get(Math.min(j + 1, pos.size() - 1)).get("t").getAsLong();
            double segDistance = 0;
            int segTop = 0;
            JsonArray coords = new JsonArray();
            for (int k = i; k <= j; k++) {
                JsonObject p = pos.get(k);
                if (k > 0) segDistance += km(pos.get(k - 1), p);
                segTop = Math.max(segTop, p.get("speed").getAsInt());
                JsonObject c = new JsonObject();
                c.addProperty("lat", p.get("lat").getAsString());
                c.addProperty("lng", p.get("lng").getAsString());
                c.addProperty("raw_time", format(p.get("t").getAsLong()));
                c.add("speed", p.get("speed"));
                c.add("altitude", p.get("altitude"));
                c.add("course", p.get("course"));
                JsonArray sd = new JsonArray();
                sd.add(sensorData("speed", p.get("speed").getAsFloat()));
                sd.add(sensorData("altitude", p.get("altitude").getAsFloat()));
                if (fuel) sd.add(sensorData("fuel", (float) (200 - (distance + segDistance) * d.get("fuel_per_100km").getAsDouble() / 100)));
                c.add("sensors_data", sd);
                coords.add(c);
            }
            JsonObject item = new JsonObject();
            item.addProperty("status", drive ? 1 : 2);
            item.addProperty("raw_time", format(start));
            item.addProperty("show", duration(end - start));
            item.addProperty("distance", round(segDistance));
            item.addProperty("top_speed", segTop);
            item.add("items", coords);
            items.add(item);
            distance += segDistance;
            topSpeed = Math.max(topSpeed, segTop);
            if (drive) moving += end - start; else stopped += end - start;
            i = j + 1;
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        JsonArray sensors = new JsonArray();
        if (fuel) {
            JsonObject s = new JsonObject();
            s.addProperty("id", "fuel");
            s.addProperty("name", "Fuel level");
            s.addProperty("sufix", " l");
            sensors.add(s);
        }
        r.add("sensors", sensors);
        // Each item's hint and image are found by its status: 1 driving, 2 parked.
        JsonArray classes = new JsonArray();
        JsonArray images = new JsonArray();
        String[][] kinds = {{"Driving", "drive.png"}, {"Parked", "parked.png"}};
        for (int k = 0; k < kinds.length; k++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", k + 1);
            c.addProperty("value", kinds[k][0]);
            classes.add(c);
            JsonObject img = new JsonObject();
            img.addProperty("id", k + 1);
            img.addProperty("url", base + "images/" + kinds[k][1]);
            images.add(img);
        }
        r.add("item_class", classes);
        r.add("images", images);
        JsonObject dev = new JsonObject();
        dev.add("id", d.get("id"));
        dev.add("name", d.get("name"));
        r.add("device", dev);
        r.addProperty("distance_sum", round(distance) + " km");
        r.addProperty("top_speed", topSpeed + " " + d.get("distance_unit_hour").getAsString());
        r.addProperty("move_duration", duration(moving));
        r.addProperty("stop_duration", duration(stopped));
        r.addProperty("fuel_consumption", fuel ? round(distance * d.get("fuel_per_100km").getAsDouble() / 100) + " l" : "0 l");
        return r;
    }

    private static JsonObject sensorData(String id, float value) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("value", value);
        return o;
    }

    // ---------------------------------------------------------------------------------------
    // Commands and templates

    private JsonObject sendCommandData() {
        JsonArray gprs = new JsonArray();
        JsonArray sms = new JsonArray();
        for (JsonObject d : devices.values()) {
            JsonObject o = new JsonObject();
            o.add("id", d.get("id"));
            o.add("value", d.get("name"));
            gprs.add(o);
            if (d.has("sim_number")) sms.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("devices_gprs", gprs);
        r.add("devices_sms", sms);
        return r;
    }

    /** The commands that all the devices given support; "template" offers the GPRS templates. */
    private JsonArray commandsFor(List<JsonObject> devs) {
        JsonArray r = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("commands")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            boolean all = !devs.isEmpty();
            for (JsonObject d : devs) all &= d.getAsJsonArray("commands").contains(c.get("type"));
            if (!all) continue;
            if (c.get("type").getAsString().equals("template")) {
                JsonArray options = c.getAsJsonArray("attributes").get(0).getAsJsonObject().getAsJsonArray("options");
                for (JsonObject t : gprsTemplates) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", t.get("id").getAsString());
                    o.add("title", t.get("title"));
                    options.add(o);
                }
            }
            r.add(c);
        }
        return r;
    }

    /** Records the command with every field but the key, lang, device and type; 400 when offline. */
    private Object sendGprsCommand(Map<String, List<String>> q) {
        JsonObject d = device(q);
        String type = one(q, "type");
        if (!d.getAsJsonArray("commands").contains(gson.toJsonTree(type))) {
            return new Reply(422, error("Unknown command: " + type));
        }
        if (d.get("online").getAsString().equals("offline")) {
            return new Reply(400, error("Device is offline"));
        }
        JsonObject c = new JsonObject();
        c.add("device_id", d.get("id"));
        c.addProperty("type", type);
        JsonObject params = new JsonObject();
        for (Map.Entry<String, List<String>> e : q.entrySet()) {
            if (!Arrays.asList("user_api_hash", "lang", "device_id", "type").contains(e.getKey())) {
                params.addProperty(e.getKey(), e.getValue().get(0));
            }
        }
        c.add("params", params);
        c.addProperty("time", format(System.currentTimeMillis()));
        gprsCommands.add(c);
        return ok();
    }

    private Object sendSmsCommand(Map<String, List<String>> q) {
        String message = one(q, "message");
        List<String> ids = all(q, "devices[]");
        if (message == null || message.isEmpty() || ids.isEmpty()) {
            return new Reply(422, error("The message and at least one device are required"));
        }
        JsonArray devs = new JsonArray();
        for (String id : ids) {
            JsonObject d = devices.get(intOf(id));
            if (d == null || !d.has("sim_number")) return new Reply(422, error("No SIM number for device " + id));
            devs.add(intOf(id));
        }
        JsonObject c = new JsonObject();
        c.add("devices", devs);
        c.addProperty("message", message);
        c.addProperty("frequency", one(q, "frequency"));
        c.addProperty("unit", one(q, "unit"));
        c.addProperty("time", format(System.currentTimeMillis()));
        smsCommands.add(c);
        return ok();
    }

    private JsonObject templates(String name, List<JsonObject> list) {
        JsonObject page = new JsonObject();
        page.addProperty("current_page", 1);
        page.addProperty("last_page", 1);
        page.add("data", gson.toJsonTree(list));
        JsonObject items = new JsonObject();
        items.add(name, page);
        return ok("items", items);
    }

    private Object addTemplate(Map<String, List<String>> q, List<JsonObject> list) {
        Object missing = required(q, "title", "message");
        if (missing != null) return missing;
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId++);
        t.addProperty("title", one(q, "title"));
        t.addProperty("message", one(q, "message"));
        list.add(t);
        return ok("item", t);
    }

    private Object addDriver(Map<String, List<String>> q) {
        Object missing = required(q, "name");
        if (missing != null) return missing;
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId++);
        d.addProperty("name", one(q, "name"));
        d.addProperty("device_id", intOf(one(q, "device_id")));
        for (String k : new String[]{"rfid", "phone", "email", "description"}) d.addProperty(k, one(q, k));
        drivers.add(d);
        return ok("item", d);
    }

    // ---------------------------------------------------------------------------------------
    // Reports

    private JsonObject getReports() {
        JsonObject page = new JsonObject();
        page.addProperty("current_page", 1);
        page.addProperty("last_page", 1);
        page.add("data", gson.toJsonTree(reports));
        JsonObject items = new JsonObject();
        items.add("reports", page);
        items.add("types", seed.get("report_types"));
        return ok("items", items);
    }

    /** Adds a report, or edits the one whose id is given. */
    private Object saveReport(Map<String, List<String>> q) {
        Object missing = required(q, "title", "type", "format");
        if (missing != null) return missing;
        boolean typeKnown = false;
        for (JsonElement t : seed.getAsJsonArray("report_types")) {
            typeKnown |= t.getAsJsonObject().get("id").getAsString().equals(one(q, "type"));
        }
        if (!typeKnown) return new Reply(422, error("Unknown report type: " + one(q, "type")));
        JsonObject r = null;
        if (one(q, "id") != null) {
            for (JsonObject x : reports) if (x.get("id").getAsString().equals(one(q, "id"))) r = x;
            if (r == null) return new Reply(404, error("No such report: " + one(q, "id")));
        } else {
            r = new JsonObject();
            r.addProperty("id", nextId++);
            reports.add(r);
        }
        r.addProperty("title", one(q, "title"));
        r.addProperty("type", intOf(one(q, "type")));
        r.addProperty("format", one(q, "format"));
        r.add("devices", ints(all(q, "devices[]")));
        r.add("geofences", ints(all(q, "geofences[]")));
        r.addProperty("daily", one(q, "daily") == null ? 0 : intOf(one(q, "daily")));
        r.addProperty("weekly", one(q, "weekly") == null ? 0 : intOf(one(q, "weekly")));
        return ok("item", r);
    }

    private Object deleteReport(Map<String, List<String>> q) {
        boolean removed = reports.removeIf(r -> r.get("id").getAsString().equals(one(q, "report_id")));
        return removed ? ok() : new Reply(404, error("No such report: " + one(q, "report_id")));
    }

    // ---------------------------------------------------------------------------------------
    // Tasks

    /** One page of the tasks that match the filters, newest change first. */
    private JsonObject getTasks(Map<String, List<String>> q) {
        String invoice = one(q, "search_invoice_number");
        String device = one(q, "search_device_id");
        String status = one(q, "search_task_status");
        String from = one(q, "search_time_from");
        String to = one(q, "search_time_to");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : tasks) {
            if (invoice != null && !invoice.isEmpty()
                    && !t.get("invoice_number").getAsString().toLowerCase().contains(invoice.toLowerCase())) continue;
            if (device != null && !device.isEmpty() && !device.equals("0") && !t.get("device_id").getAsString().equals(device)) continue;
            if (status != null && !status.isEmpty() && !status.equals("0") && !t.get("status").getAsString().equals(status)) continue;
            if (from != null && !from.isEmpty() && t.get("pickup_time_from").getAsString().compareTo(from) < 0) continue;
            if (to != null && !to.isEmpty() && t.get("pickup_time_from").getAsString().compareTo(to) > 0) continue;
            found.add(t);
        }
        found.sort(Comparator.comparing((JsonObject t) -> t.get("updated_at").getAsString()).reversed());
        int perPage = seed.get("tasks_per_page").getAsInt();
        int page = Math.max(1, one(q, "page") == null ? 1 : intOf(one(q, "page")));
        int lastPage = Math.max(1, (found.size() + perPage - 1) / perPage);
        JsonObject items = new JsonObject();
        items.addProperty("current_page", page);
        items.addProperty("last_page", lastPage);
        items.addProperty("per_page", perPage);
        items.addProperty("total", found.size());
        items.add("data", gson.toJsonTree(found.subList(Math.min(found.size(), (page - 1) * perPage),
                Math.min(found.size(), page * perPage))));
        return ok("items", items);
    }

    private Object addTask(Map<String, List<String>> q) {
        String[] fields = {"title", "comment", "invoice_number", "device_id", "priority",
                "pickup_address", "pickup_address_lat", "pickup_address_lng", "pickup_time_from", "pickup_time_to",
                "delivery_address", "delivery_address_lat", "delivery_address_lng", "delivery_time_from", "delivery_time_to"};
        Object missing = required(q, "title", "device_id", "priority", "pickup_address", "pickup_time_from",
                "pickup_time_to", "delivery_address", "delivery_time_from", "delivery_time_to");
        if (missing != null) return missing;
        if (!devices.containsKey(intOf(one(q, "device_id")))) return new Reply(422, error("No such device"));
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(nextId++));
        for (String f : fields) t.addProperty(f, one(q, f) == null ? "" : one(q, f));
        t.addProperty("device_id", intOf(one(q, "device_id")));
        t.addProperty("priority", intOf(one(q, "priority")));
        t.addProperty("status", 1);
        t.addProperty("updated_at", format(System.currentTimeMillis()));
        tasks.add(t);
        return t;
    }

    // ---------------------------------------------------------------------------------------
    // Alerts. Stored as in seed.json: type, value (integer types) or values (multiselect),
    // devices, zone/zones, schedule with slot ids per day, notifications, command with params.

    private JsonObject getAlerts() {
        JsonArray list = new JsonArray();
        for (JsonObject a : alerts) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "active", "type", "devices"}) o.add(k, a.get(k));
            list.add(o);
        }
        JsonObject items = new JsonObject();
        items.add("alerts", list);
        return ok("items", items);
    }

    private JsonObject alertsData() {
        JsonObject r = new JsonObject();
        r.add("devices", sendCommandData().get("devices_gprs"));
        r.add("types", alertTypes());
        JsonArray geofences = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("geofences")) {
            JsonObject g = new JsonObject();
            g.add("id", e.getAsJsonObject().get("id"));
            g.add("value", e.getAsJsonObject().get("name"));
            geofences.add(g);
        }
        r.add("geofences", geofences);
        JsonArray notifications = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("active", false);
            notifications.add(n);
        }
        r.add("notifications", notifications);
        JsonArray schedules = new JsonArray();
        for (String day : DAYS) {
            JsonObject s = new JsonObject();
            s.addProperty("title", day.substring(0, 1).toUpperCase() + day.substring(1));
            JsonArray slots = new JsonArray();
            for (int i = 0; i < 96; i++) {
                JsonObject slot = new JsonObject();
                slot.addProperty("id", String.valueOf(i));
                slot.addProperty("title", slot(i));
                slot.addProperty("active", false);
                slots.add(slot);
            }
            s.add("items", slots);
            schedules.add(s);
        }
        r.add("schedules", schedules);
        return r;
    }

    /** The alert types, with the drivers and geofences as the options of those that pick them. */
    private JsonArray alertTypes() {
        JsonArray types = seed.getAsJsonArray("alert_types").deepCopy();
        for (JsonElement e : types) {
            JsonObject attr = e.getAsJsonObject().getAsJsonArray("attributes").get(0).getAsJsonObject();
            List<JsonObject> source = attr.get("name").getAsString().equals("drivers") ? drivers
                    : attr.get("name").getAsString().equals("geofences") ? geofenceList() : List.of();
            for (JsonObject s : source) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.get("id").getAsString());
                o.add("name", s.get("name"));
                attr.getAsJsonArray("options").add(o);
            }
        }
        return types;
    }

    private List<JsonObject> geofenceList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("geofences")) list.add(e.getAsJsonObject());
        return list;
    }

    /** The alert as the editor reads it back: ids as strings, slot titles per day, "1" for active. */
    private Object alertEditData(Map<String, List<String>> q) {
        JsonObject a = findAlert(intOf(one(q, "alert_id")));
        JsonObject item = new JsonObject();
        item.add("id", a.get("id"));
        item.add("name", a.get("name"));
        item.add("type", a.get("type"));
        item.add("devices", idObjects(a.getAsJsonArray("devices")));
        item.add("events_custom", a.get("type").getAsString().equals("custom") ? idObjects(a.getAsJsonArray("values")) : new JsonArray());
        item.add("drivers", a.get("type").getAsString().equals("driver") ? idObjects(a.getAsJsonArray("values")) : new JsonArray());
        item.add("geofences", a.get("type").getAsString().startsWith("geofence") ? idObjects(a.getAsJsonArray("values")) : new JsonArray());
        if (!a.get("value").isJsonNull()) item.add(a.get("type").getAsString(), a.get("value"));
        item.addProperty("zone", a.get("zone").getAsString());
        item.add("zones", idObjects(a.getAsJsonArray("zones")));
        item.add("schedule", a.get("schedule"));
        JsonObject schedules = new JsonObject();
        for (String day : DAYS) {
            JsonArray titles = new JsonArray();
            if (a.getAsJsonObject("schedules").has(day)) {
                for (JsonElement id : a.getAsJsonObject("schedules").getAsJsonArray(day)) titles.add(slot(id.getAsInt()));
            }
            schedules.add(day, titles);
        }
        item.add("schedules", schedules);
        JsonObject notifications = new JsonObject();
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            String name = e.getAsJsonObject().get("name").getAsString();
            JsonObject n = a.getAsJsonObject("notifications").has(name) ? a.getAsJsonObject("notifications").getAsJsonObject(name) : null;
            JsonObject o = new JsonObject();
            o.addProperty("active", n != null && n.get("active").getAsInt() == 1 ? "1" : "0");
            o.addProperty("input", n != null ? n.get("input").getAsString() : "");
            notifications.add(name, o);
        }
        item.add("notifications", notifications);
        JsonObject command = new JsonObject();
        JsonObject stored = a.getAsJsonObject("command");
        command.addProperty("active", String.valueOf(stored.get("active").getAsInt()));
        command.add("type", stored.get("type"));
        for (Map.Entry<String, JsonElement> e : stored.getAsJsonObject("params").entrySet()) command.add(e.getKey(), e.getValue());
        item.add("command", command);
        JsonObject r = new JsonObject();
        r.add("item", item);
        r.add("types", alertTypes());
        List<JsonObject> devs = new ArrayList<>();
        for (JsonElement id : a.getAsJsonArray("devices")) if (devices.containsKey(id.getAsInt())) devs.add(devices.get(id.getAsInt()));
        r.add("commands", commandsFor(devs));
        return r;
    }

    /** {"0": custom events, "1": protocol events} of the devices given (events of no device are everyone's). */
    private JsonObject customEvents(Map<String, List<String>> q) {
        List<String> ids = all(q, "devices[]");
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        JsonArray groupNames = seed.getAsJsonArray("custom_event_groups");
        for (int g = 0; g < groupNames.size(); g++) {
            JsonArray items = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("custom_events")) {
                JsonObject ev = e.getAsJsonObject();
                if (ev.get("group").getAsInt() != g) continue;
                boolean match = ev.getAsJsonArray("devices").size() == 0;
                for (JsonElement d : ev.getAsJsonArray("devices")) match |= ids.contains(d.getAsString());
                if (!match) continue;
                JsonObject o = new JsonObject();
                o.add("id", ev.get("id"));
                o.add("value", ev.get("value"));
                items.add(o);
            }
            JsonObject group = new JsonObject();
            group.add("name", groupNames.get(g));
            group.add("items", items);
            r.add(String.valueOf(g), group);
        }
        return r;
    }

    private JsonArray devicesCommands(Map<String, List<String>> q) {
        List<JsonObject> devs = new ArrayList<>();
        for (String id : all(q, "devices[]")) {
            if (!devices.containsKey(intOf(id))) throw new NotFound("No such device: " + id);
            devs.add(devices.get(intOf(id)));
        }
        return commandsFor(devs);
    }

    /**
     * Adds an alert, or edits the one given. The type's values come as the field named after the
     * type (one value) or as attribute[i] (several); fields that are neither known nor the type's
     * are the command's parameters.
     */
    private Object saveAlert(Map<String, List<String>> q, JsonObject a) {
        Object missing = required(q, "name", "type");
        if (missing != null) return missing;
        if (all(q, "devices[]").isEmpty()) return new Reply(422, error("Select at least one device"));
        JsonObject type = null;
        for (JsonElement t : seed.getAsJsonArray("alert_types")) {
            if (t.getAsJsonObject().get("type").getAsString().equals(one(q, "type"))) type = t.getAsJsonObject();
        }
        if (type == null) return new Reply(422, error("Unknown alert type: " + one(q, "type")));
        String attr = type.getAsJsonArray("attributes").get(0).getAsJsonObject().get("name").getAsString();
        String typeName = type.get("type").getAsString();
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", nextId++);
            a.addProperty("active", 1);
            alerts.add(a);
        }
        a.addProperty("name", one(q, "name"));
        a.addProperty("type", typeName);
        a.addProperty("value", one(q, typeName) != null ? one(q, typeName) : one(q, attr));
        JsonArray values = new JsonArray();
        for (int i = 0; one(q, attr + "[" + i + "]") != null; i++) values.add(one(q, attr + "[" + i + "]"));
        a.add("values", values);
        a.add("devices", ints(all(q, "devices[]")));
        a.addProperty("zone", one(q, "zone") == null ? 0 : intOf(one(q, "zone")));
        a.add("zones", ints(all(q, "zones[]")));
        a.addProperty("schedule", one(q, "schedule") == null ? 0 : intOf(one(q, "schedule")));
        JsonObject schedules = new JsonObject();
        for (String day : DAYS) {
            if (!all(q, "schedules[" + day + "][]").isEmpty()) schedules.add(day, gson.toJsonTree(all(q, "schedules[" + day + "][]")));
        }
        a.add("schedules", schedules);
        JsonObject notifications = new JsonObject();
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            String name = e.getAsJsonObject().get("name").getAsString();
            if ("1".equals(one(q, "notifications[" + name + "][active]"))) {
                JsonObject n = new JsonObject();
                n.addProperty("active", 1);
                n.addProperty("input", one(q, "notifications[" + name + "][input]") == null ? "" : one(q, "notifications[" + name + "][input]"));
                notifications.add(name, n);
            }
        }
        a.add("notifications", notifications);
        JsonObject command = new JsonObject();
        command.addProperty("active", "1".equals(one(q, "command[active]")) ? 1 : 0);
        command.addProperty("type", one(q, "command[type]"));
        JsonObject params = new JsonObject();
        for (Map.Entry<String, List<String>> e : q.entrySet()) {
            String k = e.getKey();
            boolean known = Arrays.asList("user_api_hash", "lang", "id", "name", "type", "devices[]", "zone", "zones[]",
                    "schedule", typeName, attr).contains(k)
                    || k.startsWith(attr + "[") || k.startsWith("schedules[") || k.startsWith("notifications[") || k.startsWith("command[");
            if (!known) params.addProperty(k, e.getValue().get(0));
        }
        command.add("params", params);
        a.add("command", command);
        return ok("item", a);
    }

    private JsonObject findAlert(int id) {
        for (JsonObject a : alerts) if (a.get("id").getAsInt() == id) return a;
        throw new NotFound("No such alert: " + id);
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    private static final class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    private static final class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    private void reply(HttpExchange ex, int code, JsonElement body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        send(ex, code, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        if (key != null) o.add(key, value);
        return o;
    }

    private static JsonObject ok() {
        return ok(null, null);
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", message);
        return o;
    }

    /** 422 naming the first of the fields that is missing or empty, else null. */
    private static Object required(Map<String, List<String>> q, String... fields) {
        for (String f : fields) {
            if (one(q, f) == null || one(q, f).trim().isEmpty()) return new Reply(422, error("The " + f + " field is required"));
        }
        return null;
    }

    private static void parse(String s, Map<String, List<String>> q) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String one(Map<String, List<String>> q, String key) {
        return q.containsKey(key) ? q.get(key).get(0) : null;
    }

    private static List<String> all(Map<String, List<String>> q, String key) {
        return q.getOrDefault(key, List.of());
    }

    private static int intOf(String s) {
        return Integer.parseInt(s.trim());
    }

    private static JsonArray ints(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(intOf(s));
        return a;
    }

    private static JsonArray idObjects(JsonArray ids) {
        JsonArray a = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id.getAsString());
            a.add(o);
        }
        return a;
    }

    private static String slot(int i) {
        return String.format("%02d:%02d", i / 4, i % 4 * 15);
    }

    private void copy(String key, List<JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) into.add(e.getAsJsonObject().deepCopy());
    }

    private static List<JsonObject> copyOf(List<JsonObject> list) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : list) r.add(o.deepCopy());
        return r;
    }

    private static void place(JsonObject t, String key, JsonObject place) {
        t.add(key, place.get("name"));
        t.addProperty(key + "_lat", place.get("lat").getAsString());
        t.addProperty(key + "_lng", place.get("lng").getAsString());
    }

    /** The time a seed entry names: {day, at: "HH:mm"} or {day: 0, frac: share of today gone by}. */
    private long when(JsonObject o) {
        LocalDate day = LocalDate.now(zone).plusDays(o.get("day").getAsInt());
        long dayStart = millis(day.atStartOfDay());
        if (o.has("frac")) return dayStart + (long) ((startedAt - dayStart) * o.get("frac").getAsDouble());
        return millis(day.atTime(LocalTime.parse(o.get("at").getAsString())));
    }

    private long millis(LocalDateTime t) {
        return t.atZone(zone).toInstant().toEpochMilli();
    }

    private String format(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis).atZone(zone));
    }

    private static String duration(long millis) {
        long min = millis / 60_000;
        if (min < 1) return (millis / 1000) + "s";
        return (min >= 60 ? (min / 60) + "h " : "") + (min % 60) + "min";
    }

    private static double round(double km) {
        return Math.round(km * 100) / 100.0;
    }

    private static double km(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble()), lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private String nearestPlace(double lat, double lng) {
        JsonObject here = new JsonObject();
        here.addProperty("lat", lat);
        here.addProperty("lng", lng);
        JsonObject best = null;
        for (JsonElement e : seed.getAsJsonArray("places")) {
            if (best == null || km(here, e.getAsJsonObject()) < km(here, best)) best = e.getAsJsonObject();
        }
        return best.get("name").getAsString();
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    /** A file beside this class: from the class path when it is there, else from the source tree. */
    private static byte[] read(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name) != null
                ? StubServer.class.getResourceAsStream(name) : new FileInputStream(new File(DIR + name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new NotFound("No such file: " + name);
        }
    }
}
