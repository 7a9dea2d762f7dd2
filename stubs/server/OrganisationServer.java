/*
 * Stand-in for the organisation's server, which can't be had here. It serves the app's REST calls
 * from a data file (stubs/server/data.json: organisations' nodes, officers, question banks,
 * questions, respondents and the answers already held) on 127.0.0.1 only, and keeps the answers
 * that the app uploads. Replies carry only the fields of the app's beans.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganisationServer {
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final ArrayNode respondents;
    private final ArrayNode answers;
    private final HttpServer http;

    /**
     * Starts serving the data file on 127.0.0.1 at the given port; 0 takes any free one.
     */
    public OrganisationServer(File dataFile, int port) throws IOException {
        data = mapper.readTree(dataFile);
        respondents = (ArrayNode) data.get("respondents");
        answers = (ArrayNode) data.get("answers");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        OrganisationServer server = new OrganisationServer(dataFile, port);
        System.out.println("Organisation server stand-in on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Every answer the server holds: those of the data file, then those uploaded.
     */
    public synchronized List<JsonNode> answers() {
        List<JsonNode> list = new ArrayList<>();
        answers.forEach(list::add);
        return list;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // The app builds its URLs as ServerURL + "/rest/...", so a doubled slash is accepted (as
        // text: java.net.URI would read "//rest" as a host).
        String[] target = exchange.getRequestURI().toString().split("\\?", 2);
        String path = target[0].replaceAll("/+", "/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> params = form(target.length > 1 ? target[1] : null);
        if ("POST".equals(exchange.getRequestMethod()) && !path.equals("/storeAndroidAnswer")) {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        JsonNode reply;
        switch (path) {
            case "/rest/fieldofficer/getFO":
                reply = first(select("officers", "email", params.get("email")));
                break;
            case "/rest/questionOrg/getCurrentQBOrg":
                reply = banks(params.get("orgid"));
                break;
            case "/rest/questionOrg/getOrgQuestions":
                JsonNode current = banks(params.get("orgid")).path(0);
                reply = select("questions", "qbankid", current.path("qbankid").asText());
                break;
            case "/rest/respondents/getresByPage":
                reply = page(nodeRespondents(params), Integer.parseInt(params.get("start")),
                        Integer.parseInt(params.get("num")));
                break;
            case "/rest/respondents/getreswithStatus":
                reply = held(nodeRespondents(params));
                break;
            case "/storeAndroidAnswer":
                store(mapper.readTree(body));
                reply = mapper.createObjectNode();
                break;
            default:
                reply = null;
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = mapper.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /** The records of a data-file list whose field has the given value (compared as text). */
    private ArrayNode select(String list, String field, String value) {
        ArrayNode found = mapper.createArrayNode();
        for (JsonNode record : data.get(list)) {
            if (record.path(field).asText().equals(value)) {
                found.add(record);
            }
        }
        return found;
    }

    private static JsonNode first(ArrayNode records) {
        return records.size() > 0 ? records.get(0) : null;
    }

    /** The organisation's banks, current first, each with qnos counted from its questions. */
    private ArrayNode banks(String orgid) {
        List<JsonNode> sorted = new ArrayList<>();
        select("questionBanks", "orgid", orgid).forEach(sorted::add);
        sorted.sort((a, b) -> b.path("currentqb").asInt() - a.path("currentqb").asInt());
        ArrayNode banks = mapper.createArrayNode();
        for (JsonNode bank : sorted) {
            ObjectNode copy = bank.deepCopy();
            copy.put("qnos", select("questions", "qbankid", bank.path("qbankid").asText()).size());
            banks.add(copy);
        }
        return banks;
    }

    /** The respondents of the organisation's node, in resid order. */
    private List<JsonNode> nodeRespondents(Map<String, String> params) {
        String orgid = params.get("orgid");
        String nodename = nodeName(orgid, params.get("nodeid"));
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode r : respondents) {
            if (r.path("orgid").asText().equals(orgid) && r.path("nodename").asText().equals(nodename)) {
                found.add(r);
            }
        }
        found.sort((a, b) -> a.path("resid").asInt() - b.path("resid").asInt());
        return found;
    }

    private String nodeName(String orgid, String nodeid) {
        for (JsonNode node : select("nodes", "nodeid", nodeid)) {
            if (node.path("orgid").asText().equals(orgid)) {
                return node.path("nodename").asText();
            }
        }
        return null;
    }

    private ArrayNode page(List<JsonNode> list, int start, int num) {
        ArrayNode page = mapper.createArrayNode();
        for (int i = Math.max(start, 0); i < list.size() && page.size() < num; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    /** The respondents whose answers the server holds; answers name their respondent by email. */
    private ArrayNode held(List<JsonNode> list) {
        ArrayNode found = mapper.createArrayNode();
        for (JsonNode r : list) {
            for (JsonNode answer : answers) {
                if (answer.path("email").asText().equals(r.path("email").asText())) {
                    found.add(r);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Keeps the uploaded answers. A respondent the server did not know (one added on the phone)
     * becomes known from them, on the node of the officer who uploaded it, keeping the phone's
     * resid unless another respondent has it.
     */
    private void store(JsonNode uploaded) {
        for (JsonNode answer : uploaded) {
            answers.add(answer);
            String email = answer.path("email").asText();
            if (first(select("respondents", "email", email)) != null) {
                continue;
            }
            JsonNode officer = first(select("officers", "foid", answer.path("foid").asText()));
            if (officer == null) {
                officer = first(select("officers", "email", answer.path("foid").asText()));
            }
            int resid = answer.path("resid").asInt();
            int last = 0;
            for (JsonNode r : respondents) {
                last = Math.max(last, r.path("resid").asInt());
                if (r.path("resid").asInt() == resid) {
                    resid = -1;
                }
            }
            ObjectNode respondent = respondents.addObject();
            respondent.put("resid", resid > 0 ? resid : last + 1);
            respondent.put("foid", officer.path("foid").asInt());
            respondent.put("name", answer.path("name").asText());
            respondent.put("age", answer.path("age").asInt());
            respondent.put("gender", answer.path("gender").asText());
            respondent.put("address", answer.path("address").asText());
            respondent.put("orgid", answer.path("orgid").asInt());
            respondent.put("nodename", nodeName(officer.path("orgid").asText(), officer.path("nodeid").asText()));
            respondent.put("email", email);
        }
    }
}
