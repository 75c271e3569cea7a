/*
 * Shows a paged feed of work-circle messages in several row layouts, and lets the user open,
 * delete and reply to them. The list type read from the fragment arguments into currentType sets
 * the request's lx code and the empty-list text, and decides when a delete arrow appears. Loading
 * runs loadPage, then loadDatas, then doLoadData, whose parsed rows go to the base list's
 * loadComplete; for lx "1" a notice request also runs and fills the notice fields. Each row's
 * itemType picks its layout and binder. Deletes remove the row locally and post its id under event
 * code 4; codes 2 and 3 restart loading.
 */
package com.vellara.manage.activity.main

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.lidroid.xutils.exception.HttpException
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.activity.DisplayPersonActivity
import com.vellara.manage.activity.MsgDetailActivity
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListMultiTypeFragment
import com.vellara.manage.bean.MyFilesPropsBean
import com.vellara.manage.control.MyAlertDialog
import com.vellara.manage.myview.MyCustomGridViewLayout
import com.vellara.manage.myview.SendReplyPopWindow
import com.vellara.manage.thread.MyHtmlHttpImageGetter
import com.vellara.manage.util.DateUtil
import com.vellara.manage.util.DisplayUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.GlideUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.yw.my_study_spxx.MapImpMutitype
import com.work.utils.DensityUtil
import com.work.utils.TS
import com.yzs.yzsbaseactivitylib.base.RequestCallBack
import com.yzs.yzsbaseactivitylib.entity.BaseEventBusBean
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.sufficientlysecure.htmltextview.HtmlTextView

/****
 * 工作圈  列表 Fragment
 */
class OneFragmentWorkCircle_All : SimpleBackListMultiTypeFragment<MapImpMutitype>() {

    /**
     * Side length in pixels of the square cover thumbnails, set in initSetting so that three fit
     * across the screen; photoHeight always equals it.
     */
    private var photoWidth: Int = 0
    private var photoHeight: Int = 0

    /**
     * Set by doLoadPubllicNotice: true only when the response carried a tzggVO object, which is
     * then held in publicNoticeVO.
     */
    private var HasPublicNotice = false
    private var publicNotic: View? = null
    private var publicNoticeVO: JSONObject? = null

    /**
     * Starts at 80 but initSetting replaces it with 40dp converted to pixels before any row is
     * bound; used as both width and height of the red-packet image.
     */
    internal var redPackageIconSize = 80

    /**
     * Counts first-time visibility so onSupportVisible triggers autoRefresh only once per fragment
     * instance.
     */
    private var loadCount = 0

    /**
     * Created lazily by the first reply click and then reused for every later reply in this list.
     */
    private var sendReplyPopWindow: SendReplyPopWindow? = null

    override fun getTitle(): String =
        ""

    /**
     * Sizes are computed here so the binders can use them without measuring views. Example: on a
     * 1080-pixel-wide screen where 80dp converts to 240px, photoWidth = (1080 - 240) / 3 = 280,
     * and photoHeight is also 280.
     */
    override fun initSetting() {
        super.initSetting()
        redPackageIconSize = DensityUtil.dip2px(_mActivity, 40f)
        photoWidth = (DisplayUtil.getScreen(context).x - DensityUtil.dip2px(_mActivity, (4 * 20).toFloat())) / 3
        photoHeight = photoWidth

        isOpenLoad(true, true)
    }

    /**
     * Maps each itemType code to a layout; the itemType of every MapImpMutitype row picks which
     * one is inflated.
     */
    override fun getAllMutiTypes(): ArrayList<MutiItemTypeBean> =
        arrayListOf(MutiItemTypeBean(R.layout.public_notice_layout, -1),
                MutiItemTypeBean(R.layout.msg_head_list_item_normal, 0),
                MutiItemTypeBean(R.layout.msg_head_list_item_redpackl, 1),
                MutiItemTypeBean(R.layout.msg_head_list_item_convert_right_one, 2),
                MutiItemTypeBean(R.layout.msg_head_list_item_convert_bottom_one, 3),
                MutiItemTypeBean(R.layout.msg_head_list_item_convert_bottom_three, 4),
                MutiItemTypeBean(R.layout.msg_head_list_item_convert_bottom_video, 5))

