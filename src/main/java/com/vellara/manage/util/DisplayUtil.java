/*
 * Static helpers for screen metrics, dip/px conversion and showing images in views. File names are
 * sorted by the text after their last dot: picture extensions are loaded from a remote URL through
 * GlideUtils, while office and PDF extensions get a fixed mipmap icon. The avatar helpers all lead
 * into one displayHeadPhoto, which either draws a bitmap generated from the name or loads a
 * circular image. generatorNumIcon2 scales a bitmap to the launcher icon size and paints a rounded
 * count badge in its top-right corner, taking the badge shape from getDefaultBackground. Several
 * methods call dip2px, which falls back to the application context when given null.
 */
package com.vellara.manage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.lidroid.xutils.BitmapUtils;
import com.vellara.manage.R;
import com.vellara.manage.activity.ImageDisplayActivity;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.config.CacheConfig;
import com.work.utils.DensityUtil;

import java.util.ArrayList;

/**
 * Function:获取手机屏幕相关信息
 *
 */
public class DisplayUtil {

    //默认角标背景颜色
    private static final int DEFAULT_NUM_COLOR = Color.parseColor("#CCFF0000");

    //默认角标背景圆角半径
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;


    /**
     * 获取手机屏幕宽度、高度、像素
     *
     * @return
     */
    public static Point getScreen(Context context) {
        // Both values are raw pixels from the display metrics of this context's resources, with no
        // conversion.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;// 宽度px
        int h_screen = dm.heightPixels;// 高度px
        return new Point(w_screen, h_screen);
    }

    /**
     * 获取手机屏幕宽度、高度（dip）
     *
     * @return
     */
    public static Point getScreenDpi(Context context) {
        // Uses the same metrics as getScreen, with each side run through px2dip; for example, 1080
        // px at density 3.0 gives 360.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = px2dip(context, dm.widthPixels);// 宽度dip
        int h_screen = px2dip(context, dm.heightPixels);// 高度dip
        return new Point(w_screen, h_screen);
    }

    /**
     * 设置控件大小（使用LinearLayout.LayoutParams，单位px）
     * (警告：容易出现兼容问题)
     */
    public static void setViewSize(View view, int width, int heigth) {
        // Builds fresh LinearLayout params, so any margins, weight or gravity the view had are
        // replaced by defaults; sizes are pixels, not dip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigth);
        view.setLayoutParams(params);
    }

