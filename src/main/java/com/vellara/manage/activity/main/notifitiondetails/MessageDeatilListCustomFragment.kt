/*
 * Shows one notification type's messages as a paged, swipeable list and lets the user open, delete
 * or clear them. getBundleExtras reads the type from the arguments and a shared map from the app.
 * initToolBar starts the first refresh, adds the clear-all button and creates the swipe manager.
 * loadPage fetches rows by the type's tag and hands them to loadComplete. MyHolder binds each row
 * and wires delete and open. enterDetail picks a detail fragment by type and marks the row read
 * locally. Deletes lower the shared map's "txts" count and post an EventBus event.
 */
package com.vellara.manage.activity.main.notifitiondetails

import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.main.notifications.jpush.JpushUtils
import com.vellara.manage.activity.main.notifications.jpush.TypeNotifitions
import com.vellara.manage.activity.main.notifitiondetails.detailpages.BankTransferDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CHFLDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgPayDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgddDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CgrkDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.CzyShdetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.DbckDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.DlflZhengCeDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.FeePaymentsDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.PriceChangedDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.SellPriceWarningDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.SjyykDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.SpbqKCDetailFragment
import com.vellara.manage.activity.main.notifitiondetails.detailpages.TjdDetailFragment
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.control.IDoOK
import com.vellara.manage.control.MySelectDialog
import com.vellara.manage.util.JsonUtil
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Each list item is a map built from one element of the server's "rows" array; the keys read here
 * are text, fsrq, flag, msgid and data.
 */
class MessageDeatilListCustomFragment : SimpleBackListFragment<MutableMap<String, Any>>() {

    /**
     * Tracks which row swipe layouts are open; created in initToolBar from mAdapter and
     * dereferenced with !! in MyHolder, so it must exist before any row binds.
     */
    protected var mItemManger: SwipeItemRecyclerMangerImpl? = null
    /**
     * Shared map taken from the app under "data"; may be null, and then deleteOne skips the
     * counter update and the event.
     */
    private var data: MutableMap<String, Any>? = null
    /**
     * The TAG_CGRK default is replaced in getBundleExtras; this value drives the request tag, the
     * detail fragment choice and the warning-count calls.
     */
    internal var currentType: TypeNotifitions = TypeNotifitions.TAG_CGRK


    override fun initView(view: View) {
        super.initView(view)
        mRecyclerView.setBackgroundColor(resources.getColor(R.color.bg_color))
    }

    override fun getTitle(): String? {
        // Throws if the fragment was created without arguments.
        return arguments!!.getString("title")
    }

    override fun initSetting() {
        super.initSetting()
        isOpenLoad(true, true)
    }

    override fun getBundleExtras(bundle: Bundle) {
        super.getBundleExtras(bundle)
        // A non-null cast, so a missing "type" argument throws here; the cast below is nullable
        // and yields null when nothing is shared under "data".
        currentType = arguments!!.getSerializable("type") as TypeNotifitions
        data = YxApp.getAppInstance().getShare("data") as MutableMap<String, Any>?

    }

    override fun initToolBar() {
        super.initToolBar()
        autoRefresh()
        setRightTitle("清空全部", object : View.OnClickListener {
            override fun onClick(view: View?) {
                // clearAllMsg runs only when the user confirms the dialog through doOk.
                MySelectDialog(_mActivity).show("提示", "确定要清空全部的消息？", object : IDoOK {
                    override fun doOk() {
                        clearAllMsg()
                    }
                })
            }
        })
        // Guarded so a repeated toolbar setup keeps the existing manager and its open-row state.
        if (mItemManger == null) mItemManger = SwipeItemRecyclerMangerImpl(mAdapter)
    }


    override fun loadPage(page: Int) {
        // Sends pageSize and pageNo as strings, the type's tag, and an empty "value".
        val params = MyHttps.getRequestParams("/api/tx/getTxDetail.do")
        params.addQueryStringParameter("pageSize", "" + mPageSize)
        params.addQueryStringParameter("pageNo", "" + page)
        params.addQueryStringParameter("tag", currentType.tag)
        params.addQueryStringParameter("value", "")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val dataLists = JsonUtil.jsonArrayToMapList(result.optJSONArray("rows"))
                loadComplete(dataLists)
                // After a page loads, the pending system notifications for this type are removed
                // as well.
                JpushUtils.removeSomeNotifitionsByTag(_mActivity, currentType)
            }