    /**
     * Routes each row to the binder for its itemType. Rows of type -1 (the notice layout) have no
     * branch here, so their inflated layout gets no data from this method.
     */
    override fun MyHolder(holder: BaseViewHolder, bean: MapImpMutitype) {
        when (bean.itemType) {
            0 -> MyHolderNormal(holder, bean.map)
            1 -> MyHolderReadpack(holder, bean.map)
            2 -> MyHolderConvertRightOne(holder, bean.map)
            3 -> MyHolderConvertBottomOne(holder, bean.map)
            4 -> MyHolderConvertBottomThree(holder, bean.map)
            5 -> MyHolderConvertBottomVideo(holder, bean.map)
        }
    }

    override fun loadPage(page: Int) {
        if (page == 0 || page == 1 && currentType === TypeWorkCircle.TYPE_ALL) {
            mRecyclerView.postDelayed({ }, 1000)
        }

        // Every page request, whatever the page number or list type, ends in loadDatas.
        loadDatas(page)
    }

    override fun initSome(toolbar: Toolbar?) {
        // The toolbar title is set only when the caller passed showToolBar = true and a toolbar
        // exists.
        if (arguments!!.getBoolean("showToolBar", false) && toolbar != null) {
            toolbar.title = arguments!!.getString("title")
        }
        // The fragment must carry a SEARCH_TYPE argument, as newInstance provides; if it is
        // missing the cast of null to the non-null type throws.
        this.currentType = arguments!!.getSerializable(SEARCH_TYPE) as TypeWorkCircle
        // Picks the empty-list message shown for each of the five list types.
        when(currentType){
            TypeWorkCircle.TYPE_ALL -> emptyText = "还没有动态信息"
            TypeWorkCircle.TYPE_CARE -> emptyText = "还没有关注的信息"
            TypeWorkCircle.TYPE_FAVORITE -> emptyText = "还没有收藏的信息"
            TypeWorkCircle.TYPE_ONE_DT -> emptyText = "他（她）还没有发过动态"
            TypeWorkCircle.TYPE_MY_DT -> emptyText = "您还没有发过动态"
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Later visibility changes do not reload, so switching back to this page keeps the rows
        // already loaded.
        if (loadCount == 0) {
            loadCount++
            autoRefresh()
        }
    }

    override fun isNeedBackIcon(): Boolean = arguments!!.getBoolean("showToolBar", false)

    fun MyHolderNormal(holder: BaseViewHolder, map: Map<String, Any>) {
        // The adapter position is read once at bind time and captured by the delete and reply
        // listeners below.
        val position = holder.position
        // Only the user's own list (TYPE_MY_DT) shows the delete arrow on this layout, and a tap
        // always goes through delMsg.
        if (currentType === TypeWorkCircle.TYPE_MY_DT) {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.VISIBLE
            holder.setOnClickListener(R.id.msg_delete_arrow) {
                delMsg(position, map["id"].toString())
            }
        } else {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.GONE
        }

        // Each value goes through toString(), so a missing key appears as the text "null". fsrq is
        // cast to String and must be present.
        holder.setText(R.id.msg_sender_name, map["username"].toString() + "")
                .setText(R.id.msg_title, map["msgtitle"].toString() + "")
                .setText(R.id.msg_btn_pinglun, map["replycount"].toString() + "")
                .setText(R.id.msg_sender_gw, map["ssgsname"].toString() + "  |  " + map["gwname"].toString() + "")
                .setText(R.id.msg_sender_fsrq, DateUtil.getShortDateFomat(map["fsrq"] as String))

                .setOnClickListener(R.id.rootLayout) {
                    // The detail screen gets the row through the application share store under
                    // "rowData", not through the intent, so the store must be filled before the
                    // activity starts.
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.msg_content) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.msg_title) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
        val userpic = map["userurl"].toString() + ""
        // The avatar is drawn from userurl, with username also passed; username is cast to String,
        // so it must not be missing.
        DisplayUtil.displayHeadPhoto(_mActivity, holder.getView<ImageView>(R.id.msg_sender_photo), map["username"] as String, userpic)
        holder.setOnClickListener(R.id.msg_sender_photo) {
            val data = Bundle()
            // The profile screen receives gsdm, userid under the key id_flag, and isgf as strings.
            data.putString("gsdm", map["gsdm"].toString() + "")
            data.putString("id_flag", map["userid"].toString() + "")
            data.putString("isgf", map["isgf"].toString() + "")
            EnterIntentUtils.startEnterActivity(_mActivity, DisplayPersonActivity::class.java, data)
        }


        val myGridView = holder.getView<MyCustomGridViewLayout>(R.id.myGridView)
        // filepropAllUrl must already be an ArrayList of MyFilesPropsBean; this cast does not
        // convert a raw JSON array.
        myGridView.initDatas(map["filepropAllUrl"] as ArrayList<MyFilesPropsBean>, _mActivity)
        // The comment count and the reply icon both open the same reply pop-up for this row.
        holder.setOnClickListener(R.id.msg_btn_pinglun, ReplyOnClickListener(position, holder))
        holder.setOnClickListener(R.id.replyIcon, ReplyOnClickListener(position, holder))

        val contentText = holder.getView<HtmlTextView>(R.id.msg_content)
        // msgcontent is rendered as HTML, and MyHtmlHttpImageGetter loads its inline images into
        // contentText.
        contentText.setHtml("" + map["msgcontent"], MyHtmlHttpImageGetter(contentText))
    }

