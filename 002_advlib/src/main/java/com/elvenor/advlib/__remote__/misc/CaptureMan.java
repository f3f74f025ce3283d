/*
 * A Runnable that draws a view into a bitmap one eighth its size and checks whether every sampled
 * pixel equals the top-left one. It then sends that blank flag with the caller's data and features
 * string as an "lpload" report.
 */
package com.elvenor.advlib.__remote__.misc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elvenor.advlib.__remote__.core.coreutils.netutils.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks at a landing page a moment after it loaded: draws it small and reports whether it came
 * out blank (one colour), with the given page data.
 */
public class CaptureMan implements Runnable {
    private final View view;
    private final String features;
    private final Map<String, String> data;

    public CaptureMan(View view, String features, Map<String, String> data) {
        this.view = view;
        this.features = features;
        this.data = data;
    }

    @Override
    public void run() {
        // A view that has not been laid out has no size, so nothing is reported.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return;
        // Each side is divided by 8 but kept at least 1, e.g. 1080x1920 gives 135x240, and a
        // 5-pixel-wide view still gets width 1.
        int w = Math.max(1, view.getWidth() / 8), h = Math.max(1, view.getHeight() / 8);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(w / (float) view.getWidth(), h / (float) view.getHeight());
        view.draw(canvas);
        int first = bitmap.getPixel(0, 0);
        boolean blank = true;
        // Only every second row and column is sampled, and the first differing pixel stops both
        // loops.
        for (int y = 0; y < h && blank; y += 2) {
            for (int x = 0; x < w; x += 2) {
                if (bitmap.getPixel(x, y) != first) {
                    blank = false;
                    break;
                }
            }
        }
        bitmap.recycle();
        // The report map is a copy, so the added keys never change the caller's data map.
        Map<String, Object> map = new HashMap<>(data);
        map.put("op1", "LANDPAGE_CAPTURE");
        map.put("blank", blank ? 1 : 0);
        map.put("features", features);
        NetUtils.AsyncRcvReport(view.getContext(), data.get("search_id"), "lpload", map);
    }
}
