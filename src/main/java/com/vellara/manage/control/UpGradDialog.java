/*
 * Shows a new-version notice with a picture, a version label and an HTML message. Pressing confirm
 * runs a caller-supplied IDoOK and then dismisses; the close icon only dismisses. The views are
 * built once in the constructor. Each call to show(version, picUrl, msg, okFunction) fills them
 * and replaces the previous action. onStart sets the window width to 80% of the screen width.
 */
package com.vellara.manage.control;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.GlideUtils;
import com.vellara.manage.util.ZoomableDraweeView;

public class UpGradDialog extends Dialog {

    private ZoomableDraweeView bg_image;
    private TextView upGradContent;
    private Button btn_ok;
    private ImageView btn_close;
    private TextView appVer;
    /**
     * Replaced on every show(...) call. If it is null, the confirm button only dismisses.
     */
    private IDoOK okFunction;

    public UpGradDialog(Context ctx) {
        super(ctx, R.style.CustomDialog);
        setCustomDialog();
    }

    protected void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a screen 1080 px wide, the dialog becomes 864 px wide. The height is kept at
        // its current value.
        getWindow().setLayout((int) (dm.widthPixels * 0.8), getWindow().getAttributes().height);
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.upgraddialoglayout, null);
        bg_image = (ZoomableDraweeView) mView.findViewById(R.id.bg_image);
        // The image is raised above its siblings here. That is why show(...) raises the close icon
        // and the version label afterwards, so they stay drawn on top of it.
        bg_image.bringToFront();
        upGradContent = (TextView) mView.findViewById(R.id.upGradContent);
        appVer = (TextView) mView.findViewById(R.id.appVer);

        btn_ok = (Button) mView.findViewById(R.id.cb_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okFunction != null) {
                    okFunction.doOk();
                }
                dismiss();
            }
        });

        btn_close = (ImageView) mView.findViewById(R.id.btn_close);


        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(mView);

    }

    /**
     * msg is parsed with Html.fromHtml, so any tags in it are rendered rather than shown as text.
     * The version label always has a leading V, for example "2.1" becomes "V2.1".
     */
    public void show(String version, String picUrl, String msg, IDoOK okFunction) {
        appVer.setText("V" + version);
        GlideUtils.loadImageFitWidth(getContext(), picUrl, bg_image);
        upGradContent.setText(Html.fromHtml(msg));
        this.okFunction = okFunction;
        btn_close.bringToFront();
        appVer.bringToFront();
        show();

    }
}
