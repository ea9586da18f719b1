// Stand-in for the app's backend (not the real server): an in-memory HTTP server on 127.0.0.1 that answers
// the app's form POSTs to /api/<key> from the seed file and the request, and serves QR code and picture PNGs.
package backend;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each /api/ request has its form body decoded and is handled under the instance lock, so the SMS
 * codes, members, sessions and expiry maps are touched by one request at a time; a
 * RuntimeException becomes an error reply. Replies carry result 0 for success, 1 for an error and
 * 97 for a missing or expired ssid, except addANDmodify_address, which names that field code. A
 * type "1" login spends the SMS code and creates the member on first use, copying seed orders
 * sorted newest first. Orders with status below 2 can be paid or cancelled only within 900 seconds
 * of their time.
 */
public class Backend {
  static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
  static final SecureRandom R = new SecureRandom();
  static final String APPID = "wx0000000000000000", PARTNER = "1000000001", LINK = "https://vip.app-host.example/t/";
  static final String[] SN = {"待支付", "待支付", "已发货", "已完成", "已取消"}, GS = {"", "", "运输中", "已签收", ""};
  static final String[] ADDR = {"linkman", "tel", "province", "city", "area", "address"};
  static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
  final JsonObject seed;
  final Map<String, String> sms = new HashMap<>();
  final Map<String, Member> members = new LinkedHashMap<>(), sessions = new HashMap<>();
  final Map<String, Long> expiry = new HashMap<>();
  final long lifetime = Long.getLong("backend.sessionSeconds", 1800) * 1000;

  static class Member {
    String uid, phone, nickname = "", head = "", gold = "100.00", total = "520.00", card, pwd, imid = "";
    List<Map<String, String>> addr = new ArrayList<>();
    List<JsonObject> orders = new ArrayList<>();
    int aid;
  }

  Backend(JsonObject seed) { this.seed = seed; }

  public static void main(String[] a) throws IOException {
    start(a.length > 0 ? Integer.parseInt(a[0]) : 8093, a.length > 1 ? a[1] : "stubs/backend/seed.json");
  }

  public static HttpServer start(int port, String seedPath) throws IOException {
    var b = new Backend(JsonParser.parseString(Files.readString(Path.of(seedPath))).getAsJsonObject());
    var s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    s.createContext("/api/", b::api);
    s.createContext("/qrcode/", x -> png(x, qr("http://vip.app-host.example/?f=code&id=&uid=" + name(x))));
    s.createContext("/img/", x -> png(x, image(200, (i, j) -> name(x).hashCode() & 0xFFFFFF)));
    s.start();
    System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    return s;
  }

  void api(HttpExchange x) throws IOException {
    var k = x.getRequestURI().getPath().substring(5);
    var h = x.getRequestHeaders().getFirst("Host");
    Map<String, Object> r;
    try {
      var f = new HashMap<String, String>();
      for (var p : new String(x.getRequestBody().readAllBytes(), UTF_8).split("&")) {
        int i = p.indexOf('=');
        if (i > 0) f.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
      }
      synchronized (this) { r = call(k, f, "http://" + (h != null ? h : "127.0.0.1:" + x.getLocalAddress().getPort())); }
    } catch (RuntimeException e) { r = err("请求有误"); }
    if (k.equals("addANDmodify_address")) r.put("code", r.remove("result"));
    send(x, "application/json; charset=utf-8", G.toJson(r).getBytes(UTF_8));
  }

