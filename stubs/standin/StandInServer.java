// Stand-in for the three servers the app talks to, which can't be had here: the app's own server
// (actions AllInfoGet_3_3_3 and InfoAdd), the currency converter page and the forecast service.
// The app reaches it through the JVM's http.proxyHost/http.proxyPort setting, so it listens on
// http.proxyPort (18080 when unset) and answers each request from its data files beside this one.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StandInServer {

    /** What InfoAdd received, one entry each: UDID, Info, CityId. */
    private static final List<String[]> CONTACTS = Collections.synchronizedList(new ArrayList<String[]>());

    private static HttpServer server = null;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on 127.0.0.1:" + port() + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port());
    }

    public static int port() {
        return Integer.getInteger("http.proxyPort", 18080);
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.createContext("/service/", handler(StandInServer::service));
        server.createContext("/finance/converter", handler(StandInServer::converter));
        server.createContext("/weather", handler(StandInServer::forecast));
        server.createContext("/icons/", handler(StandInServer::icon));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static List<String[]> contacts() {
        return CONTACTS;
    }

    private interface Answer {
        void answer(HttpExchange exchange) throws Exception;
    }

    private static HttpHandler handler(final Answer answer) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer.answer(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                }
                exchange.close();
            }
        };
    }

    /** The app's server: a form field XmlRequest holding the request XML, URL-encoded twice. */
    private static void service(HttpExchange exchange) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String xml = "";
        for (String field : body.split("&")) {
            if (field.startsWith("XmlRequest=")) {
                xml = URLDecoder.decode(URLDecoder.decode(field.substring("XmlRequest=".length()), "UTF-8"), "UTF-8");
            }
        }
        Document request = parse(xml);
        String cityId = text(request, "CityId");
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        if (action.equals("AllInfoGet_3_3_3")) {
            Document catalogue = parse(new String(resource("catalogue.xml"), StandardCharsets.UTF_8));
            NodeList cities = catalogue.getElementsByTagName("City");
            for (int i = 0; i < cities.getLength(); i++) {
                Element city = (Element) cities.item(i);
                if (city.getAttribute("Id").equals(cityId)) {
                    replyJson(exchange, "OK", serialize(city));
                    return;
                }
            }
            replyJson(exchange, "NotFound", "");
        } else if (action.equals("InfoAdd")) {
            String[] contact = {text(request, "UDID"), text(request, "Info"), cityId};
            CONTACTS.add(contact);
            System.out.println("InfoAdd from " + contact[0] + " in city " + contact[2] + ": " + contact[1]);
            replyJson(exchange, "OK", "");
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The converter page: ?a=A&from=X&to=Y gives A times rate(Y)/rate(X). */
    private static void converter(HttpExchange exchange) throws Exception {
        Map<String, String> query = query(exchange);
        Map<String, Double> rates = new HashMap<String, Double>();
        for (String[] row : table("rates.txt", " ")) {
            rates.put(row[0], Double.parseDouble(row[1]));
        }
        String from = query.get("from");
        String to = query.get("to");
        String page;
        if (rates.containsKey(from) && rates.containsKey(to)) {
            double amount = Double.parseDouble(query.get("a"));
            // Rates are fixed values from rates.txt rather than live ones: with USD 1 and EUR 0.9
            // in the file, a=10&from=USD&to=EUR gives 10 × 0.9 / 1 = 9.0000 EUR.
            double result = amount * rates.get(to) / rates.get(from);
            page = "<div id=currency_converter_result>" + query.get("a") + " " + from + " = <span class=bld>"
                    + String.format(Locale.ROOT, "%.4f", result) + " " + to + "</span></div>";
        } else {
            page = "<div>Could not convert.</div>";
        }
        reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The forecast: q=LAT+LNG, num_of_days=N gives N days from today for the nearest place. */
    private static void forecast(HttpExchange exchange) throws Exception {
        Map<String, String> query = query(exchange);
        // Only spaces or plus signs separate latitude from longitude, so q=48.85,2.35, which the
        // real forecast service accepts, fails to parse here and ends as a 500.
        String[] place = query.get("q").trim().split("[ +]+");
        double lat = Double.parseDouble(place[0]);
        double lng = Double.parseDouble(place[1]);
        int days = Integer.parseInt(query.get("num_of_days"));
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] row : table("forecast.txt", "\\|")) {
            String[] at = row[0].split(" ");
            // Nearness is the squared difference in degrees, with no wrap at ±180, so the answer
            // is the forecast of a listed place rather than of the point asked.
            double distance = Math.pow(Double.parseDouble(at[0]) - lat, 2) + Math.pow(Double.parseDouble(at[1]) - lng, 2);
            if (distance < best) {
                best = distance;
                nearest = row;
            }
        }
        String host = exchange.getRequestURI().getHost();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data>");
        for (int i = 0; i < days; i++) {
            // Rows repeat once the file's days run out: with three days listed and num_of_days=5,
            // the days come from columns 1, 2, 3, 1, 2, dated from today on this machine.
            String[] day = nearest[1 + i % (nearest.length - 1)].split(",");
            xml.append("<weather><date>").append(LocalDate.now().plusDays(i)).append("</date>")
                    .append("<tempMaxC>").append(day[2]).append("</tempMaxC>")
                    .append("<tempMinC>").append(day[1]).append("</tempMinC>")
                    .append("<windspeedKmph>").append(day[3]).append("</windspeedKmph>")
                    .append("<weatherIconUrl>http://").append(host == null ? "127.0.0.1:" + port() : host)
                    .append("/icons/").append(day[4]).append(".png</weatherIconUrl>")
                    .append("<weatherDesc>").append(day[0]).append("</weatherDesc></weather>");
        }
        xml.append("</data>");
        reply(exchange, 200, "application/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A 32x32 PNG of one colour, which the icon's name picks. */
    private static void icon(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the low eight bits of the path's hash, so one icon name always gets
        // one colour, in place of the real service's picture.
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.7f, 0.9f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        reply(exchange, 200, "image/png", png.toByteArray());
    }

    private static void replyJson(HttpExchange exchange, String status, String xml) throws IOException {
        String json = "{\"Status\":" + quote(status) + ",\"Xml\":" + quote(xml) + "}";
        reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    /** A JSON string; all but printable ASCII goes as \\u escapes. */
    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String field : raw == null ? new String[0] : raw.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                query.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    /** A data file's rows, split by the separator; lines starting with # are comments. */
    private static List<String[]> table(String name, String separator) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : new String(resource(name), StandardCharsets.UTF_8).split("\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(separator));
            }
        }
        return rows;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
    }

    private static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    private static String serialize(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(writer));
        return writer.toString();
    }
}
