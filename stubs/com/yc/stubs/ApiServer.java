// A stand-in for the maker's API server: it keeps everything in memory and runs on this machine only.
package com.yc.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static ApiServer running;

    public final Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, String> passwords = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, User> tokens = Collections.synchronizedMap(new HashMap<>());
    public final List<Map<String, Object>> adReports = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Map<String, Object>> orders = Collections.synchronizedMap(new LinkedHashMap<>());

    public static class User {
        public long id;
        public String account, nickname;
        public boolean vip;
        public long levelId, vipDueTime;
    }

    private final Map<String, User> users = new HashMap<>();
    private final List<Map<String, Object>> packages = new ArrayList<>();
    private final List<Map<String, Object>> ads = new ArrayList<>();
    private final Object[][] classes = {{0L, 1L, "记忆方法"}, {0L, 2L, "专注力"}, {1L, 3L, "联想记忆"}};
    private final Object[][] videos = {{3L, 1L, "联想记忆入门"}, {3L, 2L, "联想记忆进阶"}, {2L, 3L, "专注力训练"}};
    private final SecureRandom random = new SecureRandom();
    private final String base;
    private long nextUserId = 10001;
    private long nextOrder = 1;

    private ApiServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        settings.put("agreement_user_url", base + "agreement/user");
        settings.put("agreement_privacy_url", base + "agreement/privacy");
        settings.put("about_us_url", base + "about");
        settings.put("customer_service_qq", "800012345");
        settings.put("pay_methods", "");
        passwords.put("13912345678", "123456");
        packages.add(map("id", 1L, "name", "月度会员", "price_wechat", "19.9", "price_alipay", "19.9"));
        packages.add(map("id", 2L, "name", "年度会员", "price_wechat", "98", "price_alipay", "98"));
        packages.add(map("id", 3L, "name", "永久会员", "price_wechat", "198", "price_alipay", "198"));
        ads.add(map("id", 1L, "image", base + "ads/1.png", "action", "web", "url", base + "about",
                "position", "splash"));
        ads.add(map("id", 2L, "image", base + "ads/2.png", "action", "market",
                "url", "market://details?id=com.yc.memory", "position", "banner"));
        server.createContext("/", this::handle);
        server.start();
    }

    // Listens on the port of the app's own setting, api_base_url in src/main/res/values/strings.xml.
    public static synchronized ApiServer start() {
        if (running == null) {
            try {
                Matcher m = Pattern.compile("\"api_base_url\">http://localhost:(\\d+)/")
                        .matcher(Files.readString(Paths.get("src/main/res/values/strings.xml")));
                m.find();
                running = new ApiServer(Integer.parseInt(m.group(1)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String text;
        try {
            Object out = route(ex, ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            if (out instanceof String) type = "text/html; charset=utf-8";
            text = out instanceof String ? (String) out : GSON.toJson(out);
        } catch (Fail f) {
            status = f.status;
            text = GSON.toJson(map("message", f.getMessage()));
        } catch (Exception e) {
            status = 400;
            text = GSON.toJson(map("message", "请求错误: " + e));
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange ex, String route) throws Exception {
        JsonObject in = GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                JsonObject.class);
        if (in == null) in = new JsonObject();
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        switch (route) {
            case "POST /api/auth/sms": {
                String mobile = str(in, "mobile");
                if (!mobile.matches("\\d{11}")) throw new Fail(400, "手机号格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("[stub api] SMS code for " + mobile + ": " + code);
                return map("sent", true);
            }
            case "POST /api/auth/mobile": {
                String mobile = str(in, "mobile");
                String code = str(in, "code");
                if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Fail(400, "验证码错误");
                smsCodes.remove(mobile);
                return login(mobile);
            }
            case "POST /api/auth/password": {
                String account = str(in, "account");
                String password = str(in, "password");
                if (account.isEmpty() || password.isEmpty()) throw new Fail(400, "请输入账号和密码");
                if (!password.equals(passwords.get(account))) throw new Fail(401, "账号或密码错误");
                return login(account);
            }
            case "POST /api/auth/wechat":
            case "POST /api/auth/qq": {
                boolean wx = route.endsWith("wechat");
                String code = str(in, wx ? "code" : "access_token");
                if (code.isEmpty()) throw new Fail(400, "授权失败");
                return login((wx ? "wx:" : "qq:") + code);
            }
            case "GET /api/user/profile": {
                User user = user(ex);
                return map("user_id", user.id, "nickname", user.nickname, "vip", user.vip,
                        "level_id", user.levelId, "vip_due_time", user.vipDueTime);
            }
            case "POST /api/account/cancel": {
                User user = user(ex);
                users.remove(user.account);
                synchronized (tokens) {
                    tokens.values().removeIf(u -> u == user);
                }
                return map("cancelled", true);
            }
            case "POST /api/order/create":
                return createOrder(user(ex), in);
            case "GET /api/order/query": {
                user(ex);
                Map<String, Object> order = orders.get(query.get("order_no"));
                if (order == null) throw new Fail(404, "订单不存在");
                return map("order_no", order.get("order_no"), "status", order.get("status"));
            }
            case "GET /agreement/user":
            case "GET /agreement/privacy":
            case "GET /about":
                return "<html><body><h1>" + route.substring(5) + "</h1><p>stub page</p></body></html>";
            case "GET /api/packages":
                return map("data", packages);
            case "GET /api/settings":
                synchronized (settings) {
                    return map("data", new LinkedHashMap<>(settings));
                }
            case "GET /api/content/classes":
            case "GET /api/content/videos": {
                boolean isClasses = route.endsWith("classes");
                long parent = Long.parseLong(query.getOrDefault(isClasses ? "parent_id" : "class_id", "0"));
                int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
                List<Map<String, Object>> all = new ArrayList<>();
                for (Object[] row : isClasses ? classes : videos) {
                    if (!row[0].equals(parent)) continue;
                    all.add(isClasses ? map("id", row[1], "name", row[2])
                            : map("id", row[1], "title", row[2], "url", base + "videos/" + row[1] + ".mp4"));
                }
                int from = Math.min(all.size(), (page - 1) * 10);
                return map("data", all.subList(from, Math.min(all.size(), from + 10)), "page", page,
                        "total", all.size());
            }
            case "GET /api/ads":
                return map("data", ads.stream().filter(ad -> ad.get("position").equals(query.get("position")))
                        .collect(Collectors.toList()));
            case "POST /api/ads/report":
                adReports.add(GSON.fromJson(in, new TypeToken<Map<String, Object>>() {}.getType()));
                return map();
            default:
                throw new Fail(404, "not found");
        }
    }

    private Map<String, Object> login(String account) {
        User user = users.get(account);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.account = account;
            user.nickname = account.equals("13912345678") ? "演示用户"
                    : "用户" + account.substring(Math.max(0, account.length() - 4));
            users.put(account, user);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return map("token", token, "user_id", user.id, "nickname", user.nickname, "vip", user.vip,
                "vip_due_time", user.vipDueTime);
    }

    private User user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        User user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (user == null) throw new Fail(401, "请先登录");
        return user;
    }

    private Map<String, Object> createOrder(User user, JsonObject in) throws Exception {
        long packageId = in.has("package_id") ? in.get("package_id").getAsLong() : 0;
        Map<String, Object> pkg = packages.stream().filter(p -> p.get("id").equals(packageId)).findFirst()
                .orElseThrow(() -> new Fail(404, "套餐不存在"));
        String method = str(in, "method");
        String orderNo = String.format("ST%d%04d", System.currentTimeMillis(), nextOrder++);
        Map<String, Object> params;
        if (method.equals("wechat")) {
            params = map("launch_type", "wx_app_pay", "appid", "wx_stub_app", "partnerid", "stub_partner",
                    "prepayid", "stub_prepay_" + orderNo, "package", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            String joined = "appid=" + params.get("appid") + "&noncestr=" + params.get("noncestr")
                    + "&package=" + params.get("package") + "&partnerid=" + params.get("partnerid")
                    + "&prepayid=" + params.get("prepayid") + "&timestamp=" + params.get("timestamp");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(joined.getBytes(StandardCharsets.UTF_8));
            params.put("sign", String.format("%064x", new BigInteger(1, digest)));
        } else if (method.equals("alipay")) {
            params = map("launch_type", "alipay_sdk", "order_string", "app_id=stub&out_trade_no=" + orderNo
                    + "&total_amount=" + pkg.get("price_alipay") + "&subject=" + pkg.get("name"));
        } else {
            throw new Fail(400, "不支持的支付方式");
        }
        orders.put(orderNo, map("order_no", orderNo, "status", "unpaid", "user_id", user.id,
                "package_id", packageId, "method", method));
        return map("order_no", orderNo, "params", params);
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
