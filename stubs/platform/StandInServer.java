/*
 * Stands in for the GPS platform server behind the app's IService: a small HTTP server on this
 * machine. Its state (accounts, cars, positions, params, guard flags, geofences, crowds, staff,
 * messages, places) is read from stubs/platform/seed.json and changes as the app calls it; every
 * answer is computed from that state and the request, in the UResponse envelope.
 * Start: java platform.StandInServer [port]   (default 8080, run in the project root)
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {
    static final String SEED = "stubs/platform/seed.json";
    static final String NOT_LOGGED_IN = "请先登录";
    static final String COOKIE = "JSESSIONID";
    static final List<String> CAR_INFO_KEYS = Arrays.asList("no", "buyTime", "driverTel", "carType", "brand", "color",
            "installPlace", "installPerson", "remark", "driverAddress", "driverFax", "driverCompany", "specialRequest",
            "driverEmail", "type", "driver", "password", "sim");
    static final List<String> PARAM_KEYS = Arrays.asList("FREQ", "BLEKG", "GPRS", "DSLEEP");

    /** A logical failure: answered as isSuccess false with this message. */
    static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    static class Session {
        final String account;
        final List<String> replies = new ArrayList<>();
        long alarmCursor = System.currentTimeMillis() - 30 * 60_000L;
        Session(String account) { this.account = account; }
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject st;
    private final JsonArray shares = new JsonArray();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> alarmByToken = new HashMap<>();
    private final Map<String, String> pushByToken = new HashMap<>();

    private StandInServer(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            st = JsonParser.parseReader(r).getAsJsonObject();
        }
        // The seed's track is moved as a whole so that its newest fix is now.
        long newest = 0;
        for (JsonObject p : all("positions")) newest = Math.max(newest, time(s(p, "gpstime")));
        long shift = System.currentTimeMillis() / 1000 * 1000 - newest;
        for (JsonObject p : all("positions")) p.addProperty("gpstime", fmt(time(s(p, "gpstime")) + shift));
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() { return "http://localhost:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("GPS platform stand-in at " + server.baseUrl());
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().replaceFirst("^/", "");
        Map<String, String> q = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), q);
        try (InputStream in = ex.getRequestBody()) {
            parseForm(new String(readAll(in), StandardCharsets.UTF_8), q);
        }
        int status = 200;
        String body;
        if (!CALLS.contains(call)) {
            status = 404;
            body = "{}";
        } else if (call.equals("getAddressByGoogle")) {
            body = gson.toJson(googleAddress(q));
        } else {
            JsonObject res = new JsonObject();
            try {
                Session session = sessions.get(cookie(ex));
                Object data;
                if (call.equals("login")) data = login(q, ex);
                else if (session == null) throw new Fail(NOT_LOGGED_IN);
                else data = call(call, q, session, cookie(ex));
                res.addProperty("isSuccess", true);
                res.addProperty("message", "");
                res.add("data", gson.toJsonTree(data));
            } catch (Fail f) {
                res.addProperty("isSuccess", false);
                res.addProperty("message", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
            }
            body = gson.toJson(res);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The calls of IService; each one's path is its name. */
    static final Set<String> CALLS = new HashSet<>(Arrays.asList(("login logout getTeamCarData getLastPosition "
            + "queryCrowds queryStaffs addCrowd updateCrowd delCrowd addStaff updateStaff delStaff getCarAllInfoById "
            + "modifyCarAllInfo getWakeUpInfo getCarParam getCarParams getGeoByCarId addGeo editGeo delGeo getMessage "
            + "notifyReadMessage getUnreadMessageCount boundPush getGuard updateGuard findHistoryInHalfHour getHistory "
            + "getAlarmHistory getAlarm updateAlarm sendCommand getCarMessage getAddress getAddressByGoogle "
            + "openPositionShare closePositionShare updateFound getSharePositions updateSharePosition").split(" ")));

    private Object call(String call, Map<String, String> q, Session ses, String sid) {
        String account = ses.account;
        switch (call) {
            case "logout":
                sessions.remove(sid);
                return "";
            case "getTeamCarData": {
                JsonArray cars = new JsonArray();
                Set<Integer> teams = new LinkedHashSet<>();
                for (int id : ownCars(account)) {
                    JsonObject c = car(id), o = new JsonObject();
                    o.addProperty("teamId", i(c, "teamId"));
                    o.addProperty("carId", id);
                    o.addProperty("carNO", s(c, "no"));
                    for (String k : new String[]{"sim", "machineNO", "joinTime", "overServiceTime", "driver", "driverTel"})
                        o.add(k, c.get(k));
                    o.add("serviceStatus", c.get("serviceStatus"));
                    o.add("position", lastPosition(id));
                    cars.add(o);
                    if (i(c, "teamId") != 0) teams.add(i(c, "teamId"));
                }
                JsonArray teamList = new JsonArray();
                for (int t : teams) {
                    JsonObject o = new JsonObject();
                    o.addProperty("teamId", t);
                    teamList.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("cars", cars);
                o.add("teams", teamList);
                return o;
            }
            case "getLastPosition": {
                JsonArray out = new JsonArray();
                for (String id : str(q, "carIds").split(",")) {
                    if (id.trim().isEmpty()) continue;
                    if (!id.trim().matches("\\d+")) throw new Fail("参数错误 carIds");
                    JsonObject p = lastPosition(myCar(account, Integer.parseInt(id.trim())));
                    if (p != null) out.add(p);
                }
                return out;
            }
            case "findHistoryInHalfHour":
                return track(myCar(account, num(q, "carId")), System.currentTimeMillis() - 30 * 60_000L, System.currentTimeMillis(), false);
            case "getHistory":
            case "getAlarmHistory": {
                long from = parseTime(str(q, "startTime")), to = parseTime(str(q, "endTime"));
                if (from > to) throw new Fail("开始时间不能晚于结束时间");
                return track(myCar(account, num(q, "carId")), from, to, call.equals("getAlarmHistory"));
            }
            case "queryCrowds": {
                int carId = ownCar(account, num(q, "carId"));
                JsonArray out = new JsonArray();
                for (JsonObject c : all("crowds")) if (i(c, "carId") == carId) out.add(c);
                return out;
            }
            case "addCrowd": {
                int carId = ownCar(account, num(q, "carId"));
                String name = name(q, "name");
                for (JsonObject c : all("crowds"))
                    if (i(c, "carId") == carId && s(c, "name").equals(name)) throw new Fail("群组名称已存在");
                JsonObject c = new JsonObject();
                c.addProperty("id", nextId("crowds", "id"));
                c.addProperty("name", name);
                c.addProperty("carId", carId);
                st.getAsJsonArray("crowds").add(c);
                return c.get("id");
            }
            case "updateCrowd":
                myCrowd(account, num(q, "crowdId")).addProperty("name", name(q, "name"));
                return "";
            case "delCrowd": {
                JsonObject c = myCrowd(account, num(q, "crowdId"));
                st.getAsJsonArray("crowds").remove(c);
                for (JsonObject s : all("staffs")) if (i(s, "crowdId") == i(c, "id")) st.getAsJsonArray("staffs").remove(s);
                return "";
            }
            case "queryStaffs": {
                int crowdId = i(myCrowd(account, num(q, "crowdId")), "id");
                JsonArray out = new JsonArray();
                for (JsonObject s : all("staffs")) {
                    if (i(s, "crowdId") != crowdId) continue;
                    JsonObject c = car(i(s, "carId")), o = s.deepCopy();
                    o.add("machineNo", c.get("machineNO"));
                    o.add("password", c.get("password"));
                    o.add("carNo", c.get("no"));
                    out.add(o);
                }
                return out;
            }
            case "addStaff": {
                int crowdId = i(myCrowd(account, num(q, "crowdId")), "id");
                JsonObject c = null;
                for (JsonObject x : all("cars")) if (s(x, "machineNO").equals(str(q, "machineNo"))) c = x;
                if (c == null) throw new Fail("设备号不存在");
                if (!s(c, "password").equals(str(q, "password"))) throw new Fail("设备密码错误");
                for (JsonObject s : all("staffs"))
                    if (i(s, "crowdId") == crowdId && i(s, "carId") == i(c, "id")) throw new Fail("该设备已在群组中");
                JsonObject s = new JsonObject();
                s.addProperty("id", nextId("staffs", "id"));
                s.addProperty("crowdId", crowdId);
                s.addProperty("carId", i(c, "id"));
                s.add("aliasName", c.get("no"));
                st.getAsJsonArray("staffs").add(s);
                return s.get("id");
            }
            case "updateStaff":
                myStaff(account, num(q, "staffId"), num(q, "crowdId")).addProperty("aliasName", name(q, "aliasName"));
                return "";
            case "delStaff":
                st.getAsJsonArray("staffs").remove(myStaff(account, num(q, "staffId"), null));
                return "";
            case "getCarAllInfoById": {
                JsonObject o = car(myCar(account, num(q, "carId"))).deepCopy();
                for (String k : new String[]{"params", "paramsTime", "guard"}) o.remove(k);
                return o;
            }
            case "modifyCarAllInfo": {
                JsonObject c = car(myCar(account, num(q, "id")));
                if (q.containsKey("password") && q.get("password").isEmpty()) throw new Fail("密码不能为空");
                for (String k : CAR_INFO_KEYS) {
                    if (!q.containsKey(k)) continue;
                    if (k.equals("type")) c.addProperty(k, num(q, k));
                    else c.addProperty(k, q.get(k));
                }
                return "修改成功";
            }
            case "getWakeUpInfo": {
                JsonObject c = car(myCar(account, carByMachine(str(q, "machineNo")))), o = new JsonObject();
                o.add("simNo", c.get("sim"));
                o.add("smsContent", st.get("wakeUpSms"));
                return o;
            }
            case "getCarParam":
                return paramInfo(myCar(account, carByMachine(str(q, "machineNo"))));
            case "getCarParams": {
                JsonArray out = new JsonArray();
                for (String m : str(q, "machineNos").split(",")) {
                    Integer id = null;
                    for (JsonObject c : all("cars")) if (s(c, "machineNO").equals(m.trim())) id = i(c, "id");
                    if (id != null && visibleCars(account).contains(id)) out.add(paramInfo(id));
                }
                return out;
            }
            case "getGeoByCarId": {
                int carId = myCar(account, num(q, "carId"));
                JsonArray out = new JsonArray();
                for (JsonObject g : all("geos")) if (i(g, "ownerId") == carId) out.add(g);
                return out;
            }
            case "addGeo":
            case "editGeo": {
                JsonObject g;
                if (call.equals("addGeo")) {
                    g = new JsonObject();
                    g.addProperty("geoId", nextId("geos", "geoId"));
                    st.getAsJsonArray("geos").add(g);
                } else g = myGeo(account, num(q, "geoId"), null);
                String points = q.get("points");
                if (points == null || !points.matches("-?[\\d.]+,-?[\\d.]+(;-?[\\d.]+,-?[\\d.]+)*")) {
                    if (call.equals("addGeo")) st.getAsJsonArray("geos").remove(g);
                    throw new Fail("围栏坐标错误");
                }
                g.addProperty("geoType", num(q, "geoType"));
                g.addProperty("geoName", q.getOrDefault("geoName", ""));
                g.addProperty("deviant", num(q, "deviant"));
                g.addProperty("inWarn", Boolean.parseBoolean(str(q, "inWarn")));
                g.addProperty("outWarn", Boolean.parseBoolean(str(q, "outWarn")));
                g.addProperty("points", points);
                g.addProperty("extAttr", q.getOrDefault("extAttr", ""));
                g.addProperty("ownerType", num(q, "ownerType"));
                g.addProperty("ownerId", myCar(account, num(q, "ownerId")));
                return g.get("geoId");
            }
            case "delGeo":
                st.getAsJsonArray("geos").remove(myGeo(account, num(q, "geoId"), num(q, "ownerId")));
                return "";
            case "getMessage": {
                int page = num(q, "page"), size = num(q, "pageSize");
                String read = q.get("isRead");
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject m : all("messages"))
                    if (s(m, "account").equals(account) && (read == null || Boolean.parseBoolean(read) == (i(m, "pushState") == 2)))
                        mine.add(m);
                mine.sort((a, b) -> s(b, "pushTime").compareTo(s(a, "pushTime")));
                JsonArray list = new JsonArray();
                for (int k = Math.max(0, (page - 1) * size); k < Math.min(mine.size(), page * size); k++) {
                    JsonObject m = mine.get(k).deepCopy();
                    m.remove("account");
                    list.add(m);
                }
                JsonObject o = new JsonObject();
                o.add("data", list);
                return o;
            }
            case "notifyReadMessage":
                for (JsonObject m : all("messages")) if (s(m, "account").equals(account)) m.addProperty("pushState", 2);
                return "";
            case "getUnreadMessageCount": {
                int n = 0;
                for (JsonObject m : all("messages")) if (s(m, "account").equals(account) && i(m, "pushState") != 2) n++;
                return n;
            }
            case "boundPush":
                pushByToken.put(str(q, "token"), account);
                return "";
            case "getAlarm": {
                JsonObject o = new JsonObject();
                o.addProperty("alarm", alarmByToken.getOrDefault(str(q, "token"), s(st, "alarmDefault")));
                return o;
            }
            case "updateAlarm": {
                String alarm = q.getOrDefault("alarm", "");
                if (!alarm.matches("([012](,[012])*)?")) throw new Fail("报警设置错误");
                alarmByToken.put(str(q, "token"), alarm);
                return "";
            }
            case "getGuard": {
                JsonObject c = car(myCar(account, num(q, "carId"))), o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("carId", c.get("id"));
                o.add("carNo", c.get("no"));
                o.add("isGuard", c.get("guard"));
                return o;
            }
            case "updateGuard":
                car(myCar(account, num(q, "carId"))).addProperty("guard", Boolean.parseBoolean(str(q, "isGuard")));
                return "";
            case "sendCommand":
                return command(ses, myCar(account, num(q, "carId")), num(q, "commandType"), str(q, "commandName"), q.get("commandValue"));
            case "getCarMessage": {
                long now = System.currentTimeMillis();
                JsonArray alarms = new JsonArray();
                for (int id : visibleCars(account))
                    for (JsonElement p : track(id, ses.alarmCursor + 1, now, true)) alarms.add(p);
                ses.alarmCursor = now;
                JsonObject o = new JsonObject();
                o.add("respCommands", gson.toJsonTree(new ArrayList<>(ses.replies)));
                o.add("alarms", alarms);
                ses.replies.clear();
                return o;
            }
            case "getAddress":
                return nearestPlace(dbl(q, "lo"), dbl(q, "la"));
            case "openPositionShare": {
                List<Integer> own = ownCars(account);
                if (own.isEmpty()) throw new Fail("账号下没有车辆");
                JsonObject last = lastPosition(own.get(0)), sh = share(str(q, "token"), false);
                if (last == null) throw new Fail("设备无定位记录");
                if (sh == null) {
                    sh = new JsonObject();
                    sh.addProperty("token", str(q, "token"));
                    shares.add(sh);
                }
                sh.addProperty("carId", own.get(0));
                sh.addProperty("aliasName", q.getOrDefault("phoneName", ""));
                sh.addProperty("found", false);
                sh.add("la", last.get("la"));
                sh.add("lo", last.get("lo"));
                return "";
            }
            case "closePositionShare":
                shares.remove(share(str(q, "token"), true));
                return "";
            case "updateFound":
                share(str(q, "token"), true).addProperty("found", Boolean.parseBoolean(str(q, "found")));
                return "";
            case "updateSharePosition": {
                JsonObject sh = share(str(q, "token"), true);
                sh.addProperty("lo", dbl(q, "lo"));
                sh.addProperty("la", dbl(q, "la"));
                sh.addProperty("aliasName", q.getOrDefault("phoneName", s(sh, "aliasName")));
                return "";
            }
            case "getSharePositions": {
                JsonArray out = new JsonArray();
                for (JsonElement e : shares)
                    if (ownCars(account).contains(i(e.getAsJsonObject(), "carId"))) out.add(e);
                return out;
            }
            default:
                throw new Fail("不支持的请求");
        }
    }

    private Object login(Map<String, String> q, HttpExchange ex) {
        for (JsonObject a : all("accounts")) {
            if (!s(a, "name").equals(str(q, "name"))) continue;
            if (!s(a, "password").equals(str(q, "password"))) break;
            if (q.containsKey("type") && num(q, "type") != i(a, "type")) throw new Fail("账号类型不符");
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, new Session(s(a, "name")));
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/; HttpOnly");
            return s(a, "name");
        }
        throw new Fail("账号或密码错误");
    }

    /** type 1 sets a param, type 0 reads one, type 2 "3" asks the device for a fix; the reply is queued for getCarMessage. */
    private String command(Session ses, int carId, int type, String name, String value) {
        JsonObject c = car(carId);
        Map<String, String> params = new LinkedHashMap<>();
        for (String kv : s(c, "params").split(";"))
            if (kv.contains("=")) params.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        String key = name.toUpperCase();
        if (type == 2 && name.equals("3")) {
            JsonObject p = lastPosition(carId);
            if (p == null) throw new Fail("设备无定位记录");
            p.addProperty("gpstime", fmt(System.currentTimeMillis()));
            p.addProperty("isOnline", true);
            p.addProperty("acode", "");
            p.addProperty("stopTime", 0);
            st.getAsJsonArray("positions").add(p);
            ses.replies.add(s(c, "no") + " 定位成功");
        } else if (type == 0 && params.containsKey(key)) {
            ses.replies.add(s(c, "no") + " " + key + "=" + params.get(key));
        } else if (type == 1 && PARAM_KEYS.contains(key)) {
            if (value == null || !(key.equals("FREQ") ? value.matches("[1-9]\\d{0,5}") : value.matches("[01]")))
                throw new Fail("指令参数错误");
            params.put(key, value);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) sb.append(sb.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue());
            c.addProperty("params", sb.toString());
            c.addProperty("paramsTime", fmt(System.currentTimeMillis()));
            ses.replies.add(s(c, "no") + " " + key + "=" + value + " 设置成功");
        } else {
            throw new Fail("不支持的指令");
        }
        return "指令已发送";
    }

    /**
     * Matches the Google Geocoding reverse-lookup answer only in shape. It gives a single result
     * whose formatted_address is the nearest seed place, without the address components, geometry
     * and further results Google returns. Any failure gives INVALID_REQUEST, including a malformed
     * latlng or a seed with no places, which throws Fail, a RuntimeException.
     */
    private JsonObject googleAddress(Map<String, String> q) {
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        String[] ll = q.getOrDefault("latlng", "").split(",");
        try {
            JsonObject r = new JsonObject();
            r.addProperty("formatted_address", nearestPlace(Double.parseDouble(ll[1]), Double.parseDouble(ll[0])));
            results.add(r);
            o.addProperty("status", "OK");
        } catch (RuntimeException e) {
            o.addProperty("status", "INVALID_REQUEST");
        }
        o.add("results", results);
        return o;
    }

    // ---- state helpers ----

    private List<JsonObject> all(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject account(String name) {
        for (JsonObject a : all("accounts")) if (s(a, "name").equals(name)) return a;
        throw new Fail(NOT_LOGGED_IN);
    }

    private List<Integer> ownCars(String account) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : account(account).getAsJsonArray("cars")) out.add(e.getAsInt());
        return out;
    }

    /** Own cars and the cars that are staff of their crowds. */
    private Set<Integer> visibleCars(String account) {
        Set<Integer> out = new LinkedHashSet<>(ownCars(account));
        for (JsonObject c : all("crowds"))
            if (ownCars(account).contains(i(c, "carId")))
                for (JsonObject s : all("staffs")) if (i(s, "crowdId") == i(c, "id")) out.add(i(s, "carId"));
        return out;
    }

    private JsonObject car(int id) {
        for (JsonObject c : all("cars")) if (i(c, "id") == id) return c;
        throw new Fail("车辆不存在");
    }

    private int carByMachine(String machineNo) {
        for (JsonObject c : all("cars")) if (s(c, "machineNO").equals(machineNo)) return i(c, "id");
        throw new Fail("设备号不存在");
    }

    private int myCar(String account, int carId) {
        car(carId);
        if (!visibleCars(account).contains(carId)) throw new Fail("无权查看该车辆");
        return carId;
    }

    private int ownCar(String account, int carId) {
        car(carId);
        if (!ownCars(account).contains(carId)) throw new Fail("无权操作该车辆");
        return carId;
    }

    private JsonObject myCrowd(String account, int crowdId) {
        for (JsonObject c : all("crowds"))
            if (i(c, "id") == crowdId) {
                ownCar(account, i(c, "carId"));
                return c;
            }
        throw new Fail("群组不存在");
    }

    private JsonObject myStaff(String account, int staffId, Integer crowdId) {
        for (JsonObject s : all("staffs"))
            if (i(s, "id") == staffId && (crowdId == null || i(s, "crowdId") == crowdId)) {
                myCrowd(account, i(s, "crowdId"));
                return s;
            }
        throw new Fail("成员不存在");
    }

    private JsonObject myGeo(String account, int geoId, Integer ownerId) {
        for (JsonObject g : all("geos"))
            if (i(g, "geoId") == geoId && (ownerId == null || i(g, "ownerId") == ownerId)) {
                myCar(account, i(g, "ownerId"));
                return g;
            }
        throw new Fail("围栏不存在");
    }

    private JsonObject share(String token, boolean required) {
        for (JsonElement e : shares) if (s(e.getAsJsonObject(), "token").equals(token)) return e.getAsJsonObject();
        if (required) throw new Fail("未开启位置共享");
        return null;
    }

    private int nextId(String key, String idKey) {
        int max = 0;
        for (JsonObject o : all(key)) max = Math.max(max, i(o, idKey));
        return max + 1;
    }

    /** Fixes of a car between two times, in time order; alarmsOnly keeps those with an alarm code. */
    private JsonArray track(int carId, long from, long to, boolean alarmsOnly) {
        JsonArray out = new JsonArray();
        for (JsonObject p : all("positions")) {
            long t = time(s(p, "gpstime"));
            if (i(p, "carId") == carId && t >= from && t <= to && (!alarmsOnly || !s(p, "acode").isEmpty())) out.add(p);
        }
        return out;
    }

    /** A copy of the car's newest fix; stopTime = seconds since it last stood still. */
    private JsonObject lastPosition(int carId) {
        JsonArray all = track(carId, Long.MIN_VALUE, Long.MAX_VALUE, false);
        if (all.size() == 0) return null;
        JsonObject last = all.get(all.size() - 1).getAsJsonObject().deepCopy();
        long stopSince = 0;
        for (int k = all.size() - 1; k >= 0 && i(all.get(k).getAsJsonObject(), "speed") == 0; k--)
            stopSince = time(s(all.get(k).getAsJsonObject(), "gpstime"));
        last.addProperty("stopTime", stopSince == 0 ? 0 : (System.currentTimeMillis() - stopSince) / 1000);
        return last;
    }

    private JsonObject paramInfo(int carId) {
        JsonObject c = car(carId), o = new JsonObject();
        o.addProperty("carId", carId);
        o.add("lastUpdateTime", c.get("paramsTime"));
        o.add("machineNo", c.get("machineNO"));
        o.addProperty("paramName", String.join(";", PARAM_KEYS));
        o.add("paramValue", c.get("params"));
        return o;
    }

    private String nearestPlace(double lo, double la) {
        String best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject p : all("places")) {
            double dx = (dbl(p, "lo") - lo) * Math.cos(Math.toRadians(la)), dy = dbl(p, "la") - la, d = dx * dx + dy * dy;
            if (d < bestD) {
                bestD = d;
                best = s(p, "name");
            }
        }
        if (best == null) throw new Fail("未知地址");
        return best;
    }

    // ---- small parsers ----

    private static int i(JsonObject o, String k) { return o.get(k).getAsInt(); }

    private static double dbl(JsonObject o, String k) { return o.get(k).getAsDouble(); }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(Map<String, String> q, String k) {
        String v = q.get(k);
        if (v == null) throw new Fail("缺少参数 " + k);
        return v;
    }

    private static String name(Map<String, String> q, String k) {
        String v = str(q, k).trim();
        if (v.isEmpty()) throw new Fail("名称不能为空");
        return v;
    }

    private static int num(Map<String, String> q, String k) {
        try {
            return Integer.parseInt(str(q, k));
        } catch (NumberFormatException e) {
            throw new Fail("参数错误 " + k);
        }
    }

    private static double dbl(Map<String, String> q, String k) {
        try {
            return Double.parseDouble(str(q, k));
        } catch (NumberFormatException e) {
            throw new Fail("参数错误 " + k);
        }
    }

    private static long time(String gpstime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(gpstime).getTime();
        } catch (ParseException e) {
            throw new Fail("时间格式错误");
        }
    }

    /** Request times come as "yyyy-M-d HH:mm:ss" (date not zero-padded). */
    private static long parseTime(String t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        f.setLenient(false);
        try {
            return f.parse(t).getTime();
        } catch (ParseException e) {
            throw new Fail("时间格式错误");
        }
    }

    private static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t); }

    private static String cookie(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>()))
            for (String c : h.split(";"))
                if (c.trim().startsWith(COOKIE + "=")) return c.trim().substring(COOKIE.length() + 1);
        return null;
    }

    private static void parseForm(String s, Map<String, String> q) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
