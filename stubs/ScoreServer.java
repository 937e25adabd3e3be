/*
 * Stand-in for the online score server of VoodooAttack2_NK_176x208, which can't be had. It
 * answers the two pages the game asks for and keeps the scores in memory while it runs:
 *   /wapsite/SubmitScore.asp?game=G&name=N&score=S&series=R  keeps name (percent-decoded) and score
 *   /wapsite/ShowScore.asp?game=G&series=R&top=T  the best T of that game and series, best first,
 *       as name~~score~~name~~score; an empty body when there are none
 * It binds 127.0.0.1 and needs the JDK alone. Usage: java -cp target/classes ScoreServer PORT
 */
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer implements HttpHandler {

	// "game/series" -> entries {name, score}, best first; equal scores keep their arrival order.
	private final Map<String, List<String[]>> tables = new HashMap<String, List<String[]>>();

	public static void main(String[] args) throws IOException {

		start(Integer.parseInt(args[0]));

	}

	static HttpServer start(int port) throws IOException {

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
				port), 0);

		server.createContext("/wapsite/", new ScoreServer());
		server.start();

		return server;

	}

	public void handle(HttpExchange exchange) throws IOException {

		String path = exchange.getRequestURI().getPath();
		int status = 200;
		StringBuffer body = new StringBuffer();

		try {

			Map<String, String> query = parseQuery(exchange.getRequestURI()
					.getRawQuery());
			String table = query.get("game") + "/" + query.get("series");

			synchronized (tables) {

				List<String[]> entries = tables.get(table);

				if (entries == null) {
					entries = new ArrayList<String[]>();
					tables.put(table, entries);
				}

				if (path.equals("/wapsite/SubmitScore.asp")) {

					String name = query.get("name");
					int score = Integer.parseInt(query.get("score"));

					if (name == null) {
						throw new IllegalArgumentException("no name");
					}

					int i = 0;

					while (i < entries.size()
							&& Integer.parseInt(entries.get(i)[1]) >= score) {
						i++;
					}

					entries.add(i, new String[] { name, String.valueOf(score) });

				} else if (path.equals("/wapsite/ShowScore.asp")) {

					String top = query.get("top");
					int count = Math.min(entries.size(),
							top == null ? 10 : Integer.parseInt(top));

					for (int i = 0; i < count; i++) {

						if (i > 0) {
							body.append("~~");
						}

						body.append(entries.get(i)[0]).append("~~").append(
								entries.get(i)[1]);

					}

				} else {

					status = 404;

				}

			}

		} catch (IllegalArgumentException e) {

			status = 400;

		}

		byte[] bytes = body.toString().getBytes("ISO-8859-1");

		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1
				: bytes.length);

		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();

	}

	private static Map<String, String> parseQuery(String query)
			throws UnsupportedEncodingException {

		Map<String, String> values = new HashMap<String, String>();

		if (query != null) {

			String[] pairs = query.split("&");

			for (int i = 0; i < pairs.length; i++) {

				int at = pairs[i].indexOf('=');

				if (at > 0) {
					values.put(pairs[i].substring(0, at), URLDecoder.decode(
							pairs[i].substring(at + 1), "ISO-8859-1"));
				}

			}

		}

		return values;

	}

}