            override fun getIsShowDefaultDialog(): Boolean {
                // No default loading dialog; failures are routed to customRequestCallBack instead.
                return false
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
        })
    }

    override fun onNetErrorClickListener(params: Any) {
        // Retries the base class's current page rather than restarting from the first.
        loadPage(page)
    }

    override fun initItemLayout(): Int {
        return R.layout.message_detail_list_custom_item
    }


    override fun MyHolder(helper: BaseViewHolder, item: MutableMap<String, Any>) {
        val swipeLayout = helper.getView<SwipeLayout>(R.id.swipe_layout)
        // Every bind closes all swiped rows and then registers this view at its position with the
        // manager.
        mItemManger!!.closeAllItems();
        mItemManger!!.bindView(helper.itemView, helper.getPosition());
        // This position is captured at bind time; deleteOne removes the row by identity, not by
        // it.
        val position = helper.getPosition()
        helper.setText(R.id.date, getDate(item))
        val messageInfo = helper.getView<TextView>(R.id.content)
        messageInfo.setText(getMessage(item))
        // A flag of 0 means unread: the dot shows and both texts turn blue, while flag 1 hides the
        // dot and uses gray. A missing flag makes this non-null cast throw.
        val unread = (item["flag"] as Int) == 0

        helper.setVisible(R.id.flag, unread)
        helper.setTextColor(R.id.date, if (unread) resources.getColor(R.color.textblue) else resources.getColor(R.color.gray))
        helper.setTextColor(R.id.content, if (unread) resources.getColor(R.color.textblue) else resources.getColor(R.color.gray))

        helper.setOnClickListener(R.id.delete, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Uses the holder's position at click time, not the value captured at bind.
                mItemManger!!.closeItem(helper.getPosition())
                MySelectDialog(_mActivity).show("提示", "确认删除该条提醒？", object : IDoOK {
                    override fun doOk() {
                        // The swipe layout is dropped from the manager's shown set before the
                        // delete request starts.
                        mItemManger!!.removeShownLayouts(swipeLayout)
                        deleteOne(position, item)
                    }
                })
            }
        })

        helper.setOnClickListener(R.id.container, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mItemManger!!.closeItem(helper.getPosition())
                enterDetail(item)
            }
        })
    }

    private fun enterDetail(item: MutableMap<String, Any>) {
        val data = Bundle()
        // The result list follows the key order: result[0]=djh, [1]=lx, [2]=ssgsid, [3]=fsrq,
        // [4]=id, [5]=spdm, so the indices below must change with this list. For example, a value
        // of {"djh":"A1","lx":"dlfl"} gives ["A1","dlfl","","","",""].
        val result = getDjhFromData(item, "djh", "lx", "ssgsid", "fsrq", "id", "spdm")
        data.putString("djh", result[0])
        // A missing msgid is passed as the text "null".
        data.putString("msgid", item["msgid"].toString())

        var detailByType: SupportFragment? = null
        when (currentType) {
            TypeNotifitions.TAG_CGRK -> detailByType = CgrkDetailFragment()
            TypeNotifitions.TAG_DBCK -> detailByType = DbckDetailFragment()
            TypeNotifitions.TAG_KCTJ -> detailByType = TjdDetailFragment()
            TypeNotifitions.TX_CHFL -> detailByType = CHFLDetailFragment()
            TypeNotifitions.TAG_SJYYK -> {
                data.putString("ssgsid",result[2])
                data.putString("fsrq",result[3])
                detailByType = SjyykDetailFragment()
            }
            TypeNotifitions.TAG_CGFK -> {
                data.putString("id", result[4])
                detailByType = CgPayDetailFragment()
            }
            TypeNotifitions.TAG_YHZZ -> {
                data.putString("id", result[4])
                detailByType = BankTransferDetailFragment()
            }

            TypeNotifitions.TAG_FYSZ -> {
                data.putString("id", result[4])
                detailByType = FeePaymentsDetailFragment()
            }
            TypeNotifitions.TAG_CGYC ->
            {
                // CGYC reuses the CGRK detail page, told by the boolean "type" flag.
                data.putBoolean("type", true)
                detailByType = CgrkDetailFragment()

            }
            TypeNotifitions.TAG_LSYC ->{
                data.putBoolean("type", true)
                detailByType = SellPriceWarningDetailFragment()
            }
            TypeNotifitions.TAG_GSZC -> {
                // GSZC opens a page only when lx is dlfl or bqbg; otherwise nothing starts, but
                // the row below is still marked read.
                when {
                    (result[1] == "dlfl") -> detailByType = DlflZhengCeDetailFragment()
                    (result[1] == "bqbg") -> {
                        data.putString("id", result[4])
                        detailByType = SpbqKCDetailFragment()
                    }
                }
            }
            TypeNotifitions.TAG_JGBG -> {
                data.putString("spdm", result[5])
                detailByType = PriceChangedDetailFragment()
            }

            TypeNotifitions.TX_CGDD -> detailByType = CgddDetailFragment()
            TypeNotifitions.TX_YGZC -> detailByType = CzyShdetailFragment()
            else -> {}
        }

        // Types without a branch leave detailByType null, so no page is started.
        if (detailByType != null) {
            detailByType.setArguments(data)
            start(detailByType)
        }

        // Posted to the recycler's queue, so it runs after start. It lowers the warning count only
        // for an unread LSYC row (argument 1) or CGYC row (argument 0). Then it sets flag to 1
        // locally, with no server call, and redraws the whole list.
        mRecyclerView.post(Runnable {
            if (item.containsKey("flag") && (item.get("flag") as Int) == 0) when { //如果是预警消息
                currentType == TypeNotifitions.TAG_LSYC -> NotificationUtils.getInstance().readOneWarnningMsg(1)
                currentType == TypeNotifitions.TAG_CGYC -> NotificationUtils.getInstance().readOneWarnningMsg(0)
            }
            item.put("flag", 1)
            mAdapter.notifyDataSetChanged()
        })

    }

    private fun getMessage(item: Map<String, Any>): Spanned {
        val sb = StringBuilder()
        sb.append(item["text"].toString())
        if (currentType == TypeNotifitions.TAG_LSYC || currentType == TypeNotifitions.TAG_CGYC) {
        }else if(currentType == TypeNotifitions.TAG_GSZC){

        }
        // The message text is parsed as HTML, so markup in "text" is rendered; a missing text
        // shows as "null".
        return Html.fromHtml(sb.toString())
    }

    private fun getDate(item: Map<String, Any>): String {
        // Shows the raw fsrq value; no date parsing or formatting is done.
        return item["fsrq"].toString()
    }

    // Reads the given keys from the JSON "value" inside the item's "data"; all empty strings if nothing was read
    private fun getDjhFromData(item: Map<String, Any>, vararg keys: String): List<String> {
        val result = ArrayList<String>()
        if (item.containsKey("data")) {
            try {
                // "data" holds a JSON string whose "value" field is itself a JSON string. A
                // missing "value" gives "" to the JSONObject constructor, which throws and is
                // caught.
                val json = JSONObject(item["data"].toString())

                val data = JSONObject(json.optString("value"))
                for (key in keys) {
                    // optString gives "" for absent keys, and no call in this loop throws, so the
                    // list is either full or empty.
                    result.add(data.optString(key))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        // Filling with "" keeps the size equal to the key count, so the fixed indices in
        // enterDetail never go out of bounds.
        if (result.size == 0) {
            for (key in keys) {
                result.add("")
            }
        }
        return result
    }

    internal fun deleteOne(position: Int, item: Map<String, Any>) {
        val params = MyHttps.getRequestParams("/api/tx/ClearSingleTxByMsgid.do")
        params.addQueryStringParameter("msgid", item["msgid"].toString())
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                if (data != null) {
                    // The counter is lowered by one and held at zero. For example, 3 becomes 2,
                    // and 0 would become -1 but is reset to 0.
                    var txts = data!!["txts"] as Int
                    txts--
                    if (txts <= 0) txts = 0
                    data!!.put("txts", txts)
                    // Listeners elsewhere are told through an EventBus event with code 18 that the
                    // count changed.
                    EventBus.getDefault().post(BaseEventBusBean<Any>(18))
                }
                // The row is removed only after the server confirms the delete, found by identity
                // at that time.
                val index = mAdapter.data.indexOfFirst { it === item }
                if (index >= 0) mAdapter.remove(index)
            }
        })
    }

    private fun markAllMsgReaded() {
        val params = MyHttps.getRequestParams("/api/tx/passByTxlx.do")
        params.addQueryStringParameter("txlx", currentType.tag)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                if (data != null) {
                    data!!.put("txts", 0)
                    EventBus.getDefault().post(BaseEventBusBean<Any>(18))
                }
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    internal fun clearAllMsg() {
        val params = MyHttps.getRequestParams("/api/tx/clearTxByTxlx.do")
        // Clears every message of this type on the server by its tag.
        params.addQueryStringParameter("txlx", currentType.tag)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                TS.showMsg(_mActivity, "操作成功")
                // On success, the local warning count is also cleared for CGYC (argument 0) or
                // LSYC (argument 1), and resetLoad then reloads the list.
                if (currentType == TypeNotifitions.TAG_CGYC)
                    NotificationUtils.getInstance().clearYcMessage(0)
                else if (currentType == TypeNotifitions.TAG_LSYC)
                    NotificationUtils.getInstance().clearYcMessage(1)
                resetLoad()
            }
        })
    }
}