    /**
     * 根据手机屏幕的分辨率从dip转成为px
     */
    public static int dip2px(Context context, float dipValue) {
        // A null context is allowed here and is swapped for the application context, so callers
        // without a context still get a density.
        if (context == null) {
            context = YxApp.Companion.getAppInstance().getApplicationContext();
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value instead of truncating: 7 dip
        // at density 1.5 is 10.5, and adding 0.5 gives 11 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机屏幕的分辨率从px转成为dip
     */
    public static int px2dip(Context context, float pxValue) {
        if (context == null) {
            context = YxApp.Companion.getAppInstance().getApplicationContext();
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding as dip2px: 100 px at density 3.0 is 33.33, and adding 0.5 then
        // truncating gives 33 dip.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 显示文件/图片
     *
     * @param draweeView
     * @param fileName
     */
    public static void displayFile(Context context, ImageView draweeView,
                                   String fileName, int width, int height) {
        // The extension is everything after the last dot; with no dot, lastIndexOf gives -1, so
        // the whole name is used. The office and PDF checks below are case-sensitive, while
        // isPhoto lowercases.
        String extendFileName = fileName
                .substring(fileName.lastIndexOf(".") + 1);
        extendFileName = extendFileName == null ? "" : extendFileName;
        boolean isPhoto = isPhoto(fileName);
        // Picture files are fetched remotely: the URL joins YxGlobal.aliyunpath_msg,
        // YxGlobal.getGsdm(), a slash and the URL-encoded name, and width and height are treated
        // as dip and converted to px for GlideUtils.
        if (isPhoto) {
            String url = YxGlobal.aliyunpath_msg
                    + YxGlobal.getGsdm() + "/"
                    + NetFileUtil.urlEncode(fileName);

            Uri uri = Uri.parse(url);

            GlideUtils.loadImageViewSize(context,url,
                    dip2px(context, width),
                    dip2px(context, height),draweeView);
        } else if (extendFileName.equals("doc")
                || extendFileName.equals("docx")) {
            // Non-picture types get a bundled mipmap by resource URI; this extension-to-icon
            // mapping matches getDocShowId, so change both together.
            Uri uri = Uri.parse("res:///" + R.mipmap.word70);
            draweeView.setImageURI(uri);
        } else if (extendFileName.equals("xls")
                || extendFileName.equals("xlsx")) {
            Uri uri = Uri.parse("res:///" + R.mipmap.excel70);
            draweeView.setImageURI(uri);
        } else if (extendFileName.equals("ppt")
                || extendFileName.equals("pptx")) {
            Uri uri = Uri.parse("res:///" + R.mipmap.powerpoint70);
            draweeView.setImageURI(uri);
        } else if (extendFileName.equals("pdf")) {
            Uri uri = Uri.parse("res:///" + R.mipmap.pdf70);
            draweeView.setImageURI(uri);
        } else {
            // Any other extension, including upper-case forms such as DOCX or PDF, falls back to
            // the generic icon.
            Uri uri = Uri.parse("res:///" + R.mipmap.none70);
            draweeView.setImageURI(uri);
        }
    }

    /**
     * 获取文件类型对应的图标id
     *
     * @param fileName
     * @return
     */
    public static int getDocShowId(String fileName) {
        // Uses the same extension rule as displayFile; picture extensions are not special here and
        // also map to none70.
        String extendFileName = fileName
                .substring(fileName.lastIndexOf(".") + 1);
        extendFileName = extendFileName == null ? "" : extendFileName;
        if (extendFileName.equals("doc")
                || extendFileName.equals("docx")) {
            return R.mipmap.word70;
        } else if (extendFileName.equals("xls")
                || extendFileName.equals("xlsx")) {
            return R.mipmap.excel70;
        } else if (extendFileName.equals("ppt")
                || extendFileName.equals("pptx")) {
            return R.mipmap.powerpoint70;
        } else if (extendFileName.equals("pdf")) {
            return R.mipmap.pdf70;
        } else {
            return R.mipmap.none70;
        }
    }

    /**
     * 获取app图标
     * 获取未安装Apk图标
     *
     * @param context
     * @param apkPath apk文件的绝对路径/mnt/sdcard/XX.apk
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        // getPackageArchiveInfo parses an APK that need not be installed and gives null when the
        // file cannot be read as a package, in which case this method returns null.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source paths at the archive lets loadIcon read the icon from that
            // file's resources instead of from an installed package.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                // Running out of memory while decoding the icon is logged and turned into a null
                // result instead of ending the app.
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return null;
    }

    /**
     * 是否是一个图片文件（根据后缀判断）
     *
     * @return
     */
    public static boolean isPhoto(String fileName) {
        // The comparison lowercases the extension, so IMG.JPG counts; the list itself is all lower
        // case.
        String[] defArr = {"jpeg", "jpg", "png", "gif", "bmp"};
        String extendFileName = fileName
                .substring(fileName.lastIndexOf(".") + 1);
        extendFileName = extendFileName == null ? "" : extendFileName;
        // A name ending in a dot has an empty extension and is rejected; a name with no dot is
        // compared whole, so a bare png returns true.
        if (!extendFileName.equals("")) {
            for (String temp : defArr) {
                if (temp.equals(extendFileName.toLowerCase())) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 看图
     *
     * @param context
     * @param urlList       图片列表
     * @param currentNumber 初始显示第几个
     */
    public static void lookPhoho(Context context, ArrayList<String> urlList,
                                 Integer currentNumber) {
        // This short form lets the viewer offer saving.
        lookPhoho(context, urlList, currentNumber, true);
    }

    /**
     * 看图
     *
     * @param context
     * @param urlList       图片列表
     * @param currentNumber 初始显示第几个
     * @param isSave        是否能保存，true:能保存，false:不能保存
     */
    public static void lookPhoho(Context context, ArrayList<String> urlList,
                                 Integer currentNumber, boolean isSave) {
        // The viewer receives the list, the start index and the save flag under the keys urlList,
        // currentNumber and isSave.
        Intent intent = new Intent(context, ImageDisplayActivity.class);
        intent.putStringArrayListExtra("urlList", urlList);
        intent.putExtra("currentNumber", currentNumber);
        intent.putExtra("isSave", isSave);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so a non-Activity context opens the
        // viewer with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.alpha_in_from_center, R.anim.alpha_out
            );
        }
    }

    /**
     * Passes defalutPhoto as 0, so an empty userpic always yields the generated name bitmap;
     * radius is in dip.
     */
    public static void displayHeadPhoto(Context context, ImageView imageView, String name, String userpic, String usertype, int radius) {
        displayHeadPhoto(context, imageView, name, userpic, 0, radius, YxGlobal.getGsdm());
    }

    /***
     * 显示头像
     *
     * @param imageView
     * @param name
     * @param userpic   头像路径
     */
    public static void displayHeadPhoto(Context context, ImageView imageView, String name, String userpic) {
        // Defaults to a radius of 20 dip.
        displayHeadPhoto(context, imageView, name, userpic, "", 20);
    }

    /***
     * 显示头像
     *
     * @param context
     * @param imageView
     * @param name
     * @param userpic      头像路径
     * @param defalutPhoto 默认头像
     * @param gsdm
     */
    public static void displayHeadPhoto(Context context, ImageView imageView,
                                        String name, String userpic, String usertype, int defalutPhoto, String gsdm) {
        // Keeps the caller's default image but fixes the radius at 20 dip.
        displayHeadPhoto(context, imageView, name, userpic, defalutPhoto, 20, gsdm);
    }

    /**
     * @param context
     * @param imageView
     * @param name
     * @param userpic
     * @param defalutPhoto，如果为0的话，就使用名字组成头像，否则显示图片
     * @param radius
     * @param gsdm
     */
    public static void displayHeadPhoto(Context context, ImageView imageView, String name, String userpic, int defalutPhoto, int radius, String gsdm) {
        // There are three outcomes: a non-empty userpic is loaded as a circle; an empty userpic
        // with defalutPhoto 0 draws a bitmap from the name, with radius converted to px; otherwise
        // the defalutPhoto resource is loaded as a circle.
        if (MTextUtils.INSTANCE.isEmpty(userpic)) {
            if (defalutPhoto == 0) {
                imageView.setImageBitmap(BitmapUtil.createDeaultBitmap(dip2px(context, radius), name));
            } else {
                GlideUtils.loadCircleImageView(context,defalutPhoto,imageView);
            }
        } else {
            GlideUtils.loadCircleImageView(context,userpic,imageView);
        }
    }

    /**
     * 显示头像
     *
     * @param context
     * @param imageView
     * @param name
     * @param userpic
     * @param defalutPhoto 默认头像
     * @param radius
     */
    public static void displayHeadPhotoByImageView(Context context, ImageView imageView, String name, String userpic, String usertype, int radius, int defalutPhoto) {
        // Argument order here is radius then defalutPhoto, while the seven-argument int overload
        // takes defalutPhoto then radius; an empty string is passed for gsdm.
        displayHeadPhoto(context, imageView, name, userpic, defalutPhoto, radius, "");
    }

    /**
     * 显示头像
     *
     * @param context
     * @param imageView
     * @param url
     */
    public static void displayMiHeadPhoto(Context context, ImageView imageView, String url) {
        // Null and empty URLs both get the same generated placeholder at 20 dip with a fixed
        // label.
        if (null == url) {
            imageView.setImageBitmap(BitmapUtil.createDeaultBitmap(dip2px(context, 20), "离职"));
        } else if (url.equals("")) {
            imageView.setImageBitmap(BitmapUtil.createDeaultBitmap(dip2px(context, 20), "离职"));
        } else {
            // The xUtils memory cache is one eighth of the heap limit, for example 32 MB of a 256
            // MB limit; disk files go under the app cache path, and a new BitmapUtils is built on
            // every call.
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            int cacheSize = maxMemory / 8;
            String dir = CacheConfig.INSTANCE.getAPP_CACHE_PATH();
            BitmapUtils bitmapUtils = new BitmapUtils(context, dir, cacheSize);
            PersonPhotoBitmapLoadCallBack photoCallBack = new PersonPhotoBitmapLoadCallBack();
            bitmapUtils.display(imageView, url, photoCallBack);
        }
    }

    /**
     * 将图标缩放到app图标尺寸，并可在右上角叠加数字角标
     *
     * @param context
     * @param icon
     * @param isShowNum 是否显示角标
     * @param num       角标的数字
     * @return
     */
    public static Bitmap generatorNumIcon2(Context context, Bitmap icon, boolean isShowNum, String num) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //以hdpi(1.5)为基准计算缩放因子
        float baseDensity = 1.5f;
        // Text and badge sizes scale against hdpi: density 3.0 gives factor 2.0, so a 40 px text
        // size and a 60 by 60 px badge.
        float factor = (float) (dm.density / baseDensity);

        Log.e(SimpleClickListener.TAG, "density:" + dm.density);
        Log.e(SimpleClickListener.TAG, "dpi:" + dm.densityDpi);
        Log.e(SimpleClickListener.TAG, "factor:" + factor);

        //从app的icon中拿到app的默认尺寸
        int iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        //这就是画布的size了(创建时就生成了一个Bitmap对象)
        Bitmap numIcon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        //进行画布准备
        Canvas canvas = new Canvas(numIcon);
        // Filtering smooths the bitmap as it is scaled into the square canvas; the aspect ratio is
        // not kept, because src spans the whole icon and dst the whole canvas.
        Paint iconPaint = new Paint();
        //防抖动
        iconPaint.setDither(true);
        iconPaint.setFilterBitmap(true);
        //源区域为整个图标
        Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        //将bitmap按照画布的大小进行缩放
        Rect dst = new Rect(0, 0, iconSize, iconSize);
        canvas.drawBitmap(icon, src, dst, iconPaint);
        //如果有角标,那么在已经缩放到画布size的bitmap上再叠加上数字(num)
        if (isShowNum) {
            // Empty counts show 0, and non-digit text is logged and also shown as 0, so
            // Integer.valueOf only ever sees digits.
            if (TextUtils.isEmpty(num)) {
                num = "0";
            }
            //检查num是否为数字
            if (!TextUtils.isDigitsOnly(num)) {
                Log.e(SimpleClickListener.TAG, "the num is not digit :" + num);
                num = "0";
            }
            //角标大于99时显示99+
            int numInt = Integer.valueOf(num);

            // Only numbers above 99 are shortened, so 99 shows as it is and 150 becomes 99+.
            if (numInt > 99) {
                num = "99+";
            }

            //角标的数字的画笔
            Paint numPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            numPaint.setColor(Color.WHITE);
            numPaint.setTextSize(20 * factor);
            numPaint.setTypeface(Typeface.DEFAULT_BOLD);
            //数字的宽度
            int textWidth = (int) numPaint.measureText(num, 0, num.length());

            Log.e(SimpleClickListener.TAG, "text width:" + textWidth);

            //角标的默认宽高
            int backgroundWidth = (int) (30 * factor);
            // The badge starts square at 30 times factor; wide text stretches only the width, to
            // the text width plus 10 times factor. For example, 70 px of text at factor 2.0 gives
            // width 90 and height 60.
            int backgroundHeight = (int) (30 * factor);
            //数字文本宽大于背景图高,那么宽度延伸,高不变
            if (textWidth > backgroundWidth) {
                backgroundWidth = (int) (textWidth + 10 * factor);
            }

            // save and restore bracket the translation, so the text below is drawn in untranslated
            // icon coordinates.
            canvas.save();
            //移动画布到Bitmap的右上角绘制角标背景
            ShapeDrawable drawable = getDefaultBackground(context);
            // ShapeDrawable paints inside its bounds, not its intrinsic size, so setBounds at the
            // origin plus the translate puts the badge flush with the top-right corner.
            drawable.setIntrinsicHeight(backgroundHeight);
            drawable.setIntrinsicWidth(backgroundWidth);
            drawable.setBounds(0, 0, backgroundWidth, backgroundHeight);
            // The text x is iconSize minus half of badge width plus text width, which centres it
            // in the badge: with icon 144, badge 60 and text 30, x is 99, so the text spans 99 to
            // 129 inside a badge covering 84 to 144. The baseline sits at 22 times factor.
            canvas.translate(iconSize - backgroundWidth, 0);
            drawable.draw(canvas);
            //恢复画布(可能会有其他部分需要绘制)
            canvas.restore();
            //数字在角标背景中水平居中
            canvas.drawText(num, iconSize - (backgroundWidth + textWidth) / 2, 22 * factor, numPaint);
        }
        // Returns the new canvas bitmap; the icon passed in is only read.
        return numIcon;
    }

    /*********
     * 获取角标默认的圆角背景
     *
     * @param context
     * @return
     */
    private static ShapeDrawable getDefaultBackground(Context context) {
        // The radius is 8 dip, converted through DensityUtil, and each of the eight values (x and
        // y for four corners) gets it; null inset and inner radii give a filled rounded rectangle.
        // A new drawable is made per call, so resizing one badge never affects another.
        final int r = DensityUtil.dip2px(context, DEFAULT_CORNER_RADIUS_DIP);

        float[] outerR = new float[]{r, r, r, r, r, r, r, r};

        RoundRectShape rr = new RoundRectShape(outerR, null, null);

        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(DEFAULT_NUM_COLOR);

        return drawable;
    }
}
