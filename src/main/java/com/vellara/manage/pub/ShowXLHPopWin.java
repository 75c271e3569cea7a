/*
 * Shows a right-aligned popup listing strings; tapping a row opens a dialog that either copies
 * that string to the clipboard or opens another screen with it. The constructor inflates the list
 * layout, attaches the adapter and sizes the popup. show() then refills the list in place,
 * displays the popup and dims the activity window a moment later. Every dismissal, whether from
 * the close button, an outside touch or a dialog action, goes through the dismiss listener, which
 * restores full opacity. The inner adapter reads the shared dataLists and sends each row tap to
 * showSingleChoiceDialog.
 */
package com.vellara.manage.pub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.EnterIntentUtils;
import com.vellara.manage.yw.yw_xlh.XuLieHaoSearchFragmentNew;
import com.work.utils.ScreenUtil;
import com.work.utils.TS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowXLHPopWin extends PopupWindow {
    protected Context mContext;

    protected Map<String, Object> selections = new HashMap<String, Object>();

    protected OnSelectedListener listener;

    /**
     * Set only by the first show() call; later calls with a different parent leave it unchanged.
     */
    private View parentView;

    private ListView listView;

    private MyAdapter adapter;

    /**
     * show() clears and refills this same list instead of replacing it, so the adapter keeps
     * reading the current contents.
     */
    private List<String> dataLists = new ArrayList<>();

    public ShowXLHPopWin(Activity context) {
        super();
        this.mContext = context;


        // Inflated with no parent, so the layout's root size attributes are not applied; setWidth
        // and setHeight below decide the popup's size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_for_ch_lists_layout, null);
        listView = (ListView) contentView.findViewById(R.id.list);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // Raw display size in pixels. For example, a width of 1080 gives a popup (int)(1080 *
        // 0.85) = 918 px wide.
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        //设置弹出窗体的View
        setContentView(contentView);
        //设置弹出窗体的宽
        this.setWidth((int) (w * 0.85));
        this.setAnimationStyle(R.style.Animation_Pop_from_Right);
        //设置弹出窗体的高
        this.setHeight(h - ScreenUtil.getStatusBarHeight(context));
        //设置弹出窗体可点击
        this.setFocusable(true);
        setOutsideTouchable(true);
        update();

        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty BitmapDrawable draws nothing, so the content layout's own background is what
        // shows.
        this.setBackgroundDrawable(new BitmapDrawable());//点击外部一处，popup关闭


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //popupWindow隐藏时恢复屏幕正常透明度
                setBackgroundAlpha(1f);
            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The cast holds because the constructor only accepts an Activity. The change affects the
        // whole activity window behind the popup.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * datas must not be null, because addAll on null throws.
     */
    public void show(View parent, ArrayList<String> datas) {
        if (parentView == null) {
            parentView = parent;
        }
        dataLists.clear();
        dataLists.addAll(datas);
        adapter.notifyDataSetChanged();

        // Gravity.RIGHT with zero offsets pins the popup to the right edge of the parent's window,
        // matching the slide-from-right animation set in the constructor.
        showAtLocation(parent, Gravity.RIGHT, 0, 0);
        // The dim is posted through the list view and runs on the UI thread 120 ms after
        // showAtLocation, not at once.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //popupWindow显示时设置屏幕透明度为0.5
                setBackgroundAlpha(0.5f);
            }
        }, 120L);

    }


    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedListener {

        public void selectSuccess(Map<String, Object> data);

    }


    /**
     * Item index 0 copies the string and index 1 opens the other screen. Both item choices and the
     * button close the popup as well as the dialog.
     */
    private void showSingleChoiceDialog(final String xlh) {
        final String[] items = {"复制序列号", "序列号跟踪"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
        listDialog.setTitle("操作序列号");
        listDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dismiss();
            }
        });
        listDialog.setItems(items, new DialogInterface.OnClickListener() {

            @SuppressLint("ServiceCast")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Uses the android.content ClipboardManager and its plain-text setText.
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(xlh);
                    TS.showMsg(mContext, "复制成功");
                } else if (which == 1) {
                    Bundle data = new Bundle();
                    data.putString("xlh", xlh);
                    // The string travels in a Bundle under the key "xlh", together with the simple
                    // class name of XuLieHaoSearchFragmentNew.
                    EnterIntentUtils.startEnterSimpleActivity(mContext, XuLieHaoSearchFragmentNew.class.getSimpleName(), data);
                }
                dismiss();
            }

        });
        listDialog.show();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null check never fires in the shown code, since dataLists is assigned once at
            // construction.
            return dataLists == null ? 0 : dataLists.size();
        }

        @Override
        public String getItem(int i) {
            return dataLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when
            // a new row is inflated.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.auto_search_list_item, viewGroup, false);
                holder = new ViewHolder();
                holder.text = (TextView) view.findViewById(R.id.text1);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.text.setText(getItem(i));
            // The click listener is replaced on every bind, so a recycled row opens the dialog for
            // its current position i and not the one it showed before.
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSingleChoiceDialog(getItem(i));
                }
            });
            return view;
        }

        class ViewHolder {
            TextView text;

        }
    }

}
