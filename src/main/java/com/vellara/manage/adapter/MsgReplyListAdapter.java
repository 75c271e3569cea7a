/*
 * Renders the reply list of a message-detail screen, where each row is a map of reply fields. A
 * row uses one of two layouts, depending on whether its gsdm and hfrdm values match those held in
 * YxGlobal. getItemViewType picks the layout, and getView inflates or recycles it through a
 * ViewHolder stored as a view tag. getView then fills in the avatar, content, name and date. Row
 * clicks and long clicks go, with the position and row map, to listeners registered through the
 * two setters; with no listener set, the gesture does nothing here.
 */
package com.vellara.manage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellara.manage.R;
import com.vellara.manage.activity.DisplayPersonActivity;
import com.vellara.manage.activity.MsgDetailActivity;
import com.vellara.manage.intf.OnListItemClickListener;
import com.vellara.manage.intf.OnListItemLongClickListener;
import com.vellara.manage.util.DateUtil;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.GlobFunction;
import com.vellara.manage.util.Person;
import com.vellara.manage.util.YxGlobal;

import java.util.List;
import java.util.Map;

/**
 *消息回复适配器
 */
public class MsgReplyListAdapter extends BaseAdapter {
	private MsgDetailActivity context;
	private LayoutInflater mInflater;
	/**
	 * Rows read by getView. Each map needs non-null gsdm, hfrdm, userurl, username and content
	 * values, because getView converts them with toString().
	 */
	private List<Map<String, Object>> listData;

	public MsgReplyListAdapter(Context context,
                               List<Map<String, Object>> listData) {
		// The cast throws ClassCastException if any Context other than a MsgDetailActivity is
		// passed.
		this.context = (MsgDetailActivity) context;
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// 判断当前条目是否是当前用户的回复
		boolean isCurrentUser = listData.get(position).get("gsdm")
				.toString().equals(YxGlobal.getGsdm().toString())
				&& listData.get(position).get("hfrdm").toString()
						.equals(YxGlobal.getId().toString());
		// Type 0 selects the right-aligned layout for the current user's own replies and type 1
		// the regular layout. Only these two values are produced, matching getViewTypeCount.
		int type = 1;
		if (isCurrentUser) {
			type = 0;
		} else {
			type = 1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Caches the four child views of a row so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		View rootLayout;
		ImageView msg_replay_photo;
		TextView msg_replay_name, msg_replay_fsrq;
		TextView msg_replay_content;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		int type = getItemViewType(position);// 获取类型

		// The holder is stored under its layout id as the tag key, so reading it back must use the
		// key for the same type. ListView only hands back a recycled view of the same view type,
		// which keeps the keys matching.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (type == 0) {
				convertView = mInflater.inflate(
						R.layout.messreplay_list_item_right, arg2, false);
				viewHolder.rootLayout = convertView;
				viewHolder.msg_replay_content = (TextView) convertView
						.findViewById(R.id.msg_replay_content);
				viewHolder.msg_replay_fsrq = (TextView) convertView
						.findViewById(R.id.msg_replay_fsrq);
				viewHolder.msg_replay_name = (TextView) convertView
						.findViewById(R.id.msg_replay_name);
				viewHolder.msg_replay_photo = (ImageView) convertView
						.findViewById(R.id.msg_replay_photo);
				convertView.setTag(R.layout.messreplay_list_item_right,
						viewHolder);
			} else {
				convertView = mInflater.inflate(R.layout.messreplay_list_item,
						arg2, false);
				viewHolder.rootLayout = convertView;
				viewHolder.msg_replay_content = (TextView) convertView
						.findViewById(R.id.msg_replay_content);
				viewHolder.msg_replay_fsrq = (TextView) convertView
						.findViewById(R.id.msg_replay_fsrq);
				viewHolder.msg_replay_name = (TextView) convertView
						.findViewById(R.id.msg_replay_name);
				viewHolder.msg_replay_photo = (ImageView) convertView
						.findViewById(R.id.msg_replay_photo);
				convertView.setTag(R.layout.messreplay_list_item, viewHolder);
			}
		} else {
			if (type == 0) {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.messreplay_list_item_right);
			} else {
				viewHolder = (ViewHolder) convertView
						.getTag(R.layout.messreplay_list_item);
			}

		}
		// 设置内容
		String userpic = listData.get(position).get("userurl").toString();
		// 头像处理部分

		DisplayUtil.displayHeadPhoto(convertView.getContext(), viewHolder.msg_replay_photo,
				(String)listData.get(position).get("username"), userpic);
		// The content passes through GlobFunction.getAltFomat before display, while the name is
		// shown as stored.
		viewHolder.msg_replay_content.setText(GlobFunction
				.getAltFomat(listData.get(position).get("content").toString()));
		viewHolder.msg_replay_name.setText(listData.get(position)
				.get("username").toString());
		viewHolder.msg_replay_fsrq.setText(DateUtil.getShortDateFomat(
				(String)listData.get(position).get("hfrq")));
		// Listeners are set again on every bind, so the captured position always belongs to the
		// row a recycled view currently shows.
		viewHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if(onListItemLongClickListener!=null){
					onListItemLongClickListener.onPositionItemLongClick(position,listData.get(position));
				}
				// Returning false leaves the long press unconsumed, so the view's normal click
				// handling may still run when the touch ends.
				return false;
			}
		});
		viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listItemClickListener!=null){
					listItemClickListener.onPositionItemClick(position,listData.get(position));
				}
			}
		});
		return convertView;
	}
	/**
	 * Builds a Person from the row's zdrdm, name, userType, phone, userpic, ssgsname, gw and
	 * hxflag entries. It then opens DisplayPersonActivity with that Person as the parcelable extra
	 * "person"; a missing key throws NullPointerException.
	 */
	private void openPerson(View v, Map<String, Object> rowdata) {
		Intent intent = new Intent(v.getContext(),
				DisplayPersonActivity.class);
		Person person = new Person();
		person.userid = rowdata.get("zdrdm").toString();
		person.name = rowdata.get("name").toString();
		person.userType = rowdata.get("userType").toString();
		person.phone = rowdata.get("phone").toString();
		person.userpic = rowdata.get("userpic").toString();
		person.ssgsname = rowdata.get("ssgsname").toString();
		person.gw = rowdata.get("gw").toString();
		person.hxflag = rowdata.get("hxflag").toString();
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("person", person);
		intent.putExtras(mBundle);
		v.getContext().startActivity(intent);
	}

	/**
	 * Optional; both row listeners are checked for null before a gesture is forwarded.
	 */
	private OnListItemLongClickListener onListItemLongClickListener;
	public void setOnListItemLongClickListener(OnListItemLongClickListener itemLongClickListener){
		onListItemLongClickListener = itemLongClickListener;
	}
	private OnListItemClickListener listItemClickListener;
	public void setListItemClickListener(OnListItemClickListener listItemClickListener){
		this.listItemClickListener = listItemClickListener;
	}
}
