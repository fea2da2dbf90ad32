// Stand-in for the console server (console.root), which can't be had here: it serves only the four
// calls this project makes, answering from console-data.txt beside it. JDK only; run from the project's root:
//   java stubs/console/ConsoleStub.java [port] [data file]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsoleStub {
	private static List<String[]> rows = new ArrayList<String[]>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		String data = args.length > 1 ? args[1] : "stubs/console/console-data.txt";
		for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && line.trim().length() > 0)
				rows.add(line.split("\\|", -1));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/console/restful/", ConsoleStub::handle);
		server.start();
		System.out.println("console stand-in on http://127.0.0.1:" + port + "/console/");
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int n = pair.indexOf('=');
			if (n > 0)
				form.put(pair.substring(0, n), URLDecoder.decode(pair.substring(n + 1), StandardCharsets.UTF_8));
		}
		String path = ex.getRequestURI().getPath().substring("/console/restful/".length());
		String reply;
		if (path.equals("config/getItemList")) {
			List<String> items = new ArrayList<String>();
			for (String[] r : find("item", form.get("category"), null))
				if (!form.containsKey("parentCode") || r[4].equals(form.get("parentCode")))
					items.add(item(r));
			reply = "{\"dto\":[" + String.join(",", items) + "]}";
		} else if (path.equals("config/getItem")) {
			List<String[]> found = find("item", form.get("category"), form.get("itemCode"));
			reply = "{\"dto\":" + (found.isEmpty() ? "null" : item(found.get(0))) + "}";
		} else if (path.equals("config/getParameter")) {
			List<String[]> found = find("parameter", form.get("module"), form.get("parameterName"));
			reply = "{\"dto\":" + (found.isEmpty() ? "null" : "{\"module\":" + quote(found.get(0)[1]) + ",\"parameterName\":"
					+ quote(found.get(0)[2]) + ",\"parameterValue\":" + quote(found.get(0)[3]) + "}") + "}";
		} else if (path.equals("permission/canVisit")) {
			reply = "{\"statusCode\":" + (find("visit", form.get("userId"), form.get("url")).isEmpty() ? 300 : 100) + "}";
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** rows of a kind whose first field (and second, when given) match */
	private static List<String[]> find(String kind, String first, String second) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : rows)
			if (r[0].equals(kind) && r[1].equals(first) && (second == null || r[2].equals(second)))
				found.add(r);
		return found;
	}

	private static String item(String[] r) {
		return "{\"category\":" + quote(r[1]) + ",\"itemCode\":" + quote(r[2]) + ",\"itemName\":" + quote(r[3])
				+ ",\"parentCode\":" + (r[4].isEmpty() ? "null" : quote(r[4])) + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
