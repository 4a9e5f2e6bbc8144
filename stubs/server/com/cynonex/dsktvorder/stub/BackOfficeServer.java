/*
 * Parses each non-blank line of the data file that does not start with # into fields split on |,
 * grouped by the first field. Those rows are kept as mutable state, along with device names and an
 * open Bill for each room whose status is 5 or 16; handlers change them in place, for example a
 * new password or room status. Each POST runs through the synchronized answer, which records the
 * SN and dispatches on it to a handler that returns a status and result pair. Codes not handled
 * there fall to the offline download branch, which fails for any code outside its list. The public
 * accessors share that lock and let tests read bills, statuses, passwords and received SNs.
 */
package com.cynonex.dsktvorder.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台服务替身: a stand-in for the venue's back-office server, for tests and the start command.
 * Own code written from the client's calls (utils/HttpClientHelper). State lives in memory, seeded
 * from a plain data file (default stubs/backoffice-data.txt, format described in that file), and
 * every reply is computed from it. POST / takes the whole JSON package URL-encoded as the body
 * and answers {CsVersion, SN+1, UDID, Random, SoftWareID, Status, Results} as UTF-8 JSON;
 * GET /<image path of a matter> answers a small solid-colour PNG. Binds 127.0.0.1 only.
 */
public class BackOfficeServer {

    /** 一个包厢的当前账单(开房时新建, 空置时关闭) */
    private static class Bill {
        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        final String openedAt = time("HH:mm");
        String signature = "";
        int nextSno = 1;
    }

    private interface Row {
        JSONObject of(String[] f) throws JSONException;
    }

    private final Map<String, List<String[]>> data = new HashMap<String, List<String[]>>();
    private final Map<String, String> devices = new HashMap<String, String>();
    private final Map<String, Bill> bills = new HashMap<String, Bill>();
    private final List<String> received = new ArrayList<String>();
    private final String catalogDate = time("yyyy-MM-dd HH:mm:ss");
    private HttpServer server;

    public BackOfficeServer() {
        this(Paths.get("stubs", "backoffice-data.txt"));
    }

