/*
 * Stand-in for the game's server (not the real server): on this machine only, it prints each
 * order that the game uploads ("server: order ...") and answers the restore request with the
 * fix_info records of the device asked for, from a small XML data file (stubs/fix_iap.xml).
 * Start: java stubs/server/gameserver/GameServer.java PORT stubs/fix_iap.xml
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Both handlers answer with status 200 through reply. The /restore handler rereads and parses the
 * records file on every request, and a parse failure surfaces as an IOException. It then removes
 * each fix_info whose first device_check text differs from the device value and returns the rest
 * of the document as XML.
 */
public class GameServer {
    public static HttpServer start(int port, File records) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/order", exchange -> {
            String order = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("server: order " + URLDecoder.decode(order.replace('&', ' '), StandardCharsets.UTF_8));
            reply(exchange, "OK");
        });
        server.createContext("/restore", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String device = URLDecoder.decode(query.substring(query.indexOf("device=") + 7), StandardCharsets.UTF_8);
            reply(exchange, recordsOf(records, device));
        });
        server.start();
        return server;
    }

    private static String recordsOf(File records, String device) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(records);
            NodeList infos = doc.getElementsByTagName("fix_info");
            for (int i = infos.getLength() - 1; i >= 0; i--) {
                Element info = (Element) infos.item(i);
                if (!device.equals(info.getElementsByTagName("device_check").item(0).getTextContent()))
                    info.getParentNode().removeChild(info);
            }
            StringWriter xml = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
            return xml.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }
}
