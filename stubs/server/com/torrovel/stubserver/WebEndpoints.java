package com.torrovel.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The web container's pages: a PDF file (with the page count of data.json "web.pdfPages") that
 * light apps link to, and a plain HTML page with a title and an image.
 */
public class WebEndpoints {

    /** how many times the PDF was fetched */
    public static final AtomicInteger pdfDownloads = new AtomicInteger();

    public static void register(StubServer s) {
        JsonObject web = s.data.getAsJsonObject("web");
        s.on("files/calendar.pdf", r -> {
            pdfDownloads.incrementAndGet();
            return new StubServer.Reply(200, "application/pdf", pdf(web.get("pdfPages").getAsInt()));
        });
        s.on("web/notice.html", r -> "<html><head><title>" + web.get("pageTitle").getAsString() + "</title></head><body><p>"
                + web.get("pageText").getAsString() + "</p><img src=\"/Upload/banner1.png\"></body></html>");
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
