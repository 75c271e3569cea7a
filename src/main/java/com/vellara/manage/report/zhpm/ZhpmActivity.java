/*
 * Shows a paged, sorted ranking list fetched from /api/app/zhfxpm.do on one of three ViewPager
 * pages, each with its own RecyclerView and sort-column header. Shared fields hold the query: the
 * period type from titleDropDownView, one period string per type, the ssgs filter, the page
 * counters, and four sortColumns lists in which the entry marked selected "1" decides the sort.
 * Every change of page, dropdown, sort column or filter calls reSet() and then getData(). The
 * reply goes to loadData(), which either rebuilds the page's adapter or appends rows, depending on
 * haveChangedCondition. initView must fill the dropdowns and sort columns before the first
 * getData(), because getData reads them.
 */
package com.vellara.manage.report.zhpm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.Myhttp.MyHttpsUtils;
import com.vellara.manage.Myhttp.OnRequestListener;
import com.vellara.manage.R;
import com.vellara.manage.adapter.SortColumnHeaderAdapter;
import com.vellara.manage.adapter.ViewPagerAdapter;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.ICallback2;
import com.vellara.manage.myview.MyRecyclerView;
import com.vellara.manage.myview.components.DropDownListView;
import com.vellara.manage.myview.components.TitleDropDownView;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.JsonUtil;
import com.vellara.manage.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * The activity is its own page-change listener, and only onPageSelected does any work.
 */
public class ZhpmActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{

