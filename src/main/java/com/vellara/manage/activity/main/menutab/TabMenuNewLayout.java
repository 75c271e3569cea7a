/*
 * Shows a bottom-tab button that opens a popup menu (MyMenuPop), and decides which menu entries
 * that popup lists. updateItems takes a preferred list and the full list. When the full list has
 * more than four entries, it keeps at most three preferred ones and adds an extra entry wired to
 * moreCallBack, then hands the result to the popup. Tapping that extra entry puts the remaining
 * entries and a callback into YxApp shared storage and opens the AllYeWuMoreFragment screen. That
 * callback later feeds a new preferred list back into updateItems, together with the current
 * allMenus.
 */
package com.vellara.manage.activity.main.menutab;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vellara.manage.R;
import com.vellara.manage.application.YxApp;
import com.vellara.manage.control.ICallback3;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.yw.allyewu.AllYeWuMoreFragment;
import com.work.utils.ScreenUtil;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TabMenuNewLayout extends AutoFrameLayout implements View.OnClickListener {

    private AutoFrameLayout operateImgWrapper;
    private ImageView operateImg;
    private MyMenuPop menuPop;
    private boolean isNeedMore = true;
    /**
     * Entries currently passed to the popup; after updateItems takes its more-than-four branch,
     * the last element is the extra entry built there.
     */
    private List<TabMenusBean> showCommonMenus = new ArrayList<>();
    private List<TabMenusBean> allMenus = new ArrayList<>();


    public TabMenuNewLayout(Context context) {
        this(context,null);
    }

    public TabMenuNewLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The context must be an Activity because it is cast for MyMenuPop; any other context throws
     * ClassCastException here.
     */
    public TabMenuNewLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.tab_menu_new_layout,this);
        operateImgWrapper = (AutoFrameLayout) findViewById(R.id.operateImgWrapper);
        operateImg = (ImageView) findViewById(R.id.operateImg);

        menuPop = new MyMenuPop((Activity) context);
        menuPop.setOuterAnimView(operateImg);

        // Integer math: on a 1080-pixel-wide screen this gives a minimum width of 216.
        operateImgWrapper.setMinimumWidth(ScreenUtil.getScreenWidth(context) * 1 / 5);
        operateImgWrapper.postInvalidate();

        operateImgWrapper.setOnClickListener(this);
        operateImg.setOnClickListener(this);

    }

    private TabMenusBean.DoCallBack moreCallBack = new TabMenusBean.DoCallBack() {
        @Override
        public void doCall(Activity activity) {
            List<TabMenusBean> showMenuWithOutMore = new ArrayList<TabMenusBean>();
            List<TabMenusBean> allMenuWithOutShow = new ArrayList<TabMenusBean>();
            allMenuWithOutShow.addAll(allMenus);
            //复制一份出来，不要add原来的
            showMenuWithOutMore.addAll(showCommonMenus);
            // Drops the last element, which is the extra entry appended by updateItems, so only
            // real entries are passed on. This callback is only attached in the more-than-four
            // branch, where that entry is always last.
            showMenuWithOutMore.remove(showMenuWithOutMore.size() - 1);
            for (TabMenusBean bean : showMenuWithOutMore) {
                for (TabMenusBean tmp : allMenuWithOutShow) {
                    // Entries match by flag value alone, and only the first match is removed. The
                    // break ends the inner loop right after the removal, so the iterator is never
                    // advanced over the changed list.
                    if (bean.getFlag() == tmp.getFlag()) {
                        allMenuWithOutShow.remove(tmp);
                        break;
                    }
                }
            }
            YxApp.appInstance.addShare("allMenus", allMenuWithOutShow);
            YxApp.appInstance.addShare("showCommonMenus", showMenuWithOutMore);
            YxApp.appInstance.addShare("callback", new ICallback3() {
                @Override
                public void callback(Object... obj) {
                    // obj[0] must be a List of TabMenusBean; the full list used is the field as it
                    // stands when the callback fires.
                    updateItems((List<TabMenusBean>) (obj[0]), allMenus);
                }
            });
            EnterIntentUtils.startEnterSimpleActivity(getContext(), AllYeWuMoreFragment.class.getSimpleName());
        }
    };

    @Override
    public void onClick(View view) {
        // Both views stay unclickable for 500 ms, so a quick double tap cannot show the popup
        // twice.
        operateImgWrapper.setClickable(false);
        operateImg.setClickable(false);

        operateImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                operateImgWrapper.setClickable(true);
                operateImg.setClickable(true);
            }
        },500);

        if (menuPop != null && getRootView() != null) {
            menuPop.showPop(getRootView());
        }
    }

    public void updateItems(List<TabMenusBean> showCommonMenus, List<TabMenusBean> allMenus) {
        this.allMenus = allMenus;
        this.showCommonMenus.clear();
        // Example: six entries and five preferred ones give the first three preferred plus the
        // extra entry, four in all. With four entries or fewer, the full list is shown and the
        // preferred list is ignored.
        if (allMenus.size() > 4) {
            if(showCommonMenus.size()>3){
                this.showCommonMenus.add(showCommonMenus.get(0));
                this.showCommonMenus.add(showCommonMenus.get(1));
                this.showCommonMenus.add(showCommonMenus.get(2));
            }else{
                this.showCommonMenus.addAll(showCommonMenus);
            }

            TabMenusBean bean = new TabMenusBean("更多", R.mipmap.icon_more_menu, moreCallBack);
            this.showCommonMenus.add(bean);
        } else {
            this.showCommonMenus.addAll(allMenus);
        }
        menuPop.setMenus(this.showCommonMenus);
    }
}
