/*
 * Wraps an autocomplete text box and a clear button into one search field and throttles the
 * searches it asks for. Each edited text goes through textChanged, which passes it to the
 * TextChangedListener only while the isSearched gate is open. While the gate is closed, the latest
 * text is parked in lastStr. The host fills the dropdown with setShow, or calls continueSearched
 * to reopen the gate and replay any parked text. Picking a dropdown row also closes the gate for
 * 1.5 s, so the row's name written into the box does not start a new search.
 */
package com.vellara.manage.myview.searchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.InputTools;
import com.vellara.manage.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 自定义搜索框，使用了自动完成的输入框
 */

public class MySearchView extends RelativeLayout {
    /**
     * Compared with >=, so 0 lets every text through, even an empty one. It also decides whether
     * the clear button empties the box.
     */
    private int atLeastCount = 0; //至少要输入多少个字符才开始搜索
    public AutoCompleteTextView input;
    private ImageView clear;
    public TextChangedListener listener;
    /**
     * Gate flag: true while a search is in progress. Text edited meanwhile is kept in lastStr
     * instead of reaching the listener.
     */
    private boolean isSearched = false;
    private MyAdapter adapter;
    /**
     * Backs both the adapter and the item-click lookup. A dropdown position indexes straight into
     * this list.
     */
    private List<Map<String,Object>> dataLists = new ArrayList<>();
    /**
     * Most recent text typed while the gate was closed; empty means nothing is waiting to be
     * searched.
     */
    private String lastStr = "";
    /**
     * A single shared instance, so textChanged can cancel a pending reopen with removeCallbacks
     * before it closes the gate for a new search.
     */
    private final Runnable reopenGate = new Runnable() {
        @Override
        public void run() {
            isSearched = false;
        }
    };

    public MySearchView(Context context) {
        this(context, null);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout, so the findViewById calls below
        // resolve the input and clear views.
        LayoutInflater.from(context).inflate(R.layout.my_searchview_layout, this);
        input = findViewById(R.id.input);
        clear = findViewById(R.id.clear);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MySearchView);
        // Attributes are read by their position in the MySearchView styleable. When the attribute
        // is absent, the field default of 0 stays.
        atLeastCount = ta.getInt(0, atLeastCount);
        String hintText = ta.getString(1);
        input.setHint(hintText == null ? "搜索" : hintText);
        ta.recycle();