    private ImageView goback;
    private LinearLayout btfilter ;
    private TitleDropDownView titleDropDownView;
    /**
     * Dropdown for page index 0. Its selected value, ywy or czy, is sent as fxwd and picks which
     * sort list and which adapter page 0 uses.
     */
    private DropDownListView yg ;
    /**
     * Dropdown for page index 1. Its selected value, dq, fgs or md, is sent as fxwd.
     */
    private DropDownListView jg ;
    /**
     * Only recoloured by selectPage. Page index 2 has no choices and always sends fxwd "mode".
     */
    private TextView mode;
    private LinearLayout oneTitleArea;
    private LinearLayout twoTitleArea;
    private LinearLayout threeTitleArea;
    private ViewPagerAdapter vpAdapter;
    private ViewPager viewPager;
    /**
     * Pages in ViewPager order: index 0 is zhpm_user, 1 is zhpm_jg and 2 is zhpm_mode. getData,
     * loadData and the dropdown callbacks all address pages by these indexes.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * Same order as views. Each page keeps its RecyclerView for the whole life of the screen, and
     * only its adapter is replaced.
     */
    private List<MyRecyclerView> listViews = new ArrayList<MyRecyclerView>();//数据显示视图
    /**
     * Rows shown on the current page. It is null until the first reply, replaced by a new list
     * whenever a query condition has changed, and appended to on each further page.
     */
    private List<Map<String,Object>> allDataList = null;
    /**
     * Sort columns for page 0 when yg selects ywy. sortColumns2 serves page 0 with czy,
     * sortColumns3 serves page 1 and sortColumns4 serves page 2; in each list the entry whose
     * selected is "1" is the one sent.
     */
    private List<Map<String,Object>> sortColumns1 = new ArrayList<Map<String, Object>>();
    private List<Map<String,Object>> sortColumns2 = new ArrayList<Map<String, Object>>();
    private List<Map<String,Object>> sortColumns3 = new ArrayList<Map<String, Object>>();
    private List<Map<String,Object>> sortColumns4 = new ArrayList<Map<String, Object>>();
    /**
     * Rows per request, sent as pageSize on every call.
     */
    private int pageSize = 10;
    /**
     * Page number from the last reply, set to 0 by reSet. getData asks for pageNo + 1, so a reset
     * query starts at page 1.
     */
    private int pageNo = 0;
    /**
     * Page count from the last reply. When pageNo equals it, loadData passes false to
     * notifyLoadMoreSuccessful.
     */
    private int totalPages = 0;
    private boolean isLoading = false;
    /**
     * When true, the next loadData discards the previous rows and installs a fresh adapter. reSet
     * sets it and loadData clears it.
     */
    private boolean haveChangedCondition = true;//是否更改了分析维度或查询条件
    /**
     * Number of the latest request sent by getData(). Only the reply to that request is loaded.
     */
    private int requestSeq = 0;
    /**
     * One period string per dtype (W, M, S, Y). setDefRqFw fills them and filterCallBack may
     * replace them; getData sends only the one matching the current dtype, as rqfw.
     */
    private String currWeek = "";
    private String currMonth = "";
    private String currSeason = "";
    private String currYear = "";
    /**
     * An empty value means getData sends no ssgs. currSsgsname is never sent to the server; it
     * only travels to and from the filter screen through filter_parms.
     */
    private String currSsgs = "";
    private String currSsgsname = "";
    /**
     * Sort column of the latest request. loadData stamps it onto every row of the reply under
     * sortColumn.
     */
    private String currSortColumn = "";
    /**
     * Receives the filter screen's choice through the callback handed over in filter_parms. The
     * map must hold ssgs, ssgsName, dtype and rqfw, since each is read with toString(). An empty
     * rqfw keeps the stored period for that dtype; for example, dtype M with an empty rqfw leaves
     * currMonth unchanged but still switches the title selection to M.
     */
    private ICallback2 filterCallBack  = new ICallback2() {
        @Override
        public void callback(Map<String, Object> map) {
            currSsgs = map.get("ssgs").toString();
            currSsgsname = map.get("ssgsName").toString();
            String dtype = map.get("dtype").toString();
            if(dtype.equals("W") && !map.get("rqfw").toString().equals("")){
                currWeek = map.get("rqfw").toString();
            }
            if(dtype.equals("M") && !map.get("rqfw").toString().equals("")){
                currMonth = map.get("rqfw").toString();
            }
            if(dtype.equals("S") && !map.get("rqfw").toString().equals("")){
                currSeason = map.get("rqfw").toString();
            }
            if(dtype.equals("Y") && !map.get("rqfw").toString().equals("")){
                currYear = map.get("rqfw").toString();
            }
            // Marks only the row whose value equals dtype as selected, so the next getData reads
            // the new period type. The cast below requires getDataList to return an ArrayList.
            List<Map<String,Object>> tempList = titleDropDownView.getDataList();
            for(Map<String,Object> row : tempList){
                row.put("selected","0");
                if(row.get("value").toString().equals(dtype)){
                    row.put("selected","1");
                }
            }
            titleDropDownView.setItemsData((ArrayList<Map<String, Object>>) tempList);
            // reSet must come first so the reply starts at page 1 and replaces the list instead of
            // being appended to it.
            reSet();
            getData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhpm);
        goback = (ImageView)findViewById(R.id.goback);
        btfilter = (LinearLayout)findViewById(R.id.btfilter);
        btfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Packs the current query into the app-wide share under filter_parms before the
                // ZhpmFilter screen starts: dtype, the period string for that dtype, ssgs,
                // ssgsName and filterCallBack. A dtype outside W, M, S and Y sends an empty rqfw.
                Map<String, Object> parms = new HashMap<String, Object>();
                String dtype = titleDropDownView.getSelecetedData().get("value").toString();
                String rqfw = "";
                if (dtype.equals("W")) {
                    rqfw = currWeek;
                } else if (dtype.equals("M")) {
                    rqfw = currMonth;
                } else if (dtype.equals("S")) {
                    rqfw = currSeason;
                } else if (dtype.equals("Y")) {
                    rqfw = currYear;
                }
                parms.put("dtype", dtype);
                parms.put("rqfw", rqfw);
                parms.put("ssgs", currSsgs);
                parms.put("ssgsName", currSsgsname);
                parms.put("callback", filterCallBack);
                YxApp.appInstance.addShare("filter_parms", parms);
                EnterIntentUtils.startEnterSimpleActivity(ZhpmActivity.this, "ZhpmFilter");
            }
        });
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleDropDownView = (TitleDropDownView)findViewById(R.id.title);
        // Changing the period type reloads from page 1, using the period string already stored for
        // the new type.
        titleDropDownView.setCallback(new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        yg = (DropDownListView)findViewById(R.id.yg);
        yg.setCallback(new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                // Page 0's header shows three columns for ywy (sortColumns1) and two for czy
                // (sortColumns2). The adapter is swapped before the reload, and getData picks the
                // list by the same yg value.
                GridView columnHeader = (GridView) views.get(0).findViewById(R.id.columnHeader);
                if(map.get("value").toString().equals("ywy")){
                    columnHeader.setNumColumns(3);
                    SortColumnHeaderAdapter adapter = new SortColumnHeaderAdapter(sortColumns1, ZhpmActivity.this);
                    columnHeader.setAdapter(adapter);
                }else{
                    columnHeader.setNumColumns(2);
                    SortColumnHeaderAdapter adapter = new SortColumnHeaderAdapter(sortColumns2, ZhpmActivity.this);
                    columnHeader.setAdapter(adapter);
                }
                reSet();
                getData();
            }
        });
        // Moves to page 0 and resets paging without fetching here. ViewPager calls onPageSelected,
        // which fetches, only when the page actually changes.
        yg.setClickedCallback(new ICallback() {
            @Override
            public void callback() {
                viewPager.setCurrentItem(0);
                selectPage(1);
                reSet();
            }
        });
        jg = (DropDownListView)findViewById(R.id.jg);
        jg.setCallback(new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        // Same as yg's clicked callback, but for page index 1. selectPage takes 2 because it
        // counts pages from 1.
        jg.setClickedCallback(new ICallback() {
            @Override
            public void callback() {
                viewPager.setCurrentItem(1);
                reSet();
                selectPage(2);
            }
        });
        mode = (TextView)findViewById(R.id.mode);
        oneTitleArea = (LinearLayout)findViewById(R.id.oneTitleArea);
        twoTitleArea = (LinearLayout)findViewById(R.id.twoTitleArea);
        threeTitleArea = (LinearLayout)findViewById(R.id.threeTitleArea);
        // Page index 2 has no dropdown, so a tap on its title area switches to it directly.
        threeTitleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
                reSet();
                selectPage(3);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        View page1 = inflater.inflate(R.layout.zhpm_user,null);
        View page2 = inflater.inflate(R.layout.zhpm_jg,null);
        View page3 = inflater.inflate(R.layout.zhpm_mode,null);
        views.add(page1);
        views.add(page2);
        views.add(page3);
        vpAdapter = new ViewPagerAdapter(views,this);
        viewPager.setAdapter(vpAdapter);
        viewPager.addOnPageChangeListener(this);
        // Each page layout uses the same listView id, so the lookup is done on each inflated page
        // rather than on the activity.
        listViews.add((MyRecyclerView)page1.findViewById(R.id.listView));
        listViews.add((MyRecyclerView)page2.findViewById(R.id.listView));
        listViews.add((MyRecyclerView)page3.findViewById(R.id.listView));

        // Each RecyclerView needs its own LinearLayoutManager, because a RecyclerView rejects a
        // layout manager that is already attached to another one.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);//----垂直显示时使用此行代码
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);//----垂直显示时使用此行代码
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);//----垂直显示时使用此行代码
        listViews.get(0).setLayoutManager(linearLayoutManager1);//Item项布局管理器
        listViews.get(1).setLayoutManager(linearLayoutManager2);//Item项布局管理器
        listViews.get(2).setLayoutManager(linearLayoutManager3);//Item项布局管理器
        listViews.get(0).setItemAnimator(new DefaultItemAnimator());
        listViews.get(1).setItemAnimator(new DefaultItemAnimator());
        listViews.get(2).setItemAnimator(new DefaultItemAnimator());
        // initView must run before getData, which reads the dropdown selections, period strings
        // and sort columns that initView sets up.
        initView();
        getData();
    }

    /**
     * Fills the three dropdowns with their options, sets the default period strings, shows page 0
     * and builds the sort column lists and headers. The defaults are dtype M, yg ywy, jg md, and
     * the first column of each sort list.
     */
    public void initView(){
        //加载名称及周期
        ArrayList<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
        Map<String,Object> row = new HashMap<String, Object>();
        row.put("value","W");
        row.put("text","周报");
        row.put("title","成果统计(周报)");
        row.put("selected","0");
        list.add(row);

        Map<String,Object> row1 = new HashMap<String, Object>();
        row1.put("value","M");
        row1.put("text","月报");
        row1.put("title","成果统计(月报)");
        row1.put("selected","1");
        list.add(row1);

        Map<String,Object> row2 = new HashMap<String, Object>();
        row2.put("value","S");
        row2.put("text","季报");
        row2.put("title","成果统计(季报)");
        row2.put("selected","0");
        list.add(row2);

        Map<String,Object> row3 = new HashMap<String, Object>();
        row3.put("value","Y");
        row3.put("text","年报");
        row3.put("title","成果统计(年报)");
        row3.put("selected","0");
        list.add(row3);

        titleDropDownView.setItemsData(list);
        //加载销售员查看员工分析
        ArrayList<Map<String,Object>> list1 = new ArrayList<Map<String, Object>>();
        Map<String,Object> yg1 = new HashMap<String, Object>();
        yg1.put("value","ywy");
        yg1.put("text","营业员");
        yg1.put("title","成员(营业员)");
        yg1.put("selected","1");
        list1.add(yg1);

        Map<String,Object> yg2 = new HashMap<String, Object>();
        yg2.put("value","czy");
        yg2.put("text","操作员");
        yg2.put("title","成员(操作员)");
        yg2.put("selected","0");
        list1.add(yg2);

        yg.setItemsData(list1);
        //加载销售员查看机构分析
        ArrayList<Map<String,Object>> list2 = new ArrayList<Map<String, Object>>();
        Map<String,Object> jg1 = new HashMap<String, Object>();
        jg1.put("value","dq");
        jg1.put("text","大区");
        jg1.put("title","机构(大区)");
        jg1.put("selected","0");
        list2.add(jg1);

        Map<String,Object> jg2 = new HashMap<String, Object>();
        jg2.put("value","fgs");
        jg2.put("text","分公司");
        jg2.put("title","机构(分公司)");
        jg2.put("selected","0");
        list2.add(jg2);

        Map<String,Object> jg3 = new HashMap<String, Object>();
        jg3.put("value","md");
        jg3.put("text","门店");
        jg3.put("title","机构(门店)");
        jg3.put("selected","1");
        list2.add(jg3);
        jg.setItemsData(list2);

        // Gives currWeek, currMonth, currSeason and currYear values, so a first query of any dtype
        // has a period to send.
        setDefRqFw();//设置查询条件默认日期范围

        // selectPage counts pages from 1, while the ViewPager counts from 0.
        selectPage(1);
        viewPager.setCurrentItem(0);

        //营业员成员排名
        GridView columnHeader = (GridView) views.get(0).findViewById(R.id.columnHeader);
        Map<String, Object> column1 = new HashMap<String, Object>();
        column1.put("label", "毛利");
        column1.put("value", "lr1");
        column1.put("selected", "1");
        column1.put("callback", new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        sortColumns1.add(column1);
        Map<String, Object> column2 = new HashMap<String, Object>();
        column2.put("label", "数量");
        column2.put("value", "sl");
        column2.put("selected", "0");
        column2.put("callback", new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        sortColumns1.add(column2);
        Map<String, Object> column3 = new HashMap<String, Object>();
        column3.put("label", "PV值");
        column3.put("value", "pv");
        column3.put("selected", "0");
        column3.put("callback", new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        sortColumns1.add(column3);
        // The column count matches the list size: three here, and two for sortColumns2 and
        // sortColumns4.
        columnHeader.setNumColumns(3);
        SortColumnHeaderAdapter adapter = new SortColumnHeaderAdapter(sortColumns1,this);
        columnHeader.setAdapter(adapter);
        //操作员成员排名
        Map<String, Object> column4 = new HashMap<String, Object>();
        column4.put("label", "操作频率");
        column4.put("value", "cs");
        column4.put("selected", "1");
        column4.put("callback", new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        sortColumns2.add(column4);
        Map<String, Object> column5 = new HashMap<String, Object>();
        column5.put("label", "操作时长");
        column5.put("value", "sc");
        column5.put("selected", "0");
        column5.put("callback", new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        sortColumns2.add(column5);

        //机构
        GridView columnHeader1 =  (GridView) views.get(1).findViewById(R.id.columnHeader);
        Map<String, Object> column6 = new HashMap<String, Object>();
        column6.put("label", "毛利");
        column6.put("value", "lr1");
        column6.put("selected", "1");
        column6.put("callback", new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        sortColumns3.add(column6);
        Map<String, Object> column7 = new HashMap<String, Object>();
        column7.put("label", "数量");
        column7.put("value", "sl");
        column7.put("selected", "0");
        column7.put("callback", new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        sortColumns3.add(column7);
        Map<String, Object> column8 = new HashMap<String, Object>();
        column8.put("label", "金额");
        column8.put("value", "je");
        column8.put("selected", "0");
        column8.put("callback", new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        sortColumns3.add(column8);
        columnHeader1.setNumColumns(3);
        SortColumnHeaderAdapter adapter1 = new SortColumnHeaderAdapter(sortColumns3,this);
        columnHeader1.setAdapter(adapter1);
        //运作模式
        GridView columnHeader2 =  (GridView)views.get(2).findViewById(R.id.columnHeader);
        Map<String, Object> column9 = new HashMap<String, Object>();
        column9.put("label", "毛利");
        column9.put("value", "lr1");
        column9.put("selected", "1");
        column9.put("callback", new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        sortColumns4.add(column9);
        Map<String, Object> column10 = new HashMap<String, Object>();
        column10.put("label", "金额");
        column10.put("value", "je");
        column10.put("selected", "0");
        column10.put("callback", new ICallback2() {
            @Override
            public void callback(Map<String, Object> map) {
                reSet();
                getData();
            }
        });
        sortColumns4.add(column10);
        columnHeader2.setNumColumns(2);
        SortColumnHeaderAdapter adapter2 = new SortColumnHeaderAdapter(sortColumns4,this);
        columnHeader2.setAdapter(adapter2);
    }


    /**
     * The parameter shadows the pageNo field and is 1-based: 1 highlights yg, 2 highlights jg, and
     * any other value highlights mode. Only the dropdown of the shown page stays enabled; for
     * example, selectPage(2) disables yg and enables jg, and selectPage(3) disables both.
     */
    private void selectPage(int pageNo){
        if(pageNo==1){
            yg.setTextBlue();
            jg.setTextNormal();
            mode.setTextColor(getResources().getColor(R.color.normalTextcolor));
            yg.setEnabled(true);
            jg.setEnabled(false);
        }else if(pageNo==2){
            yg.setTextNormal();
            jg.setTextBlue();
            mode.setTextColor(getResources().getColor(R.color.normalTextcolor));
            yg.setEnabled(false);
            jg.setEnabled(true);
        }else{
            yg.setTextNormal();
            jg.setTextNormal();
            mode.setTextColor(getResources().getColor(R.color.blue_light1));
            yg.setEnabled(false);
            jg.setEnabled(false);
        }
    }


    /**
     * Builds and sends one page request for the current page, dropdown, period and sort column. It
     * sends fxwd from the shown page, dtype, pageNo + 1, pageSize, ssgs when set, rqfw for the
     * matching dtype, and sortCols.
     */
    private void getData(){
        String fxwd = ""; // ywy czy dq md fgs mode
        if(viewPager.getCurrentItem() == 0){
            fxwd = yg.getSelecetedData().get("value").toString();
        }else if(viewPager.getCurrentItem()==1){
            fxwd = jg.getSelecetedData().get("value").toString();
        }else{
            fxwd = "mode";
        }
        String dtype = titleDropDownView.getSelecetedData().get("value").toString();
        RequestParams params = MyHttps.getRequestParams("/api/app/zhfxpm.do");
        params.addQueryStringParameter("fxwd",fxwd);
        params.addQueryStringParameter("dtype",dtype);
        params.addQueryStringParameter("pageNo",(pageNo+1)+"");
        params.addQueryStringParameter("pageSize",pageSize+"");
        if(!currSsgs.equals("")){
            params.addQueryStringParameter("ssgs",currSsgs);
        }
        // When dtype is none of W, M, S or Y, no rqfw parameter is added.
        if(dtype.equals("W")){
            params.addQueryStringParameter("rqfw",currWeek);
        }else if(dtype.equals("M")){
            params.addQueryStringParameter("rqfw",currMonth);
        }else if(dtype.equals("S")){
            params.addQueryStringParameter("rqfw",currSeason);
        }else if(dtype.equals("Y")){
            params.addQueryStringParameter("rqfw",currYear);
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            String sortColumn = "";
            // Each loop keeps the last entry flagged "1". If no entry is flagged, sortCol is sent
            // as an empty string.
            if(viewPager.getCurrentItem()==0){
                if(yg.getSelecetedData().get("value").equals("ywy")){
                    for(Map<String,Object> map : sortColumns1){
                        if(map.get("selected").toString().equals("1")){
                            sortColumn = map.get("value").toString();
                        }
                    }
                }else{
                    for(Map<String,Object> map : sortColumns2){
                        if(map.get("selected").toString().equals("1")){
                            sortColumn = map.get("value").toString();
                        }
                    }
                }
            }else if(viewPager.getCurrentItem()==1){
                for(Map<String,Object> map : sortColumns3){
                    if(map.get("selected").toString().equals("1")){
                        sortColumn = map.get("value").toString();
                    }
                }
            }else if(viewPager.getCurrentItem()==2){
                for(Map<String,Object> map : sortColumns4){
                    if(map.get("selected").toString().equals("1")){
                        sortColumn = map.get("value").toString();
                    }
                }
            }
            currSortColumn = sortColumn;
            // sortCols is always a one-element JSON array with a descending sort. On page index 1
            // with its default column, it holds sortCol lr1 and sortType desc.
            obj.put("sortCol", sortColumn);
            obj.put("sortType", "desc");
            jsonArray.put(0,obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("sortCols",jsonArray.toString());
        // For example, switching pages twice quickly sends requests 4 and 5. Request 4's reply is
        // ignored whenever it arrives, because requestSeq is already 5.
        final int seq = ++requestSeq;
        MyHttpsUtils.INSTANCE.exeRequest(this, params, new OnRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                if(seq != requestSeq){
                    return;
                }
                loadData(result);
            }
            @Override
            public boolean getIsShowDefaultDialog() {
                return false;
            }
        });
    }

    /**
     * Applies one page reply to the shown page. It reads pageNo, totalPages and rows from the
     * result; optInt gives 0 and optJSONArray gives null when a key is missing.
     */
    private void loadData(JSONObject result){
        pageNo = result.optInt("pageNo");
        totalPages =  result.optInt("totalPages");
        JSONArray rows = result.optJSONArray("rows");
        List<Map<String,Object>> dataList = JsonUtil.jsonArrayToMapList(rows);
        // Each row records, under sortColumn, the sort column it was fetched with.
        for(Map<String,Object> map : dataList){
            map.put("sortColumn",currSortColumn);
        }
        // The old list is emptied and a new one is made. Every branch below then builds a new
        // adapter over the new list, so no adapter keeps showing the old rows.
        if(haveChangedCondition){
            if(allDataList != null){
                allDataList.clear();
            }
            allDataList = new ArrayList<Map<String, Object>>();
        }
        // When no condition has changed, the rows are appended to the list the current adapter
        // already holds.
        allDataList.addAll(dataList);
        // The branch follows the page shown now, not the page that sent the request. Any page
        // change issues a new request through onPageSelected, so requestSeq drops replies meant
        // for the previous page.
        if(viewPager.getCurrentItem()==0){
            if(haveChangedCondition){
                if(yg.getSelecetedData().get("value").toString().equals("ywy")){//yg.getSelecetedData()如果选中了营业员
                    ZhpmYwyAdapter adapter = new ZhpmYwyAdapter(allDataList,this);
                    adapter.setOnItemClickListener(new ZhpmYwyAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // position indexes allDataList, so the list and the adapter must stay
                            // in step. createDetailParams writes lx1, fxwd and lx2 into this row
                            // map itself before it is shared with the detail screen.
                            Map<String,Object> map = allDataList.get(position);
                            createDetailParams(map);
                            YxApp.appInstance.addShare("zhpm_ywy_detail",map);
                            EnterIntentUtils.startEnterSimpleActivity(ZhpmActivity.this, "ZhpmYwyDetail");
                        }
                    });
                    listViews.get(0).setAdapter(adapter);
                    // The load-more listener calls getData with the current pageNo, so it asks for
                    // the page after the last reply.
                    listViews.get(0).setLoadMoreListener(new MyRecyclerView.AutoLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            getData();
                        }
                    });
                    listViews.get(0).setEmptyView();
                }else{//yg.getSelecetedData()如果选中了操作员
                    // czy rows open the same ZhpmYwyDetail screen, under the same share key, as
                    // ywy rows.
                    ZhpmCzyAdapter adapter = new ZhpmCzyAdapter(allDataList,this);
                    adapter.setOnItemClickListener(new ZhpmCzyAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Map<String,Object> map = allDataList.get(position);
                            createDetailParams(map);
                            YxApp.appInstance.addShare("zhpm_ywy_detail",map);
                            EnterIntentUtils.startEnterSimpleActivity(ZhpmActivity.this, "ZhpmYwyDetail");
                        }
                    });
                    listViews.get(0).setAdapter(adapter);
                    listViews.get(0).setLoadMoreListener(new MyRecyclerView.AutoLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            getData();
                        }
                    });
                    listViews.get(0).setEmptyView();
                }
            }
            // A reply with pageNo 2 and totalPages 2 passes false. A reply with pageNo 1 of 2
            // passes true, and the next load-more asks for page 2; a reply with 0 of 0 also passes
            // false.
            if(pageNo==totalPages){
                listViews.get(0).notifyLoadMoreSuccessful(false);
            }else{
                listViews.get(0).notifyLoadMoreSuccessful(true);
            }
        }else if(viewPager.getCurrentItem()==1){//到jg
            if(haveChangedCondition){
                ZhpmJgAdapter adapter = new ZhpmJgAdapter(allDataList,this);
                adapter.setOnItemClickListener(new ZhpmJgAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Map<String,Object> map = allDataList.get(position);
                        createDetailParams(map);
                        YxApp.appInstance.addShare("zhpm_jg_detail",map);
                        EnterIntentUtils.startEnterSimpleActivity(ZhpmActivity.this, "ZhpmJgDetail");
                    }
                });
                listViews.get(1).setAdapter(adapter);
                listViews.get(1).setLoadMoreListener(new MyRecyclerView.AutoLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        getData();
                    }
                });
                listViews.get(1).setEmptyView();
            }
            if(pageNo==totalPages){
                listViews.get(1).notifyLoadMoreSuccessful(false);
            }else{
                listViews.get(1).notifyLoadMoreSuccessful(true);
            }
        }else{
            if(haveChangedCondition){
                ZhpmModeAdapter adapter = new ZhpmModeAdapter(allDataList,this);
                adapter.setOnItemClickListener(new ZhpmModeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Map<String,Object> map = allDataList.get(position);
                        createDetailParams(map);
                        YxApp.appInstance.addShare("zhpm_mode_detail",map);
                        EnterIntentUtils.startEnterSimpleActivity(ZhpmActivity.this, "ZhpmModeDetail");
                    }
                });
                listViews.get(2).setAdapter(adapter);

                listViews.get(2).setLoadMoreListener(new MyRecyclerView.AutoLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        getData();
                    }
                });
                listViews.get(2).setEmptyView();
            }
            if(pageNo==totalPages){
                listViews.get(2).notifyLoadMoreSuccessful(false);
            }else{
                listViews.get(2).notifyLoadMoreSuccessful(true);
            }
        }
        // Cleared so that the next load-more appends instead of rebuilding.
        haveChangedCondition = false;
    }

    /**
     * Builds the default period strings from DateUtil's current year, month, season and week. Week
     * and month go through StringUtil.formatNumber with width argument 2. The season number is
     * used as is, so season 3 gives the year followed by 第3季, and currYear is just the year.
     */
    private void setDefRqFw(){
        int year = DateUtil.getCurrentYear();
        int month = DateUtil.getCurrentMonth();
        int season = DateUtil.getCurrentSeason();
        int week = DateUtil.getCurrentWeek();
        currWeek = year+"第"+StringUtil.formatNumber(week,2)+"周";
        currMonth = year+"-"+StringUtil.formatNumber(month,2);
        currYear = year+"";
        currSeason = year+"第"+season+"季";
    }

    /**
     * Adds lx1 (the dtype), fxwd and lx2 (the selected sort column) to a row before it is shared
     * with a detail screen. It picks fxwd and the sort list the same way getData does, but reads
     * the dropdowns and sort lists as they are at click time rather than using currSortColumn.
     */
    private void createDetailParams(Map<String,Object> map){
        String dtype = titleDropDownView.getSelecetedData().get("value").toString();
        String fxwd = "";
        String sortColumn = "";
        if(viewPager.getCurrentItem() == 0){
            fxwd = yg.getSelecetedData().get("value").toString();
            if(fxwd.equals("ywy")){
                for(Map<String,Object> temp : sortColumns1){
                    if(temp.get("selected").toString().equals("1")){
                        sortColumn = temp.get("value").toString();
                    }
                }
            }else{
                for(Map<String,Object> temp : sortColumns2){
                    if(temp.get("selected").toString().equals("1")){
                        sortColumn = temp.get("value").toString();
                    }
                }
            }
        }else if(viewPager.getCurrentItem()==1){
            fxwd = jg.getSelecetedData().get("value").toString();
            for(Map<String,Object> temp : sortColumns3){
                if(temp.get("selected").toString().equals("1")){
                    sortColumn = temp.get("value").toString();
                }
            }
        }else{
            fxwd = "mode";
            for(Map<String,Object> temp : sortColumns4){
                if(temp.get("selected").toString().equals("1")){
                    sortColumn = temp.get("value").toString();
                }
            }
        }
        map.put("lx1",dtype);
        map.put("fxwd",fxwd);
        map.put("lx2",sortColumn);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    /**
     * Any page change, by swipe or by setCurrentItem, resets paging and fetches for the new page.
     * selectPage gets position + 1 because it counts from 1.
     */
    @Override
    public void onPageSelected(int position) {
        selectPage(position+1);
        reSet();
        getData();
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    /**
     * Returns paging to its start and flags the query as changed, so the next getData asks for
     * page 1 and loadData replaces rows rather than appending. It sends no request itself; callers
     * follow it with getData or a page change.
     */
    private void reSet(){
        pageNo = 0;
        totalPages = 0;
        isLoading = false;
        haveChangedCondition = true;
    }

}
