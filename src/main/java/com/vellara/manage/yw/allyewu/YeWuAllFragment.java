/*
 * Builds a business menu screen of three two-column grids: basic operations, routine operations
 * and account operations. Each grid is filled from a list of maps, one per tile, holding an icon
 * resource under "opimage", a title under "optitle", an ICallback to run under "do", a "qxid"
 * string and a subtitle under "comments". Each list is handed to a new YwOpAdapter. initToolBar
 * fills and sizes the grids through the fields that initView binds, so it relies on that binding
 * having run first. onDestroyView releases the binding. Tile callbacks open other screens through
 * EnterIntentUtils, start an activity directly, or show a "coming soon" alert dialog.
 */
package com.vellara.manage.yw.allyewu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellara.manage.R;
import com.vellara.manage.adapter.YwOpAdapter;
import com.vellara.manage.base.SimpleBackFragment;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.MyAlertDialog;
import com.vellara.manage.myview.MyGridView;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.util.GlobFunction;
import com.vellara.manage.yw.movein.MoveInFragment;
import com.vellara.manage.yw.yw_capital.AboutCapitalFragmentNew;
import com.vellara.manage.yw.yw_capital.AddOrEditCapitalFragment;
import com.vellara.manage.yw.yw_cash.AddOrEditPayTheCashNewFragment;
import com.vellara.manage.yw.yw_cash.CashFragmentNew;
import com.vellara.manage.yw.yw_cash.SelectionForPayTheCashPop;
import com.vellara.manage.yw.yw_daliangfanli.DaLiangFanLiZhenCeFragment;
import com.vellara.manage.yw.yw_gys.ProviderFragment;
import com.vellara.manage.yw.yw_hy.HyxxNewFragment;
import com.vellara.manage.yw.yw_qcpk.QcPkAddActivity;
import com.vellara.manage.yw.yw_sellout.SellOutFragment;
import com.vellara.manage.yw.yw_transfer.AddOrEditTransferNewFragment;
import com.vellara.manage.yw.yw_xlh.XuLieHaoSearchFragmentNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YeWuAllFragment extends SimpleBackFragment {
    /**
     * Grid fields filled by ButterKnife.bind in initView and nulled again by unbind. jc_list shows
     * basic operations, yw_list routine operations and ywzh_list account operations.
     */
    @BindView(R.id.jc_list)
    MyGridView jc_list;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.ywzh_list)
    MyGridView ywzh_list;
    @BindView(R.id.yw_list)
    MyGridView yw_list;
    
    

    /**
     * Callbacks kept as fields so a tile map can store them under "do". This one opens
     * ProviderFragment through EnterIntentUtils, passing the fragment's simple class name as the
     * target.
     */
    private ICallback gysClick = new ICallback() {
        @Override
        public void callback() {
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, ProviderFragment.class.getSimpleName());
        }
    };

    /**
     * Placeholder tile action: it shows an alert saying the feature is coming soon instead of
     * navigating anywhere.
     */
    private ICallback setLskhClick = new ICallback() {
        @Override
        public void callback() {
            new MyAlertDialog(getActivity()).show("提示", "该功能即将推出，敬请期待！");
        }
    };

    private ICallback hyxxClick = new ICallback() {
        @Override
        public void callback() {
            EnterIntentUtils.startEnterSimpleActivity(_mActivity, HyxxNewFragment.class.getSimpleName());
        }
    };

    /**
     * Unlike the other tiles, this one launches QcPkAddActivity directly with an explicit Intent
     * rather than going through EnterIntentUtils.
     */
    private ICallback qcpkClick = new ICallback() {
        @Override
        public void callback() {
            Intent i = new Intent(getActivity(), QcPkAddActivity.class);
            getActivity().startActivity(i);
        }
    };

    /**
     * 基础操作
     */
    private void initJc() {
        // Each map is one tile, and the list order is the on-screen order, filling the two columns
        // row by row.
        List<Map<String, Object>> ywList = new ArrayList<Map<String, Object>>();

        Map<String, Object> item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_1);
        item.put("optitle", "供应商");
        item.put("do", gysClick);
        item.put("qxid", "sz_gys");
        item.put("comments", "维护供应商");
        ywList.add(item);

        // The item variable is reassigned to a fresh HashMap before each new tile. Reusing the old
        // map would overwrite the tile already added, because the list holds a reference to it.
        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_11);
        item.put("optitle", "会员信息");
        item.put("do", hyxxClick);
        item.put("qxid", "cz_hyxx");
        item.put("comments", "会员办理");
        ywList.add(item);

        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_7);
        item.put("optitle", "设置考核价");
        item.put("do", setLskhClick);
        item.put("qxid", "sz_yjszkhj");
        item.put("comments", "考核价设置");
        ywList.add(item);
        
        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_gen);
        item.put("optitle", "序列号跟踪");
        // An inline anonymous callback is used instead of a field; it passes getActivity() where
        // the field callbacks pass _mActivity.
        item.put("do", new ICallback() {
            @Override
            public void callback() {
                EnterIntentUtils.startEnterSimpleActivity(getActivity(), XuLieHaoSearchFragmentNew.class.getSimpleName());
            }
        });
        item.put("qxid", "sz_yjszkhj");
        item.put("comments", "序列号跟踪");
        ywList.add(item);

        // Pads an odd-length list with a filler map carrying only "isbank" so the last grid row is
        // full. Here four tiles give an even count, so no filler is added.
        if ((ywList.size() % 2) != 0) {
            Map<String, Object> bank = new HashMap<String, Object>();
            bank.put("isbank", "1");
            ywList.add(bank);
        }

        // A new adapter is built on every call, so running this method again replaces the grid's
        // tiles rather than appending to them.
        YwOpAdapter ywListAdapter = new YwOpAdapter(getActivity(), ywList);
        jc_list.setAdapter(ywListAdapter);
    }

    /**
     * 账户操作
     */
    private void initAccount() {
        List<Map<String, Object>> ywList = new ArrayList<Map<String, Object>>();

        Map<String, Object> item = new HashMap<String, Object>();
    // The income and expense tiles open the same AddOrEditCapitalFragment. They differ only in the
    // int stored under the key from getTYPE_STR: TYPE_IN here, TYPE_OUT in the next tile.
    item.put("opimage", R.mipmap.y_13);
        item.put("optitle", "新增收入");
        item.put("do", new ICallback() {
            @Override
            public void callback() {
                Bundle bundle = new Bundle();
                bundle.putInt(AboutCapitalFragmentNew.Companion.getTYPE_STR(), AboutCapitalFragmentNew.Companion.getTYPE_IN());
                // The four form-opening tiles in this group put isfirstIn as true in their bundle;
                // the audit tile further down does not.
                bundle.putBoolean("isfirstIn",true);
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, AddOrEditCapitalFragment.class.getSimpleName(),bundle);
            }
        });
        item.put("qxid", "cz_zjsr");
        item.put("comments", "新增其他收入");
        ywList.add(item);

        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_14);
        item.put("optitle", "新增支出");
        item.put("do", new ICallback() {
            @Override
            public void callback() {
                Bundle bundle = new Bundle();
                bundle.putInt(AboutCapitalFragmentNew.Companion.getTYPE_STR(), AboutCapitalFragmentNew.Companion.getTYPE_OUT());
                bundle.putBoolean("isfirstIn", true);
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, AddOrEditCapitalFragment.class.getSimpleName(),bundle);
            }
        });
        item.put("qxid", "cz_zjzc");
        item.put("comments", "新增费用支出");
        ywList.add(item);

        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_15);
        item.put("optitle", "转账管理");
        item.put("do", new ICallback() {
            @Override
            public void callback() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isfirstIn", true);
                EnterIntentUtils.startEnterSimpleActivity(getActivity(), AddOrEditTransferNewFragment.class.getSimpleName(),bundle);
            }
        });
        item.put("qxid", "cz_zjtz");
        item.put("comments", "新增/删除转账");
        ywList.add(item);

        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_16);
        item.put("optitle", "上缴营业款");
        item.put("do", new ICallback() {
            @Override
            public void callback() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isfirstIn", true);
                EnterIntentUtils.startEnterSimpleActivity(getActivity(), AddOrEditPayTheCashNewFragment.class.getSimpleName(),bundle);
            }
        });
        item.put("qxid", "cz_pldz");
        item.put("comments", "上缴营业款");
        ywList.add(item);
        
        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_shen);
        item.put("optitle", "审核营业款");
        item.put("do", new ICallback() {
            @Override
            public void callback() {
                Bundle bundle = new Bundle();
                // The audit tile passes CashFragmentNew's audit type under its YYK_TYPE key and
                // opens SelectionForPayTheCashPop instead of an add/edit form.
                bundle.putInt(CashFragmentNew.Companion.getYYK_TYPE(), CashFragmentNew.Companion.getTYPE_SHENHE_YYK());
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SelectionForPayTheCashPop.class.getSimpleName() , bundle);
               }
        });
        item.put("qxid", "cz_ywkdk");
        item.put("comments", "营业款审核");
        ywList.add(item);

        // Five account tiles give an odd count, so one filler map is appended, making six cells in
        // three rows.
        if ((ywList.size() % 2) != 0) {
            Map<String, Object> bank = new HashMap<String, Object>();
            bank.put("isbank", "1");
            ywList.add(bank);
        }

        // Unlike the other two grids, ywzh_list is not passed to setListViewHeightBasedOnChildren
        // in initToolBar.
        YwOpAdapter ywListAdapter = new YwOpAdapter(getActivity(), ywList);
        ywzh_list.setAdapter(ywListAdapter);
    }

    /**
     * 常规操作
     */
    private void initCz() {
        List<Map<String, Object>> ywList = new ArrayList<Map<String, Object>>();

        // The first tile opens SellOutFragment; the return and transfer-out tiles after it only
        // show the coming-soon dialog.
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_shou);
        item.put("optitle", "销售出库");
        item.put("do", new ICallback() {
            @Override
            public void callback() {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, SellOutFragment.class.getSimpleName());
            }
        });
        item.put("qxid", "cz_cgddsh");
        item.put("comments", "零售出库操作");
        ywList.add(item);

        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_6);
        item.put("optitle", "销售退货");
        item.put("do", new ICallback() {
            @Override
            public void callback() {
                new MyAlertDialog(getActivity()).show("提示", "该功能即将推出，敬请期待！");
            }
        });
        item.put("qxid", "cz_cgddsh");
        item.put("comments", "零售退货操作");
        ywList.add(item);

        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_8);
        item.put("optitle", "调拨出库");
        item.put("do", new ICallback() {
            @Override
            public void callback() {
                new MyAlertDialog(getActivity()).show("提示", "该功能即将推出，敬请期待！");
            }
        });
        item.put("qxid", "cz_cgddsh");
        item.put("comments", "调拨出库操作");
        ywList.add(item);

        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_9);
        item.put("optitle", "调拨入库");
        item.put("do", new ICallback() {
            @Override
            public void callback() {
                // Transfer-in opens MoveInFragment through EnterIntentUtils with no bundle.
                EnterIntentUtils.startEnterSimpleActivity(getActivity(), MoveInFragment.class.getSimpleName());
            }
        });
        item.put("qxid", "cz_dbrk");
        item.put("comments", "实时确认移库单");
        ywList.add(item);

        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_3);
        item.put("optitle", "达量返利");
        item.put("do", new ICallback() {
            @Override
            public void callback() {
                EnterIntentUtils.startEnterSimpleActivity(_mActivity, DaLiangFanLiZhenCeFragment.class.getSimpleName());
            }
        });
        item.put("qxid", "cz_cgddsh");
        item.put("comments", "供应商优惠政策");
        ywList.add(item);

        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_10);
        item.put("optitle", "库存盘点");
        item.put("do", new ICallback() {
            @Override
            public void callback() {

            }
        });
        item.put("qxid", "cz_kcpd");
        item.put("comments", "仓库盘库");
        ywList.add(item);

        item = new HashMap<String, Object>();
        item.put("opimage", R.mipmap.y_12);
        item.put("optitle", "期初盘库");
        // Reuses the qcpkClick field, so this tile starts QcPkAddActivity directly.
        item.put("do", qcpkClick);
        item.put("qxid", "cz_qcpk");
        item.put("comments", "初始盘库");
        ywList.add(item);

        // Seven routine tiles give an odd count, so a filler is appended, making eight cells in
        // four rows.
        if ((ywList.size() % 2) != 0) {
            Map<String, Object> bank = new HashMap<String, Object>();
            bank.put("isbank", "1");
            ywList.add(bank);
        }

        YwOpAdapter ywListAdapter = new YwOpAdapter(getActivity(), ywList);
        yw_list.setAdapter(ywListAdapter);
    }

    @Override
    public String getTitle() {
        return "业务";
    }

    /**
     * Holds the binding returned by ButterKnife.bind in initView; unbind in onDestroyView nulls
     * the bound view fields.
     */
    Unbinder unbinder;

    /**
     * super.initToolBar runs first. The three fill calls each set only their own grid, so their
     * order among themselves does not affect the result.
     */
    @Override
    public void initToolBar() {
        super.initToolBar();
        initJc();
        initCz();
        initAccount();
        // 第二个参数是列数
        GlobFunction.setListViewHeightBasedOnChildren(jc_list, 2);
        // Called after setAdapter so each grid already holds its tiles when its height is set.
        GlobFunction.setListViewHeightBasedOnChildren(yw_list, 2);
        // Sets the same text on the toolbar that getTitle returns.
        toolbar.setTitle("业务");
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_three;
    }

    @Override
    protected void initView(View v) {
        // Binds the four @BindView fields to views under v and keeps the Unbinder for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, v);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind may run only once; a second call throws IllegalStateException, because the
        // binding clears its target on the first call.
        unbinder.unbind();
    }
}
