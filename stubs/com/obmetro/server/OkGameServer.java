/*
 * Stand-in for the OkGame server (the apicenter, payment and sdk hosts of OkConstants), which can't
 * be had here. A plain Java program in a process of its own: HTTPS on this machine's port 443 with
 * the key store it is given; JVM settings (a hosts file and a trust store) point the game at it.
 * It keeps games, accounts, tokens, SMS codes, roles, real names, gifts and orders in memory and answers each request
 * from the request and that state, in JSON with OkConstants' keys (code 0 is success). An SMS code
 * goes to its inbox: printed, and readable at https://sdk-dept2.gamesdk.example/inbox?phone=... as
 * the phone's owner would read it. An order stays unpaid until a payment provider notifies it
 * (ac=payNotify with its cno), which only the tests do here.
 */
package com.obmetro.server;

import com.google.gson.Gson;
import com.obmetro.sdk.utils.IdCardUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OkGameServer {
    private static final String SDK_BASE_URL = "https://sdk-dept2.gamesdk.example/";
    private static final int ERROR = 101;
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final int REFUSALS_PER_MINUTE = 3;

    private final SecureRandom random = new SecureRandom();
    private final String signKey = UUID.randomUUID().toString();
    private final Map<String, String> games = new HashMap<>();
    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsByPhone = new HashMap<>();
    private final Map<String, Account> accountsByToken = new HashMap<>();
    private final Map<String, SmsCode> codesByPhone = new HashMap<>();
    private final Map<String, List<String>> inbox = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> holdersByIdCard = new HashMap<>();
    private int lastUid = 10000;
    private int lastOrder = 0;

    private static class Account {
        String uid;
        String name;
        String password;
        String giftCode;
        final List<Long> refusedAt = new ArrayList<>();
        final Map<String, String> roles = new LinkedHashMap<>();
    }

    private static class Order {
        String cno;
        String productid;
        int price;
        int state;
    }

    private static class SmsCode {
        String code;
        long sentAt;
    }

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        OkGameServer okGame = new OkGameServer();
        okGame.games.put("okg1001", "Obdatix");
        server.createContext("/", okGame::handle);
        server.start();
        System.out.println("OkGame server stand-in: listening on 443");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = params(exchange);
        String path = exchange.getRequestURI().getPath();
        String action = request.containsKey("ac") ? request.get("ac") : path.substring(path.lastIndexOf('/') + 1);
        if (action.isEmpty()) action = request.getOrDefault("ct", "");
        if (action.equals("inbox")) {
            List<String> messages = inbox.getOrDefault(request.get("phone"), new ArrayList<>());
            send(exchange, "text/plain", String.join("\n", messages));
            return;
        }
        if (action.endsWith(".html")) {
            send(exchange, "text/html", "<html><body><h1>" + action + "</h1></body></html>");
            return;
        }
        Map<String, Object> answer;
        switch (action) {
            case "init":
                answer = init(request);
                break;
            case "register":
                answer = register(request);
                break;
            case "login":
                answer = login(request);
                break;
            case "sendSms":
                answer = sendSms(request);
                break;
            case "protocol":
                answer = answer("title", "用户协议", "url", SDK_BASE_URL + "protocol.html");
                break;
            case "privacy":
                answer = answer("title", "隐私政策", "url", SDK_BASE_URL + "privacy.html");
                break;
            case "getInfo":
                answer = games.containsKey(request.get("gameid")) ? answer("title", games.get(request.get("gameid")),
                        "url", SDK_BASE_URL + "game/" + request.get("gameid") + ".html") : error(ERROR, "游戏不存在");
                break;
            case "activateLogin":
                answer = games.containsKey(request.get("gameid")) ? answer() : error(ERROR, "游戏不存在");
                break;
            case "role":
                answer = role(request);
                break;
            case "userdetail":
                answer = userDetail(request);
                break;
            case "sdkOrder":
                answer = sdkOrder(request);
                break;
            case "orderState":
                answer = orders.containsKey(request.get("cno")) ? order(orders.get(request.get("cno"))) : error(ERROR, "订单不存在");
                break;
            case "auth":
                answer = auth(request);
                break;
            case "bind":
                answer = bind(request);
                break;
            case "receive":
                answer = receiveGift(request);
                break;
            case "payNotify":
                answer = payNotify(request);
                break;
            default:
                answer = error(404, "未知接口: " + action);
        }
        System.out.println("OkGame server stand-in: " + action + " " + request.keySet() + " -> " + answer.get("code"));
        send(exchange, "application/json", new Gson().toJson(answer));
    }

    private Map<String, Object> init(Map<String, String> request) {
        String game = games.get(request.get("gameid"));
        if (game == null) return error(ERROR, "游戏不存在");
        return answer("gamename", game, "content", "《" + game + "》客服\n邮箱：service@gamesdk.example\n时间：每天 9:00-21:00");
    }

    /**
     * Keeps the signed-in user's role as the report of the given type describes it.
     */
    private Map<String, Object> role(Map<String, String> request) {
        Account account = accountsByToken.get(request.get("token"));
        if (account == null || !account.uid.equals(request.get("uid"))) return error(ERROR, "请先登录");
        String roleId = request.getOrDefault("roleid", "");
        if (roleId.isEmpty()) return error(ERROR, "角色ID不能为空");
        account.roles.put(roleId, request.get("rolename") + "（" + request.get("servername") + "）Lv."
                + request.get("rolelevel") + " " + request.get("type"));
        return answer();
    }

    private Map<String, Object> userDetail(Map<String, String> request) {
        Account account = accountsByToken.get(request.get("token"));
        if (account == null) return error(ERROR, "请先登录");
        StringBuilder content = new StringBuilder("账号ID：" + account.uid + "\n账号：" + account.name);
        for (String role : account.roles.values()) content.append("\n角色：").append(role);
        return answer("content", content.toString());
    }

    /**
     * Real-name check: a name with an ID number whose check character is right passes, with a tip
     * for a minor, unless another name passed with that number first; anything else is refused
     * with status "0", and after REFUSALS_PER_MINUTE refusals within a minute the account is
     * answered 429 until the minute is over.
     */
    private Map<String, Object> auth(Map<String, String> request) {
        Account account = accountsByToken.get(request.get("token"));
        if (account == null) return error(ERROR, "请先登录");
        long now = System.currentTimeMillis();
        account.refusedAt.removeIf(time -> now - time > 60 * 1000);
        if (account.refusedAt.size() >= REFUSALS_PER_MINUTE) return error(429, "请求过于频繁，请1分钟后重试");
        String name = request.getOrDefault("fullname", "");
        String idCard = request.getOrDefault("idcardnum", "");
        if (name.isEmpty() || !IdCardUtils.isValidIdCardNum(idCard)
                || !name.equals(holdersByIdCard.getOrDefault(idCard, name))) {
            account.refusedAt.add(now);
            return answer("status", "0", "msg", "姓名或身份证号码不正确");
        }
        holdersByIdCard.put(idCard, name);
        boolean minor = Integer.parseInt(idCard.substring(6, 14)) + 180000 > Integer.parseInt(
                new SimpleDateFormat("yyyyMMdd").format(new Date(now)));
        return minor ? answer("status", "1", "tip", "实名成功，未成年人的游戏时间将受到限制") : answer("status", "1");
    }

    /**
     * Binds the phone that the code was sent to to the signed-in account.
     */
    private Map<String, Object> bind(Map<String, String> request) {
        Account account = accountsByToken.get(request.get("token"));
        if (account == null) return error(ERROR, "请先登录");
        String phone = request.getOrDefault("phone", "");
        if (!takeCode(phone, request.get("verify"))) return error(ERROR, "验证码错误");
        Account owner = accountsByPhone.get(phone);
        if (owner != null && owner != account) return error(ERROR, "该手机号已绑定其他账号");
        accountsByPhone.put(phone, account);
        return answer();
    }

    /**
     * The account's gift: the same code each time it asks.
     */
    private Map<String, Object> receiveGift(Map<String, String> request) {
        Account account = accountsByToken.get(request.get("token"));
        if (account == null) return error(ERROR, "请先登录");
        if (account.giftCode == null) account.giftCode = "OKG" + String.format("%08d", random.nextInt(100000000));
        return answer("title", "新手礼包", "giftcode", account.giftCode);
    }

    private Map<String, Object> sdkOrder(Map<String, String> request) {
        Account account = accountsByToken.get(request.get("token"));
        if (account == null) return error(ERROR, "请先登录");
        int price;
        try {
            price = Integer.parseInt(request.getOrDefault("price", ""));
        } catch (NumberFormatException e) {
            price = 0;
        }
        String productId = request.getOrDefault("productid", "");
        if (productId.isEmpty() || price <= 0) return error(ERROR, "商品信息不正确");
        Order order = new Order();
        order.cno = "OK" + System.currentTimeMillis() + (++lastOrder);
        order.productid = productId;
        order.price = price;
        orders.put(order.cno, order);
        return order(order);
    }

    /**
     * A payment provider's notice that the order is paid.
     */
    private Map<String, Object> payNotify(Map<String, String> request) {
        Order order = orders.get(request.get("cno"));
        if (order == null) return error(ERROR, "订单不存在");
        order.state = 1;
        return answer();
    }

    private static Map<String, Object> order(Order order) {
        return answer("cno", order.cno, "productid", order.productid, "price", order.price, "state", order.state);
    }

    private Map<String, Object> register(Map<String, String> request) {
        String username = request.getOrDefault("username", "");
        String password = request.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) return error(ERROR, "账号和密码不能为空");
        if (accountsByName.containsKey(username)) return error(ERROR, "账号已存在");
        Account account = newAccount(username);
        account.password = password;
        accountsByName.put(username, account);
        return signIn(account, true);
    }

    /**
     * With a token, with a phone and its code, or with account and password.
     */
    private Map<String, Object> login(Map<String, String> request) {
        if (request.containsKey("token")) {
            Account account = accountsByToken.get(request.get("token"));
            return account == null ? error(ERROR, "登录已失效，请重新登录") : signIn(account, false);
        }
        if (request.containsKey("phone")) {
            String phone = request.get("phone");
            if (!takeCode(phone, request.get("verify"))) return error(ERROR, "验证码错误");
            Account account = accountsByPhone.get(phone);
            boolean isNew = account == null;
            if (isNew) {
                account = newAccount(phone);
                accountsByPhone.put(phone, account);
            }
            return signIn(account, isNew);
        }
        Account account = accountsByName.get(request.get("username"));
        if (account == null) return error(ERROR, "账号不存在");
        if (!account.password.equals(request.get("password"))) return error(ERROR, "密码错误");
        return signIn(account, false);
    }

    private Map<String, Object> sendSms(Map<String, String> request) {
        String phone = request.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) return error(ERROR, "手机号格式不正确");
        SmsCode sent = new SmsCode();
        sent.code = String.format("%06d", random.nextInt(1000000));
        sent.sentAt = System.currentTimeMillis();
        codesByPhone.put(phone, sent);
        String message = "【OkGame】验证码 " + sent.code + "，5分钟内有效。";
        inbox.computeIfAbsent(phone, p -> new ArrayList<>()).add(message);
        System.out.println("OkGame server stand-in: SMS to " + phone + ": " + message);
        return answer();
    }

    /**
     * True when the code is the one last sent to the phone and still fresh; it is then used up.
     */
    private boolean takeCode(String phone, String code) {
        SmsCode sent = codesByPhone.get(phone);
        if (sent == null || !sent.code.equals(code) || System.currentTimeMillis() - sent.sentAt > CODE_LIFETIME_MS) {
            return false;
        }
        codesByPhone.remove(phone);
        return true;
    }

    private Account newAccount(String name) {
        Account account = new Account();
        account.uid = String.valueOf(++lastUid);
        account.name = name;
        return account;
    }

    private Map<String, Object> signIn(Account account, boolean isNew) {
        String token = UUID.randomUUID().toString().replace("-", "");
        accountsByToken.put(token, account);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return answer("uid", account.uid, "time", time, "vsign", sign(account.uid + "|" + time),
                "isnew", isNew ? 1 : 0, "token", token);
    }

    private String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((text + "|" + signKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> answer(Object... keysAndValues) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "ok");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            answer.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return answer;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    /**
     * The query's fields and the form body's, together.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        for (String part : ((query == null ? "" : query) + "&" + new String(body, StandardCharsets.UTF_8)).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
