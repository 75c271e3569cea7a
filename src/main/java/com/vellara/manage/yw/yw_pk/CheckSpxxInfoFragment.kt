/*
 * Shows the detail of one counting result: a header that displays the name passed as qspmc and the
 * xtsl, pdsl and cy counts from the fragment arguments, above a list of serial-number strings. The
 * list data comes from the serializable "chs" argument and is loaded in initToolBar. The isSwd
 * flag, read in getBundleExtras, picks between rows that are only displayed and rows that open a
 * copy-or-track dialog.
 */
package com.vellara.manage.yw.yw_pk

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.R
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.myview.components.InputValueLineView
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.yw.yw_xlh.XuLieHaoSearchFragmentNew
import com.work.utils.TS

class CheckSpxxInfoFragment : SimpleBackListFragment<String>() {

    var isSwd = false
    var spmc: InputValueLineView? = null
    var xtsl: InputValueLineView? = null
    var pdsl: InputValueLineView? = null
    var cy: InputValueLineView? = null
    var tips: TextView? = null

    override fun getBundleExtras(bundle: Bundle?) {
        // The bundle must be non-null or this throws; when the key is absent, isSwd keeps its
        // current value of false.
        isSwd = bundle!!.getBoolean("isSwd", isSwd)
    }

    /**
     * Each row shows one serial string centred in text1. Click handlers are attached only when
     * isSwd is false, so in isSwd mode the rows do nothing when tapped.
     */
    override fun MyHolder(holder: BaseViewHolder?, t: String) {

        val textview = holder?.getView<TextView>(R.id.text1)
        textview?.text = t
        textview?.gravity = Gravity.CENTER
        if (!isSwd) {
            // Clicking a serial number offers to copy it or to track it
            textview?.setOnClickListener {
                var items: Array<CharSequence> = arrayOf("复制序列号", "序列号跟踪")
                var listDialog = AlertDialog.Builder(_mActivity, R.style.MyAlertDialogStyle)
                listDialog.setTitle("操作序列号")
                listDialog.setPositiveButton("取消") { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                }
                // The which index matches the items array. Index 0 copies t to the clipboard, and
                // index 1 opens XuLieHaoSearchFragmentNew with t under "xlh". The dialog is
                // dismissed in both cases.
                listDialog.setItems(items) { dialog, which ->
                    if (which == 0) {
                        var cm = _mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setText(t)
                        TS.showMsg(_mActivity, "复制成功")
                    } else if (which == 1) {
                        var data = Bundle()
                        data.putString("xlh", t)
                        EnterIntentUtils.startEnterSimpleActivity(_mActivity, XuLieHaoSearchFragmentNew::class.java.simpleName, data)
                    }
                    dialog.dismiss()
                }
                listDialog.show()
            }
        }
    }

    override fun getTitle(): String {
        return "盘点结果详情"
    }

    override fun initItemLayout(): Int {
        return R.layout.single_text_bottomborder_layout
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.pandian_sp_info
    }

    override fun initView(view: View?) {
        super.initView(view)
        spmc = view?.findViewById<InputValueLineView>(R.id.spmc) as InputValueLineView
        xtsl = view?.findViewById<InputValueLineView>(R.id.xtsl) as InputValueLineView
        pdsl = view?.findViewById<InputValueLineView>(R.id.pdsl) as InputValueLineView
        cy = view?.findViewById<InputValueLineView>(R.id.cy) as InputValueLineView
        tips = view?.findViewById<TextView>(R.id.tips) as TextView

        // The label is padded with HTML non-breaking space entities.
        cy?.setIsMust("&nbsp;&nbsp;差&nbsp;&nbsp;&nbsp;&nbsp;异&nbsp;&nbsp;", false)

        if (isSwd) {
            spmc?.setRightValueColor(R.color.red)
            tips?.text = "差异的序列号"
        } else {
            // The tips header is shown only when "chs" exists, which is the same condition
            // initToolBar uses to load the list.
            if (arguments!!.containsKey("chs")) {
                tips?.text = "差异的序列号（点击可复制跟踪）"
            } else {
                tips?.visibility = View.GONE
            }
        }
        spmc?.setRightNoInputValue(arguments!!.getString("qspmc"))
        // getInt returns 0 for a missing key, so xtsl of 5 shows as "5个" and an absent value shows
        // as "0个".
        xtsl?.setRightNoInputValue("${arguments!!.getInt("xtsl")}个")
        pdsl?.setRightNoInputValue("${arguments!!.getInt("pdsl")}个")
        cy?.setRightValueColor(R.color.red)
        cy?.setRightNoInputValue("${arguments!!.getInt("cy")}个")
    }

    override fun initToolBar() {
        super.initToolBar()
        if (arguments!!.containsKey("chs")) {
            val singer = arguments!!.getSerializable("chs") as ArrayList<String>
            // An empty list is never passed to loadComplete.
            if (!singer.isEmpty()) {
                loadComplete(singer)
            }
        }
    }

}
