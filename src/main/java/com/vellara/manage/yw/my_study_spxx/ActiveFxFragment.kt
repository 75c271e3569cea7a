/*
 * Shows a paged list of activity analysis rows from the server, filtered by one optional tag and
 * sorted by the header's sort columns. After the toolbar is set up, getTags fills the horizontal
 * tag strip and getData requests the current page. Choosing a tag or finishing a header search
 * clears the rows and calls loadPage(1), which sets page before getData reads it. MyHolder binds
 * each row and, on tap, hands the row to the detail screen through app-wide shared entries.
 */
package com.vellara.manage.yw.my_study_spxx

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.vellara.manage.Myhttp.MyHttps
import com.vellara.manage.Myhttp.MyHttpsUtils
import com.vellara.manage.Myhttp.OnRequestListener
import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackListFragment
import com.vellara.manage.intf.OnNetWorkSearchListener
import com.vellara.manage.myview.MyRecyclerView
import com.vellara.manage.myview.components.HeaderDateAndSearchView
import com.vellara.manage.myview.searchview.MySearchView
import com.vellara.manage.util.AliOSSUtil
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.util.GlideUtils
import com.vellara.manage.util.JsonUtil
import com.vellara.manage.util.MTextUtils
import com.vellara.manage.yw.yw_yx.ActiveDetailFragment
import com.vellara.manage.yw.yw_yx.ActiveTagFxItemAdapter
import com.vellara.manage.yw.yw_yx.ActiveTagSelectAbleAdapter

import org.json.JSONArray
import org.json.JSONObject
import org.xutils.http.RequestParams

