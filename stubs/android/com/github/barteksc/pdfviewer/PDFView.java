package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF viewer library's PDFView (a renderer, not served by any registry): it reads
 * the document from the stream, counts its pages (the "/Type /Page" objects), reports the page
 * count to the load listener and the shown page to the page listener, and draws nothing.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int pageCount;
    private int currentPage;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** Shows page (from 0) and reports it. */
    public void jumpTo(int page) {
        currentPage = Math.max(0, Math.min(pageCount - 1, page));
        if (onPageChangeListener != null)
            onPageChangeListener.onPageChanged(currentPage, pageCount);
    }

    public class Configurator {
        private final InputStream stream;
        private int defaultPage;
        private OnPageChangeListener pageListener;
        private OnLoadCompleteListener loadListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        /** Reads the whole stream (and closes it), then reports the page count and the default page. */
        public void load() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = stream.read(buf)) > 0; )
                    out.write(buf, 0, n);
                stream.close();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the PDF", e);
            }
            Matcher m = PAGE.matcher(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
            int count = 0;
            while (m.find())
                count++;
            pageCount = count;
            onPageChangeListener = pageListener;
            if (loadListener != null)
                loadListener.loadComplete(pageCount);
            jumpTo(defaultPage);
        }
    }
}
