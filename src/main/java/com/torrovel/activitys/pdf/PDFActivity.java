/*
 * Displays a local PDF file whose path arrives in the intent extra pdfFileName. initAfter sets the
 * title to include that path and opens the file through openPDF. openPDF streams the file into the
 * PDF viewer with page-change and load callbacks bound to this activity. onPageChanged records the
 * current page and page count.
 */
package com.torrovel.activitys.pdf;

import android.util.Log;
import android.widget.TextView;

import com.allavex.BaseBackActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.torrovel.R;
import com.torrovel.ui.buttom.ButtonRectangle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@ContentView(R.layout.activity_pdf)
public class PDFActivity extends BaseBackActivity implements OnPageChangeListener, OnLoadCompleteListener {
    private static final String TAG = "this";
    public static final String PDF_FILE_NAME = "pdfFileName";
    private static final String TITLE = "PDF文件浏览(%s)";

    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.pdfView)
    PDFView pdfView;

    private String fileName = "";
    /**
     * Used as the starting page in openPDF; it stays 0 unless a page change updates it before a
     * reopen.
     */
    private int pageNumber = 0;
    private int pageCount = 1;

    @Override
    protected void initAfter() {
        setScreen(findViewById(R.id.title_bar));
        back.setOnClickListener(v -> finish(true));
        if (getIntent() != null)
            fileName = getIntent().getStringExtra(PDF_FILE_NAME);
        titleText.setText(String.format(TITLE, fileName));

        try {
            openPDF(fileName);
        } catch (Exception e) {
            toast("PDF文件打开异常!");
            e.printStackTrace();
        }
    }

    @Override
    public void requestPermissionSuccess() {

    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    private void openPDF(String filePathName) throws IOException {
        File f = new File(filePathName);
        // A missing file only shows a toast with the path; the viewer is left empty.
        if (!f.exists()) {
            toast("PDF文件没有找到:" + filePathName);
        } else {
            InputStream in = new FileInputStream(f);
            pdfView.fromStream(in)
                    .defaultPage(pageNumber)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(10) // in dp
                    .load();
        }
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Page indexes reported here are zero-based, matching defaultPage.
        this.pageNumber = page;
        this.pageCount = pageCount;
        Log.e(TAG, "onPageChanged(" + page + "," + pageCount + ")");
    }
}