class ActiveFxFragment : SimpleBackListFragment<MutableMap<String, Any>>() {
    /**
     * Each entry holds name, color and a "selected" flag of "0" or "1". A tag click leaves exactly
     * one entry at "1", and getData sends that entry as the filter.
     */
    var tags: MutableList<MutableMap<String, Any>> = ArrayList()
    var tag_list: MyRecyclerView? = null
    private var headerLayoutId: HeaderDateAndSearchView? = null
    override fun initView(view: View) {
        super.initView(view)

        tag_list = view.findViewById(R.id.tag_list)
        tag_list!!.layoutManager =
            LinearLayoutManager(
                _mActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        tag_list!!.itemAnimator = DefaultItemAnimator()

        headerLayoutId = view.findViewById(R.id.headerLayoutId)

        headerLayoutId!!.hideText()
        // The header gets the same searchMap that getData later reads for "sortCols". A finished
        // input therefore empties the list and reloads from page 1.
        headerLayoutId?.setOnNetWorkSearchListener(searchMap, object :OnNetWorkSearchListener{
            override fun onInputSuccess(value: String, view: MySearchView?) {
                mAdapter.getData().clear()
                mAdapter.notifyDataSetChanged()
                loadPage(1)
            }

        })
        headerLayoutId!!.hideSearch()
        //设置筛选的项
        val sortLists = ArrayList<HeaderDateAndSearchView.FilterBean>()
        sortLists.add(HeaderDateAndSearchView.FilterBean("分享次数", "fxcs" , HeaderDateAndSearchView.SortType.TYPE_INT));
        sortLists.add(HeaderDateAndSearchView.FilterBean("关注次数", "gzcs" , HeaderDateAndSearchView.SortType.TYPE_INT));
        sortLists.add(HeaderDateAndSearchView.FilterBean("收入增长", "jezl" , HeaderDateAndSearchView.SortType.TYPE_INT));
        headerLayoutId!!.setFiltersArr(sortLists);
        // Density is read only here, so dip2px returns 0 for any call made before initView. For
        // example, 120dp at density 3.0 gives 360.
        mDensity = context!!.resources.displayMetrics.density
    }

    private var mDensity: Float = 0F

    private var searchMap:MutableMap<String,Any> = HashMap<String, Any>();
    override fun initSetting() {
        super.initSetting()
        isOpenLoad(false, true)
    }

    override fun initToolBar() {
        super.initToolBar()
        getTags()
        getData()
    }

    override fun getTitle(): String {
        return "活动分析"
    }

    override fun loadPage(p: Int) {
        this.page = p
        getData()
    }

    override fun initItemLayout(): Int {
        return R.layout.active_detail_fx_list_item
    }

    override fun getTopAreaChildResId(): Int {
        return R.layout.active_fx_top_area
    }

    /**
     * Each row map carries a "data" JSONObject and a "tags" string. The "value" of that string's
     * JSON object is itself a JSON array string of tag maps.
     */
    override fun MyHolder(holder: BaseViewHolder, map: MutableMap<String, Any>) {
        var map = map
        val data = map["data"] as JSONObject
        var tags = JSONObject(map["tags"].toString()).optString("value")
        var tag: List<Map<String, Any>> = JsonUtil.jsonArrayToMapList(JSONArray(tags))
        var picList = data.optJSONArray("picList")
        var pic: String = ""
        // Only the first picture is used as the cover, and the path stays empty when the list has
        // no entries.
        if (picList.length() > 0) {
            pic = picList.get(0).toString()
        }
        //封面
        var imageView = holder.getView<ImageView>(R.id.pic)
        // The cover is requested at a 120dp square in pixels, together with the item's own width
        // and height. optInt gives 0 for either one when it is absent.
        pic = AliOSSUtil.dealWithUrl(
            dip2px(120f),
            dip2px(120f),
            data.optInt("width"),
            data.optInt("height"),
            pic
        )
        GlideUtils.loadRoundWithRadiusImageView(_mActivity, pic, 0, imageView)
        //标题
        holder.setText(R.id.title, data.get("title").toString())
        holder.setText(R.id.fxcs, map.get("fxcs").toString())
        holder.setText(R.id.gzcs, map.get("llcs").toString())

        // jezl is a ratio scaled to a percentage, so 0.125 becomes 12.5 before formatting and then
        // gets a "%" suffix.
        val t = map.get("jezl").toString().toDouble() * 100
        holder.setText(R.id.zzl, MTextUtils.formatCount(t, false) + "%")

        //标签
        val tag_list = holder.getView<MyRecyclerView>(R.id.tags)
        // Recycled holders get a fresh layout manager and adapter on every bind, so the chips
        // always match the current row.
        tag_list.layoutManager = LinearLayoutManager(
            _mActivity,
            LinearLayoutManager.HORIZONTAL, false
        )
        tag_list.itemAnimator = DefaultItemAnimator()
        var adapter = ActiveTagFxItemAdapter(tag, _mActivity)
        tag_list.adapter = adapter

        holder.setOnClickListener(R.id.rootLayout, View.OnClickListener {
            // The detail screen is started by class name only, so the row reaches it through these
            // shared "map" and "opener" entries, which are set before launch.
            YxApp.appInstance.addShare("map", map)
            YxApp.appInstance.addShare("opener", "2")
            //跳转到详情
            EnterIntentUtils.startEnterSimpleActivity(
                _mActivity,
                ActiveDetailFragment::class.java.simpleName
            )
        })
    }

    private fun getData() {
        var params: RequestParams = MyHttps.getRequestParams("/api/app/yxActivityFxList.do")
        params.addQueryStringParameter("pageNo", "" + page)
        params.addQueryStringParameter("pageSize", "" + mPageSize);
        var existTag:Boolean = false;
        var tag:Map<String,Any> = LinkedHashMap<String,Any>();
        // The loop does not stop early, so if several entries were flagged, the last selected one
        // would be used. With no selection, no tag parameter is sent.
        for (item: MutableMap<String, Any> in tags) {
            if (item.get("selected").toString() == "1") {
                existTag = true;
                tag = item;
            }
        }
        if (searchMap.containsKey("sortCols")) {
            params.addQueryStringParameter("sortCols", searchMap.get("sortCols").toString());
        }
        if (existTag) {
            // The tag goes out as JSON without its selection flag, for example
            // {"name":"A","color":"#f00"}.
            var temp = JsonUtil.MaptoJson(tag);
            temp.remove("selected");
            params.addQueryStringParameter("tag", temp.toString());
        }

        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The "rows" of this page are handed to the base list. The header is then told the
                // search has run.
                loadComplete(JsonUtil.jsonArrayToMapList(result.optJSONArray("rows")))
                headerLayoutId?.continueSearched();
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }


    private fun getTags() {
        var params: RequestParams = MyHttps.getRequestParams("/api/app/getActivityTags.do")
        params.addQueryStringParameter("test", "")
        MyHttpsUtils.exeRequest(_mActivity, params, object : OnRequestListener() {
            override fun onSuccess(result: JSONObject) {
                super.onSuccess(result)
                // The list is replaced before the adapter is built, so the adapter and the click
                // handler share this new list. A reload resets every tag to unselected.
                tags = ArrayList()
                val list = JsonUtil.jsonArrayToMapList(result.optJSONArray("List"))
                for (item in list) {
                    // Each item's "tag" object holds a "value" string, which is parsed again as
                    // JSON to get the name and color.
                    var o: JSONObject = item.get("tag") as JSONObject
                    var s: String = o.get("value").toString()
                    var tag = JSONObject(s)
                    var name: String = tag.get("name").toString()
                    var color: String = tag.get("color").toString()
                    tags.add(
                        mutableMapOf(
                            Pair("name", name),
                            Pair("color", color),
                            Pair("selected", "0")
                        )
                    );
                }
                var adapter = ActiveTagSelectAbleAdapter(tags, this@ActiveFxFragment.context)
                adapter.setOnItemClickListener(object : ActiveTagSelectAbleAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        // Single selection works by clearing every flag before setting the clicked
                        // one. Then the strip is redrawn, the rows are cleared and page 1 is
                        // requested.
                        for (map in tags) {
                            map.put("selected", "0");
                        }
                        tags.get(position).put("selected", "1");
                        tag_list!!.adapter!!.notifyDataSetChanged()
                        mAdapter.getData().clear()
                        mAdapter.notifyDataSetChanged()
                        loadPage(1)
                    }
                })
                tag_list!!.adapter = adapter
            }

            override fun getIsShowDefaultDialog(): Boolean {
                return false
            }
        })
    }
    private fun dip2px(dpValue: Float): Int {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 40.4 becomes 40 and 40.6 becomes 41.
        return (dpValue * mDensity + 0.5f).toInt()
    }
}
