/*
 * Stand-in for the job site's server, which can't be reached here. A small HTTP server (the JDK's
 * own) on 127.0.0.1 answers the app's requests, computed on each request from vacatures.tsv and
 * logos/ in this folder. The app's URLs stay as they are: the JVM settings http.proxyHost and
 * http.proxyPort send its requests here, and the server reads the path of the whole URL.
 */
package jobsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class JobSite {

    private static final Path FOLDER = Paths.get("stubs", "jobsite");
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    private static final int NR = 1, DATE = 2, SUBRUBRIEK = 3, TITLE = 4, SITE = 5, LOGO = 6, TEXT = 7;

    private JobSite() {
    }

    /** Starts the server on a free loopback port and sends this JVM's HTTP requests to it. */
    public static void startAsProxy() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", JobSite::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "text/xml";
        if (path.startsWith("/logos/")) {
            Path logo = FOLDER.resolve("logos").resolve(Paths.get(path).getFileName().toString());
            body = Files.isRegularFile(logo) ? Files.readAllBytes(logo) : null;
            type = "image/png";
        } else if (path.startsWith("/appcontent/") && path.endsWith(".xml")) {
            String name = path.substring("/appcontent/".length(), path.length() - ".xml".length());
            String xml = answer(name, exchange.getRequestURI().getRawQuery());
            body = xml == null ? null : xml.getBytes(StandardCharsets.UTF_8);
        }

        // No charset in the type: the app decodes the bytes by the XML declaration.
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The XML for /appcontent/NAME.xml, or null for an unknown name. */
    private static String answer(String name, String rawQuery) throws IOException {
        List<String[]> records = new ArrayList<>();
        for (String line : Files.readAllLines(FOLDER.resolve("vacatures.tsv"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                records.add(line.split("\t", -1));
            }
        }
        List<String[]> vacatures = new ArrayList<>();
        for (String[] record : records) {
            if (record[0].equals("vacature")) {
                vacatures.add(record);
            }
        }

        if (name.equals("home")) {
            return rubrieken(records);
        }
        if (name.equals("rub-nieuw")) {
            vacatures.sort(Comparator.comparing((String[] v) -> v[DATE]).reversed());
            return list(vacatures.subList(0, Math.min(5, vacatures.size())));
        }
        if (name.equals("rub-zoek")) {
            String query = "";
            for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                if (parameter.startsWith("q=")) {
                    query = URLDecoder.decode(parameter.substring(2), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
                }
            }
            List<String[]> hits = new ArrayList<>();
            for (String[] v : vacatures) {
                if (v[TITLE].toLowerCase(Locale.ROOT).contains(query) || v[TEXT].toLowerCase(Locale.ROOT).contains(query)) {
                    hits.add(v);
                }
            }
            return list(hits);
        }
        if (name.startsWith("rub-")) {
            String code = name.substring("rub-".length());
            boolean known = false;
            for (String[] record : records) {
                known |= record[0].equals("subrubriek") && record[1].equals(code);
            }
            List<String[]> ofCode = new ArrayList<>();
            for (String[] v : vacatures) {
                if (v[SUBRUBRIEK].equals(code)) {
                    ofCode.add(v);
                }
            }
            return known ? list(ofCode) : null;
        }
        for (String[] v : vacatures) {
            if (v[NR].equals(name)) {
                String logo = v[LOGO].isEmpty() ? "" : "<img src=\"/logos/" + v[LOGO] + "\" alt=\"" + v[SITE] + "\">";
                return HEAD + "<vacature>" + element("site", v[SITE]) + element("vacaturenr", v[NR])
                        + element("vacaturedatum", v[DATE]) + element("logo", logo)
                        + element("vacaturetitel", v[TITLE]) + element("vacaturetekst", v[TEXT]) + "</vacature>";
            }
        }
        return null;
    }

    private static String rubrieken(List<String[]> records) {
        StringBuilder xml = new StringBuilder(HEAD + "<rubrieken>");
        boolean open = false;
        for (String[] record : records) {
            if (record[0].equals("rubriek")) {
                xml.append(open ? "</rubriek>" : "").append("<rubriek>")
                        .append(element("rubriekcode", record[1])).append(element("rubriekoms", record[2]));
                open = true;
            } else if (record[0].equals("subrubriek")) {
                xml.append("<subrubriek>").append(element("subrubriekcode", record[1]))
                        .append(element("subrubriekoms", record[2])).append("</subrubriek>");
            }
        }
        return xml.append(open ? "</rubriek>" : "").append("</rubrieken>").toString();
    }

    private static String list(List<String[]> vacatures) {
        StringBuilder xml = new StringBuilder(HEAD + "<vacatures>");
        for (String[] v : vacatures) {
            xml.append("<vacature>").append(element("vacaturenr", v[NR])).append(element("vacaturedatum", v[DATE]))
                    .append(element("vacaturetitel", v[TITLE])).append("</vacature>");
        }
        return xml.append("</vacatures>").toString();
    }

    /** An element whose text is the value, escaped, so HTML in it stays text. */
    private static String element(String tag, String value) {
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + tag + ">" + text + "</" + tag + ">";
    }
}
