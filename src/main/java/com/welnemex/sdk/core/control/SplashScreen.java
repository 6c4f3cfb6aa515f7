/*
 * Builds a full-screen splash bitmap and shows it as the background of an activity's decor view,
 * hiding the decor view's children until the splash is recovered. getSplashBitmap picks one of
 * three bitmap builders depending on which named drawables the app defines. splashPopUp creates a
 * SplashSession, which saves the old background and child visibilities, puts the bitmap in place
 * and schedules recovery after the given delay. Sessions live in a shared static list. A session
 * is added on pop-up and removed when pop-up fails, when it is recovered, or when its timer fires
 * for a finishing activity; splashRecoup recovers a session early.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.ResIdUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.frame.ISDK;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashScreen {
    /**
     * Chooses the source in priority order: a drawable named by flashScreenResName wins, then one
     * named by h5LogoIconResName, and otherwise the bundled icon and word drawables. A resolved id
     * of zero or less counts as not defined.
     */
    public static Bitmap getSplashBitmap(Activity activity) {
        Bitmap resultBitmap = null;

        ResIdUtils resIdUtils = ResIdUtils.getInstance(activity);
        int gameStartFlashScreenResID = resIdUtils.getDrawableResIDByResName(flashScreenResName);
        BlackLog.showLogI("GameStartFlashScreenResID:" + gameStartFlashScreenResID);
        if (gameStartFlashScreenResID > 0) {
            /** make flash screen */
            resultBitmap = makeFlashScreenBitmap(activity, gameStartFlashScreenResID);
        } else {
            int sdkH5LogoIconResId = resIdUtils.getDrawableResIDByResName(h5LogoIconResName);
            if (sdkH5LogoIconResId > 0) {
                /** make SDK splash screen with H5 resource */
                resultBitmap = makeSdkH5SplashBitmap(activity);
            } else {
                /** make SDK splash screen with default resource */
                resultBitmap = makeSdkSplashBitmap(activity);
            }
        }

        return resultBitmap;
    }

    /**
     * The null argument picks the String overload, because an int parameter cannot take null. A
     * null name leaves the drawable id at 0, so the bitmap comes from getSplashBitmap.
     */
    public static void splashPopUp(Activity activity, long splashTime, ISDK.SplashListener splashListener) {
        splashPopUp(activity, splashTime, null, splashListener);
    }

    /**
     * A positive resDrawableId is stretched to fill the screen; zero or a negative id falls back
     * to getSplashBitmap. The listener must be non-null even when activity is null, since it is
     * the one that receives ACTIVITY_IS_NULL.
     */
    public static void splashPopUp(Activity activity, long splashTime, int resDrawableId, ISDK.SplashListener splashListener) {
        BlackLog.showLogD("splashPopUp duration:" + splashTime);
        if (activity == null) {
            splashListener.onError(ErrorCodes.ACTIVITY_IS_NULL);
            return;
        }

        if (splashSessions == null) {
            splashSessions = new ArrayList<>();
        }

        // A splash still shown on this activity is recovered first, so the new session captures
        // the activity's own background and children.
        splashRecoup(activity);
        SplashSession splashSession = new SplashSession(activity, splashListener);
        // SplashSession does not override equals, so each call adds a new session.
        if (!splashSessions.contains(splashSession)) {
            splashSessions.add(splashSession);
        }
        // On failure the session has already reported SPLASH_POPUP_FAILED and removed itself from
        // the list, so no recovery timer is posted.
        boolean popUpResult = splashSession.splashBackgroundPopUp(resDrawableId);
        if (popUpResult) {
            /** execute auto reco-up */
            splashSession.postDelayed(splashTime);
        }
    }

    /**
     * Same flow as the int overload, but the drawable is looked up by resource name. A null or
     * empty name, or a name that resolves to no drawable, falls back to getSplashBitmap.
     */
    public static void splashPopUp(Activity activity, long splashTime, String splashDrawable, ISDK.SplashListener splashListener) {
        BlackLog.showLogD("splashPopUp duration:" + splashTime);
        if (activity == null) {
            splashListener.onError(ErrorCodes.ACTIVITY_IS_NULL);
            return;
        }

        if (splashSessions == null) {
            splashSessions = new ArrayList<>();
        }

        splashRecoup(activity);
        SplashSession splashSession = new SplashSession(activity, splashListener);
        if (!splashSessions.contains(splashSession)) {
            splashSessions.add(splashSession);
        }
        boolean popUpResult = splashSession.splashBackgroundPopUp(splashDrawable);
        if (popUpResult) {
            /** execute auto reco-up */
            splashSession.postDelayed(splashTime);
        }
    }

    /**
     * Only the first session found for this activity is recovered; splashPopUp keeps at most one
     * per activity.
     */
    public static void splashRecoup(Activity activity) {
        BlackLog.showLogD("splashRecoup ");
        // Activities are matched with equals, so sessions that belong to other activities are left
        // untouched.
        if (splashSessions != null && splashSessions.size() > 0) {
            for (SplashSession splashSession : splashSessions) {
                if (splashSession.getActivity().equals(activity)) {
                    splashSession.splashBackgroundRecoUp();
                    // This break must stay right after recovery. splashBackgroundRecoUp removes
                    // the session from the list this for-each loop iterates, and carrying on with
                    // the iterator could throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * Holds one activity's splash state: its decor view, the background it had before the splash,
     * and the visibility of each child. splashBackgroundRecoUp uses these to put everything back.
     * The recovered flag stops the delayed timer from recovering a second time.
     */
    private static class SplashSession {
        private Activity activity;
        private ViewGroup decorView;
        private Drawable originalBackground;
        /**
         * Keyed by child index. Only children that were VISIBLE or INVISIBLE are stored, so
         * children that were already GONE stay GONE after recovery.
         */
        private SparseIntArray childVisibilities;
        private ISDK.SplashListener listener;
        private boolean recovered = false;

        public SplashSession(Activity activity, ISDK.SplashListener listener) {
            this.activity = activity;
            this.listener = listener;
            Window window = activity.getWindow();
            decorView = (ViewGroup) window.getDecorView();
            // Captured before any pop-up replaces it; recovery sets this exact value back,
            // including null.
            originalBackground = decorView.getBackground();
        }

        public Activity getActivity() {
            return activity;
        }

        /**
         * The timer runs on the decor view's handler. It skips recovery if recovery already
         * happened or the activity is finishing, so a manual splashRecoup before the delay is not
         * repeated; a session skipped for a finishing activity leaves the list.
         */
        public void postDelayed(long delayMillis) {
            // With no decor view, or a delay of zero or less, nothing is posted and the splash
            // stays until splashRecoup is called.
            if (decorView != null && delayMillis > 0) {
                decorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!recovered && activity != null && !activity.isFinishing()) {
                            splashBackgroundRecoUp();
                        } else {
                            // If recovery already ran, the session has left the list already, and
                            // this remove just returns false.
                            splashSessions.remove(SplashSession.this);
                        }
                    }
                }, delayMillis);
            }
        }

        /**
         * Turns the name into a drawable id, leaving 0 for a null or empty name, then hands off to
         * the int overload.
         */
        public boolean splashBackgroundPopUp(String splashDrawable) {
            int drawableId = 0;
            if (!TextUtils.isEmpty(splashDrawable)) {
                ResIdUtils resIdUtils = ResIdUtils.getInstance(activity);
                drawableId = resIdUtils.getDrawableResIDByResName(splashDrawable);
            }

            return splashBackgroundPopUp(drawableId);
        }

        /**
         * Returns true only when a bitmap was built and the decor view exists. In every other case
         * the listener gets SPLASH_POPUP_FAILED and the session removes itself from the shared
         * list.
         */
        public boolean splashBackgroundPopUp(int drawableId) {
            Bitmap backgroundBitmap;
            if (drawableId > 0) {
                backgroundBitmap = makeFlashScreenBitmap(activity, drawableId);
            } else {
                backgroundBitmap = getSplashBitmap(activity);
            }

            if (backgroundBitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), backgroundBitmap);
                if (decorView != null) {
                    // A new map for each pop-up, so the recorded visibilities match the children
                    // as they are at this moment.
                    childVisibilities = new SparseIntArray();
                    for (int i=0; i<decorView.getChildCount(); i++) {
                        View view = decorView.getChildAt(i);
                        if (view.getVisibility() == View.VISIBLE) {
                            childVisibilities.put(i, View.VISIBLE);
                        } else if (view.getVisibility() == View.INVISIBLE) {
                            childVisibilities.put(i, View.INVISIBLE);
                        }
                        // Every child becomes GONE, so only the decor view's background, the
                        // splash bitmap, remains visible.
                        view.setVisibility(View.GONE);
                    }
                    decorView.setBackground(bitmapDrawable);

                    if (listener != null) {
                        listener.onPopUp();
                    }
                    return true;
                }
            }

            if (listener != null) {
                listener.onError(ErrorCodes.SPLASH_POPUP_FAILED);
            }
            splashSessions.remove(this);
            return false;
        }

        /**
         * Restores the saved background and the child visibilities, then calls onRecoUp and leaves
         * the session list. Children are looked up again by the index saved at pop-up; getChildAt
         * gives null for an index past the current child count, and that entry is skipped.
         */
        public void splashBackgroundRecoUp() {
            // Set first so that a timer still pending sees the session as done and only removes it
            // from the list.
            recovered = true;
            if (decorView != null) {
                decorView.setBackground(originalBackground);
                if (childVisibilities != null && childVisibilities.size() > 0) {
                    for (int i=0; i<childVisibilities.size(); i++) {
                        int index = childVisibilities.keyAt(i);
                        View view = decorView.getChildAt(index);
                        if (view != null) {
                            int visibility = childVisibilities.valueAt(i);
                            view.setVisibility(visibility);
                        }
                    }
                }
            }

            if (listener != null) {
                listener.onRecoUp();
            }
            splashSessions.remove(this);
        }
    }

    /**
     * Draws the H5 logo centred on a white bitmap the size of the default display. In landscape
     * the logo is scaled from the screen height. In portrait it is scaled from the screen width
     * and enlarged by 1.3. Any other orientation stretches it into a square.
     */
    private static Bitmap makeSdkH5SplashBitmap(Activity activity) {
        int orientation = getOrientation(activity);

        WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;//得到屏幕的宽,这里把它设定位bitmap的宽
        int heightPixels = dm.heightPixels;//得到屏幕的高,这里把它设定位bitmap的高
        // At 4 bytes per pixel, a 1080 by 1920 display gives a bitmap of 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);

        /** 设置画笔：抗锯齿 true */
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        /** 设置画布 */
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);//背景色

        ResIdUtils resIdUtils = ResIdUtils.getInstance(activity);
        int h5LogoIconResId = resIdUtils.getDrawableResIDByResName(h5LogoIconResName);
        // The decode options may subsample the logo when memory is low. The scale below is worked
        // out from the decoded size, so the size drawn on screen does not depend on subsampling.
        Bitmap h5LogoIconBitmap = BitmapFactory.decodeResource(activity.getResources(), h5LogoIconResId, getDecodeOptions(activity));
        int h5LogoIconBitmapWidth = h5LogoIconBitmap.getWidth();
        int h5LogoIconBitmapHeight = h5LogoIconBitmap.getHeight();
        BlackLog.showLogD("makeSdkH5SplashBitmap -> h5_logo_icon width:" + h5LogoIconBitmapWidth + " height:" + h5LogoIconBitmapHeight);

        Rect src = new Rect();//图片
        RectF dst = new RectF();//位置
        src.left = 0;
        src.top = 0;
        src.right = h5LogoIconBitmapWidth;
        src.bottom = h5LogoIconBitmapHeight;
        final float pxScale = activity.getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels, rounded: at density 3.0 this is (int) 30.5 = 30 px.
        int marginScale = (int) (10.0f * pxScale + 0.5f);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BlackLog.showLogD("makeSdkH5SplashBitmap -> ORIENTATION_LANDSCAPE :" + orientation);
            // Example with a 1920 by 1080 screen, a logo 200 px tall and a margin of 30: the scale
            // is 1080 / 200 / 2.7 = 2.0, so the scaled height is 400. top = 540 - 200 - 30 = 310
            // and bottom = 310 + 400 - 30 = 680. The drawn rectangle is one margin shorter than
            // the scaled height.
            float logoBitmapScale = (float) (heightPixels * 1.0 / h5LogoIconBitmapHeight / 2.7);
            int scaleBitmapHeight = (int)(h5LogoIconBitmapHeight * logoBitmapScale);
            int scaleBitmapWidth = (int)(h5LogoIconBitmapWidth * logoBitmapScale);

            dst.left = widthPixels / 2 - scaleBitmapWidth / 2;
            dst.top = heightPixels / 2 - scaleBitmapHeight / 2 - marginScale;
            dst.right = dst.left + scaleBitmapWidth;
            dst.bottom = dst.top + scaleBitmapHeight - marginScale;
            /** 添加logo图片 */
            canvas.drawBitmap(h5LogoIconBitmap, src, dst, paint);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            BlackLog.showLogD("makeSdkH5SplashBitmap -> ORIENTATION_PORTRAIT :" + orientation);
            // Example with a 1080 by 1920 screen, a 300 by 200 logo and a margin of 30: the scale
            // is 1080 / 300 / 3.2 = 1.125, which the 1.3 factor turns into 438 by 292. top = 960 -
            // 146 - 60 = 754 and bottom = 754 + 292 - 60 = 986.
            float logoBitmapScale = (float) (widthPixels * 1.0 / h5LogoIconBitmapWidth / 3.2);
            int scaleBitmapHeight = (int)(h5LogoIconBitmapHeight * logoBitmapScale * 1.3);
            int scaleBitmapWidth = (int)(h5LogoIconBitmapWidth * logoBitmapScale * 1.3);

            dst.left = widthPixels / 2 - scaleBitmapWidth / 2;
            dst.top = heightPixels / 2 - scaleBitmapHeight / 2 - marginScale * 2;
            dst.right = dst.left + scaleBitmapWidth;
            dst.bottom = dst.top + scaleBitmapHeight - marginScale * 2;
            /** 添加logo图片 */
            canvas.drawBitmap(h5LogoIconBitmap, src, dst, paint);
        } else { //待定
            BlackLog.showLogD("makeSdkH5SplashBitmap -> ORIENTATION? :" + orientation);
            // Square side is a third of the shorter screen side, 360 px on a 1080 by 1920 screen.
            // The logo is stretched into it whatever its aspect ratio.
            int tempLength = (widthPixels < heightPixels ? widthPixels : heightPixels) / 3;
            dst.left = widthPixels / 2 - tempLength / 2;
            dst.top = heightPixels / 2 - tempLength / 2;
            dst.right = dst.left + tempLength;
            dst.bottom = dst.top + tempLength;
            /** 添加logo图片 */
            canvas.drawBitmap(h5LogoIconBitmap, src, dst, paint);
        }

        return bitmap;
    }

    /**
     * Draws the bundled icon and word images on white: side by side in landscape, icon above word
     * in portrait, and only the icon in a square otherwise. Both images share one scale factor. In
     * landscape it comes from the screen height and the icon height; in portrait it comes from the
     * screen width and the word width.
     */
    private static Bitmap makeSdkSplashBitmap(Activity activity) {
        int orientation = getOrientation(activity);

        WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;//得到屏幕的宽,这里把它设定位bitmap的宽
        int heightPixels = dm.heightPixels;//得到屏幕的高,这里把它设定位bitmap的高
        Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);

        /** 设置画笔：抗锯齿 true */
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        /** 设置画布 */
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);//背景色

        Bitmap logoIconBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.vsdk_logo_icon, getDecodeOptions(activity));
        int logoIconBitmapWidth = logoIconBitmap.getWidth();
        int logoIconBitmapHeight = logoIconBitmap.getHeight();
        BlackLog.showLogD("makeSdkSplashBitmap -> logo_icon width:" + logoIconBitmapWidth + " height:" + logoIconBitmapHeight);

        Rect src = new Rect();//图片
        RectF dst = new RectF();//位置
        src.left = 0;
        src.top = 0;
        src.right = logoIconBitmapWidth;
        src.bottom = logoIconBitmapHeight;

        Bitmap logoWordBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.vsdk_logo_word, getDecodeOptions(activity));
        int logoWordBitmapWidth = logoWordBitmap.getWidth();
        int logoWordBitmapHeight = logoWordBitmap.getHeight();
        BlackLog.showLogD("makeSdkSplashBitmap -> logo_word width:" + logoWordBitmapWidth + " height:" + logoWordBitmapHeight);


        Rect wordSrc = new Rect();//图片
        wordSrc.left = 0;
        wordSrc.top = 0;
        wordSrc.right = logoWordBitmapWidth;
        wordSrc.bottom = logoWordBitmapHeight;


        final float pxScale = activity.getResources().getDisplayMetrics().density;
        int marginScale = (int) (10.0f * pxScale + 0.5f);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BlackLog.showLogD("makeSdkSplashBitmap -> ORIENTATION_LANDSCAPE :" + orientation);
            // Example on a 1920 by 1080 screen with a 100 by 100 icon, a 400 by 100 word and a
            // margin of 30: the scale is about 2.571, giving an icon of 257 by 257 and a word of
            // 1028 by 257, so allWidth is 1285. The icon spans 288 to 545 and the word starts at
            // 605. The icon is moved one margin left and the word one margin right, leaving a gap
            // of two margins.
            float logoBitmapScale = (float) (heightPixels * 1.0 / logoIconBitmapHeight / 4.2);
            int scaleBitmapHeight = (int)(logoIconBitmapHeight * logoBitmapScale);
            int scaleBitmapWidth = (int)(logoIconBitmapWidth * logoBitmapScale);
            int scaleWordBitmapHeight = (int)(logoWordBitmapHeight * logoBitmapScale);
            int scaleWordBitmapWidth = (int)(logoWordBitmapWidth * logoBitmapScale);

            int allWidth = scaleBitmapWidth + scaleWordBitmapWidth;
            int allHeight = scaleBitmapHeight;

            dst.left = widthPixels / 2 - allWidth / 2 - marginScale;
            dst.top = heightPixels / 2 - allHeight / 2;
            dst.right = dst.left + scaleBitmapWidth;
            dst.bottom = dst.top + scaleBitmapHeight;
            /** 添加logo图片 */
            canvas.drawBitmap(logoIconBitmap, src, dst, paint);


            RectF wordDst = new RectF();//位置
            wordDst.left = widthPixels / 2 - allWidth / 2 + scaleBitmapWidth + marginScale;
            wordDst.top = heightPixels / 2 - scaleWordBitmapHeight / 2;
            wordDst.right = wordDst.left + scaleWordBitmapWidth;
            wordDst.bottom = wordDst.top + scaleWordBitmapHeight;
            /** 添加logo文字图片 */
            canvas.drawBitmap(logoWordBitmap, wordSrc, wordDst, paint);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            BlackLog.showLogD("makeSdkSplashBitmap -> ORIENTATION_PORTRAIT :" + orientation);
            // The word is drawn at half the screen width and the icon at 1.3 times the same scale.
            // For example, a 1080 px wide screen and a 400 px wide word give a scale of 1.35 and a
            // word 540 px wide.
            float logoBitmapScale = (float) (widthPixels * 1.0 / logoWordBitmapWidth / 2.0);
            int scaleBitmapHeight = (int)(logoIconBitmapHeight * logoBitmapScale * 1.3);
            int scaleBitmapWidth = (int)(logoIconBitmapWidth * logoBitmapScale * 1.3);
            int scaleWordBitmapHeight = (int)(logoWordBitmapHeight * logoBitmapScale);
            int scaleWordBitmapWidth = (int)(logoWordBitmapWidth * logoBitmapScale);


            int allHeight = scaleBitmapHeight + scaleWordBitmapHeight;

            dst.left = widthPixels / 2 - scaleBitmapWidth / 2;
            // The icon is raised by four margins from the centred position of the pair.
            dst.top = heightPixels / 2 - allHeight / 2 - marginScale * 4;
            dst.right = dst.left + scaleBitmapWidth;
            dst.bottom = dst.top + scaleBitmapHeight;
            /** 添加logo图片 */
            canvas.drawBitmap(logoIconBitmap, src, dst, paint);


            RectF wordDst = new RectF();//位置
            wordDst.left = widthPixels / 2 - scaleWordBitmapWidth / 2 + marginScale / 2;
            // The word's top is the icon's bottom plus one margin: the icon ends at the pair's top
            // plus scaleBitmapHeight minus four margins, and this value is three margins less. The
            // left edge is moved half a margin to the right.
            wordDst.top = heightPixels / 2 - allHeight / 2 + scaleBitmapHeight - marginScale * 3;
            wordDst.right = wordDst.left + scaleWordBitmapWidth;
            wordDst.bottom = wordDst.top + scaleWordBitmapHeight;
            /** 添加logo文字图片 */
            canvas.drawBitmap(logoWordBitmap, wordSrc, wordDst, paint);

        } else { //待定
            BlackLog.showLogD("makeSdkSplashBitmap -> ORIENTATION? :" + orientation);
            int tempLength = (widthPixels < heightPixels ? widthPixels : heightPixels) / 3;
            dst.left = widthPixels / 2 - tempLength / 2;
            dst.top = heightPixels / 2 - tempLength / 2;
            dst.right = dst.left + tempLength;
            dst.bottom = dst.top + tempLength;
            /** 添加logo图片 */
            canvas.drawBitmap(logoIconBitmap, src, dst, paint);
        }

        return bitmap;
    }

    /**
     * Stretches the given drawable to fill a screen-sized bitmap, ignoring its aspect ratio.
     * RGB_565 has no alpha channel and uses 2 bytes per pixel, half of the ARGB_8888 used by the
     * logo builders.
     */
    private static Bitmap makeFlashScreenBitmap(Activity activity, int gameStartFlashScreenResID) {
        WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;//得到屏幕的宽,这里把它设定位bitmap的宽
        int screenHeight = dm.heightPixels;//得到屏幕的高,这里把它设定位bitmap的高
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        BlackLog.showLogD("makeGameStartFlashScreenBitmap -> Config.RGB_565 : " + Bitmap.Config.RGB_565);

        /** 设置画笔：抗锯齿 true */
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        /** 设置画布 */
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows through wherever the drawn image has transparent pixels.
        canvas.drawColor(Color.WHITE);//背景色

        // Decoded at full size, without getDecodeOptions.
        InputStream gameStartFlashScreenStream = activity.getResources().openRawResource(gameStartFlashScreenResID);
        Bitmap gameStartFlashScreenBitmap = BitmapFactory.decodeStream(gameStartFlashScreenStream);
        // Closed once decoding has finished; the decoded bitmap does not need the stream.
        StreamUtils.closeStream(gameStartFlashScreenStream);
        int gameStartFlashScreenWidth = gameStartFlashScreenBitmap.getWidth();
        int gameStartFlashScreenHeight = gameStartFlashScreenBitmap.getHeight();
        BlackLog.showLogD("makeGameStartFlashScreenBitmap -> " + gameStartFlashScreenResID + " -> width:" + gameStartFlashScreenWidth + " height:" + gameStartFlashScreenHeight);

        Rect src = new Rect();//图片
        RectF dst = new RectF();//位置
        src.left = 0;
        src.top = 0;
        src.right = gameStartFlashScreenWidth;
        src.bottom = gameStartFlashScreenHeight;
        /** 闪屏图可以全屏显示 */
        dst.left = 0;
        dst.top = 0;
        dst.right = screenWidth;
        dst.bottom = screenHeight;
        /** 添加闪屏图片 */
        canvas.drawBitmap(gameStartFlashScreenBitmap, src, dst, paint);

        return bitmap;
    }

    /**
     * Returns null, meaning a full-size decode, when the system is not low on memory and more than
     * 1,000,000,000 bytes are available. Otherwise each side is decoded at 1/inSampleSize: 4 when
     * low on memory or below 400,000,000 bytes, 3 below 600,000,000, 2 below 800,000,000, and 1 up
     * to 1,000,000,000. With 500,000,000 bytes free the value is 3.
     */
    private static BitmapFactory.Options getDecodeOptions(Activity activity) {
        /** 通过android.app.ActivityManager可以获取设备当前内存状态 */
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        final long totalMem = mi.totalMem;
        final long availMem = mi.availMem;
        final boolean lowMemory = mi.lowMemory;

        BlackLog.showLogD("MemoryInfo -> totalMem:" + Formatter.formatFileSize(activity, totalMem) + "(" + totalMem
                + ") availMem:" + Formatter.formatFileSize(activity, availMem) + "(" + availMem + ") lowMemory:" + lowMemory);

        if (lowMemory || availMem <= 1000000000L) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize= 1;
            if (lowMemory || availMem < 400000000L) {
                options.inSampleSize = 4;
            } else {
                if (availMem < 600000000L) {
                    options.inSampleSize = 3;
                } else if (availMem < 800000000L) {
                    options.inSampleSize = 2;
                }
            }
            BlackLog.showLogD("MemoryInfo options -> inSampleSize:" + options.inSampleSize);
            return options;
        }

        BlackLog.showLogD("MemoryInfo options -> null");
        return null;
    }


    /**
     * Reads the orientation from the current resource configuration. The builders treat any value
     * other than landscape or portrait with the centred-square layout.
     */
    private static int getOrientation(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        //获取设置的配置信息
        return configuration.orientation;
    }


    /**
     * Drawable names resolved at run time through ResIdUtils; an app that lacks them gets the
     * bundled logo splash.
     */
    private static final String h5LogoIconResName = "sdk_h5_logo_icon";
    private static final String flashScreenResName = "game_start_flash_screen";
    /**
     * Shared by every activity. Sessions are added in splashPopUp and removed by the sessions
     * themselves.
     */
    private static List<SplashSession> splashSessions = new ArrayList<>();
}