  Map<String, Object> call(String k, Map<String, String> f, String base) {
    if (k.equals("getsmscodebyapp")) {
      var p = f.getOrDefault("phone", "");
      if (!p.matches("1\\d{10}")) return err("手机号格式不正确");
      var c = digits();
      sms.put(p, c);
      System.out.println("SMS code for " + p + ": " + c);
      return ok("验证码已发送");
    }
    if (k.equals("login")) return login(f.getOrDefault("type", ""), f.getOrDefault("username", ""), f.getOrDefault("password", ""));
    var ssid = f.getOrDefault("ssid", "");
    if (expiry.getOrDefault(ssid, 0L) < System.currentTimeMillis()) sessions.remove(ssid);
    var u = sessions.get(ssid);
    if (u == null) return m("result", 97, "msg", "登录已失效");
    var id = f.getOrDefault("id", "");
    switch (k) {
      case "logout": sessions.remove(f.get("ssid")); return ok("退出成功");
      case "getuserinfo": return ok("成功", "head", u.head, "nickname", u.nickname, "phone", u.phone, "gold", u.gold,
          "total_gold", u.total, "vipcard", u.card);
      case "getcode": return ok("成功", "qcode", base + "/qrcode/" + u.uid + ".png");
      case "withdrawal": {
        BigDecimal v, g = new BigDecimal(u.gold);
        try { v = new BigDecimal(f.getOrDefault("money", "").trim()); } catch (NumberFormatException e) { return err("请输入正确的金额"); }
        if (v.signum() <= 0 || v.scale() > 2) return err("请输入正确的金额");
        if (v.compareTo(g) > 0) return err("提现金额不能大于剩余金额");
        u.gold = g.subtract(v).setScale(2).toPlainString();
        return ok("提现申请已提交");
      }
      case "imreg": u.imid = f.getOrDefault("imid", ""); return ok("成功");
      case "index_gethome":
        return ok("成功", "usernums", String.valueOf(seed.get("usernums").getAsInt() + members.size()),
            "notice", s(seed, "notice"), "goods", sel("goods", o -> true, base, "goodsid", "name", "pic", "appurl"),
            "sysmsg", seed.get("sysmsg"), "bottomad", pick(seed.getAsJsonObject("bottomad"), base, "pic", "link"), "topmsg", seed.get("topmsg"));
      case "getmore": {
        var t = f.getOrDefault("tag", "0");
        var all = rows("privileges").noneMatch(o -> s(o, "id").equals(t));
        return ok("成功", "list", sel("privileges", o -> all || s(o, "id").equals(t), base, "id", "name", "pic", "des"));
      }
      case "gettbkcate": return ok("成功", "list", seed.get("cates"));
      case "gettbkgoods": {
        var c = f.getOrDefault("cid", "");
        var w = f.getOrDefault("keyword", "").trim();
        if (c.isEmpty() && w.isEmpty()) return err("请输入关键字");
        var l = sel("tbkgoods", o -> c.isEmpty() ? s(o, "name").contains(w) : s(o, "cid").equals(c), base, "id", "name", "pic", "price");
        l.forEach(o -> o.addProperty("link", LINK + s(o, "id")));
        return ok("成功", "list", l);
      }
      case "getgoodsinfo": {
        var g = f.getOrDefault("goodsid", "");
        var o = Stream.concat(rows("goods"), rows("tbkgoods")).filter(e -> s(e, "goodsid").equals(g) || s(e, "id").equals(g))
            .findFirst().map(e -> pick(e, base, "goodsid", "name", "price", "des", "pic")).orElse(null);
        if (g.isEmpty() || o == null) return err("商品不存在");
        o.addProperty("goodsid", g);
        return ok("成功", "goodsinfo", o);
      }
      case "getaddress": return ok("成功", "list", u.addr);
      case "addANDmodify_address": {
        for (var a : ADDR) if (f.getOrDefault(a, "").isBlank()) return err("请填写完整的地址信息");
        var a = id.isEmpty() ? null : addr(u, id);
        if (a == null) {
          if (!id.isEmpty()) return err("地址不存在");
          a = new LinkedHashMap<>();
          a.put("id", String.valueOf(++u.aid));
          a.put("is_default", "0");
          u.addr.add(a);
        }
        for (var n : ADDR) a.put(n, f.get(n).trim());
        if ("1".equals(f.get("isdefault"))) u.addr.forEach(e -> e.put("is_default", "0"));
        if ("1".equals(f.get("isdefault")) || u.addr.size() == 1) a.put("is_default", "1");
        return ok("保存成功");
      }
      case "delect_address": {
        if (!u.addr.remove(addr(u, id))) return err("地址不存在");
        if (!u.addr.isEmpty() && u.addr.stream().noneMatch(e -> "1".equals(e.get("is_default")))) u.addr.get(0).put("is_default", "1");
        return ok("删除成功");
      }
      case "getorder_list": {
        var t = f.getOrDefault("s", "0");
        int p = Math.max(1, Integer.parseInt(f.getOrDefault("page", "1")));
        return ok("成功", "list", u.orders.stream().filter(o -> t.equals("0") || (t.equals("1") ? st(o) < 2 : t.equals("" + st(o))))
            .skip((p - 1) * 10L).limit(10).map(this::row).toList());
      }
    }
    var o = u.orders.stream().filter(e -> s(e, "orderno").equals(f.getOrDefault("orderno", ""))).findFirst().orElse(null);
    boolean live = o != null && left(o) > 0;
    switch (k) {
      case "getorderinfo": return o == null ? err("订单不存在") : ok("成功", "orderinfo", info(o, base));
      case "cancel_order":
        if (!live) return err("该订单不能取消");
        o.addProperty("status", 4);
        return ok("取消成功");
      case "payorder":
        if (!live) return err("订单不能支付");
        var ts = String.valueOf(System.currentTimeMillis() / 1000);
        var p = new TreeMap<String, Object>(m("appid", APPID, "partnerid", PARTNER, "prepayid", "wx" + ts + md5(s(o, "orderno") + ts).substring(0, 16),
            "package", "Sign=WXPay", "noncestr", md5(UUID.randomUUID().toString()), "timestamp", ts));
        var r = ok("成功");
        r.putAll(p);
        r.put("sign", md5(p.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"))).toUpperCase());
        return r;
    }
    return err("未知接口");
  }

  Map<String, Object> login(String t, String n, String pw) {
    Member u;
    if (t.equals("1")) {
      if (pw.isEmpty() || !pw.equals(sms.get(n))) return err("验证码错误");
      sms.remove(n);
      u = members.computeIfAbsent(n, this::member);
    } else {
      u = members.values().stream().filter(e -> e.card.equals(n) && e.pwd.equals(pw)).findFirst().orElse(null);
      if (u == null) return err("卡号或密码错误");
    }
    var s = UUID.randomUUID().toString();
    sessions.put(s, u);
    expiry.put(s, System.currentTimeMillis() + lifetime);
    return ok("登录成功", "ssid", s, "uid", u.uid, "cardno", u.card, "cardpwd", u.pwd);
  }

  Member member(String phone) {
    var u = new Member();
    u.uid = "u" + (members.size() + 1);
    u.phone = phone;
    u.card = "8012" + phone + "0";
    u.pwd = digits();
    long now = System.currentTimeMillis();
    rows("orders").forEach(e -> {
      var o = e.deepCopy();
      var gl = new JsonArray();
      o.getAsJsonArray("goods").forEach(g -> {
        var t = rows("tbkgoods").filter(r -> s(r, "id").equals(g.getAsJsonArray().get(0).getAsString())).findFirst().get().deepCopy();
        t.add("num", g.getAsJsonArray().get(1));
        gl.add(t);
      });
      o.add("goods", gl);
      seed.getAsJsonObject("orderdefaults").entrySet().forEach(d -> { if (!o.has(d.getKey())) o.add(d.getKey(), d.getValue()); });
      o.addProperty("t", now - o.get("ago").getAsLong() * 1000);
      u.orders.add(o);
    });
    u.orders.sort(Comparator.comparingLong(o -> -o.get("t").getAsLong()));
    return u;
  }

  Map<String, Object> row(JsonObject o) {
    var g = goods(o).toList();
    return m("orderno", s(o, "orderno"), "order_status", "" + st(o), "order_status_name", SN[st(o)],
        "goodsname", s(g.get(0), "name") + (g.size() > 1 ? " 等" + g.size() + "件" : ""),
        "goodsnum", "" + g.stream().mapToInt(e -> e.get("num").getAsInt()).sum(), "ordermoney", money(o), "order_time", time(o));
  }

  Map<String, Object> info(JsonObject o, String base) {
    int t = st(o);
    long l = left(o);
    return m("orderno", s(o, "orderno"), "order_status", "" + t, "order_status_name", SN[t],
        "goods_status_name", o.has("gs") ? s(o, "gs") : GS[t], "linkman", s(o, "linkman"), "linktel", s(o, "linktel"),
        "linkadd", s(o, "linkadd"), "order_time", time(o), "goodsmoney", money(o), "ordermoney", money(o),
        "paymoney", t == 2 || t == 3 ? money(o) : "0.00", "effect_status", l > 0 ? "1" : "0", "leftsec", "" + l,
        "bk", s(o, "bk"), "goodslist", goods(o).map(e -> pick(e, base, "name", "pic", "price", "num")).toList());
  }

  static int st(JsonObject o) { return o.get("status").getAsInt(); }

  static long left(JsonObject o) {
    return st(o) < 2 ? Math.max(0, 900 - (System.currentTimeMillis() - o.get("t").getAsLong()) / 1000) : 0;
  }

  static String time(JsonObject o) { return DF.format(Instant.ofEpochMilli(o.get("t").getAsLong())); }

  static Stream<JsonObject> goods(JsonObject o) { return o.getAsJsonArray("goods").asList().stream().map(JsonElement::getAsJsonObject); }

  static String money(JsonObject o) {
    return goods(o).map(e -> new BigDecimal(s(e, "price")).multiply(e.get("num").getAsBigDecimal()))
        .reduce(BigDecimal.ZERO, BigDecimal::add).setScale(2, RoundingMode.HALF_UP).toPlainString();
  }

  static Map<String, String> addr(Member u, String id) { return u.addr.stream().filter(e -> e.get("id").equals(id)).findFirst().orElse(null); }

  Stream<JsonObject> rows(String k) { return seed.getAsJsonArray(k).asList().stream().map(JsonElement::getAsJsonObject); }

  List<JsonObject> sel(String k, Predicate<JsonObject> p, String base, String... ks) { return rows(k).filter(p).map(o -> pick(o, base, ks)).toList(); }

  static JsonObject pick(JsonObject o, String base, String... ks) {
    var r = new JsonObject();
    for (var k : ks) r.addProperty(k, k.equals("pic") ? base + "/img/" + s(o, k) + ".png" : s(o, k));
    return r;
  }

  static String s(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }

  static String digits() { return String.format("%06d", R.nextInt(1000000)); }

  static String md5(String v) {
    try { return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(v.getBytes(UTF_8))); }
    catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
  }

  static Map<String, Object> m(Object... kv) {
    var r = new LinkedHashMap<String, Object>();
    for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
    return r;
  }

  static Map<String, Object> ok(String msg, Object... kv) { var r = m("result", 0, "msg", msg); r.putAll(m(kv)); return r; }

  static Map<String, Object> err(String msg) { return m("result", 1, "msg", msg); }

  static String name(HttpExchange x) { var p = x.getRequestURI().getPath(); return p.substring(p.lastIndexOf('/') + 1).replaceFirst("\\.png$", ""); }

  static BufferedImage qr(String t) {
    try {
      BitMatrix b = new QRCodeWriter().encode(t, BarcodeFormat.QR_CODE, 300, 300);
      return image(300, (i, j) -> b.get(i, j) ? 0 : 0xFFFFFF);
    } catch (Exception e) { throw new IllegalStateException(e); }
  }

  static BufferedImage image(int n, IntBinaryOperator px) {
    var b = new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < n; i++) for (int j = 0; j < n; j++) b.setRGB(i, j, px.applyAsInt(i, j));
    return b;
  }

  static void png(HttpExchange x, BufferedImage b) throws IOException {
    var o = new ByteArrayOutputStream();
    ImageIO.write(b, "png", o);
    send(x, "image/png", o.toByteArray());
  }

  static void send(HttpExchange x, String type, byte[] b) throws IOException {
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(200, b.length);
    try (var o = x.getResponseBody()) { o.write(b); }
  }
}
