/*
 * Lets the user replace their avatar. Tapping either photo or the select button opens a
 * single-image picker with a 1:1 crop, and the picked path is shown as a preview with upload and
 * cancel buttons. Upload runs two requests in sequence: a multipart file upload, then a save call
 * that passes on the file name the server returned. selectedPic carries the picked path from the
 * picker result to the upload. A successful save writes the new picture URL to YxGlobal and the
 * cache, redraws the current photo and hides the preview controls again.
 */
package com.vellara.manage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.GlideUtils;
import com.vellara.manage.util.MyAcacheTools;
import com.vellara.manage.util.YxGlobal;
import com.work.utils.TS;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class PersonHeaderSetFragment extends SimpleBackFragment {
    /**
     * Request code passed to ImgSelActivity and checked in onActivityResult, so only picker
     * results are handled here.
     */
    private static final int REQUEST_CODE_FOR_PIC = 0x00000000;
    @BindView(R.id.myHeaderPhoto)
    ImageView myHeaderPhoto;
    @BindView(R.id.newHeaderPhoto)
    ImageView newHeaderPhoto;
    @BindView(R.id.unup_phoho_btn)
    Button unup_phoho_btn;
    @BindView(R.id.up_phoho_btn)
    Button up_phoho_btn;
    @BindView(R.id.selet_photo_btn)
    Button selet_photo_btn;

    Unbinder unbinder;
    /**
     * Local file path of the last picked image. It is set in onActivityResult and read by
     * replacePhotoClick; cancelling hides the preview but leaves this value in place.
     */
    private String selectedPic = "";
    private String uuid = "";
    /**
     * Loader the picker uses to draw its thumbnails; handed to ImgSelConfig.Builder in
     * onViewClicked.
     */
    private ImageLoader loader = new ImageLoader(){
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (non-OK result) or a missing intent leaves the current preview and
        // selectedPic unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_FOR_PIC){
                // The picker returns its choices under the "result" extra; with multiSelect(false)
                // only the first entry is used.
                List<String> pathList = data.getStringArrayListExtra("result");
                selectedPic = pathList.get(0);
                replaceNewHeaderImage();
            }
        }
    }
    /**
     * 初始化界面数据
     */
    private void initData() {
        // Redraws the current avatar from the name and picture URL held in YxGlobal, with
        // R.mipmap.person as the fallback image. It runs at toolbar setup and again after a save
        // updates the URL.
        DisplayUtil.displayHeadPhoto(_mActivity, myHeaderPhoto, YxGlobal.getName(), YxGlobal.getUserpic(), "", R.mipmap.person, "");
    }

    private void replaceNewHeaderImage() {
        // Shows the picked local file as a circular preview and reveals the upload and cancel
        // buttons, so upload can only be reached after a pick.
        GlideUtils.loadCircleImageView(_mActivity,selectedPic,newHeaderPhoto);
        newHeaderPhoto.setVisibility(View.VISIBLE);
        up_phoho_btn.setVisibility(View.VISIBLE);
        unup_phoho_btn.setVisibility(View.VISIBLE);
    }
    /**
     * 上传照片
     */
    public void replacePhotoClick() {
        // Step one of two: posts the picked file to the upload endpoint, and only the server's
        // reply feeds the second step in doSave.
        RequestParams params = MyHttps.getRequestParams("/api/app/uploadUserPic.do");
        List<KeyValue> lists = new ArrayList<KeyValue>();
        File showFile = new File(selectedPic);
        // The multipart part is named with the local path itself and carries the file as its
        // value.
        lists.add(new KeyValue(selectedPic, showFile));
        MultipartBody multipartBody = new MultipartBody(lists, "UTF-8");
        params.setRequestBody(multipartBody);

        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, true, false, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // The whole upload response is passed on; doSave reads only its userpicName field.
                doSave(result);
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
                // On upload failure the chain stops here: doSave is not called and the preview
                // stays visible, so the user can press upload again.
                TS.showMsg(_mActivity, "保存失败");
            }
        });
    }

    /**
     * Step two registers the uploaded file name as the user's picture; on success the new URL
     * comes back in userInfo.userpic.
     */
    private void doSave(final JSONObject res) {
        RequestParams params = MyHttps.getRequestParams("/api/app/saveUserPic.do");
        params.addQueryStringParameter("userpicName", res.optString("userpicName"));
        MyHttpsUtils.INSTANCE.exeRequest(_mActivity, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                TS.showMsg(_mActivity, "保存成功");
                // YxGlobal is updated first because the next two lines read the URL back from it.
                YxGlobal.setUserpic(result.optJSONObject("userInfo").optString("userpic"));
                MyAcacheTools.modifyUserHeader(_mActivity,YxGlobal.getUserpic());
                initData();
                // Hides the preview and its buttons, returning the screen to how it looked before
                // a pick.
                newHeaderPhoto.setVisibility(View.GONE);
                up_phoho_btn.setVisibility(View.GONE);
                unup_phoho_btn.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                super.onFailed(error, msg);
                TS.showMsg(_mActivity, "保存失败");
            }
        });
    }
    @Override
    public String getTitle() {
        return getResources().getString(R.string.title_activity_person_set);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_person_set;
    }

    @Override
    protected void initView(View rootView) {
        // Binds the annotated views and the onViewClicked handler; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        /**
         * 上传按钮监听
         */
        up_phoho_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replacePhotoClick();
            }
        });
        /**
         * 取消上传监听
         */
        unup_phoho_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the preview controls; selectedPic keeps the old path until the
                // next pick replaces it.
                newHeaderPhoto.setVisibility(View.GONE);
                up_phoho_btn.setVisibility(View.GONE);
                unup_phoho_btn.setVisibility(View.GONE);
            }
        });
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and click listeners set up by bind, so the fragment keeps no
        // reference to the destroyed views.
        unbinder.unbind();
    }

    @OnClick({R.id.myHeaderPhoto, R.id.newHeaderPhoto, R.id.selet_photo_btn})
    public void onViewClicked(View view) {
        // All three clickable views open the same picker, so the view argument is not inspected.
        ImgSelConfig config = new ImgSelConfig.Builder(_mActivity,loader)
                // 是否多选
                .multiSelect(false)
                // 确定按钮文字
                .btnText("确定")
                // 确定按钮文字颜色
                .btnTextColor(Color.WHITE)
                //状态栏颜色
                .statusBarColor(Color.parseColor("#12b7f5"))
                //返回键
                .backResId(R.mipmap.g3_a)
                //标题
                .title("选择头像")
                //标题颜色
                .titleColor(Color.WHITE)
                //标题背景色
                .titleBgColor(Color.parseColor("#12b7f5"))
                //所有图片显示名称
                .allImagesText("所有图片")
                //裁剪参数
                .cropSize(1, 1, 250, 250)
                //裁剪 打开
                .needCrop(true)
                //不记住已选图片
                .rememberSelected(false)
                //拍照
                .needCamera(true)
                .build();
        // Starts the picker from the fragment, so the result returns to this fragment's
        // onActivityResult with REQUEST_CODE_FOR_PIC.
        ImgSelActivity.startActivity(this,config,REQUEST_CODE_FOR_PIC);
    }
}
