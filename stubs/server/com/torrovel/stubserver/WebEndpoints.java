package com.torrovel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The web container's pages: a PDF file (with the page count of data.json "web.pdfPages") that
 * light apps link to, a plain HTML page with a title and an image, each light app's page (at the
 * APPURL of data.json "homeApps") and every picture address (Upload/...png) that data.json names,
 * a solid PNG of its own colour.
 */
public class WebEndpoints {

    /** how many times the PDF was fetched */
    public static final AtomicInteger pdfDownloads = new AtomicInteger();

    public static void register(StubServer s) {
        JsonObject web = s.data.getAsJsonObject("web");
        s.on("files/calendar.pdf", r -> {
            // a static file, which a file server hands out on GET only
            if (!"GET".equals(r.method)) return new StubServer.Reply(405, "text/plain", new byte[0]);
            pdfDownloads.incrementAndGet();
            return new StubServer.Reply(200, "application/pdf", pdf(web.get("pdfPages").getAsInt()));
        });
        s.on("web/notice.html", r -> "<html><head><title>" + web.get("pageTitle").getAsString() + "</title></head><body><p>"
                + web.get("pageText").getAsString() + "</p><img src=\"/Upload/banner1.png\"></body></html>");
        for (JsonElement e : s.data.getAsJsonArray("homeApps")) {
            JsonObject app = e.getAsJsonObject();
            URI url = URI.create(app.get("APPURL").getAsString());
            // a path such as "index.html" stays unknown on other hosts and under other folders
            s.on(url.getPath().substring(1), r -> url.getHost().equals(r.host) && url.getPath().equals(r.path) ? appPage(app, web) : null);
        }
        Set<String> pictures = new TreeSet<>();
        pictures(s.data, pictures);
        int i = 0;
        for (String picture : pictures) {
            Color colour = Color.getHSBColor(i++ / (float) pictures.size(), 0.6f, 0.85f);
            s.on(picture, r -> png(colour));
        }
    }

    /** A light app's page: its name, its picture and links to the notice page and the PDF. */
    private static String appPage(JsonObject app, JsonObject web) {
        String name = app.get("APPNAME").getAsString();
        return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name + "</h3><img src=\"/"
                + app.get("APPHEADIMG").getAsString() + "\"><p><a href=\"/web/notice.html\">" + web.get("pageTitle").getAsString()
                + "</a></p><p><a href=\"/files/calendar.pdf\">校历</a></p></body></html>";
    }

    /** Adds every string of the data that is a picture address (Upload/...png). */
    private static void pictures(JsonElement e, Set<String> into) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) pictures(m.getValue(), into);
        else if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) pictures(c, into);
        else if (e.isJsonPrimitive() && e.getAsString().matches("Upload/.+\\.png")) into.add(e.getAsString());
    }

    /** A small PNG of one solid colour. */
    static StubServer.Reply png(Color colour) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StubServer.Reply(200, "image/png", out.toByteArray());
    }

    /** A small valid PDF of empty A4 pages. */
    static byte[] pdf(int pages) {
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(3 + i).append(" 0 R ");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