    public BackOfficeServer(Path dataFile) {
        try {
            for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                String[] f = line.split("\\|", -1);
                data.computeIfAbsent(f[0], k -> new ArrayList<String[]>()).add(Arrays.copyOfRange(f, 1, f.length));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String[] d : list("device"))
            devices.put(d[0], d[1]);
        // 使用中/买钟的包厢已有一张打开的账单
        for (String[] r : list("room"))
            if (r[4].equals("5") || r[4].equals("16"))
                bills.put(r[0], new Bill());
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    /** Rows stored on the room's open bill (empty when the room has none). */
    public synchronized List<Map<String, String>> billRows(String roomID) {
        Bill b = bills.get(roomID);
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
        if (b != null)
            for (Map<String, String> row : b.rows)
                copy.add(new LinkedHashMap<String, String>(row));
        return copy;
    }

    /** Autograph sent with the last signed submission on the room's open bill, null without a bill. */
    public synchronized String billSignature(String roomID) {
        Bill b = bills.get(roomID);
        return b == null ? null : b.signature;
    }

    public synchronized String roomStatus(String roomID) {
        String[] r = find("room", 0, roomID);
        return r == null ? null : r[4];
    }

    /** SN codes of the requests received so far, in order. */
    public synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    /** Current password of the user with this login number (UserNum). */
    public synchronized String password(String userNum) {
        String[] u = find("user", 1, userNum);
        return u == null ? null : u[3];
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] out;
            String type;
            if ("POST".equals(ex.getRequestMethod())) {
                // 客户端把整个JSON包URL编码后作为原始请求体发送
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                out = answer(new JSONObject(URLDecoder.decode(body, "UTF-8"))).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                out = image(ex.getRequestURI().getPath().substring(1));
                type = "image/png";
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (JSONException | RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized String answer(JSONObject pkg) throws JSONException {
        String sn = pkg.optString("SN");
        received.add(sn);
        JSONObject s = pkg.optJSONObject("SendStr"); // 8004/8008 send ""
        Object[] r = dispatch(sn, s == null ? new JSONObject() : s, pkg.optString("UDID"));
        return obj("CsVersion", "1.0", "SN", String.valueOf(toInt(sn) + 1), "UDID", pkg.optString("UDID"),
                "Random", time("yyMMddHHmmssSSS"), "SoftWareID", "1", "Status", r[0], "Results", r[1]).toString();
    }

    private Object[] dispatch(String sn, JSONObject s, String udid) throws JSONException {
        switch (sn) {
        case "8000":
            return login(s.optString("UserNum"), s.optString("PassWord"));
        case "8002": {
            String[] u = find("user", 1, s.optString("UserNum"));
            if (u == null || !u[3].equals(s.optString("OldPassWord")))
                return fail("原密码错误!");
            u[3] = s.optString("NewPassWord");
            return ok("密码修改成功");
        }
        case "8004":
            return ok("心跳正常");
        case "8006": {
            // LoginSetActivity: "成功" saves the typed name; otherwise it reads "已注册名称<name>,"
            String name = devices.get(udid);
            if (name != null)
                return ok("已注册名称" + name + ",无需重复注册");
            devices.put(udid, s.optString("MacName"));
            return ok("注册成功");
        }
        case "8008":
            return ok("退出成功");
        case "8100":
            return ok(array(list("area"), a -> obj("AreaID", a[0], "AreaName", a[1])));
        case "8102":
            return ok(array(filter("room", 1, s.optString("AreaID")), this::roomJson));
        case "8106":
            return roomAction(s.optString("RoomID"), "开房", ",1,3,10,", "5");
        case "8108":
            return roomAction(s.optString("RoomID"), "空置", ",2,7,17,", "1");
        case "8200":
            return ok(array(list("category"), c -> obj("MatterTypeID", c[0], "MatterTypeName", c[1])));
        case "8202": {
            String pt = priceType(s.optString("RoomID"));
            return ok(paged(array(filter("matter", 1, s.optString("MatterTypeID")), m -> matterJson(m, pt)), s));
        }
        case "8204":
            return ok(array(filter("taste", 0, s.optString("MatterTypeID")),
                    t -> obj("MatterTypeID", t[0], "TasteName", t[1])));
        case "8206":
            return examples(s.optString("MatterID"), toInt(s.optString("MatterNumber")), priceType(s.optString("RoomID")));
        case "8208": {
            // 每套的数量; 客户端自己乘以套数 (TasteActivity)
            String pt = priceType(s.optString("RoomID"));
            JSONArray a = new JSONArray();
            for (String[] d : list("setmeal"))
                if (d[0].equals(s.optString("MatterID"))) {
                    String[] m = find("matter", 0, d[1]);
                    a.put(obj("MatterID", d[1], "MatterName", m[2], "Unit", m[4], "PresentNumber", d[2],
                            "SellType", "0", "SellPrice", price(m, pt)));
                }
            return a.length() > 0 ? ok(a) : fail("不存在套餐信息");
        }
        case "8210":
            return submit(s);
        case "8400":
            return billLines(s.optString("RoomID"));
        case "8402": {
            if (find("room", 0, s.optString("RoomID")) == null)
                return fail("包厢不存在");
            JSONArray a = new JSONArray();
            for (Map<String, String> row : billRows(s.optString("RoomID")))
                a.put(new JSONObject(row));
            return ok(a);
        }
        case "8500": {
            String uid = s.optString("UserID");
            String[] u = find("user", 0, uid);
            if (u == null)
                return fail("赠送人不存在!");
            double used = 0;
            for (Bill b : bills.values())
                for (Map<String, String> row : b.rows)
                    if (uid.equals(row.get("PresentID")) && isPresentMain(row))
                        used += toF(row.get("SellPrice")) * toF(row.get("SellNum"));
            return ok("赠送人：" + u[2] + " 可赠送金额:￥" + money(toF(u[4]) - used));
        }
        default:
            return download(sn, s);
        }
    }

    private Object[] login(String userNum, String password) throws JSONException {
        String[] u = find("user", 1, userNum);
        if (u == null || !u[3].equals(password))
            return fail("用户名或密码错误!");
        List<String> codes = Arrays.asList(u[5].split(","));
        JSONArray p = new JSONArray();
        for (int c = 3301; c <= 3309; c++)
            p.put(obj("PopedomName", String.valueOf(c), "PopedomValue", codes.contains(String.valueOf(c))));
        return ok(obj("UserID", u[0], "UserName", u[2], "PopedomList", p));
    }

    /** 8106/8108: the client parses Results as a room in both outcomes and toasts ResultInfo. */
    private Object[] roomAction(String roomID, String verb, String from, String to) throws JSONException {
        String[] r = find("room", 0, roomID);
        if (r == null)
            return fail(roomJson(new String[] { roomID, "", "", "", "12", "", "", "0", "0" })
                    .put("ResultInfo", verb + "失败:包厢不存在"));
        if (!from.contains("," + r[4] + ","))
            return fail(roomJson(r).put("ResultInfo", verb + "失败:包厢当前为" + statusName(r[4]) + "状态"));
        r[4] = to;
        if (to.equals("5"))
            bills.put(roomID, new Bill());
        else
            bills.remove(roomID);
        return ok(roomJson(r).put("ResultInfo", verb + "成功"));
    }

    private Object[] examples(String matterID, int number, String pt) throws JSONException {
        List<String[]> sets = new ArrayList<String[]>();
        for (String[] e : list("example"))
            if (e[1].equals(matterID) && toInt(e[3]) <= number)
                sets.add(e);
        sets.sort(Comparator.comparingInt(e -> toInt(e[3])));
        JSONArray setArr = new JSONArray(), fixArr = new JSONArray(), groupArr = new JSONArray(), chooseArr = new JSONArray();
        for (String[] e : sets) {
            setArr.put(exampleJson(e));
            for (String[] f : list("fix"))
                if (f[1].equals(e[0]))
                    fixArr.put(detailJson(f[1], f[0], f[2], f[3], pt));
            for (String[] g : list("group"))
                if (g[1].equals(e[0]))
                    groupArr.put(groupJson(g));
            for (String[] c : list("choose"))
                if (c[1].equals(e[0]))
                    chooseArr.put(detailJson(c[1], c[0], c[3], c[4], pt).put("GroupID", c[2]));
        }
        return ok(obj("ExistWineSet", setArr.length() > 0, "WineSetList", setArr,
                "ExistWineDetail", fixArr.length() > 0, "WineDetailList", fixArr,
                "ExistChooseGroup", groupArr.length() > 0, "ChooseGroup", groupArr,
                "ExistChooseDetail", chooseArr.length() > 0, "ChooseDetailList", chooseArr));
    }

    /** 8210: rows go on the room's open bill; client Sno groups get bill-wide numbers. */
    private Object[] submit(JSONObject s) throws JSONException {
        Bill bill = bills.get(s.optString("RoomID"));
        if (bill == null)
            return fail("包厢未开台,不能落单!");
        String[] user = find("user", 0, s.optString("UserID"));
        JSONArray list = s.optJSONArray("OrderList");
        Map<String, String> snos = new HashMap<String, String>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            String[] m = find("matter", 0, o.optString("MatterID"));
            String t = o.optString("OrderTime");
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("MatterSno", snos.computeIfAbsent(o.optString("Sno"), k -> String.valueOf(bill.nextSno++)));
            row.put("MatterID", o.optString("MatterID"));
            row.put("MatterName", m == null ? "" : m[2]);
            for (String k : new String[] { "Unit", "SellType", "SellPrice", "SellNum", "SellMoney", "OrderType",
                    "MatterTypeStr", "WinePresenSwhere" })
                row.put(k, o.optString(k));
            row.put("OrderTime", t.length() >= 10 ? t.substring(6, 8) + ":" + t.substring(8, 10) : t);
            row.put("OrderMan", user == null ? s.optString("UserID") : user[2]);
            row.put("PresentID", o.optString("UserID"));
            bill.rows.add(row);
        }
        if (!s.optString("Autograph").isEmpty())
            bill.signature = s.optString("Autograph");
        return ok("落单成功");
    }

    /** 8400: the bill's title/value lines computed from the stored rows. */
    private Object[] billLines(String roomID) throws JSONException {
        String[] r = find("room", 0, roomID);
        if (r == null)
            return fail("包厢不存在");
        double goods = 0, present = 0;
        for (Map<String, String> row : billRows(roomID)) {
            goods += toF(row.get("SellMoney"));
            if (isPresentMain(row))
                present += toF(row.get("SellPrice")) * toF(row.get("SellNum"));
        }
        double fee = toF(r[7]), minimum = toF(r[8]);
        JSONArray a = new JSONArray();
        String[] titles = { "包厢费", "最低消费", "酒水消费", "赠送金额", "合计" };
        double[] values = { fee, minimum, goods, present, fee + Math.max(goods, minimum) };
        for (int i = 0; i < titles.length; i++)
            a.put(obj("ShowTitle", titles[i], "ShowValue", money(values[i]) + "元"));
        return ok(a);
    }

    /** 8300-8318: offline download pages {ResultsPage, ResultsDate, ResultsLIst}. */
    private Object[] download(String sn, JSONObject s) throws JSONException {
        JSONArray all;
        switch (sn) {
        case "8300":
            all = array(list("category"), c -> obj("MatterTypeID", c[0], "MatterTypeName", c[1]));
            break;
        case "8302":
            all = array(list("matter"), m -> {
                String[] p = m[7].split(",");
                return matterJson(m, "0").put("RoomPrice", p[0]).put("HallPrice", p[1]).put("MemberPrice", p[2])
                        .put("VIPPrice", p[3]).put("OtherAPrice", p[4]).put("OtherBPrice", p[5]);
            });
            break;
        case "8304":
            all = array(list("taste"), t -> obj("MatterTypeID", t[0], "TasteName", t[1]));
            break;
        case "8306":
            all = array(list("example"), this::exampleJson);
            break;
        case "8308":
            all = array(list("fix"), f -> detailJson(f[1], f[0], f[2], f[3], "0"));
            break;
        case "8310":
            all = array(list("group"), this::groupJson);
            break;
        case "8312":
            all = array(list("choose"), c -> detailJson(c[1], c[0], c[3], c[4], "0").put("GroupID", c[2]));
            break;
        case "8314":
            all = array(list("setmeal"), d -> {
                String[] m = find("matter", 0, d[1]);
                return obj("WineMatterID", d[0], "MatterID", d[1], "MatterName", m[2], "Unit", m[4], "PresentNumber", d[2]);
            });
            break;
        case "8318":
            all = new JSONArray();
            for (String[] m : list("matter")) {
                String[] urls = m[8].split(",");
                for (int i = 0; i < urls.length; i++)
                    if (!urls[i].isEmpty())
                        all.put(obj("MatterID", m[0], "MatterImageType", String.valueOf(i), "ImageURL", urls[i]));
            }
            break;
        default:
            return fail("不支持的交易码" + sn);
        }
        return ok(paged(all, s).put("ResultsDate", catalogDate));
    }

    private JSONObject roomJson(String[] r) throws JSONException {
        Bill b = bills.get(r[0]);
        double goods = 0;
        if (b != null)
            for (Map<String, String> row : b.rows)
                goods += toF(row.get("SellMoney"));
        return obj("roomid", r[0], "AreaID", r[1], "roomname", r[2], "RoomSpellCode", r[3], "RoomStat", r[4],
                "OneCaption", r[2], "TwoLeft", statusName(r[4]), "TwoRight", b == null ? "" : b.openedAt,
                "ThreeLeft", b == null ? "" : "消费:¥" + money(goods), "ThreeMiddle", "", "ThreeRight", "",
                "PriceType", r[5], "CheckOutID", r[6], "TwoRoomStat", "0");
    }

    private JSONObject matterJson(String[] m, String pt) throws JSONException {
        return obj("MatterTypeID", m[1], "MatterID", m[0], "MatterName", m[2], "MatterNamePY", m[3], "Unit", m[4],
                "SellPrice", price(m, pt), "SellType", "0", "Remarks", m[5],
                "IsExample", m[6].contains("E"), "IsSetMeal", m[6].contains("S"));
    }

    private JSONObject exampleJson(String[] e) throws JSONException {
        return obj("WineSetID", e[0], "WineMatterID", e[1], "WineSetName", e[2], "OrderNumber", e[3]);
    }

    private JSONObject groupJson(String[] g) throws JSONException {
        return obj("GroupID", g[0], "WineSetID", g[1], "GroupName", g[2], "GroupChooseNumber", g[3]);
    }

    private JSONObject detailJson(String setID, String detailID, String matterID, String number, String pt)
            throws JSONException {
        String[] m = find("matter", 0, matterID);
        return obj("WineSetID", setID, "WineSetDetailID", detailID, "MatterID", matterID, "MatterName", m[2],
                "MatterTypeName", find("category", 0, m[1])[1], "Unit", m[4], "PresentNumber", number,
                "SellPrice", price(m, pt));
    }

    /** Page is 1-based; ResultsPage = pages left after this one. */
    private static JSONObject paged(JSONArray all, JSONObject s) throws JSONException {
        int page = Math.max(1, toInt(s.optString("Page"))), size = toInt(s.optString("PageNumber"));
        if (size <= 0)
            size = Math.max(1, all.length());
        JSONArray part = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++)
            part.put(all.get(i));
        int pages = (all.length() + size - 1) / size;
        return obj("ResultsPage", String.valueOf(Math.max(0, pages - page)), "ResultsLIst", part);
    }

    /** The room's PriceType picks the price column: 1 包房, 0 大厅, 2 会员, 4 VIP, 5 其他A, 6 其他B, else 大厅. */
    private static String price(String[] matter, String priceType) {
        int i = priceType.length() == 1 ? "102456".indexOf(priceType) : -1;
        return matter[7].split(",")[i < 0 ? 1 : i];
    }

    private String priceType(String roomID) {
        String[] r = find("room", 0, roomID);
        return r == null ? "0" : r[5];
    }

    private static boolean isPresentMain(Map<String, String> row) {
        return "5".equals(row.get("OrderType")) || "6".equals(row.get("OrderType"));
    }

    private static String statusName(String code) {
        switch (code) {
        case "1": return "空闲";
        case "2": case "7": return "结帐";
        case "3": return "预定";
        case "4": case "14": return "锁定";
        case "5": return "使用中";
        case "10": return "带客";
        case "16": return "买钟";
        case "17": return "清洁";
        default: return "维修";
        }
    }

    /** Known image paths of the matters answer a 64x64 PNG in a colour taken from the path. */
    private byte[] image(String path) throws IOException {
        for (String[] m : list("matter"))
            if (!path.isEmpty() && Arrays.asList(m[8].split(",")).contains(path)) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 64; x++)
                    for (int y = 0; y < 64; y++)
                        img.setRGB(x, y, path.hashCode() & 0xFFFFFF);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            }
        return null;
    }

    private List<String[]> list(String kind) {
        List<String[]> l = data.get(kind);
        return l == null ? Collections.<String[]>emptyList() : l;
    }

    /** Rows of a kind whose column col equals value; "-1" means all. */
    private List<String[]> filter(String kind, int col, String value) {
        List<String[]> l = new ArrayList<String[]>();
        for (String[] f : list(kind))
            if ("-1".equals(value) || f[col].equals(value))
                l.add(f);
        return l;
    }

    private String[] find(String kind, int col, String value) {
        for (String[] f : list(kind))
            if (f[col].equals(value))
                return f;
        return null;
    }

    private static JSONArray array(List<String[]> rows, Row fn) throws JSONException {
        JSONArray a = new JSONArray();
        for (String[] f : rows)
            a.put(fn.of(f));
        return a;
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2)
            o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static Object[] ok(Object results) {
        return new Object[] { true, results };
    }

    private static Object[] fail(Object results) {
        return new Object[] { false, results };
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toF(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String time(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
