// Stand-in weather server for servpogoda; runs on this machine only.
// GET ?w=<woeid>&u=c|f -> forecast RSS with the yweather elements, computed from stubs/pogoda.txt
// (read relative to the project root); an unknown woeid gets an RSS without them.
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Unlike a live weather service, which reports current observations, this one answers each woeid
 * with the same fixed values from stubs/pogoda.txt on every request, read once at construction,
 * while only the dates follow this machine's clock, starting from today.
 */
public class WeatherServer {
	final HttpServer server;
	public final String url;
	final Map<String, String[]> data = new HashMap<String, String[]>();

	public WeatherServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/pogoda.txt")))
			if (!line.startsWith("#")) data.put(line.split(";")[0], line.split(";"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			Map<String, String> q = CodeServer.form(String.valueOf(ex.getRequestURI().getRawQuery()));
			byte[] out = rss(q.get("w"), "f".equals(q.get("u"))).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			CodeServer.send(ex, out);
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/forecastrss";
	}

	public void stop() {
		server.stop(0);
	}

	static String t(String c, boolean f) {
		return f ? String.valueOf(Math.round(Integer.parseInt(c) * 9 / 5f + 32)) : c;
	}

	String rss(String w, boolean f) {
		String[] d = data.get(w);
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:yweather=\"urn:yweather\"><channel><title>Погода " + w
				+ "</title><link>" + url + "</link><description>Прогноз</description>");
		if (d != null) {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat day = new SimpleDateFormat("EEE", Locale.US), date = new SimpleDateFormat("d MMM yyyy", Locale.US);
			s.append("<yweather:units temperature=\"" + (f ? "F\" speed=\"mph\"/>" : "C\" speed=\"km/h\"/>"))
					.append("<yweather:wind speed=\"" + (f ? String.valueOf(Math.round(Integer.parseInt(d[4]) * 0.621371f)) : d[4]) + "\"/>")
					.append("<yweather:atmosphere humidity=\"" + d[3] + "\"/>")
					.append("<yweather:astronomy sunrise=\"" + d[5] + "\" sunset=\"" + d[6] + "\"/>")
					.append("<item><title>" + date.format(c.getTime()) + "</title>")
					.append("<yweather:condition code=\"" + d[2] + "\" temp=\"" + t(d[1], f) + "\" date=\"" + date.format(c.getTime()) + "\"/>");
			for (String fc : d[7].split(" ")) {
				String[] v = fc.split("/");
				s.append("<yweather:forecast day=\"" + day.format(c.getTime()) + "\" date=\"" + date.format(c.getTime())
						+ "\" low=\"" + t(v[0], f) + "\" high=\"" + t(v[1], f) + "\" code=\"" + v[2] + "\"/>");
				c.add(Calendar.DATE, 1);
			}
			s.append("</item>");
		}
		return s.append("</channel></rss>").toString();
	}

	public static void main(String[] a) throws IOException {
		System.out.println(new WeatherServer(a.length > 0 ? Integer.parseInt(a[0]) : 0).url);
	}
}
