/*
 * Stand-in for the app's shop server (it can't be had here). It listens on 127.0.0.1:80, where the
 * hosts file beside it points www.shop.example and www.shop-network.example, and computes each answer
 * from the data file stubs/server/shop.json; other paths are served from stubs/server/www. Like a server's
 * access log, it keeps each request's target (path and query).
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShopServer {

    private static final Path DIR = Paths.get("stubs/server");
    private final HttpServer server;
    private final JSONObject data;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private ShopServer() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(DIR.resolve("shop.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ShopServer start() throws IOException {
        return new ShopServer();
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            requests.add(exchange.getRequestURI().toString());
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String path = exchange.getRequestURI().getPath();
            Object answer;
            switch (path) {
                case "/api/people/checkLogin.do":
                    answer = checkLogin(exchange, params.get("userName"), params.get("passWord"));
                    break;
                case "/api/network/list.do":
                    answer = networkList(Integer.parseInt(params.get("pageSize")), Integer.parseInt(params.get("pageNo")));
                    break;
                case "/api/network/getEntity.do":
                    answer = network(Integer.parseInt(params.get("basicId")));
                    break;
                case "/api/article/list.do":
                    answer = articles(Integer.parseInt(params.get("categoryId")));
                    break;
                case "/app/sysnc":
                    answer = data.getJSONObject("app");
                    break;
                default:
                    Path file = DIR.resolve("www").resolve(path.substring(1)).normalize();
                    if (file.startsWith(DIR.resolve("www")) && Files.isRegularFile(file)) {
                        send(exchange, 200, Files.readAllBytes(file));
                    } else {
                        send(exchange, 404, ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
                    }
                    return;
            }
            if (answer == null) {
                send(exchange, 200, new byte[0]);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                send(exchange, 200, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject checkLogin(HttpExchange exchange, String userName, String passWord) {
        JSONObject answer = new JSONObject();
        for (JSONObject user : data.getJSONArray("users").toJavaList(JSONObject.class)) {
            if (user.getString("loginName").equals(userName) && user.getString("password").equals(passWord)) {
                JSONObject bean = new JSONObject();
                bean.put("id", user.get("id"));
                bean.put("userName", user.get("userName"));
                bean.put("userIcon", user.get("userIcon"));
                answer.put("result", true);
                answer.put("resultMsg", bean.toJSONString());
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
                return answer;
            }
        }
        answer.put("result", false);
        answer.put("resultMsg", "用户名或密码错误");
        return answer;
    }

    private JSONObject networkList(int pageSize, int pageNo) {
        JSONArray networks = data.getJSONArray("networks");
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(pageNo * pageSize, networks.size()); i++) {
            page.add(bean(networks.getJSONObject(i)));
        }
        return countAndList(networks.size(), page);
    }

    private JSONObject network(int id) {
        for (int i = 0; i < data.getJSONArray("networks").size(); i++) {
            JSONObject network = data.getJSONArray("networks").getJSONObject(i);
            if (network.getIntValue("id") == id) {
                JSONObject bean = bean(network);
                bean.put("entityShopNetworkImages", String.join("|", network.getJSONArray("images").toJavaList(String.class)));
                JSONArray products = new JSONArray();
                for (JSONObject p : data.getJSONArray("products").toJavaList(JSONObject.class)) {
                    if (p.getIntValue("networkId") == id) {
                        JSONObject product = new JSONObject();
                        product.put("productImage", p.get("image"));
                        product.put("productTitle", p.get("title"));
                        product.put("productPrice", p.get("price"));
                        product.put("productMobileLinkUrl", p.get("url"));
                        products.add(product);
                    }
                }
                if (!products.isEmpty()) {
                    bean.put("products", products);
                }
                return bean;
            }
        }
        return null;
    }

    private static JSONObject bean(JSONObject network) {
        JSONObject bean = new JSONObject();
        bean.put("entityShopNetworkBasicId", network.get("id"));
        bean.put("entityShopNetworkName", network.get("name"));
        bean.put("entityShopNetworkAddress", network.get("address"));
        bean.put("entityShopNetworkPhone", network.get("phone"));
        bean.put("entityShopNetworkConsumerPrice", network.get("price"));
        bean.put("entityShopNetworkImage", network.get("image"));
        bean.put("entityShopNetworkDescription", network.get("description"));
        return bean;
    }

    private JSONObject articles(int categoryId) {
        JSONArray list = new JSONArray();
        for (JSONObject a : data.getJSONArray("articles").toJavaList(JSONObject.class)) {
            if (a.getIntValue("categoryId") == categoryId) {
                JSONObject article = new JSONObject();
                article.put("articleThumbnails", a.get("thumbnail"));
                article.put("articleSource", a.get("source"));
                list.add(article);
            }
        }
        return countAndList(list.size(), list);
    }

    private static JSONObject countAndList(int count, JSONArray list) {
        JSONObject answer = new JSONObject();
        answer.put("count", count);
        answer.put("list", list);
        return answer;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
