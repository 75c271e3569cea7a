/*
 * A single-select drop-down. Clicking the control opens a PopupWindow as wide as the control,
 * listing rows from a list of maps. Each map needs "text" (row label), "title" (shown in the
 * control once chosen), "value" (identity) and "selected" ("1" or "0") entries. Choosing a row
 * rewrites every map's "selected" flag in that same shared list, updates the control's text,
 * notifies the ICallback2 with the chosen map and closes the popup. getSelecetedData reads the
 * choice back from the same list. Opening also requires a clicked callback: it runs first on every
 * closed-state click, and the popup appears only if one is set and enabled was true.
 */
package com.vellara.manage.myview.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.control.ICallback;
import com.vellara.manage.control.ICallback2;

import java.util.ArrayList;
import java.util.Map;

/**
 * 自定义DropDownList
 *
 * 此控件功能比较简单，仅仅实现了下列功能：
 * 1.只有单选
 * 2.通过给Map赋selected键值实现绑定选中项
 */
@SuppressLint("NewApi")
public class DropDownListView extends LinearLayout {

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	public void setEnabled(boolean enabled){
		this.enabled=enabled;
	}

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private TextView editText;
	private ImageView imageView;
	private View mView;
	private boolean enabled = true;
	private PopupWindow popupWindow = null;
	/**
	 * Replaced by setItemsData. The popup's adapter keeps the same list object, which is why
	 * selections made in the popup are visible here.
	 */
	private ArrayList<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
	private ICallback2 callback = null;
	private ICallback clickedCallback = null;

	public void setCallback(ICallback2 callback) {
		this.callback = callback;
	}

	public void setClickedCallback(ICallback callback) {
		this.clickedCallback = callback;
	}

	public void initView() {
		// Inflating with attachToRoot true returns this layout itself, so mView is the control.
		// Its width later sizes the popup.
		View view =((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drop_down_list_view, this, true);
		mView = view;
		editText = (TextView) findViewById(R.id.text);
		imageView = (ImageView) findViewById(R.id.btn);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A popup dismissed by an outside touch stays referenced but reports not showing,
				// so this branch opens a fresh popup instead of trying to close it.
				if (popupWindow == null || !popupWindow.isShowing()) {

					// enabled is captured before the clicked callback runs, so a callback that
					// changes enabled affects only later clicks.
					boolean temp = enabled;
					if (clickedCallback != null){
						clickedCallback.callback();
					}
					if (temp && clickedCallback != null){
						showPopWindow();
					}
				} else {
					closePopWindow();
				}
			}
		});
	}

	private void showPopWindow(){
		// A new content view and adapter are built on every opening, so rows always reflect the
		// current list and its flags.
		View contentView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drop_down_list_popupwindow, null, false);

		ListView listView = (ListView)contentView.findViewById(R.id.listView);
		listView.setAdapter(new XCDropDownListAdapter(getContext(),dataList));

		popupWindow = new PopupWindow(contentView, mView.getWidth(), LayoutParams.WRAP_CONTENT);

		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the popup, or the back key, dismiss it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.showAsDropDown(this);
	}

	/**
	 * Clearing the reference returns the click handler to the closed-state branch. It must only be
	 * called while popupWindow is non-null.
	 */
	private void closePopWindow(){
		popupWindow.dismiss();
		popupWindow = null;
	}

	/**
	 * Each map must have a non-null "selected" entry, and the chosen one a "title", or toString
	 * throws. The first map whose "selected" is "1" supplies the text. If none is marked, the
	 * previous text stays.
	 */
	public void setItemsData(ArrayList<Map<String,Object>> list){
		dataList = list;
		Map<String,Object> selecetedData = null;
		for(Map<String,Object> map : list){
			 if(map.get("selected").toString().equals("1")){
				 selecetedData = map;
				 break;
			 }
		}
		if(selecetedData!=null){
			editText.setText(selecetedData.get("title").toString());
		}
	}
	
	/**
	 * Returns the first map marked "1", or null when none is marked. Each map needs a "selected"
	 * entry.
	 */
	public Map<String,Object> getSelecetedData(){
		Map<String,Object> selecetedData = null;
		for(Map<String,Object> map : dataList){
			 if(map.get("selected").toString().equals("1")){
				 selecetedData = map;
				 break;
			 }
		}
		return selecetedData;
	}

	/*
	 * 显示蓝色
	 * */
	public void setTextBlue() {
		editText.setTextColor(getResources().getColor(
				R.color.blue_light1));
		imageView.setImageResource(R.mipmap.dropdownblue);
	}

	/*
	 * 显示正常
	 * */
	public void setTextNormal() {
		editText.setTextColor(getResources().getColor(
				R.color.normalTextcolor));
		imageView.setImageResource(R.mipmap.dropdownblack);
    }

	
	/**
	 * View holder cached on each row view's tag, so recycled rows skip findViewById.
	 */
	private static class ListItemView{
		TextView tv;
		RelativeLayout layout;
		ImageView selected;
	}
	
	class XCDropDownListAdapter extends BaseAdapter {
		
		Context mContext;
		LayoutInflater inflater;
		ArrayList<Map<String,Object>> mData;
		
		public XCDropDownListAdapter(Context ctx,ArrayList<Map<String,Object>> data){
			this.mContext = ctx;
			this.mData = data;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.drop_down_list_item, null);
				listItemView = new ListItemView();
				listItemView.tv = (TextView)convertView.findViewById(R.id.tv);
				listItemView.layout = (RelativeLayout)convertView.findViewById(R.id.layout_container);
				listItemView.selected = (ImageView)convertView.findViewById(R.id.selected);
				convertView.setTag(listItemView);
			}else{
				listItemView = (ListItemView)convertView.getTag();
			}
			// The row shows "text", while the control shows "title" after the row is chosen.
			listItemView.tv.setText(mData.get(position).get("text").toString());
			
			final String text = mData.get(position).get("title").toString();
			if(mData.get(position).get("selected").toString().equals("1")){
				listItemView.selected.setVisibility(View.VISIBLE);
			}else{
				listItemView.selected.setVisibility(View.GONE);
			}
			
			final Map<String,Object> selectdata = mData.get(position);
			
			listItemView.layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Every map is reset to "0", then each map whose "value" matches the chosen
					// one is set to "1". Two maps sharing a value would both end up selected, and
					// getSelecetedData would return the earlier one.
					for(Map<String,Object> map : mData){
						map.put("selected", "0");
						if(map.get("value").toString().equals(selectdata.get("value").toString())){
							map.put("selected", "1");
						}
					}
					
					editText.setText(text);
					if(callback!=null){
						callback.callback(selectdata);
					}
					
					// The popup is closed after the callback, so the callback runs while the popup
					// is still on screen.
					closePopWindow();
				}
			});
			
			return convertView;
		}
		
	}



}