    /**
     * Binds the red-packet row. The header, delete and profile handling match MyHolderNormal, but
     * there is no image grid or HTML body, and msg_content is not a click target here.
     */
    fun MyHolderReadpack(holder: BaseViewHolder, map: Map<String, Any>) {
        val position = holder.position
        if (currentType === TypeWorkCircle.TYPE_MY_DT) {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.VISIBLE
            holder.setOnClickListener(R.id.msg_delete_arrow) {
                delMsg(position, map["id"].toString())
            }
        } else {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.GONE
        }
        holder.setText(R.id.msg_sender_name, map["username"].toString() + "")
                .setText(R.id.msg_title, map["msgtitle"].toString() + "")
                .setText(R.id.msg_btn_pinglun, map["replycount"].toString() + "")
                .setText(R.id.msg_sender_gw, map["ssgsname"].toString() + "  |  " + map["gwname"].toString() + "")
                .setText(R.id.msg_sender_fsrq, DateUtil.getShortDateFomat(map["fsrq"] as String))
                .setOnClickListener(R.id.rootLayout) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.msg_title) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
        val userpic = map["userurl"].toString() + ""
        DisplayUtil.displayHeadPhoto(_mActivity, holder.getView<ImageView>(R.id.msg_sender_photo), map["username"] as String, userpic)
        holder.setOnClickListener(R.id.msg_sender_photo) {
            val data = Bundle()
            data.putString("gsdm", map["gsdm"].toString() + "")
            data.putString("id_flag", map["userid"].toString() + "")
            data.putString("isgf", map["isgf"].toString() + "")
            EnterIntentUtils.startEnterActivity(_mActivity, DisplayPersonActivity::class.java, data)
        }
        holder.setOnClickListener(R.id.msg_btn_pinglun, ReplyOnClickListener(position, holder))
        holder.setOnClickListener(R.id.replyIcon, ReplyOnClickListener(position, holder))
        //红包
        val json = map["extenddata"] as JSONObject
        // Builds the header line from the jsrmc and fsrmc names in extenddata.
        holder.setText(R.id.topTitle, json.optString("jsrmc") + "收到" + json.optString("fsrmc") + "的红包")
        // je must be a numeric string, since toFloat throws on empty or non-numeric text; the
        // float is then formatted by MTextUtils.getMoneyFormat.
        holder.setText(R.id.redje, "红包金额 " + MTextUtils.getMoneyFormat(json.optString("je").toFloat(), true))
        GlideUtils.loadImageViewSize(_mActivity, json.optString("redurl"), redPackageIconSize, redPackageIconSize, holder.getView<ImageView>(R.id.redpacketImg))
    }

    /**
     * Binds a row with one cover image beside the text. isgf "1" shows the gfbz badge.
     */
    fun MyHolderConvertRightOne(holder: BaseViewHolder, map: Map<String, Any>) {
        val position = holder.position
        val msgtype = map["msgtype"].toString() + ""
        if (map["isgf"].toString() == "1") {
            holder.getView<View>(R.id.gfbz).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.gfbz).visibility = View.GONE
        }
        // The delete arrow shows in the user's own list, or on any row whose msgtype is "0". The
        // title's right padding grows to leave room for the arrow.
        if (currentType === TypeWorkCircle.TYPE_MY_DT || msgtype == "0") {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.VISIBLE
            setTitlePaddingRight(holder.getView(R.id.msg_title), false)
            holder.setOnClickListener(R.id.msg_delete_arrow) {
                // Outside the own list, a msgtype "0" row is removed with delGfMsg using lx "1";
                // in the own list every row uses delMsg. Example: in TYPE_ALL a msgtype "0" row
                // calls delGfMsg(position, id, "1").
                if (msgtype == "0" && currentType !== TypeWorkCircle.TYPE_MY_DT) {
                    delGfMsg(position, map["id"].toString(), "1")
                } else {
                    delMsg(position, map["id"].toString())
                }
            }
        } else {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.GONE
            setTitlePaddingRight(holder.getView(R.id.msg_title), true)
        }

        // Unlike the first two layouts, the comment count gets a suffix after the number, and the
        // sender's name, not an avatar, opens the profile.
        holder.setText(R.id.msg_sender_name, map["username"].toString() + "")
                .setText(R.id.msg_title, map["msgtitle"].toString() + "")
                .setText(R.id.msg_btn_pinglun, map["replycount"].toString() + "条评论")
                .setText(R.id.msg_sender_fsrq, DateUtil.getShortDateFomat(map["fsrq"] as String))
                .setOnClickListener(R.id.rootLayout) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.msg_title) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.msg_sender_name) {
                    val data = Bundle()
                    data.putString("gsdm", map["gsdm"].toString() + "")
                    data.putString("id_flag", map["userid"].toString() + "")
                    data.putString("isgf", map["isgf"].toString() + "")
                    EnterIntentUtils.startEnterActivity(_mActivity, DisplayPersonActivity::class.java, data)
                }
        val pic =  holder.getView<ImageView>(R.id.pic)
        // coverfileprop must be a JSONArray with at least one element; get(0) throws on an empty
        // array. Its url is relative and gets MyHttps.AppFileUrl in front.
        val picurl = MyHttps.AppFileUrl + ((map["coverfileprop"] as JSONArray).get(0) as JSONObject).optString("url")
        // A tap opens the photo viewer on a one-item list holding the full-size URL, starting at
        // index 0.
        pic.setOnClickListener {
            val list = ArrayList<String>()
            list.add(picurl)
            DisplayUtil.lookPhoho(_mActivity, list, 0)
        }
        // Forces the image to the square photoWidth × photoHeight size before loading, so it keeps
        // that size whatever the layout XML sets.
        val lp = pic.layoutParams
        lp.width = photoWidth
        lp.height = photoHeight
        pic.layoutParams = lp
        // The thumbnail request adds a resize query with the target width in pixels, for example
        // w_280, while the viewer above uses the URL without it.
        GlideUtils.loadImageViewSize(_mActivity, picurl + "?x-oss-process=image/resize,w_" + photoWidth, photoWidth, photoHeight, pic)

    }

    /**
     * Binds a row with one cover image below the text. The delete, badge, click and image rules
     * are the same as in MyHolderConvertRightOne.
     */
    fun MyHolderConvertBottomOne(holder: BaseViewHolder, map: Map<String, Any>) {
        val position = holder.position
        val msgtype = map["msgtype"].toString() + ""
        if (currentType === TypeWorkCircle.TYPE_MY_DT || msgtype == "0") {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.VISIBLE
            setTitlePaddingRight(holder.getView(R.id.msg_title), false)
            holder.setOnClickListener(R.id.msg_delete_arrow) {
                if (msgtype == "0" && currentType !== TypeWorkCircle.TYPE_MY_DT) {
                    delGfMsg(position, map["id"].toString(), "1")
                } else {
                    delMsg(position, map["id"].toString())
                }
            }
        } else {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.GONE
            setTitlePaddingRight(holder.getView(R.id.msg_title), true)
        }
        if (map["isgf"].toString() == "1") {
            holder.getView<View>(R.id.gfbz).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.gfbz).visibility = View.GONE
        }

        holder.setText(R.id.msg_sender_name, map["username"].toString() + "")
                .setText(R.id.msg_title, map["msgtitle"].toString() + "")
                .setText(R.id.msg_btn_pinglun, map["replycount"].toString() + "条评论")
                .setText(R.id.msg_sender_fsrq, DateUtil.getShortDateFomat(map["fsrq"] as String))
                .setOnClickListener(R.id.rootLayout) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.msg_title) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.msg_sender_name) {
                    val data = Bundle()
                    data.putString("gsdm", map["gsdm"].toString() + "")
                    data.putString("id_flag", map["userid"].toString() + "")
                    data.putString("isgf", map["isgf"].toString() + "")
                    EnterIntentUtils.startEnterActivity(_mActivity, DisplayPersonActivity::class.java, data)
                }
        val pic =  holder.getView<ImageView>(R.id.pic)
        val picurl = MyHttps.AppFileUrl + ((map["coverfileprop"] as JSONArray).get(0) as JSONObject).optString("url")
        pic.setOnClickListener {
            val list = ArrayList<String>()
            list.add(picurl)
            DisplayUtil.lookPhoho(_mActivity, list, 0)
        }
        val lp = pic.layoutParams
        lp.width = photoWidth
        lp.height = photoHeight
        pic.layoutParams = lp
        GlideUtils.loadImageViewSize(_mActivity, picurl + "?x-oss-process=image/resize,w_" + photoWidth, photoWidth, photoHeight, pic)
    }

    /**
     * Binds a row with a grid of cover images. The delete, badge and click rules match the
     * single-image layouts.
     */
    fun MyHolderConvertBottomThree(holder: BaseViewHolder, map: Map<String, Any>) {
        val position = holder.position
        val msgtype = map["msgtype"].toString() + ""

        if (map["isgf"].toString() == "1") {
            holder.getView<View>(R.id.gfbz).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.gfbz).visibility = View.GONE
        }
        if (currentType === TypeWorkCircle.TYPE_MY_DT || msgtype == "0") {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.VISIBLE
            setTitlePaddingRight(holder.getView(R.id.msg_title), false)
            holder.setOnClickListener(R.id.msg_delete_arrow) {
                if (msgtype == "0" && currentType !== TypeWorkCircle.TYPE_MY_DT) {
                    delGfMsg(position, map["id"].toString(), "1")
                } else {
                    delMsg(position, map["id"].toString())
                }
            }
        } else {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.GONE
            setTitlePaddingRight(holder.getView(R.id.msg_title), true)
        }
        holder.setText(R.id.msg_sender_name, map["username"].toString() + "")
                .setText(R.id.msg_title, map["msgtitle"].toString() + "")
                .setText(R.id.msg_btn_pinglun, map["replycount"].toString() + "条评论")
                .setText(R.id.msg_sender_fsrq, DateUtil.getShortDateFomat(map["fsrq"] as String))
                .setOnClickListener(R.id.rootLayout) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.msg_title) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.msg_sender_name) {
                    val data = Bundle()
                    data.putString("gsdm", map["gsdm"].toString() + "")
                    data.putString("id_flag", map["userid"].toString() + "")
                    data.putString("isgf", map["isgf"].toString() + "")
                    EnterIntentUtils.startEnterActivity(_mActivity, DisplayPersonActivity::class.java, data)
                }

        // coverfileprop is turned into a list of maps whose size decides the grid height.
        val pics = JsonUtil.jsonArrayToMapList(map["coverfileprop"] as JSONArray)
        val picList = holder.getView<GridView>(R.id.picList)
        // An empty list hides the grid, but the adapter below is still set with the empty list.
        if (pics.size == 0) {
            picList.visibility = View.GONE
        } else {
            picList.visibility = View.VISIBLE
            val lp = picList.layoutParams
            // Images are laid out three per row. More than three take two rows, otherwise one,
            // with 10dp extra in both cases. Example with photoHeight 280 and 10dp = 30px: five
            // images give 590, two images give 310.
            if (pics.size > 3) {
                lp.height = photoHeight * 2 + DisplayUtil.dip2px(_mActivity, 10f)
            } else {
                lp.height = photoHeight + DisplayUtil.dip2px(_mActivity, 10f)
            }
            picList.layoutParams = lp
        }
        // Each image cell is photoWidth × photoHeight; a new adapter is created on every bind.
        picList.adapter = MsgCoverPicAdapter(pics, _mActivity, photoWidth, photoHeight)
    }

    /**
     * Binds a video row. It shows the cover frame and the duration, and a tap on the cover also
     * opens the detail screen.
     */
    fun MyHolderConvertBottomVideo(holder: BaseViewHolder, map: Map<String, Any>) {
        val position = holder.position
        val msgtype = map["msgtype"].toString() + ""

        if (currentType === TypeWorkCircle.TYPE_MY_DT || msgtype == "0") {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.VISIBLE
            setTitlePaddingRight(holder.getView(R.id.msg_title), false)
            holder.setOnClickListener(R.id.msg_delete_arrow) {
                if (msgtype == "0" && currentType !== TypeWorkCircle.TYPE_MY_DT) {
                    delGfMsg(position, map["id"].toString(), "1")
                } else {
                    delMsg(position, map["id"].toString())
                }
            }
        } else {
            holder.getView<View>(R.id.msg_delete_arrow).visibility = View.GONE
            setTitlePaddingRight(holder.getView(R.id.msg_title), true)
        }
        if (map["isgf"].toString() == "1") {
            holder.getView<View>(R.id.gfbz).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.gfbz).visibility = View.GONE
        }
        holder.setText(R.id.msg_sender_name, map["username"].toString() + "")
                .setText(R.id.msg_title, map["msgtitle"].toString() + "")
                .setText(R.id.msg_btn_pinglun, map["replycount"].toString() + "条评论")
                .setText(R.id.msg_sender_fsrq, DateUtil.getShortDateFomat(map["fsrq"] as String))
                .setOnClickListener(R.id.rootLayout) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.msg_title) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.pic) {
                    YxApp.getAppInstance().addShare("rowData", map)
                    EnterIntentUtils.startEnterActivity(_mActivity, MsgDetailActivity::class.java)
                }
                .setOnClickListener(R.id.msg_sender_name) {
                    val data = Bundle()
                    data.putString("gsdm", map["gsdm"].toString() + "")
                    data.putString("id_flag", map["userid"].toString() + "")
                    data.putString("isgf", map["isgf"].toString() + "")
                    EnterIntentUtils.startEnterActivity(_mActivity, DisplayPersonActivity::class.java, data)
                }
        val pic = holder.getView<ImageView>(R.id.pic)
        // coverVideo[0].coverUrl is used as given, without the AppFileUrl prefix that image rows
        // add.
        val picurl = ((map["coverVideo"] as JSONArray)[0] as JSONObject).optString("coverUrl")
        // duration is read as a double and truncated to whole seconds before formatting. For
        // example, 65.8 becomes 65. A missing value gives NaN, which toLong turns into 0.
        holder.setText(R.id.duration, DateUtil.formatSecondTime(((map["coverVideo"] as JSONArray)[0] as JSONObject).optDouble("duration").toLong()))
        val lp = pic.layoutParams
        // The cover spans the screen width minus 20dp, and its height is 60% of that. Example:
        // 1080 - 60 = 1020 wide, 612 high.
        lp.width = DisplayUtil.getScreen(context).x - DensityUtil.dip2px(_mActivity, 20f)
        lp.height = (lp.width * 0.6).toInt()
        pic.layoutParams = lp
        GlideUtils.loadImageViewSize(_mActivity, picurl, lp.width, lp.height, pic)
        val params = holder.getView<LinearLayout>(R.id.durationArea).layoutParams as ViewGroup.MarginLayoutParams
        // Places the duration label near the bottom-right of the cover. The top margin is the
        // cover height minus 30dp, with right and bottom margins of 10dp. Example: 612 - 90 =
        // 522px top margin.
        params.setMargins(0, (lp.width * 0.6).toInt() - DensityUtil.dip2px(_mActivity, 30f), DensityUtil.dip2px(_mActivity, 10f), DensityUtil.dip2px(_mActivity, 10f))
        holder.getView<LinearLayout>(R.id.durationArea).layoutParams = params

    }

    /**
     * 设置标题右边边距     是否隐藏“删除”img
     * @param titleVew
     * @param isHideClose
     */
    fun setTitlePaddingRight(titleVew: TextView, isHideClose: Boolean) {
        // 10dp is enough padding when the delete arrow is hidden; 50dp keeps the title text clear
        // of the arrow when it shows.
        if (isHideClose) {
            titleVew.setPadding(titleVew.paddingLeft, titleVew.paddingTop, DisplayUtil.dip2px(_mActivity, 10f), titleVew.paddingBottom)
        } else {
            titleVew.setPadding(titleVew.paddingLeft, titleVew.paddingTop, DisplayUtil.dip2px(_mActivity, 50f), titleVew.paddingBottom)
        }
    }

    override fun onNetErrorClickListener(params: Any) {
        // Retries with the page value held by the base list.
        loadDatas(page)
    }

    internal fun loadDatas(page: Int) {
        // Only lx "1", which is TYPE_ALL, also fetches the notice. That request and the list
        // request are sent one after the other, and neither waits for the other.
        if (currentType.lx == "1"){
            doLoadPubllicNotice()
        }
        doLoadData(page)
    }

    /**
     * Decides the nblx sent with every list type except TYPE_ONE_DT: "allfx" sends "0", "gftt"
     * sends "2", and any other value sends "1".
     */
    var msgFw = "allfx"

    /**
     * 删除信息
     * @param msgID
     */
    fun delMsg(position: Int, msgID: String) {
        // The row is removed from the adapter only after the server reports success, using the
        // position captured at bind time.
        val params = MyHttps.getRequestParams("/api/x6/deleteMsgMain.do")
        params.addBodyParameter("msgId", msgID)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                TS.showMsg(_mActivity, "删除成功")
                mAdapter.remove(position)
                // Event code 4 carries the message id so every list handling it drops the row. A
                // list that has already removed it by position finds no match and stays unchanged.
                EventBus.getDefault().post(BaseEventBusBean<String>(4, msgID))
            }
        })

    }

    /**
     * lx selects the outcome on success. "3" shows a dialog and reloads from page 1; any other
     * value removes just this row and posts event code 4. The binders here always pass "1".
     */
    fun delGfMsg(position: Int, msgID: String, lx: String) {
        val params = MyHttps.getRequestParams("/api/app/deleteGfMsg.do")
        params.addBodyParameter("id", msgID)
        params.addBodyParameter("lx", lx)
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: String) {
                super.onSuccess(result)
                if (lx == "3") {
                    MyAlertDialog(_mActivity).show("提示", "已屏蔽该博主的文章,恢复请到'设置-屏蔽管理'中操作")
                    // page is reset before loadPage(1), so the base list's page count starts again
                    // from the first page.
                    page = 1
                    loadPage(1)
                } else {
                    TS.showMsg(_mActivity, "将减少此类型文章的推送")
                    mAdapter.remove(position)
                    EventBus.getDefault().post(BaseEventBusBean(4, msgID))
                }
            }
        })
    }


    override fun showToolBar(): Boolean {
        return arguments!!.getBoolean("showToolBar", false)
    }

    override fun openEventBus(): Boolean {
        return true
    }

    /**
     * Event code 3 resets loading only when its data is the same TypeWorkCircle as this list. Code
     * 4 removes the first row whose id matches the string data. Code 2 resets only TYPE_ALL lists.
     */
    override fun EventBean(event: BaseEventBusBean<out Any>) {
        super.EventBean(event)
        if (event.eventCode == 3) {
            var data = event.data
            if (data != null && data is TypeWorkCircle && data == currentType) {
                resetLoad()
            }
        } else if (event.eventCode == 4) {
            val id = event.data as String
            // The search and removal are posted to the RecyclerView's message queue, so they run
            // on the UI thread after any layout work already queued.
            mRecyclerView.post {
                for (i in 0 until mAdapter.data.size) {
                    // Ids are compared as strings, so a numeric id in the map still matches the
                    // string sent in the event.
                    if ("" + mAdapter.data[i].map["id"] == id) {
                        mAdapter.remove(i)
                        break
                    }
                }
            }
        } else if (event.eventCode == 2) {
            if (currentType === TypeWorkCircle.TYPE_ALL) {
                resetLoad()
            }
        }
    }


    /**
     * Defaults to TYPE_ALL until initSome replaces it from the arguments. The request and every
     * binder read it.
     */
    private var currentType = TypeWorkCircle.TYPE_ALL

    /**
     * Sends pageSize, pageNo and the list type's lx code. The nblx parameter comes from the
     * arguments for TYPE_ONE_DT and from msgFw for all other types.
     */
    fun doLoadData(page: Int) {
        val params = MyHttps.getRequestParams("/api/app/getMsgMainList.do")
        params.addBodyParameter("pageSize", mPageSize.toString() + "")
        params.addBodyParameter("pageNo", page.toString() + "")
        params.addBodyParameter("lx", currentType.lx)
        if (currentType === TypeWorkCircle.TYPE_ONE_DT) {
            // TYPE_ONE_DT requires a "userid" argument, which newInstance does not add, so the
            // caller must put it into the arguments itself; nblx is sent only when the arguments
            // contain it.
            params.addBodyParameter("userid", arguments!!.getString("userid"))
            if (arguments!!.containsKey("nblx")) {
                params.addBodyParameter("nblx", arguments!!.getString("nblx"))
            }
        } else {
            //所有通知   传全部分享      公司头条传 公司头条
            if (msgFw == "allfx") {
                params.addBodyParameter("nblx", "0")
            } else if (msgFw == "gftt") {
                params.addBodyParameter("nblx", "2")
            } else {
                params.addBodyParameter("nblx", "1")
            }
        }


        MyHttpsUtils.exeRequest(activity!!, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                val resultOBJ = result.optJSONObject("pageInfo")
                // Rows come from pageInfo.rows and are converted by JsonUtil.getWorkCircleList
                // into list items; loadComplete in the base list then adds them.
                loadComplete(JsonUtil.getWorkCircleList(resultOBJ.optJSONArray("rows")))
            }

            override fun onFailed(error: HttpException, msg: String) {
                super.onFailed(error, msg)
            }

            // No default progress dialog is shown; loading state goes through the base list's
            // customRequestCallBack.
            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }

            override fun getRequestCallBack(): RequestCallBack? {
                return customRequestCallBack
            }
        })
    }

    /**
     * Fetches the latest notice without a dialog and with an empty onStart. It only sets
     * HasPublicNotice and publicNoticeVO and does not touch the adapter.
     */
    fun doLoadPubllicNotice() {
        val params = MyHttps.getRequestParams("/api/x6/getLastTzgg.do")
        MyHttpsUtils.exeRequest(activity!!, params, object : OnRequestListener() {
            override fun onStart() {
            }

            override fun onSuccess(result: JSONObject) {
                // A data value that is missing or not a JSONObject is treated the same as a
                // missing tzggVO, and the flag is cleared.
                val vo = result.opt("data") as? JSONObject
                if (vo == null || vo.optJSONObject("tzggVO") == null) {
                    HasPublicNotice = false
                } else {
                    publicNoticeVO = vo.optJSONObject("tzggVO")
                    HasPublicNotice = true
                }
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }

    /**
     * Opens the reply pop-up for one row. When a reply is sent, it updates that row's cached
     * recent replies and comment count in place, without reloading.
     */
    inner class ReplyOnClickListener(private val position: Int, private val holder: BaseViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            if (sendReplyPopWindow == null) {
                // The pop-up is built once, anchored to the view from the first click, and reused
                // by every later row.
                sendReplyPopWindow = SendReplyPopWindow(_mActivity as Activity, v)
            }
            // The message id is read from the adapter data at the bound position. onSend gets a
            // position back and updates that row.
            sendReplyPopWindow!!.showPop("" + mAdapter.data[position].map["id"], position, object : SendReplyPopWindow.OnSendClickListener {
                override fun onSend(id: String, personId: String, content: String, position: Int, map: MutableMap<String, Any>) {
                    //评论成功      更新评论信息  小头像
                    var list = JsonUtil.jsonArrayToMapList(JSONArray())
                    // lastBean may still be the raw JSONArray from the server, or an ArrayList
                    // already stored by an earlier reply on this row. Both are normalised to a
                    // list of maps.
                    if (mAdapter.data[position].map["lastBean"] is JSONArray) {
                        list = JsonUtil.jsonArrayToMapList(mAdapter.data[position].map["lastBean"] as JSONArray)
                    } else {
                        list = mAdapter.data[position].map["lastBean"] as ArrayList<Map<String, Any>>
                    }
                    // This keeps at most five recent replies. When five are already stored, the
                    // oldest is dropped before the new one is appended.
                    if (list.size > 4) {
                        list.removeAt(0)
                    }
                    list.add(map)
                    // replycount must already be an Int in the map, or the cast throws; the count
                    // grows by one per sent reply.
                    mAdapter.data[position].map["replycount"] = (mAdapter.data[position].map["replycount"] as Int) + 1
                    mAdapter.data[position].map["lastBean"] = list
                    // Rebinding just this row shows the new count without reloading the list.
                    mAdapter.notifyItemChanged(position)
                }
            })
        }

    }




    /**
     * Each type carries the lx code sent to the list request; TYPE_ALL's "1" also triggers the
     * notice request. Being Serializable lets a value travel in the Bundle under SEARCH_TYPE.
     */
    enum class TypeWorkCircle(var lx: String?) : Serializable {
        TYPE_ALL("1"),
        TYPE_FAVORITE("2"),
        TYPE_CARE("3"),
        TYPE_MY_DT("4"),
        TYPE_ONE_DT("5")
    }

    companion object {

        val UPDATE_MSG_ALL = "update_all"
        val UPDATE_MSG_FAVORITE = "update_favorite"
        val UPDATE_MSG_CARE = "update_care"

        /**
         * Bundle key under which newInstance stores the TypeWorkCircle and initSome reads it back.
         */
        val SEARCH_TYPE = "search_type"
        /**
         * Only the list type is stored, so showToolBar defaults to false and no toolbar or back
         * icon is shown unless the caller adds more arguments.
         */
        fun newInstance(lx: TypeWorkCircle): OneFragmentWorkCircle_All {
            val args = Bundle()
            args.putSerializable(SEARCH_TYPE, lx)
            val fragment = OneFragmentWorkCircle_All()
            fragment.arguments = args
            return fragment
        }
    }
}
