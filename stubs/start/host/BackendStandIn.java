/*
 * Stand-in for the game's REST backend (the Bmob-style service behind LorroLix.userProfile's URLs): an
 * in-memory HTTP server on 127.0.0.1, on a port of its own. It holds tables of JSON rows; table T is at
 * baseUrl + "/" + T. Whoever starts it gives the rows (addRows) and the keys it checks. It answers:
 *  - GET  /T?where={..}&order=-a,-b&limit=N&skip=M&count=1  {"results":[..]} (+ "count": matches before paging);
 *    where takes equality and {"$gt":v}, sent raw or URL-encoded
 *  - POST /T {..}           inserts a row: {"objectId":..,"createdAt":..}
 *  - PUT  /T/<objectId> {..} merges the fields into that row: {"updatedAt":..}
 * A request without the right X-Bmob-Application-Id and X-Bmob-REST-API-Key headers gets 401. Given a folder
 * (serveImages), it also answers GET /images/NAME with the file NAME there, asking for no keys, as a picture host
 * would. It speaks HTTP
 * on a plain socket because the JDK's HttpServer refuses the raw '{' and '"' that the game sends in queries.
 */
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendStandIn {
	private final String applicationId;
	private final String restApiKey;
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private ServerSocket server;
	private Path images;

	public BackendStandIn(String applicationId, String restApiKey) {
		this.applicationId = applicationId;
		this.restApiKey = restApiKey;
	}

	/** Adds the rows of a JSON array of objects to table; a row without objectId gets one. */
	public synchronized void addRows(String table, String jsonArray) {
		for (JsonElement row : JsonParser.parseString(jsonArray).getAsJsonArray()) {
			insert(table, row.getAsJsonObject().deepCopy());
		}
	}

	/** A copy of the rows that table holds now, in the order they came. */
	public synchronized List<JsonObject> rows(String table) {
		List<JsonObject> copy = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			copy.add(row.deepCopy());
		}
		return copy;
	}

	/** Serves the files of folder at baseUrl + "/images/" + their name. */
	public void serveImages(Path folder) {
		images = folder;
	}

	/** Starts serving on 127.0.0.1 at a free port, and returns the base URL, e.g. http://127.0.0.1:40123 */
	public String start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try (Socket socket = server.accept()) {
						socket.setSoTimeout(10000);
						serve(socket);
					} catch (IOException e) {
						// a closed server ends the loop; a broken connection is dropped
					}
				}
			}
		}, "BackendStandIn");
		thread.setDaemon(true);
		thread.start();
		return "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve(Socket socket) throws IOException {
		InputStream in = new BufferedInputStream(socket.getInputStream());
		String[] requestLine = readLine(in).split(" ");
		Map<String, String> headers = new HashMap<String, String>();
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			int colon = line.indexOf(':');
			headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		String length = headers.get("content-length");
		String body = new String(in.readNBytes(length == null ? 0 : Integer.parseInt(length)), StandardCharsets.UTF_8);
		Path image = images != null && requestLine[0].equals("GET") && requestLine[1].startsWith("/images/") ? images.resolve(requestLine[1].substring("/images/".length())) : null;
		if (image != null && Files.isRegularFile(image)) {
			write(socket, 200, "image/png", Files.readAllBytes(image));
			return;
		}
		int status;
		JsonObject reply;
		if (!applicationId.equals(headers.get("x-bmob-application-id")) || !restApiKey.equals(headers.get("x-bmob-rest-api-key"))) {
			status = 401;
			reply = error("unauthorized");
		} else {
			try {
				String target = requestLine[1];
				int query = target.indexOf('?');
				String path = query < 0 ? target : target.substring(0, query);
				reply = answer(requestLine[0], path.substring(1), query < 0 ? "" : target.substring(query + 1), body);
				// answer's only error reply is a row that is not there
				status = reply.has("error") ? 404 : requestLine[0].equals("POST") ? 201 : 200;
			} catch (RuntimeException e) {
				status = 400;
				reply = error(String.valueOf(e.getMessage()));
			}
		}
		write(socket, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void write(Socket socket, int status, String contentType, byte[] bytes) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + status + (status < 300 ? " OK" : " Error") + "\r\nContent-Type: " + contentType + "\r\n"
				+ "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
		out.flush();
	}

	private synchronized JsonObject answer(String method, String path, String query, String body) {
		JsonObject reply = new JsonObject();
		if (method.equals("GET")) {
			Map<String, String> params = new HashMap<String, String>();
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			JsonObject where = params.containsKey("where") ? JsonParser.parseString(params.get("where")).getAsJsonObject() : new JsonObject();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject row : table(path)) {
				if (matches(row, where)) {
					found.add(row);
				}
			}
			if (params.containsKey("order")) {
				found.sort(order(params.get("order")));
			}
			int skip = Math.min(found.size(), Math.max(0, params.containsKey("skip") ? Integer.parseInt(params.get("skip")) : 0));
			int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : found.size();
			JsonArray results = new JsonArray();
			for (JsonObject row : found.subList(skip, Math.min(found.size(), skip + limit))) {
				results.add(row.deepCopy());
			}
			reply.add("results", results);
			if ("1".equals(params.get("count"))) {
				reply.addProperty("count", found.size());
			}
		} else if (method.equals("POST")) {
			JsonObject row = insert(path, JsonParser.parseString(body).getAsJsonObject());
			reply.add("objectId", row.get("objectId"));
			reply.add("createdAt", row.get("createdAt"));
		} else if (method.equals("PUT")) {
			int slash = path.lastIndexOf('/');
			String objectId = path.substring(slash + 1);
			for (JsonObject row : table(path.substring(0, Math.max(0, slash)))) {
				if (objectId.equals(row.get("objectId").getAsString())) {
					for (Map.Entry<String, JsonElement> field : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
						row.add(field.getKey(), field.getValue());
					}
					row.addProperty("updatedAt", now());
					reply.add("updatedAt", row.get("updatedAt"));
					return reply;
				}
			}
			return error("object not found for " + objectId);
		} else {
			// DELETE, which Bmob supports, gives 400 here.
			throw new IllegalArgumentException("unsupported method " + method);
		}
		return reply;
	}

	private JsonObject insert(String table, JsonObject row) {
		if (!row.has("objectId")) {
			row.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
		}
		row.addProperty("createdAt", now());
		row.addProperty("updatedAt", row.get("createdAt").getAsString());
		table(table).add(row);
		return row;
	}

	private List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	private static boolean matches(JsonObject row, JsonObject where) {
		for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
			JsonElement value = row.get(condition.getKey());
			if (!condition.getValue().isJsonObject()) {
				if (!condition.getValue().equals(value)) {
					return false;
				}
				continue;
			}
			for (Map.Entry<String, JsonElement> operator : condition.getValue().getAsJsonObject().entrySet()) {
				// Only $gt is known here; Bmob also takes $lt, $gte, $ne, $in and more, which give
				// 400 here.
				if (!operator.getKey().equals("$gt")) {
					throw new IllegalArgumentException("unsupported operator " + operator.getKey());
				}
				if (value == null || value.isJsonNull() || compare(value, operator.getValue()) <= 0) {
					return false;
				}
			}
		}
		return true;
	}

	/** order is a comma-separated list of fields, each descending when it starts with '-'. */
	private static Comparator<JsonObject> order(String order) {
		Comparator<JsonObject> comparator = (a, b) -> 0;
		for (String field : order.split(",")) {
			final boolean descending = field.startsWith("-");
			final String name = descending ? field.substring(1) : field;
			Comparator<JsonObject> byField = (a, b) -> compare(a.get(name), b.get(name));
			comparator = comparator.thenComparing(descending ? byField.reversed() : byField);
		}
		return comparator;
	}

	/** Numbers by value, other values by their text; a missing value comes first. */
	private static int compare(JsonElement a, JsonElement b) {
		boolean aMissing = a == null || a.isJsonNull();
		boolean bMissing = b == null || b.isJsonNull();
		if (aMissing || bMissing) {
			return Boolean.compare(!aMissing, !bMissing);
		}
		if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber()) {
			return Double.compare(a.getAsDouble(), b.getAsDouble());
		}
		return a.getAsString().compareTo(b.getAsString());
	}

	/**
	 * Bmob's error replies also carry a numeric code; these carry only error.
	 */
	private static JsonObject error(String message) {
		JsonObject error = new JsonObject();
		error.addProperty("error", message);
		return error;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				throw new IOException("connection closed");
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}
}
