/*
 * Binds account detail rows, where each row is a single TextView filled from an HTML string. Every
 * item map must hold "djh" and "zy" values that can be turned into strings, and a "showdetail"
 * JSONArray of objects with title and value fields. The text builds one font-colored line per
 * entry, separated by br tags. Labels are first padded by formatKey so they line up in width.
 * Html.fromHtml then turns the markup into styled text.
 */
package com.vellara.manage.report.account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.util.MTextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AccountDetailMxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Map<String, Object>> mDatas;
    private Context mContext;
    /**
     * Picks the color for the 金额 amount: #4EBF9A when true, red otherwise.
     */
    private boolean isIn = false;

    public AccountDetailMxAdapter(List<Map<String, Object>> mDatas, Context mContext, boolean isIn) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.isIn = isIn;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.acount_detial_mx_list, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int picosition) {
        AccountDetailMxAdapter.ViewHolder vh = (AccountDetailMxAdapter.ViewHolder) holder;
        final Map<String, Object> map = mDatas.get(picosition);
        // djh is shown under the label 单号 and zy under 备注. A missing key throws a
        // NullPointerException.
        final String djh = map.get("djh").toString();
        final String zy = map.get("zy").toString();
        JSONArray showdetail = (JSONArray) map.get("showdetail");
        StringBuilder sb = new StringBuilder();
        addText(sb, "#333333", formatKey("单号") + ":&nbsp;" + djh);
        sb.append("<br />"); //换行
        for (int temp = 0; temp < showdetail.length(); temp++) {
            // Only the entry titled exactly 金额 is parsed as a number. Its value must be a string
            // that parses as a double, or a NumberFormatException is thrown.
            if (showdetail.optJSONObject(temp).optString("title").equals("金额")) {
                addText(sb, "#333333", formatKey(showdetail.optJSONObject(temp).optString("title")) + ":&nbsp;");
                Double value = Double.parseDouble(showdetail.optJSONObject(temp).optString("value"));
                addText(sb, isIn ? "#4EBF9A" : "red", MTextUtils.INSTANCE.getMoneyFormat(value, true));
            } else {
                // Every other entry is shown as its raw value text in the default #333333 color.
                addText(sb, "#333333", formatKey(showdetail.optJSONObject(temp).optString("title")) + ":&nbsp;" + showdetail.optJSONObject(temp).optString("value"));
            }
            sb.append("<br />"); //换行
        }
        // The remark is added only when it is non-empty and gets no trailing br, so the text ends
        // right after it.
        if (zy.length() > 0) {
            addText(sb, "#333333", formatKey("备注") + ":&nbsp;" + zy);
        }
        vh.content.setText(Html.fromHtml(sb.toString()));
    }

    private void addText(StringBuilder sb, String color, String content) {
        // Wraps content in a font tag. Html.fromHtml later turns each tag into a colored span.
        sb.append("<font color=\"" + color + "\">");
        sb.append(content);
        sb.append("</font>");
    }

    /**
     * Pads short labels to the width of four characters. "单号" becomes 单 + 8 &nbsp; + 号. A
     * 3-character label gets 2 &nbsp; between each character. Other lengths are returned
     * unchanged.
     */
    private String formatKey(String keyText) {
        if (keyText.length() < 4) {
            //为了让所有...对齐
            if (keyText.length() == 2) {
                keyText = keyText.substring(0, 1) + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + keyText.substring(1, 2);
            } else if (keyText.length() == 3) {
                keyText = keyText.substring(0, 1) + "&nbsp;&nbsp;" + keyText.substring(1, 2) + "&nbsp;&nbsp;" + keyText.substring(2, 3);
            }
        }
        return keyText;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int picosition);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they are not tied to row content.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;

        public ViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.content);
        }
    }
}
