/*
 * Runs a four-step product picker in a locked pager: type, then brand, then model, then product
 * list. Each step calls loadSPPP, loadSpXH or loadSPlist to pass its choice forward and move to
 * the next page. The top bar's left button steps back one page, or closes the activity at the
 * first page. The final pick, or the type and brand alone in type-and-brand-only mode, is written
 * to the application's shared store. The callback stored there under "callback" then runs before
 * the activity finishes.
 */
package com.vellara.manage.pub.selectsp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.vellara.manage.pub.selectadress.MyFragmentAdapter;
import com.yuyh.library.imgsel.widget.CustomViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectedSpxxActivity extends AppBaseActivity {
    private TopBar mTopBar;
    private CustomViewPager viewPager;
    Map<String,String> chooseData = new HashMap<>();
    private ArrayList<Fragment> fragmentArrayList;
    private int currentIndex = 0;
    private Step1_chooseLXFragment step1_chooseLX;
    private Step2_choosePPFragment step2_choosePP;
    private Step3_chooseJXFragment step3_chooseJX;
    private Step4_chooseSPFragment step4_chooseSP;
    public boolean isNeedAll = false;
    private ICallback doCallback = null;
    public final static String IS_NEED_ALL="IS_NEED_ALL";
    public final static String IS_ONLY_LX_PP="IS_ONLY_LX_PP";
    private boolean isOnlyNeedLxPp=false;
    private TYPE_CH currentTypeCh =TYPE_CH.All;
    public String ckdm="";


    public enum TYPE_CH implements Serializable {
        All,CH,NO_CH
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_spxx_new);
        // When the extras are missing, isNeedAll stays true and the type-and-brand-only flag stays
        // false. type_ch and ckdm are read only when present, so otherwise the defaults All and
        // empty remain.
        isNeedAll = getIntent().getBooleanExtra(IS_NEED_ALL,true);
        isOnlyNeedLxPp = getIntent().getBooleanExtra(IS_ONLY_LX_PP,isOnlyNeedLxPp);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null&&bundle.containsKey("type_ch")){
            currentTypeCh = (TYPE_CH) getIntent().getSerializableExtra("type_ch");
        }
        if(bundle!=null&&bundle.containsKey("ckdm")){
            ckdm =getIntent().getStringExtra("ckdm") ;
        }
        // The callback must be stored in the application share before this screen opens, because
        // idoCallback invokes it on completion.
        doCallback =(ICallback) ((YxApp) this.getApplication()).getShare("callback");
    }

    private void initViews(){
        mTopBar = (TopBar) findViewById(R.id.mTopBar);
        viewPager = (CustomViewPager)findViewById(R.id.fragment_container);
        mTopBar.setOnTopBarClickListener(new OnTopBarClickListener() {
            @Override
            public void leftOnClick() {
                clickBack();
            }

            @Override
            public void rightOnClick() {
                finish();
            }
        });

        chooseData.put("lx","");
        chooseData.put("pp","");chooseData.put("jx","");chooseData.put("sp","");
        chooseData.put("spdm","0");//查所有
        chooseData.put("isch","1");//是否是拆改商品 1是0否
        chooseData.put("chcd","0");//拆改费 为0不显示拆改费
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(step1_chooseLX =new Step1_chooseLXFragment());
        step1_chooseLX.setCurrentTypeCh(currentTypeCh);
        fragmentArrayList.add(step2_choosePP =new Step2_choosePPFragment());
        step2_choosePP.setCurrentTypeCh(currentTypeCh);
        fragmentArrayList.add(step3_chooseJX =new Step3_chooseJXFragment());
        step3_chooseJX.setCurrentTypeCh(currentTypeCh,ckdm);
        fragmentArrayList.add(step4_chooseSP =new Step4_chooseSPFragment());
        viewPager.setLocked(true);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragmentArrayList));
        changeTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views and all four fragments are rebuilt on every resume, so coming back to this screen
        // restarts at the type page.
        initViews();
        mTopBar.requestFocus();
    }

    private void clickBack() {
        // From the model page (index 2), back goes to the brand page (index 1); at index 0 it
        // finishes the activity instead.
        if(currentIndex>0){
            currentIndex--;
            changeTab(currentIndex);
        }else{
            finish();
        }
    }
    public void loadSPPP(Map<String,Object> map) {
        //更新品牌那个页面
        step2_choosePP.setParams(map);
        changeTab(1);
    }
    public void loadSpXH(Map<String,Object> map) {
        // In type-and-brand-only mode the map must carry splx, splxname, pp and id. These are
        // stored, and the flow ends without showing the model page.
        if (isOnlyNeedLxPp){
            Log.e("splx",map.toString());
            ((YxApp) getApplicationContext()).addShare("splx", map.get("splx").toString());
            ((YxApp) getApplicationContext()).addShare("splxname", map.get("splxname").toString());
            ((YxApp) getApplicationContext()).addShare("pp", map.get("pp").toString());
            ((YxApp) getApplicationContext()).addShare("ppid", map.get("id").toString());
           idoCallback.callback();
        }else {
            //更新型号那个页面
            step3_chooseJX.setParams(map);
            changeTab(2);
        }
    }

    /**
     * 更新商品列表那个页面
     * @param lists
     */
    public void loadSPlist(ArrayList<Map<String, Object>> lists) {
        step4_chooseSP.setParams(lists);
        changeTab(3);
    }
    /**
     * Runs the shared callback and then finishes this activity; both completion paths go through
     * it.
     */
    private ICallback idoCallback=new ICallback() {
        @Override
        public void callback() {
            doCallback.callback();
            finish();
        }
    };
    /**
     * spdm, name, pp and spmcNew default to empty, and isch and chcd default to 1 and 0, when
     * absent. However, splx, name and pp are read unchecked below, so the map must contain them.
     * The id is stored under both id and spdm. The stored display name repeats name at both ends,
     * so name A, splx B and pp C give "A / B / C / A".
     */
    public void selectOk(Map<String, Object> map) {
        String id="";
        if(map.containsKey("spdm")){
            id = map.get("spdm").toString();
        }
        String qspmc ="";
        if(map.containsKey("name")){
            qspmc = map.get("name").toString();
        };
        String pp="";
        if(map.containsKey("pp")){
            pp=map.get("pp").toString();
        }
        String spmcNew="";
        if(map.containsKey("spmcNew")){
            spmcNew=map.get("spmcNew").toString();
        }
        ((YxApp) getApplicationContext()).addShare("id",id);
        ((YxApp) getApplicationContext()).addShare("spdm",id);
        ((YxApp) getApplicationContext()).addShare("qspmc",qspmc);
        ((YxApp) getApplicationContext()).addShare("splx",map.get("splx").toString());
        ((YxApp) getApplicationContext()).addShare("pp",pp);
        ((YxApp) getApplicationContext()).addShare("spmcNew",spmcNew);
        ((YxApp) getApplicationContext()).addShare("isch",map.containsKey("isch")?map.get("isch").toString():"1");
        ((YxApp) getApplicationContext()).addShare("chcd",map.containsKey("chcd")?map.get("chcd").toString():"0");
        ((YxApp) getApplicationContext()).addShare("name",map.get("name").toString()
                +" / "+map.get("splx").toString()
                +" / "+map.get("pp").toString()
                +" / "+map.get("name").toString());
        idoCallback.callback();
    }

    private void changeTab(int index) {
        currentIndex = index;
        viewPager.setCurrentItem(currentIndex);
        // Only indexes 0 to 3 set a title, while the pager page changes for any index.
        switch (index){
            case 0:
                mTopBar.setTitleText("选择商品类型");
                break;
            case 1:
                mTopBar.setTitleText("选择品牌");
                break;
            case 2:
                mTopBar.setTitleText("选择型号");
                break;
            case 3:
                mTopBar.setTitleText("选择商品");
                break;
        }
    }
}
