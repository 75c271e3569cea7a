/*
 * A form field that lets the user pick a goods item: tapping the row registers selectValueCallback
 * in the YxApp share map and opens one of two selection screens. When that callback is invoked, it
 * reads the chosen item's values back from the same share map, shows qspmc on the right and then
 * notifies the ICallback3 set through setCallback. getGoodBean snapshots the stored values, and
 * clear wipes them. setCallback should be called before the callback fires, or the owner is not
 * told of the pick.
 */
package com.vellara.manage.myview.components

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.control.ICallback
import com.vellara.manage.control.ICallback3
import com.vellara.manage.pub.selectsp.SelectedSpxxActivity
import com.vellara.manage.pub.selectsp.newtype.SelectSpNewTypeActivity
import com.vellara.manage.util.EnterIntentUtils
import com.zhy.autolayout.AutoRelativeLayout

class PickerShangPinView : AutoRelativeLayout {

    /**
     * When true, enterPickerActivity passes IS_NEED_ALL=false; when false, that key is left out of
     * the bundle.
     */
    var chooseSp = false//是否选择单个商品
    var pickerId = ""
    private var name = ""
    private var lx = ""
    private var pp = ""
    private var qspmc = ""
    private var spmcNew = ""
    private var pubid = ""
        private set
    private var spmc = ""
    var isKC = false//配货的话 是否带入库存信息
    var splx = SelectedSpxxActivity.TYPE_CH.All
    /**
     * Set from the shared "chcd" value after each pick and copied into GoodBean.length by
     * getGoodBean.
     */
    var chcd = 0//唯一码 长度
    var ckdm = "0"//仓库的dm
    var isCh = true
    var pageForNew = false//页面是新的还是旧的
    private var callback: ICallback3? = null
    private var leftText: TextView? = null
    private var rightValue: TextView? = null
    /**
     * Reads results from the share map rather than from an Intent. The keys spdm, name, splx, pp,
     * qspmc and spmcNew are dereferenced with !!, so each must be present and non-null, or this
     * throws a NullPointerException.
     */
    private val selectValueCallback = object:ICallback{
        override fun callback() {
            pickerId = (context.applicationContext as YxApp).getShare("spdm")!!.toString()
            name = (context.applicationContext as YxApp).getShare("name")!!.toString()
            lx = (context.applicationContext as YxApp).getShare("splx")!!.toString()
            pp = (context.applicationContext as YxApp).getShare("pp")!!.toString()
            qspmc = (context.applicationContext as YxApp).getShare("qspmc")!!.toString()
            // spmc is optional: if the key is absent, the value from an earlier pick stays.
            if (YxApp.appInstance.shareMap.containsKey("spmc")) {
                spmc = (context.applicationContext as YxApp).getShare("spmc")!!.toString()
            }
            spmcNew = (context.applicationContext as YxApp).getShare("spmcNew")!!.toString()
            rightValue!!.setText(qspmc)
            // Only the string "0" gives true; "1", any other value or a missing key gives false.
            isCh = if (YxApp.appInstance.shareMap.containsKey("isch")) {
                 YxApp.appInstance.getShare("isch")!!.toString() == "0"
            } else false
            // A missing key yields "0", whereas clear sets pubid to "".
            pubid =  if(YxApp.appInstance.shareMap.containsKey("pubid")){
                YxApp.appInstance.getShare("pubid")!!.toString()
            } else "0"
            try {
                //添加长度的赋值
                chcd = if(YxApp.appInstance.shareMap.containsKey("chcd")){
                    YxApp.appInstance.getShare("chcd")!!.toString().toInt()
                }else 0
            }catch (e:Exception){

            }
            if (callback != null) {
                callback!!.callback()
            }
        }
    }


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this)
        leftText = findViewById<TextView>(R.id.textView)
        rightValue = findViewById<TextView>(R.id.address)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PickerShangPinView)
        ta.recycle()
        // Sets the label to a red star followed by 商品 and a colon, marking the field as required.
        setIsMust("商品", true)
        rightValue!!.hint = "请选择商品"
        findViewById<View>(R.id.rootLayout).setOnClickListener { enterPickerActivity() }
    }

    fun getGoodBean(): GoodBean{
        val data =  GoodBean(pickerId, name, lx, pp, qspmc, spmc,spmcNew,pubid)
        data.length = chcd
        return data
    }

    /**
     * 进入商品列表
     */
    fun enterPickerActivity() {
        // Must happen before the screen starts, because the selection result is delivered through
        // this registered object.
        YxApp.appInstance.addShare("callback", selectValueCallback)
        val data = Bundle()
        data.putBoolean("iskc", isKC)
        data.putString("ckdm",ckdm)
        if(chooseSp) data.putBoolean("IS_NEED_ALL",false)
        data.putSerializable("type_ch",splx)
        // pageForNew chooses between the two selection activities; both receive the same bundle.
        if (pageForNew)
            EnterIntentUtils.startEnterActivity(context, SelectSpNewTypeActivity::class.java, data)
        else
            EnterIntentUtils.startEnterActivity(
                context,
                SelectedSpxxActivity::class.java,
                data
            )
    }

    fun setIsMust(text: String, isMust: Boolean) {
        // The prefix is a red "*" when required, or two non-breaking spaces otherwise.
        leftText!!.text = Html.fromHtml("<font color='red'>" + (if (isMust) "*" else "&nbsp;&nbsp;") + "</font>$text：")
    }
    fun setCallback(callback: ICallback3) {
        this.callback = callback
    }

    /**
     * 清空当前控件
     */
    fun clear(){
        // isCh is not reset here.
        rightValue!!.text = ""
        pubid = ""
        chcd = 0
        pickerId = ""
        name = ""
        lx = ""
        pp = ""
        qspmc = ""
        spmcNew = ""
        spmc = ""
    }

    /**
     * A plain holder built by getGoodBean; spdm carries pickerId, and length is set separately
     * from chcd.
     */
    class GoodBean(var spdm: String,
                   var name: String,
                   var lx: String,
                   var pp: String,
                   var qspmc: String,
                   var spmc:String,
                   var spmcNew:String,
                   var pubid:String){
        var length = 0
    }
}
