/*
 * Stand-in for the PDF viewer's PDFView (com.joanzapata.pdfview.PDFView), written from the app's
 * calls: opens the file with PdfRenderer, reports its page count and page, draws the current page
 * and turns pages on a swipe.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private PdfRenderer renderer;
    private Bitmap bitmap;
    private int page, pageCount;
    private boolean swipe, vertical;
    private float downX, downY;
    private OnPageChangeListener pageListener;
    private OnDrawListener drawListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** PdfRenderer needs a seekable file, so the asset is copied to the cache first. */
    public Configurator fromAsset(String assetName) {
        File file = new File(getContext().getCacheDir(), new File(assetName).getName());
        try (InputStream in = getContext().getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int len; (len = in.read(buf)) != -1; ) out.write(buf, 0, len);
        } catch (IOException e) {
            throw new IllegalArgumentException(assetName, e);
        }
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnDrawListener onDraw;
        private boolean enableSwipe = true, swipeVertical;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            onDraw = listener;
            return this;
        }

        /** The stand-in draws no minimap either way. */
        public Configurator showMinimap(boolean show) {
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            swipeVertical = vertical;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            enableSwipe = enable;
            return this;
        }

        /**
         * Opens the file, reports the page count and shows the start page synchronously on the
         * calling thread, whereas the library decodes the file in the background before calling
         * onLoad.
         */
        public void load() {
            pageListener = onPageChange;
            drawListener = onDraw;
            swipe = enableSwipe;
            vertical = swipeVertical;
            open(file);
            if (onLoad != null) onLoad.loadComplete(pageCount);
            showPage(Math.max(1, Math.min(defaultPage, pageCount)));
        }
    }

    private void open(File file) {
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            pageCount = renderer.getPageCount();
        } catch (Throwable e) {
            pageCount = 0;
        }
        // When PdfRenderer fails, pages are only counted from the file's text and never drawn.
        // bitmap stays null and onDraw draws nothing, unlike the library, which renders each page.
        if (pageCount == 0) {
            // No renderer here (e.g. no native PDF library): count the page objects instead.
            renderer = null;
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
                Matcher m = Pattern.compile("/Type\\s*/Page(?![A-Za-z])")
                        .matcher(new String(bytes, StandardCharsets.ISO_8859_1));
                while (m.find()) pageCount++;
            } catch (IOException ignored) {
            }
        }
    }

    /** Shows page number {@code number}, counted from 1. */
    private void showPage(int number) {
        page = number;
        if (renderer != null) {
            PdfRenderer.Page p = renderer.openPage(number - 1);
            bitmap = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            p.close();
        }
        invalidate();
        if (pageListener != null) pageListener.onPageChanged(page, pageCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), null);
        if (drawListener != null) drawListener.onLayerDrawn(canvas, w, h, page);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipe) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Turns at most one page per gesture, on a release at least 50 dp from the press, for
            // example 100 px at density 2. The library's view also scrolls and zooms, which this
            // stub does not.
            float d = vertical ? event.getY() - downY : event.getX() - downX;
            float min = 50 * getResources().getDisplayMetrics().density;
            if (d < -min && page < pageCount) showPage(page + 1);
            else if (d > min && page > 1) showPage(page - 1);
        }
        return true;
    }
}
