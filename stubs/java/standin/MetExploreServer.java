// Stands in for the MetExplore web service, for this project's runs and tests: the real service
// can't be reached here. A small HTTP server on the loopback interface that answers the four
// requests the app makes (NetworkMatchingPanel, MetExPathwayInput), each answer computed from the
// data file stubs/metexplore-data.json (or the file named by the system property metexplore.data).
//
//   biosources/                   [{id, name}]
//   {biosource}/pathway/          [{id, name, dbIdentifier}]
//   {biosource}/metabolite/       [{id, name, dbIdentifier, chemicalFormula, exactNeutralMass}]
//   viz/{biosource}/{id,id,...}/  {nodes, links} of the reactions of the listed pathways
//
// Anything else gets 404.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetExploreServer {

	private static final Gson GSON = new Gson();

	/** Starts a server on a free loopback port; returns its base address "http://127.0.0.1:PORT/". */
	public static String start() throws IOException {
		String file = System.getProperty("metexplore.data", "stubs/metexplore-data.json");
		JsonObject data;
		try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> handle(ex, data));
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start());
	}

	private static void handle(HttpExchange ex, JsonObject data) throws IOException {
		int status = 200;
		String body;
		try {
			JsonElement answer = "GET".equals(ex.getRequestMethod()) ? answer(data, ex.getRequestURI().getPath()) : null;
			if (answer == null) {
				status = 404;
				body = "{\"error\":\"not found\"}";
			} else {
				body = GSON.toJson(answer);
			}
		} catch (RuntimeException e) {
			status = 500;
			body = "{\"error\":" + GSON.toJson(String.valueOf(e)) + "}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The answer for a path, or null when the path names nothing known. */
	static JsonElement answer(JsonObject data, String path) {
		List<String> seg = new ArrayList<>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) seg.add(s);
		}
		if (seg.size() == 1 && seg.get(0).equals("biosources")) {
			JsonArray out = new JsonArray();
			for (JsonElement b : data.getAsJsonArray("biosources")) {
				out.add(pick(b.getAsJsonObject(), "id", "name"));
			}
			return out;
		}
		if (seg.size() == 2) {
			JsonObject b = biosource(data, seg.get(0));
			if (b == null) return null;
			if (seg.get(1).equals("pathway")) {
				JsonArray out = new JsonArray();
				for (JsonElement p : b.getAsJsonArray("pathways")) {
					out.add(pick(p.getAsJsonObject(), "id", "name", "dbIdentifier"));
				}
				return out;
			}
			if (seg.get(1).equals("metabolite")) {
				JsonArray out = new JsonArray();
				for (JsonElement m : b.getAsJsonArray("metabolites")) {
					out.add(pick(m.getAsJsonObject(), "id", "name", "dbIdentifier", "chemicalFormula", "exactNeutralMass"));
				}
				return out;
			}
			return null;
		}
		if (seg.size() == 3 && seg.get(0).equals("viz")) {
			JsonObject b = biosource(data, seg.get(1));
			return b == null ? null : graph(b, seg.get(2).split(","));
		}
		return null;
	}

	/**
	 * Nodes and links of the reactions of the given pathways (a reaction in two of them counts
	 * once): a node per metabolite and per reaction, a link "metabolite -- reaction" ("in") per
	 * substrate and "reaction -- metabolite" ("out") per product. Null if a pathway id is unknown.
	 */
	static JsonObject graph(JsonObject b, String[] pathwayIds) {
		Map<String, JsonObject> reactions = new LinkedHashMap<>();
		for (String pid : pathwayIds) {
			JsonObject p = find(b.getAsJsonArray("pathways"), "id", pid.trim());
			if (p == null) return null;
			for (JsonElement rid : p.getAsJsonArray("reactions")) {
				reactions.put(rid.getAsString(), find(b.getAsJsonArray("reactions"), "dbIdentifier", rid.getAsString()));
			}
		}
		Map<String, JsonObject> nodes = new LinkedHashMap<>();
		JsonArray links = new JsonArray();
		for (Map.Entry<String, JsonObject> e : reactions.entrySet()) {
			JsonObject r = e.getValue();
			if (r == null) throw new IllegalStateException("no reaction " + e.getKey());
			String rid = r.get("id").getAsString();
			JsonObject rnode = pick(r, "id", "name", "dbIdentifier");
			rnode.addProperty("biologicalType", "reaction");
			nodes.put("r" + rid, rnode);
			for (String side : new String[] {"substrates", "products"}) {
				boolean in = side.equals("substrates");
				for (JsonElement dbId : r.getAsJsonArray(side)) {
					JsonObject m = find(b.getAsJsonArray("metabolites"), "dbIdentifier", dbId.getAsString());
					if (m == null) throw new IllegalStateException("no metabolite " + dbId.getAsString());
					String mid = m.get("id").getAsString();
					JsonObject mnode = new JsonObject();
					mnode.addProperty("biologicalType", "metabolite");
					mnode.addProperty("idMetabolite", mid);
					mnode.add("dbIdentifier", m.get("dbIdentifier"));
					mnode.add("name", m.get("name"));
					nodes.putIfAbsent("m" + mid, mnode);
					JsonObject link = new JsonObject();
					link.addProperty("id", in ? mid + " -- " + rid : rid + " -- " + mid);
					link.addProperty("interaction", in ? "in" : "out");
					links.add(link);
				}
			}
		}
		JsonObject out = new JsonObject();
		JsonArray nodeArray = new JsonArray();
		nodes.values().forEach(nodeArray::add);
		out.add("nodes", nodeArray);
		out.add("links", links);
		return out;
	}

	private static JsonObject biosource(JsonObject data, String id) {
		return find(data.getAsJsonArray("biosources"), "id", id);
	}

	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement e : array) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && v.getAsString().equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	/** A copy of the named fields, each as a string; absent fields stay absent. */
	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			JsonElement v = from.get(k);
			if (v != null && !v.isJsonNull()) out.addProperty(k, v.getAsString());
		}
		return out;
	}
}
