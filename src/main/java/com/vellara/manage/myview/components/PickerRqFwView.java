/*
 * A form row that shows a label and a multi-column picked value, and opens CommPickerSelectDialog
 * with title and the columns in dataList when tapped. Before the dialog opens, the current value
 * is cut into one piece per column, each row's "selected" flag is set from it, and each column
 * with a selected row is rotated so that row sits in the middle. The dialog's callback joins the
 * chosen values with splitStr and writes them back through setRightText, which keeps value and the
 * shown text in step.
 */
package com.vellara.manage.myview.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.control.CommPickerSelectDialog;
import com.vellara.manage.control.ICallback2;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择日期范围
 */
public class PickerRqFwView extends AutoRelativeLayout{
    private TextView leftText = null;
    private TextView rightValue = null;
    private String title;
    /**
     * Separator placed between column values in the shown text; String.split reads it as a regular
     * expression when the value is taken apart again.
     */
    private String splitStr = "";
    /**
     * One list per picker column; each row map needs a "value" key and, once a value is set, gets
     * a "selected" flag of 1 or 0. The lists are reordered in place on each tap.
     */
    private List<List<Map<String,Object>>> dataList = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDataList(List<List<Map<String, Object>>> dataList) {
        this.dataList = dataList;
    }

    /**
     * Joined text of the last pick; when empty, a tap skips re-marking rows and the flags already
     * in dataList are used as they stand.
     */
    private String value = "";

    public String getValue() {
        return value;
    }

    public void setSplitStr(String splitStr) {
        this.splitStr = splitStr;
    }

    public PickerRqFwView(Context context) {
        this(context,null);
    }

    public PickerRqFwView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PickerRqFwView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.select_picker_adressview_layout, this);
        leftText = (TextView)findViewById(R.id.textView);
        rightValue = (TextView)findViewById(R.id.address);
        setIsMust("时间段", false);
        rightValue.setHint("选择时间段");

        findViewById(R.id.rootLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (value.length()>0){
                    String tempValue = "";
                    if (splitStr.length()>0){
                        // Example: value "A-07" with splitStr "-" gives "A07".
                        String[] arr = value.split(splitStr);
                        for (String temp:arr){
                            tempValue += temp;
                        }
                    }else{
                        tempValue = value;
                    }

                    for (int i=0;i<dataList.size();i++){
                        List<Map<String,Object>> data = dataList.get(i);
                        // The first row's value length sets how many characters this column takes,
                        // so all rows of a column must share one length and the column must not be
                        // empty; with columns of lengths 1 and 2, "A07" yields "A" then "07".
                        int itemValueLength = data.get(0).get("value").toString().length();
                        String selectedValue = tempValue.substring(0,itemValueLength);
                        for (Map<String,Object> map:data){
                            String itemValue = map.get("value").toString();
                            if (itemValue.equals(selectedValue)){
                                map.put("selected",1);
                            }else{
                                map.put("selected",0);
                            }
                        }
                        // Drops the consumed prefix so the next column reads from where this one
                        // stopped; the value must be at least as long as all column lengths
                        // together.
                        tempValue = tempValue.substring(itemValueLength);
                    }
                }


                CommPickerSelectDialog dialog = new CommPickerSelectDialog(context);
                dialog.setCallback(callback);
                setSelectedRowInMiddle(dataList);
                dialog.show(title,dataList);
            }
        });
    }

    public void setIsMust(String leftTextStr, boolean isMust){
        leftText.setText(Html.fromHtml("<font color='red'>"+(isMust?"*":"&nbsp;&nbsp;")+"</font>"+leftTextStr+"："));
    }

    public void setRightText(String str){
        value = str;
        rightValue.setText(str);
    }

    public void reSet(){
        value = "";
        setRightText("");
    }

    private ICallback2 callback = new ICallback2() {
        @Override
        public void callback(Map<String, Object> selectedItem) {
            String temp = "";
            // Values are joined in the map's own key iteration order.
            for (String key:selectedItem.keySet()){
                if (temp.equals("")){
                    temp = selectedItem.get(key).toString();
                }else{
                    temp += splitStr+selectedItem.get(key).toString();
                }
            }
            setRightText(temp);
        }
    };

    private void setSelectedRowInMiddle(List<List<Map<String,Object>>> dataList){
        for (List<Map<String,Object>> list:dataList) {
            setSelectedRowInMiddleSingleList(list);
        }
    }

    /**
     * Uses the last row whose flag is "1", and every row must carry a "selected" key. Example with
     * five rows [a,b,c,d,e] and middle index 2: selected index 4 moves the first row to the end
     * twice, giving [c,d,e,a,b]; selected index 0 moves the last two rows to the front, giving
     * [d,e,a,b,c].
     */
    private void setSelectedRowInMiddleSingleList(List<Map<String,Object>> list){
        int selectedRow = -1;

        for (int i=0;i<list.size();i++){
            if (list.get(i).get("selected").toString().equals("1")){
                selectedRow = i;
            }
        }

        if (selectedRow == -1 || selectedRow == (list.size()/2)){
            return;
        }

        if (selectedRow>list.size()/2){
            int number = selectedRow - list.size()/2;
            for (int i=0;i<number;i++){
                Map<String, Object> map = list.remove(0);
                list.add(map);
            }
        }else{
            int number = list.size()/2 - selectedRow;
            List<Map<String, Object>> newList = new ArrayList<>();
            for (int i=0;i<list.size();i++){
                if (i>=list.size() - number){
                    Map<String, Object> map = list.get(i);
                    newList.add(map);
                }
            }
            for (int i=0;i<number;i++){
                list.remove(list.size()-1);
            }
            newList.addAll(list);
            list.clear();
            list.addAll(newList);
        }
    }

}
