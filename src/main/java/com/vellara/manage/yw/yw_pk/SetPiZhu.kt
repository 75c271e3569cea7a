/*
 * Lets the user edit an annotation passed under "content" and save it for the record given by
 * "pkid". A text watcher ties the save button's visibility to whether the field is empty, and the
 * toolbar's right action opens the field for editing. On a successful save, the text goes to the
 * callback taken from YxApp under "callback" and the screen closes.
 */
package com.vellara.manage.yw.yw_pk

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment
import com.vellara.manage.control.ICallback3
import com.vellara.manage.util.MTextUtils
import com.work.utils.TS

import org.json.JSONObject

class SetPiZhu : SimpleBackFragment() {
    var save: Button? = null
    var content: EditText? = null
    var isEditState = false
    var callback: ICallback3? = null
    override fun getTitle(): String {
        return "批注"
    }

    override fun getLayoutRes(): Int {
        return R.layout.module_input_layout
    }

    override fun initView(view: View?) {
        content = view?.findViewById(R.id.content) as EditText
        save = view?.findViewById(R.id.save) as Button
        save?.setOnClickListener { doSave() }
        // The text is set before the watcher is added, so loading the initial content does not
        // fire it and save stays hidden until the user edits.
        content?.setText(arguments!!.getString("content"))
        save?.visibility = View.GONE
        content?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field hides save, so an empty annotation cannot be submitted.
                save?.visibility = if (MTextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            }

        })
    }

    private fun doSave() {
        val params = MyHttps.getRequestParams("/api/kcpd/savePkShxx.do")
        params.addQueryStringParameter("id", arguments!!.getString("pkid"))
        params.addQueryStringParameter("comments2", content?.text.toString())
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject?) {
                super.onSuccess(result)
                TS.showMsg(_mActivity!!, "保存成功")
                callback?.callback(content?.text.toString())
                _mActivity.onBackPressedSupport()
            }
        })
    }

    override fun initToolBar() {
        super.initToolBar()
        callback = YxApp.getAppInstance().getShare("callback") as ICallback3
        setRightTitle("编辑", View.OnClickListener {
            tv_rightTitle?.visibility = View.GONE
            // Save shows at once only if there was initial content; otherwise it appears after the
            // first typed character.
            save?.visibility = if (MTextUtils.isEmpty(arguments!!.getString("content"))) View.GONE else View.VISIBLE
            // Makes the field accept input, then calls setEditTextLastSelection and opens the soft
            // keyboard.
            content?.isFocusable = true
            content?.isFocusableInTouchMode = true
            MTextUtils.setEditTextLastSelection(content)
            showSoftInput(content)
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        showSoftInput(content)
    }
}
