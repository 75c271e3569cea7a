/*
 * Lazily builds the detailed-address step, a text field with a confirm button. On confirm, blank
 * input raises an alert dialog, and any other text is handed to the hosting activity's saveAdress.
 */
package com.vellara.manage.pub.selectadress;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.vellara.manage.R;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.util.MTextUtils;
import com.shizhefei.fragment.LazyFragment;

public class Step4_inputAdressDetail extends LazyFragment {
    EditText inputAdress;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.select_adress_input_adress_layout);
        inputAdress = (EditText) findViewById(R.id.adressDetail);
        // The host activity must be a SelectedAdressActivity, because the non-empty branch casts
        // getActivity() to that type.
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adressDetail = inputAdress.getText().toString();
                if(MTextUtils.INSTANCE.isEmpty(adressDetail)){
                    new MyAlertDialog(getActivity()).show("提示","请输入详细地址");
                }else {
                    ((SelectedAdressActivity)getActivity()).saveAdress(adressDetail);
                }
            }
        });
    }

    /**
     * Only forwards to the base class; the field keeps whatever the user typed.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }
}