        input.addTextChangedListener(textWatcher);
        adapter = new MyAdapter();
        input.setAdapter(adapter);
        // One typed character is enough to show the dropdown. What it lists comes from dataLists,
        // not from matching against the prefix.
        input.setThreshold(1);
        /**
         * 自动完成点击
         */
        input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing the gate before setText below sends the resulting watcher call into
                // lastStr instead of starting a search for the chosen name.
                isSearched = true;
                if (listener != null)
                    listener.selectedItem(dataLists.get(position));
                // Each row map must hold a non-null "name", or toString throws.
                input.setText(dataLists.get(position).get("name").toString());
                MTextUtils.INSTANCE.setEditTextLastSelection(input);
                InputTools.KeyBoard(input, false);
                // This is a new Runnable, not reopenGate, so a later removeCallbacks(reopenGate)
                // does not cancel it. The gate reopens 1500 ms after the click in any case.
                input.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSearched = false;
                    }
                }, 1500);
            }
        });

        /**
         * 清除按钮
         */
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is emptied only when a listener is set and atLeastCount is 0. The empty
                // text then passes the length check and, with the gate open, reaches the listener
                // as a new search. Otherwise only the clear callback runs.
                if (listener != null && atLeastCount == 0){
                    input.setText("");
                }
                if (clearClickListener != null)
                    clearClickListener.click();
            }
        });
    }

    public void setInputHintText(String hint) {
        if (input != null) {
            input.setHint(hint);
        }
    }

    public void hidePop() {
        input.dismissDropDown();
    }

    public OnClearClickListener clearClickListener;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Texts longer than 20 characters are dropped entirely: they are neither searched nor
            // kept in lastStr.
            if (str.length() <= 20)
                textChanged(str);
        }
    };

    /**
     * Example with atLeastCount 2: "a" is ignored. "ab" with the gate open closes the gate and
     * calls the listener. "abc" typed before the results arrive is only stored as lastStr.
     */
    private void textChanged(String str) {
        if (str.length() >= atLeastCount) {
            if (!isSearched) {
                // Text containing "=" never reaches the listener and leaves the gate open.
                if (str.contains("="))
                    return;
                // Cancels a reopen posted by an earlier setShow, so that stale reset cannot open
                // the gate during this new search.
                input.removeCallbacks(reopenGate);
                isSearched = true;
                // The current text is being searched now, so nothing stays pending.
                lastStr = "";
                if (listener != null) {
                    listener.textChanged(str);
                }
            } else {
                lastStr = str;
            }
        }
    }

    /**
     * Replaces the dropdown items with the given results and reopens the gate at once. The delayed
     * reset runs 300 ms later unless a search was started in between.
     */
    public void setShow(List<Map<String,Object>> list) {
        dataLists.clear();
        // The caller's items are copied into the list the adapter reads, so later changes to the
        // caller's list do not touch the dropdown.
        dataLists.addAll(list);
        adapter.notifyDataSetChanged();
        input.postDelayed(reopenGate, 300);
        isSearched = false;
    }

    /**
     * 设置至少输入多少字符才开始搜索
     *
     * @param atLeastCount
     */
    public void setAtLeastCount(int atLeastCount) {
        this.atLeastCount = atLeastCount;
    }

    public void setInputHint(String str) {
        input.setHint(str);
    }

    /**
     * 如果在搜索过程中编辑框的文字又改变了，继续搜索新的文字内容
     */
    public void continueSearched() {
        // Reopens the gate, then replays text typed during the last search. Example: "ab" was
        // searched and "abc" was typed meanwhile, so this starts a search for "abc". With nothing
        // parked, the gate simply stays open.
        isSearched = false;
        if(!MTextUtils.INSTANCE.isEmpty(lastStr) && (lastStr.length() >= atLeastCount))
            textChanged(lastStr);
    }

    public void setText(String str) {
        // Like typing, this passes through the text watcher and so may start a search.
        input.setText(str);
        MTextUtils.INSTANCE.setEditTextLastSelection(input);
    }

    public void setOnClearClickListener(OnClearClickListener listener) {
        clearClickListener = listener;
    }

    public interface OnClearClickListener {
        void click();
    }

    public void setListener(TextChangedListener listener) {
        this.listener = listener;
    }

    public interface TextChangedListener {
        void textChanged(String str);

        void selectedItem(Object obj);
    }

    /**
     * Reads dataLists of the enclosing view directly, so notifyDataSetChanged after changing that
     * list is enough to refresh the dropdown.
     */
    class MyAdapter extends BaseAdapter implements Filterable {
        @Override
        public int getCount() {
            return dataLists == null ? 0 : dataLists.size();
        }

        @Override
        public Map<String,Object> getItem(int position) {
            return dataLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        Filter mFilter;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder hd;
            if (convertView == null){
                // Rows are inflated once and their TextView is cached in the tag for reuse when a
                // row is recycled.
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.auto_search_list_item, parent, false);
                hd = new ViewHolder();
                hd.text = convertView.findViewById(R.id.text1);
                convertView.setTag(hd);
            }else
                hd = (ViewHolder) convertView.getTag();

            hd.text.setText(getItem(position).get("name").toString());

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // The filter is created on first request and reused afterwards.
            if (mFilter == null) {
                mFilter = new Filter() {

                    @Override
                    protected FilterResults performFiltering(CharSequence prefix) {
                        FilterResults results = new FilterResults();
                        // The typed prefix is ignored: every item now in dataLists is reported, so
                        // the dropdown shows exactly what setShow supplied.
                        results.values = dataLists;
                        results.count = dataLists.size();
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // An empty result invalidates the adapter, which lets the dropdown close
                        // instead of showing stale rows.
                        if (results.count > 0) {
                            notifyDataSetChanged();
                        } else {
                            notifyDataSetInvalidated();
                        }
                    }
                };
            }
            return mFilter;
        }

        class ViewHolder{
            TextView text;
        }

    }
}
