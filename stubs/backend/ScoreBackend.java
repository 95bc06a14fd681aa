/*
 * Stand-in for the game's score server, which isn't rebuilt here: a small HTTP server on this
 * machine that keeps the scores it is sent in memory. The game reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the URLs in the code stay as they are.
 *
 *   GET /backend/globalhighscore.asp?game=..&series=..&top=N
 *       the best N as name~~score~~name~~score..., best first
 *   GET /backend/submitscore.asp?game=..&series=..&name=..&score=..&country=..&level=..
 *       keeps the entry and answers with its place
 *
 * Start it with: java stubs/backend/ScoreBackend.java [port], 8060 by default.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreBackend
{
	// name and score of each entry, best first; an entry goes after the equal scores already kept
	private final List<String[]> entries = new ArrayList<String[]>();
	private final HttpServer server;

	private ScoreBackend(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/backend/globalhighscore.asp", this::top);
		server.createContext("/backend/submitscore.asp", this::submit);
		server.start();
	}

	public static ScoreBackend start(int port) throws IOException
	{
		return new ScoreBackend(port);
	}

	public void stop()
	{
		server.stop(0);
	}

	private synchronized void top(HttpExchange exchange) throws IOException
	{
		int top = Integer.parseInt(query(exchange).get("top"));
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < Math.min(top, entries.size()); i++)
			answer.append(i == 0 ? "" : "~~").append(entries.get(i)[0]).append("~~").append(entries.get(i)[1]);
		reply(exchange, answer.toString());
	}

	private synchronized void submit(HttpExchange exchange) throws IOException
	{
		Map<String, String> q = query(exchange);
		int score = Integer.parseInt(q.get("score"));
		int place = 0;
		while (place < entries.size() && Integer.parseInt(entries.get(place)[1]) >= score)
			place++;
		entries.add(place, new String[] {q.get("name"), String.valueOf(score)});
		reply(exchange, q.get("name") + " of " + q.get("country") + ", your score of " + score + " is number "
				+ (place + 1) + " of " + entries.size() + " in the world.");
	}

	private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException
	{
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
		{
			int eq = pair.indexOf('=');
			values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException
	{
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8060);
	}
}
