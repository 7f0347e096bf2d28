// Stand-in code server for the ad-free code screen (Login); runs on this machine only.
// POST form com=login|set|get (+ code, id) -> {"data":[{...}]} as Login.JSONURL reads.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CodeServer {
	final HttpServer server;
	public final String url;
	final Map<String, String> ads = new HashMap<String, String>(); // id -> ad level
	final Map<String, String> owners = new HashMap<String, String>(); // code -> id
	final Set<String> entered = new HashSet<String>(); // ids that entered a code
	final Random rnd = new Random();

	public CodeServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			send(ex, answer(form(new String(ex.getRequestBody().readAllBytes(), "UTF-8"))).getBytes("UTF-8"));
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/widget.php";
	}

	public void stop() {
		server.stop(0);
	}

	static void send(HttpExchange ex, byte[] out) throws IOException {
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static Map<String, String> form(String s) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		for (String p : s.split("&")) {
			String[] kv = p.split("=", 2);
			f.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return f;
	}

	synchronized String answer(Map<String, String> f) {
		String com = f.get("com"), id = f.get("id"), res;
		if ("login".equals(com)) {
			id = String.valueOf(ads.size() + 1);
			String code;
			do code = String.valueOf(10000 + rnd.nextInt(90000)); while (owners.containsKey(code));
			ads.put(id, "0");
			owners.put(code, id);
			res = "\"id\":\"" + id + "\",\"code\":\"" + code + "\",\"error\":\"0\"";
		} else {
			String err = "0", owner = owners.get(f.get("code"));
			if ("set".equals(com)) {
				if (owner == null) err = "1";
				else if (owner.equals(id)) err = "2";
				else if (entered.contains(id)) err = "3";
				else {
					entered.add(id);
					ads.put(id, "1");
					ads.put(owner, "2");
				}
			}
			res = "\"ad\":\"" + ads.getOrDefault(id, "0") + "\",\"error\":\"" + err + "\"";
		}
		return "{\"data\":[{\"com\":\"" + com + "\"," + res + "}]}";
	}

	public static void main(String[] a) throws IOException {
		System.out.println(new CodeServer(a.length > 0 ? Integer.parseInt(a[0]) : 0).url);
	}
}
