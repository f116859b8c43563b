/*
 * Stand-in for the GarraTix ad gateway and its CouchDB logging (ad services that cannot be had
 * here): an HTTP server on a local port.
 *   POST /v1/track          answers the track response it was started with
 *   POST /v1/ad_servings    records the ad result and answers {"ok":true}
 *   POST /<db>              stores a CouchDB-style document, answers {"ok":true,"id":...}
 *   GET  /<db>/_all_docs    lists the documents of that database (?include_docs=true adds them)
 * Every request is printed and kept. Run: java adserver.AdServer [port] [track.json]
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {

    /** One request as the server received it. */
    public static class Received {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Received(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private final HttpServer mServer;
    private final List<Received> mReceived = new ArrayList<Received>();
    private final Map<String, LinkedHashMap<String, String>> mDatabases = new HashMap<String, LinkedHashMap<String, String>>();
    private volatile String mTrackResponse;
    private volatile boolean mDown;

    public AdServer(int port, String trackResponse) throws IOException {
        mTrackResponse = trackResponse;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The base URL, http://127.0.0.1:port, for the garratix.* settings. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void setTrackResponse(String trackResponse) {
        mTrackResponse = trackResponse;
    }

    /** While down, every request is answered 503, as an unreachable gateway would fail. */
    public void setDown(boolean down) {
        mDown = down;
    }

    public synchronized List<Received> received(String method, String path) {
        List<Received> found = new ArrayList<Received>();
        for (Received r : mReceived) {
            if (r.method.equals(method) && r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    public synchronized List<String> documents(String db) {
        LinkedHashMap<String, String> docs = mDatabases.get(db);
        return docs == null ? new ArrayList<String>() : new ArrayList<String>(docs.values());
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        System.out.println("adserver: " + method + " " + ex.getRequestURI() + " " + body);
        synchronized (this) {
            mReceived.add(new Received(method, path, headers, body));
        }
        try {
            if (mDown) {
                answer(ex, 503, "{\"error\":\"unavailable\"}");
            } else if (method.equals("POST") && path.equals("/v1/track")) {
                answer(ex, 200, mTrackResponse);
            } else if (method.equals("POST") && path.equals("/v1/ad_servings")) {
                answer(ex, 200, "{\"ok\":true}");
            } else if (method.equals("POST") && path.matches("/[a-z0-9_$()+-]+/?")) {
                answer(ex, 201, store(path.replace("/", ""), body));
            } else if (method.equals("GET") && path.matches("/[a-z0-9_$()+-]+/_all_docs")) {
                String query = ex.getRequestURI().getQuery();
                answer(ex, 200, allDocs(path.substring(1, path.indexOf("/_all_docs")),
                        query != null && query.contains("include_docs=true")));
            } else {
                answer(ex, 404, "{\"error\":\"not_found\"}");
            }
        } catch (JSONException e) {
            answer(ex, 400, "{\"error\":\"bad_request\",\"reason\":" + JSONObject.quote(e.getMessage()) + "}");
        }
    }

    private synchronized String store(String db, String body) throws JSONException {
        JSONObject doc = new JSONObject(body);
        String id = doc.optString("_id", UUID.randomUUID().toString().replace("-", ""));
        doc.put("_id", id);
        doc.put("_rev", "1-" + Integer.toHexString(body.hashCode()));
        // A POST to a database that does not exist yet creates it here, while CouchDB answers 404
        // until the database is made with PUT.
        LinkedHashMap<String, String> docs = mDatabases.get(db);
        if (docs == null) {
            docs = new LinkedHashMap<String, String>();
            mDatabases.put(db, docs);
        }
        // Posting again with an _id that is already stored replaces that document, and its rev
        // starts over at 1; CouchDB instead answers 409 conflict unless the current _rev is sent
        // with it.
        docs.put(id, doc.toString());
        return new JSONObject().put("ok", true).put("id", id).put("rev", doc.getString("_rev")).toString();
    }

    private synchronized String allDocs(String db, boolean includeDocs) throws JSONException {
        JSONArray rows = new JSONArray();
        // Rows come in the order in which each id was first stored, not sorted by id as CouchDB's
        // _all_docs returns them.
        for (String text : documents(db)) {
            JSONObject doc = new JSONObject(text);
            JSONObject row = new JSONObject().put("id", doc.getString("_id")).put("key", doc.getString("_id"))
                    .put("value", new JSONObject().put("rev", doc.getString("_rev")));
            if (includeDocs) {
                row.put("doc", doc);
            }
            rows.put(row);
        }
        return new JSONObject().put("total_rows", rows.length()).put("offset", 0).put("rows", rows).toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String json = new String(Files.readAllBytes(Paths.get(args.length > 1 ? args[1] : "stubs/adserver/track.json")),
                StandardCharsets.UTF_8);
        AdServer server = new AdServer(port, json);
        System.out.println("adserver: listening on " + server.url());
    }
}
