/*
 * Edits one text value for a caller that passes an ISimpleSave object through the application's
 * shared store under the key simplesave. That object supplies the top-bar title and the starting
 * text. It receives the edited text when the right top-bar button is pressed. The left button
 * closes the screen without saving. The caller must store the object before starting this
 * activity.
 */
package com.vellara.manage.control;

import android.os.Bundle;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;

public class SimpleSaveActivity extends AppBaseActivity {

    @ViewInject(R.id.mTopBar)
    private TopBar mTopBar;

    @ViewInject(R.id.et_values)
    private EditText et_values;

    private ISimpleSave simpleSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_save);
        // Must follow setContentView so the @ViewInject fields can be resolved from the inflated
        // layout.
        ViewUtils.inject(this);

        simpleSave = (ISimpleSave) ((YxApp) getApplication())
                .getShare("simplesave");

        mTopBar.setTitleText(simpleSave.getTilte());
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {

            @Override
            public void rightOnClick() {
                // finish() only schedules closing, so the next line still runs and passes the
                // current text to doSave.
                SimpleSaveActivity.this.finish();
                simpleSave.doSave(et_values.getText().toString());


            }

            @Override
            public void leftOnClick() {
                SimpleSaveActivity.this.finish();

            }
        });

        // Sets the starting value after the top-bar listener is installed, so the field shows the
        // caller's original text when the screen opens.
        et_values.setText(simpleSave.getOriValue());

    }

}
