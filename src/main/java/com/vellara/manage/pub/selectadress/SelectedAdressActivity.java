/*
 * Runs a four-step address picker: province, city, county/district, then a typed detail. Each step
 * is a fragment in a pager, and the activity moves between them through changeTab. Each step
 * fragment calls loadCitys, loadCountry or loadDetail with the tapped map; these record the chosen
 * name and advance one page. saveAdress writes the choices and the typed text into the
 * application's share store and runs the callback that onCreate read from that store under
 * "callback". Going back clears the names for the current step and the steps after it.
 */
package com.vellara.manage.pub.selectadress;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.base.old.AppBaseActivity;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.myview.OnTopBarClickListener;
import com.vellara.manage.myview.TopBar;
import com.yuyh.library.imgsel.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectedAdressActivity extends AppBaseActivity {

    private TopBar mTopBar;

    Map<String, String> chooseData = new HashMap<>();
    private LinearLayout adressLayout;
    private TextView tv_province;
    private TextView tv_City;
    private TextView tv_country;
    private Step1_choosePrvince step1_choosePrvince;
    private Step2_chooseCity step2_chooseCity;
    private Step3_chooseCounty step3_chooseCountry;
    private Step4_inputAdressDetail step4_inputAdressDetail;
    /**
     * Index of the visible step, from 0 (province) to 3 (detail).
     */
    private int currentIndex = 0;

    private ArrayList<Fragment> fragmentArrayList;

    private Fragment mCurrentFrgment;

    // 选择之后要调用的回调参数
    private ICallback doCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_spxx_new);
        // The starter of this screen is expected to have stored an ICallback under "callback",
        // because saveAdress invokes it without a check.
        doCallback = (ICallback) ((YxApp) getApplication()).getShare("callback");
        initViews();
    }

    private CustomViewPager viewPager;

    private void initViews() {
        tv_province = findViewById(R.id.province);
        tv_City = findViewById(R.id.city);
        tv_country = findViewById(R.id.country);
        adressLayout = findViewById(R.id.adressTitleLayout);

        viewPager = findViewById(R.id.fragment_container);

        mTopBar = findViewById(R.id.mTopBar);
        // Left steps back one page; right closes the picker from any step.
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
        chooseData.put("sheng", "");
        chooseData.put("shi", "");
        chooseData.put("xian", "");
        chooseData.put("adress", "");
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(step1_choosePrvince = new Step1_choosePrvince());
        fragmentArrayList.add(step2_chooseCity = new Step2_chooseCity());
        fragmentArrayList.add(step3_chooseCountry = new Step3_chooseCounty());
        fragmentArrayList.add(step4_inputAdressDetail = new Step4_inputAdressDetail());
        viewPager.setLocked(true);
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragmentArrayList));
        changeTab(0);
    }

    private void clickBack() {
        // Example: from step 2, back calls changeTab(1), which clears strCity and strCountry. At
        // step 0, back closes the activity.
        if (currentIndex > 0) {
            changeTab(--currentIndex);
        } else {
            finish();
        }
    }

    public void loadCitys(Map<String, Object> map) {
        // map must hold "name" and an ArrayList under "children"; Step1 builds exactly that shape.
        strProvince = map.get("name").toString();
        step2_chooseCity.setParams((ArrayList<Map<String, Object>>) map.get("children"));
        changeTab(1);
    }

    public void loadCountry(Map<String, Object> map) {
        strCity = map.get("name").toString();
        // The whole city map is passed on, and Step3 reads its "name" for the request.
        step3_chooseCountry.setParams(map);
        changeTab(2);
    }

    public void loadDetail(Map<String, Object> map) {
        strCountry = map.get("name").toString();
        changeTab(3);
    }

    /**
     * Wraps the starter's callback so that this activity finishes after it runs.
     */
    private ICallback idoCallback = new ICallback() {
        @Override
        public void callback() {
            doCallback.callback();
            finish();
        }
    };


    /**
     * Public so that Step3 can read the chosen province for its request.
     */
    public String strProvince = "";
    public String strCity = "";
    public String strCountry = "";

    public void saveAdress(String text) {
        ((YxApp) getApplicationContext()).addShare("province", strProvince);
        ((YxApp) getApplicationContext()).addShare("city", strCity);
        ((YxApp) getApplicationContext()).addShare("country", strCountry);
        ((YxApp) getApplicationContext()).addShare("detail", text);
        ((YxApp) getApplicationContext()).addShare("all", text);
        // "detail" and "all" both receive only the typed text; the other three keys hold the
        // chosen names.
        idoCallback.callback();
    }

    /**
     * Clears the names for this step and later ones, but keeps earlier ones. For example,
     * loadCitys sets strProvince before calling changeTab(1), and case 1 clears only city and
     * county, so the province survives.
     */
    private void changeTab(int index) {
        currentIndex = index;
        viewPager.setCurrentItem(currentIndex);

        switch (index) {
            case 0:
                mTopBar.setTitleText("选择省份");
                strProvince = strCountry = strCity = "";
                break;
            case 1:
                mTopBar.setTitleText("选择城市");
                strCountry = strCity = "";
                break;
            case 2:
                mTopBar.setTitleText("选择县/区");
                strCountry = "";
                break;
            case 3:
                mTopBar.setTitleText("详细地址");
                break;
            default:
                break;
        }
        setTextAndVisiable();
    }

    void setTextAndVisiable() {
    }

}
