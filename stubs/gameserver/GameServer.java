// Stand-in for the game's server, which TencentSDK posts JSON to: on 127.0.0.1 at the port it
// is given (0 takes a free one). Each request is signed, as TencentSDK signs it, with
// ClientSign = md5("Timestamp=" + Timestamp + signKey); a bad sign answers code 0.
//   /login     (login URL) makes or finds the account of an openid: code, account, pwd, isReg
//   /order     (exURL2)    makes a YSDK order for the payitem: code, url_params
//   /balance   (exURL3)    the openid's game-currency balance: code, balance
//   /paycheck  (exURL1)    takes amt from the openid's balance: code 1, or 0 when too little
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GameServer {
    private final HttpServer server;
    private final String signKey;
    private final int startBalance;
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, Integer> balances = new HashMap<>();

    public GameServer(int port, String signKey, int startBalance) throws IOException {
        this.signKey = signKey;
        this.startBalance = startBalance;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            JSONObject req = new JSONObject(read(exchange.getRequestBody()));
            if (!md5("Timestamp=" + req.optString("Timestamp") + signKey).equals(req.optString("ClientSign"))) {
                answer.put("code", 0).put("msg", "sign error");
            } else if (path.equals("/login")) {
                login(req, answer);
            } else if (path.equals("/order")) {
                answer.put("code", 1).put("url_params", "token_id=" + UUID.randomUUID()
                        + "&payitem=" + req.getString("payitem") + "&amt=" + req.getString("amt"));
            } else if (path.equals("/balance")) {
                answer.put("code", 1).put("balance", String.valueOf(balance(req.optString("openid"))));
            } else if (path.equals("/paycheck")) {
                payCheck(req, answer);
            } else {
                status = 404;
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized void login(JSONObject req, JSONObject answer) throws JSONException {
        String openid = req.optString("openid");
        if (openid.isEmpty()) {
            answer.put("code", 0).put("msg", "no openid");
            return;
        }
        JSONObject account = accounts.get(openid);
        boolean isReg = account == null;
        if (isReg) {
            account = new JSONObject().put("account", String.valueOf(100000 + accounts.size()))
                    .put("pwd", UUID.randomUUID().toString().substring(0, 8));
            accounts.put(openid, account);
        }
        answer.put("code", 1).put("account", account.getString("account"))
                .put("pwd", account.getString("pwd")).put("isReg", isReg);
    }

    private synchronized int balance(String openid) {
        Integer balance = balances.get(openid);
        return balance == null ? startBalance : balance;
    }

    private synchronized void payCheck(JSONObject req, JSONObject answer) throws JSONException {
        String openid = req.optString("openid");
        int amt = Integer.parseInt(req.getString("amt"));
        boolean paid = !req.optString("billno").isEmpty() && balance(openid) >= amt;
        if (paid) {
            balances.put(openid, balance(openid) - amt);
        }
        answer.put("code", paid ? 1 : 0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
