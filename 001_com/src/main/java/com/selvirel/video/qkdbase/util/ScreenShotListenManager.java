/*
 * Detects screenshots by watching the internal and external MediaStore image tables with content
 * observers, and a Screenshots folder with a FileObserver. A content change only reaches the
 * listener's onMediaContentChanged. processMediaUri then reads the newest row of a given uri and
 * hands it to handleNewScreenShot, which filters by time, size and path keywords and drops
 * repeats. It then reports the screenshot or, for TYPE_NOTIFY, redraws the image with a header and
 * footer and calls onScreenShot. The FileObserver shares lastScreenPath and pendingPage with that
 * path, so a file created in the foreground is still handled once the app is in the background.
 * startListening sets the time window and registrations that stopListening clears.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.norvarel.framework.core.utils.ImageUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.NotchScreenUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.config.OS;
import com.weiqi.slog.SLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * 截屏监听工具类
 */
public class ScreenShotListenManager {

    /**
     * Type value for processMediaUri: handleNewScreenShot decorates the file, calls onScreenShot,
     * then reports.
     */
    public static final int TYPE_NOTIFY = 1;

    /**
     * Type value for processMediaUri: handleNewScreenShot only reports, without touching the file
     * or the listener.
     */
    public static final int TYPE_REPORT = 2;

    private static final String TAG = "ScreenShotListenManager";
    /**
     * Static, so it is computed only by the first instance built with a non-null context and then
     * shared by every instance; isScreenShot skips its size check while this is null.
     */
    private static Point screenRealSize;

