/*
 * An address picker row. A tap registers this view's callback in the application's shared map
 * under "callback" and starts SelectedAdressActivity. When the callback runs, it reads "province",
 * "city", "country" and "detail" from the shared map, stores them and shows them joined by two
 * spaces. The four parts can also be preset from an array. getAdress returns the stored parts, or
 * four empty strings when no province is stored.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.pub.selectadress.SelectedAdressActivity;
import com.vellara.manage.util.MTextUtils;
import com.zhy.autolayout.AutoRelativeLayout;

public class PickerAdressView extends AutoRelativeLayout {
    private TextView textView = null;
    private TextView adress = null;

    private String province = "";
    private String city = "";
    private String country = "";
    private String detail = "";
    private String leftText = "";


    public PickerAdressView(Context context) {
        this(context, null);
    }

    public PickerAdressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerAdressView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        this.textView = (TextView)findViewById(R.id.textView);
        this.adress = (TextView) findViewById(R.id.address);
        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YxApp) getContext().getApplicationContext()).addShare("callback", selectAdressCallback);
                getContext().startActivity(new Intent(getContext(), SelectedAdressActivity.class));
            }
        });
    }

    public void setIsMust (String leftTextStr, boolean isMust) {
        leftText = leftTextStr;
        textView.setText(Html.fromHtml("<font color='red'>" + (isMust ? "*" : "&nbsp;&nbsp;") + "</font>" + leftTextStr + "："));
    }

    /**
     * Changes only the displayed text; the stored parts stay as they were, so getAdress still
     * returns the previous values.
     */
    public void setText (String text) {
        this.adress.setText(text);
    }

    /**
     * Sets the label as plain text, without the red marker or colon that setIsMust adds.
     */
    public void setLeftText (String text) {
        this.textView.setText(text);
    }

    private ICallback selectAdressCallback = new ICallback() {
        @Override
        public void callback() {
            province = ((YxApp)getContext().getApplicationContext()).getShare("province").toString();
            city = ((YxApp)getContext().getApplicationContext()).getShare("city").toString();
            country = ((YxApp)getContext().getApplicationContext()).getShare("country").toString();
            detail = ((YxApp)getContext().getApplicationContext()).getShare("detail").toString();
            // The callback joins the parts with two spaces, while setText(String[]) uses one.
            adress.setText(province + "  " + city + "  " + country + "  " + detail);
        }
    };

    /**
     * Only an array of exactly four elements is accepted; null or any other length leaves the
     * stored parts and the display unchanged. For example, {"A","B","C","D"} shows "A B C D".
     */
    public void setText (String[] adress) {
        if (adress != null && adress.length == 4 ) {
            province = adress[0];
            city = adress[1];
            country = adress[2];
            detail = adress[3];
            this.adress.setText(province + " " + city + " " + country + " " + detail);
        }
    }

    /**
     * Only the province decides the result. If the province is empty, four empty strings are
     * returned even when city or detail are stored.
     */
    public String[] getAdress () {
        String[] adress = {"", "", "", ""};
        if (!MTextUtils.INSTANCE.isEmpty(province)) {
            adress = new String[]{province, city, country, detail};
        }
        return adress;
    }
}
