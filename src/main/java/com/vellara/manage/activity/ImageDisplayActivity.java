/*
 * Shows a list of image URLs in a swipeable ViewPager and can save the current image. initDatas
 * reads the "urlList" and "currentNumber" extras and keeps only image URLs. It moves the start
 * index so that it still points into the filtered list. A page-change listener keeps currentNumber
 * and the "n/total" title in step with the shown page. The download button uses currentNumber to
 * choose the URL, so the listener has to keep that field current.
 */
package com.vellara.manage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.vellara.manage.R;
import com.vellara.manage.adapter.DisplayPhotoViewPagerAdapter;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.GlobFunction;
import com.vellara.manage.util.SdCardUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片显示页面，左右滑动查看图片，可下载当前图片
 */
public class ImageDisplayActivity extends AppBaseActivity {

    /**
     * Only URLs that pass DisplayUtil.isPhoto; the adapter, the title total and the download all
     * use this filtered list.
     */
    private ArrayList<String> urlArray = new ArrayList<>();
    /**
     * Zero-based index into urlArray, not into the original intent list; it is set in initDatas
     * and then updated by onPageSelected.
     */
    private Integer currentNumber;

    @ViewInject(R.id.mTopBar)
    private TopBar mTopBar;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    @ViewInject(R.id.cb_download)
    private ImageButton cb_download ;

    @Override
    protected boolean getIsHideStatus() { return true; }

    @OnClick(R.id.cb_download)
    public void cb_download_on_click(View v) {
        // The timestamp from DateUtil names the file, so each download goes to its own .jpg.
        final String fileName = GlobFunction.getAppExternalStorageDirectory() + "/files/" + DateUtil.getTimeString() + ".jpg" ;
        GlobFunction.createDir(SdCardUtils.getGoodCameraDir());
        // Picks the image on screen through currentNumber, which onPageSelected keeps in step.
        String url = urlArray.get(currentNumber) ;
        HttpUtils http = new HttpUtils();
        http.download(url, fileName, true, true, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The media-scanner broadcast is what makes the saved file show up in the gallery,
                // as the toast says.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
                Toast.makeText(getApplicationContext(), "当前图片已加入到相册中。", Toast.LENGTH_SHORT).show() ;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), "下载失败请查看网络是否正常。", Toast.LENGTH_SHORT).show() ;
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        ViewUtils.inject(this);
        initDatas();

        // 设置当前是否显示下载按钮
        boolean isSave = getIntent().getBooleanExtra("isSave", true) ;
        cb_download.setVisibility(isSave ? View.VISIBLE:View.GONE);
    }

    /**
     * 读取 urlList、currentNumber，只保留图片地址
     */
    private void initDatas() {
        Intent intent = getIntent() ;
        if(intent != null) {
            ArrayList<String> originUrl = intent.getStringArrayListExtra("urlList");
            currentNumber = intent.getIntExtra("currentNumber", 0);
            // Non-image URLs are dropped. Each one dropped before the start position moves
            // currentNumber back by one, so it still names the same image. Example: [a.jpg, b.pdf,
            // c.jpg] with currentNumber 2 gives [a.jpg, c.jpg] and 1. If the start item itself is
            // not an image, the index lands on the next image, or on the last one if none follows.
            for(int i = 0; i < originUrl.size(); i ++) {
                if(DisplayUtil.isPhoto(originUrl.get(i))) {
                    urlArray.add(originUrl.get(i)) ;
                } else {
                    if(currentNumber > i) {
                        currentNumber -- ;
                    }
                }
            }
            // Covers a list with no images at all: urlArray is empty, so max(-1, 0) sets the index
            // to 0.
            if(currentNumber >= urlArray.size()) {
                currentNumber = Math.max(urlArray.size() - 1, 0);
            }
            DisplayPhotoViewPagerAdapter adapter = new DisplayPhotoViewPagerAdapter(this, urlArray) ;//适配器的时候只用得到一个文件地址集合的出来！
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentNumber);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Converts the zero-based position to a one-based title, for example position
                    // 0 of 3 images gives "1/3".
                    String title = (position + 1) + "/" + urlArray.size() ;
                    mTopBar.setTitleText(title);
                    currentNumber = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The listener is added after setCurrentItem, so the first title is set here by hand,
            // using the index after clamping.
            String title = (currentNumber + 1) +"/" + urlArray.size() ;
            mTopBar.setTitleText(title);
        }
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void leftOnClick() {
                finish();
            }
        });

        // 点击切换下载按钮的显示...
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shows or hides the download button.
                cb_download.setVisibility(cb_download.getVisibility() == View.VISIBLE ? View.GONE:View.VISIBLE);
            }
        });
    }
}