    // 读取媒体数据库时需要读取的列，其中 WIDTH 和 HEIGHT 字段在 API 16 以后才有
    private static final String[] PROJECTION_SIZE = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };

    /**
     * Adds WIDTH and HEIGHT; chosen from JELLY_BEAN on, so processMediaUri can read the size
     * without decoding the file.
     */
    private static final String[] PROJECTION_DATA_DATE = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
    };

    // 截屏依据中的路径判断关键字
    private static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "screen_shot","screen-shot", "screen shot",
            "screencapture", "screen_capture","screen-capture", "screen capture",
            "screencap", "screen_cap","screen-cap", "screen cap"
    };

    private Context context;

    // 已回调过的路径
    private final List<String> recentPaths = new ArrayList<>();

    private OnScreenShotListener listener;
    /**
     * elapsedRealtime of the last report sent by reportScreenShot, used for its 10 second
     * throttle; 0 until the first report.
     */
    private long lastReportTime;
    /**
     * Wall-clock millis at startListening; isScreenShot rejects images whose DATE_TAKEN is
     * earlier. Reset to 0 by stopListening, which removes that lower bound.
     */
    private long startTime;
    private MediaContentObserver internalObserver;
    private MediaContentObserver externalObserver;
    /**
     * Bound to the main looper, so both content observers run onChange on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ScreenShotListenManager create(Context context) {
        return new ScreenShotListenManager(context);
    }

    private FileObserver fileObserver;
    /**
     * Page seen when the screenshot file was created; decorateAndSave prefers it over the page
     * detected at decoration time and clears it afterwards.
     */
    private ScreenShotUtil.Page pendingPage;
    /**
     * Absolute path of the last file created in the screenshot folder while the app was in the
     * foreground; decorateAndSave clears it.
     */
    private String lastScreenPath;

    private ScreenShotListenManager(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        // The size is measured once per process, because the field is static.
        if (screenRealSize == null) {
            screenRealSize = getRealScreenSize();
            if (screenRealSize != null) {
                SLog.d(TAG, "Screen Real Size: " + screenRealSize.x + " * " + screenRealSize.y);
            } else {
                SLog.w(TAG, "Get screen real size failed.");
            }
        }
    }

    /**
     * Each call builds new observers and stores only those in the fields, so stopListening can
     * unregister only the most recent pair.
     */
    public void startListening() {
        recentPaths.clear();
        startTime = System.currentTimeMillis();

        internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);

        // 注册监听
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);

        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);


        // Any failure while building or starting the folder watcher is swallowed, leaving the two
        // media observers as the only sources of events.
        try {
            File base = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
            File baseXiaoMi = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
            File capturedDir;
            // The folder depends on the device check: DCIM/Screenshots when it is true,
            // Pictures/Screenshots otherwise.
            if (DeviceUtil.isXiaomi()) {
                capturedDir = new File(baseXiaoMi, "Screenshots");
            } else {
                capturedDir = new File(base, "Screenshots");
            }
            final File finalCapturedDir = capturedDir;
            // The mask asks for every event, but onEvent only acts on an exact CREATE; path is the
            // name relative to the watched folder.
            fileObserver = new FileObserver(capturedDir.getPath(), FileObserver.ALL_EVENTS) {

                @Override
                public void onEvent(int event, String path) {
                    if (event == FileObserver.CREATE) {
                        // The page is taken at file creation, and only in the foreground, so a
                        // later media notification can still be tied to the page the user was on.
                        if (AppLifeBroker.getInstance().isForeground()) {
                            pendingPage = ScreenShotUtil.getInstance().detectCurrentPage();
                            lastScreenPath = new File(finalCapturedDir, path).getAbsolutePath();
                            SLog.d(TAG, "screenPath = " + lastScreenPath);
                        }
                    }
                }
            };
            fileObserver.startWatching();
        } catch (Throwable ignored) {

        }
    }

    /**
     * 停止截屏监听
     */
    public void stopListening() {
        // Each observer is unregistered in its own try, so a failure on one still lets the other
        // be removed and both fields be nulled.
        if (internalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            externalObserver = null;
        }

        // 清空数据
        startTime = 0;
        recentPaths.clear();
        // The folder watcher is stopped last; any error is ignored and the field is nulled
        // regardless.
        if (fileObserver != null) {
            try {
                fileObserver.stopWatching();
            } catch (Throwable ignored) {
            }
            fileObserver = null;
        }
    }

    // 获取到 ContentResolver 后需要对数据库进行查询，获取到数据后再传递到 handleNewScreenShot 进行校验。
    public void processMediaUri(Uri uri, int type) {
        Cursor cursor = null;
        try {
            // 数据改变时查询数据库中最后加入的一条数据
            cursor = context.getContentResolver().query(
                    uri,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? PROJECTION_SIZE : PROJECTION_DATA_DATE,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");

            if (cursor == null) {
                SLog.e(TAG, "Deviant logic.");
                return;
            }
            if (!cursor.moveToFirst()) {
                SLog.d(TAG, "Cursor no data.");
                return;
            }

            // getColumnIndex returns -1 for a missing column; reading -1 throws, and the catch
            // below absorbs it.
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);

            int widthIndex = -1;
            int heightIndex = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
            }

            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            int width, height;
            // Only when both size columns are present; otherwise the file header is decoded to get
            // the size.
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                // API 16 之前，查询不到宽高，只能主动解析图片
                Point size = readImageSize(data);
                width = size.x;
                height = size.y;
            }

            handleNewScreenShot(data, dateTaken, width, height, type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early returns and exceptions
            // above.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 如果无法从媒体库中读取到宽高数据，则解析图片获取
     */
    private Point readImageSize(String imagePath) {
        // inJustDecodeBounds reads only the header, so no pixel memory is allocated. If decoding
        // fails, BitmapFactory leaves outWidth and outHeight at -1, and the size check in
        // isScreenShot then lets the image pass.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * 处理新增的截屏
     * @param data 数据地址
     * @param dateTaken 添加的时间
     * @param width 宽度
     * @param height 高度
     */
    private void handleNewScreenShot(String data, long dateTaken, int width, int height, int type) {
        // Order matters: screenshot test first, then isRecentlyHandled, which records the path
        // even when neither branch below acts.
        if (isScreenShot(data, dateTaken, width, height)) {
            SLog.d(TAG, "ScreenShot: path = " + data + "; size = " + width + " * " + height
                    + "; date = " + dateTaken);
            if (isRecentlyHandled(data)) {
                return;
            }
            SLog.d(TAG, "isAppOnForeground = " + AppLifeBroker.getInstance().isForeground());
            // First branch: the media row matches the file the FileObserver saw while in the
            // foreground, so it is handled even if the app is now in the background. Otherwise it
            // is handled only while in the foreground. Both branches do the same work.
            if (!TextUtils.isEmpty(lastScreenPath) && isSameFileName(lastScreenPath, data)) {
                if (type == TYPE_REPORT) {
                    reportScreenShot();
                } else if (type == TYPE_NOTIFY) {
                    // Decoration runs before the listener, so onScreenShot gets the path after the
                    // decorated copy is saved under the same folder and name.
                    decorateAndSave(data);
                    if (listener != null) {
                        listener.onScreenShot(data);
                    }
                    reportScreenShot();
                }
            } else if (AppLifeBroker.getInstance().isForeground()) {
                if (type == TYPE_REPORT) {
                    reportScreenShot();
                } else if (type == TYPE_NOTIFY) {
                    decorateAndSave(data);
                    if (listener != null) {
                        listener.onScreenShot(data);
                    }
                    reportScreenShot();
                }
            }
        } else {
            SLog.w(TAG, "Media content changed, but not screenshot: path = " + data
                    + "; size = " + width + " * " + height + "; date = " + dateTaken);
        }
    }

    /**
     * 判断指定的数据行是否符合截屏条件
     * @param imagePath 图片地址
     * @param dateTaken 创建时间
     * @param width 宽
     * @param height 高
     * @return 是否截屏
     */
    private boolean isScreenShot(String imagePath, long dateTaken, int width, int height) {
        /*
         * 判断依据一: 时间判断
		 */
        // 如果拍摄时间(dateTaken)距离当前时间达到 10 秒以上，则不视为截屏，我们监听的是 10 秒内的拍摄
        long duration = System.currentTimeMillis() - dateTaken;
        // Example: startTime 1000, now 20000 and dateTaken 12000 give duration 8000, which passes.
        // A dateTaken in the future gives a negative duration and also passes.
        if (dateTaken < startTime || duration > 10 * 1000) {
            return false;
        }

        /*
		 * 判断依据二: 尺寸判断
		 */
        if (screenRealSize != null) {
            // 如果图片尺寸超出屏幕，则认为当前非截屏
            if (width > screenRealSize.x || height > screenRealSize.y) {
                // Rejects only if the image exceeds the screen in both orientations. With a
                // 1080x2340 screen, 2340x1080 is kept as landscape, while 1200x2400 fails both
                // tests and is rejected.
                if (height > screenRealSize.x || width > screenRealSize.y) {
                    return false;
                }
            }
        }

		/*
         * 判断依据三: 路径判断
		 */
        if (TextUtils.isEmpty(imagePath)) {
            // Catches both null and empty paths before toLowerCase is called.
            return false;
        }

        String lowerPath = imagePath.toLowerCase();
        // 判断图片路径是否含有指定的关键字之一，如果有，则认为当前截屏了
        for (String keyWork : SCREENSHOT_KEYWORDS) {
            // All keywords are lowercase and the path is lowercased, so the match ignores case;
            // the first hit returns true.
            if (lowerPath.contains(keyWork)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否已回调过
     */
    private boolean isRecentlyHandled(String data) {
        // Besides answering, this records data as handled. At 20 entries the five oldest are
        // dropped before adding, so the list goes from 20 to 16.
        if (recentPaths.contains(data)) {
            return true;
        }
        if (recentPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                recentPaths.remove(0);
            }
        }
        recentPaths.add(data);
        return false;
    }

    /**
     * 获取屏幕分辨率
     * @return 分辨率
     */
    private Point getRealScreenSize() {
        // Assigned first thing in the try, so the result is never null; if the window service or
        // display lookup throws, it stays 0x0.
        Point size = null;
        try {
            size = new Point();
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // getRealSize includes system decorations. Before JELLY_BEAN_MR1, the hidden
            // getRawWidth/getRawHeight are tried by reflection, then getWidth/getHeight as a last
            // fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    size.set(
                            (Integer) mGetRawW.invoke(display),
                            (Integer) mGetRawH.invoke(display));
                } catch (Exception e) {
                    size.set(display.getWidth(), display.getHeight());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 设置截屏监听处理类
     * @param listener 监听处理类
     */
    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    /**
     * 为截图加上顶部和底部图片后覆盖保存
     *
     * @param data 截图路径
     */
    private void decorateAndSave(String data) {
        // Clears lastScreenPath before decoding, so the same file cannot match again. Returns
        // early with pendingPage untouched when no page is known, and clears pendingPage when the
        // image cannot be decoded.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        ScreenShotUtil.Page currentPage = ScreenShotUtil.getInstance().detectCurrentPage();
        if (pendingPage != null) {
            currentPage = pendingPage;
        }
        if (currentPage == null) {
            return;
        }
        lastScreenPath = null;
        Bitmap bitmap = BitmapFactory.decodeFile(data);
        if (bitmap == null) {
            pendingPage = null;
            return;
        }
        // Splits at the last '/' to save back under the same folder and name. A path without '/'
        // makes substring throw, which the catch in processMediaUri absorbs.
        int position = data.lastIndexOf("/");
        String path = data.substring(0, position);
        String name = data.substring(position + 1);
        boolean hasNotch = false;
        boolean isHasSoftKey = false;
        // Notch and soft-key checks need an Activity; with any other context both stay false, so
        // no notch offset or navigation bar lift is applied.
        if (context instanceof Activity) {
            hasNotch = NotchScreenUtil.hasNotch((Activity) context);
            isHasSoftKey = DensityUtil.hasNavigationBar((Activity) context);
        }
        int navigationBarHeight = DensityUtil.getNavigationBarHeight(context);
        StatusBarUtil.getStatusBarHeight();
        Bitmap targetBitmap;
        RectF dstRect;
        RectF dstRect1;
        // Only HOME and SMALL_VIDEO_FEED produce a decorated file. Every other page falls through
        // to clearing pendingPage without saving or reporting.
        switch (currentPage) {
            case HOME:
                // 需要处理刘海
                targetBitmap = Bitmap.createBitmap(ScreenUtil.getScreenWidth(), bitmap.getHeight() + (hasNotch ? ScreenUtil.dp2px(10f) : ScreenUtil.dp2px(40f)), Bitmap.Config.ARGB_4444);
                Bitmap topImg = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.screen_short_top);
                Bitmap bottomImg = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.screen_short_bottom);
                Canvas c2 = new Canvas(targetBitmap);
                c2.drawBitmap(bitmap, 0, hasNotch ? ScreenUtil.dp2px(10f) : ScreenUtil.dp2px(40f), new Paint());
                bitmap.recycle();
                dstRect = new RectF();
                dstRect.top = 0;
                dstRect.left = 0;
                dstRect.right = ScreenUtil.getScreenWidth();
                // The top image is stretched over a band from 0 to the crop height kept in
                // ScreenShotUtil; with the default crop height of 0 the band has no height.
                dstRect.bottom = ScreenShotUtil.getInstance().getCropHeight();
                c2.drawBitmap(topImg, null, dstRect, new Paint());
                topImg.recycle();
                dstRect1 = new RectF();
                // The bottom image keeps its own height and is stretched to the screen width. When
                // soft keys are present, it is raised by the navigation bar height so it sits
                // above the bar area.
                dstRect1.top = targetBitmap.getHeight() - bottomImg.getHeight() - (isHasSoftKey ? navigationBarHeight : 0);
                dstRect1.left = 0;
                dstRect1.right = ScreenUtil.getScreenWidth();
                dstRect1.bottom = targetBitmap.getHeight() - (isHasSoftKey ? navigationBarHeight : 0);
                c2.drawBitmap(bottomImg, null, dstRect1, new Paint());
                bottomImg.recycle();
                // The decorated bitmap is saved under the screenshot's folder and name, then a
                // page "1" event is reported.
                ImageUtil.saveMyBitmap(path, name, targetBitmap);
                targetBitmap.recycle();
                ReportUtil.reportEvent268(new ReportInfo().setResult("1").setPage("1"));
                break;
            case SMALL_VIDEO_FEED:
                // Same height as the screenshot, so the bottom image covers the lowest rows
                // instead of extending the canvas, with no navigation bar adjustment. Reported as
                // page "2".
                targetBitmap = Bitmap.createBitmap(ScreenUtil.getScreenWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
                Bitmap waterMarkerImg = BitmapFactory.decodeResource(ContextUtil.getContext().getResources(), R.drawable.screen_short_bottom);
                Canvas c = new Canvas(targetBitmap);
                c.drawBitmap(bitmap, 0, 0, new Paint());
                bitmap.recycle();
                dstRect1 = new RectF();
                dstRect1.top = targetBitmap.getHeight() - waterMarkerImg.getHeight();
                dstRect1.left = 0;
                dstRect1.right = ScreenUtil.getScreenWidth();
                dstRect1.bottom = targetBitmap.getHeight();
                c.drawBitmap(waterMarkerImg, null, dstRect1, new Paint());
                waterMarkerImg.recycle();
                ImageUtil.saveMyBitmap(path, name, targetBitmap);
                targetBitmap.recycle();
                ReportUtil.reportEvent268(new ReportInfo().setResult("1").setPage("2"));
                break;
        }
        // Runs after either decorated page and after every other page too, so a captured page is
        // used at most once.
        pendingPage = null;
    }

    /**
     * Compares only the final name parts, with one leading dot removed from each. For example
     * "/a/.shot.png" and "/b/shot.png" match. An empty or null path on either side gives false.
     */
    private static boolean isSameFileName(String path1, String path2) {
        if (TextUtils.isEmpty(path2) || TextUtils.isEmpty(path1)) {
            return false;
        }
        File file1 = new File(path2);
        File file2 = new File(path1);
        String n1 = stripLeadingDot(file1.getName());
        String n2 = stripLeadingDot(file2.getName());
        return TextUtils.equals(n1, n2);
    }

    private static @NonNull String stripLeadingDot(@NonNull String name) {
        if (name.startsWith(".")) {
            return name.substring(1);
        }
        return name;
    }

    /**
     * 内部类，用于监听媒体数据库变化
     */
    private class MediaContentObserver extends ContentObserver {

        /**
         * The table this observer was registered for, passed to onMediaContentChanged so the
         * listener knows which uri to query.
         */
        private Uri uri;

        public MediaContentObserver(Uri controlUri, Handler handler) {
            super(handler);
            uri = controlUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!TextUtils.isEmpty(lastScreenPath)) {
                if (listener != null) {
                    listener.onMediaContentChanged(uri);
                }
            } else if (AppLifeBroker.getInstance().isForeground()) {
                if (listener != null) {
                    listener.onMediaContentChanged(uri);
                }
            }
        }
    }

    /**
     * 截屏监听回调接口
     */
    public interface OnScreenShotListener {

        /**
         * 处理媒体变化
         * @param uri 地址
         */
        public void onMediaContentChanged(Uri uri);

        /**
         * 处理截屏回调
         * @param data 截屏数据
         */
        public void onScreenShot(String data);
    }

    /**
     * Throttled with elapsedRealtime, which wall-clock changes do not affect. Example: after a
     * report at 50000 ms, a call at 55000 is skipped and one at 60001 goes through. The first call
     * passes once the device has been up for more than 10 s.
     */
    public void reportScreenShot() {
        if (OS.isAppForeground() && SystemClock.elapsedRealtime() - lastReportTime > 10 * 1000) {
            QkdApi.getConfigApi().reportScreenShot();
            ReportUtil.reportEvent231();
            lastReportTime = SystemClock.elapsedRealtime();
        }
    }
}
