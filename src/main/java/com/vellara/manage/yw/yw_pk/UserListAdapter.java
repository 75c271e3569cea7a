/*
 * Shows a list of people as avatars in a RecyclerView. Every item uses one delegate. It loads the
 * picture from the item's "pdrpic" path, passes the name for the avatar and hands row clicks to
 * the listener given to the constructor.
 */
package com.vellara.manage.yw.yw_pk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.vellara.manage.Myhttp.MyHttps;
import com.vellara.manage.R;
import com.vellara.manage.util.DisplayUtil;
import com.vellara.manage.util.MTextUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Map;

public class UserListAdapter extends MultiItemTypeAdapter<Map<String, Object>> {

    private View.OnClickListener listener;
    public UserListAdapter(Context context, List<Map<String, Object>> datas, View.OnClickListener listener) {
        super(context, datas);
        this.listener = listener;
        // isForViewType always returns true, so this single delegate renders every item.
        addItemViewDelegate(new UserPicItem());
    }

    class UserPicItem implements ItemViewDelegate<Map<String, Object>> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.single_header_layout;
        }

        @Override
        public boolean isForViewType(Map<String, Object> item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, Map<String, Object> map, int position) {
            // Left empty when the map has no "pdrpic" key, and an empty path passes an empty URL.
            // A path such as "u/1.jpg" becomes MyHttps.AppFileUrl followed by "u/1.jpg".
            String pic = "";
            if (map.containsKey("pdrpic")) {
                pic = map.get("pdrpic").toString();
            }
            // Each item must contain "pdrname"; without it, toString throws NullPointerException.
            DisplayUtil.displayHeadPhoto(mContext, (ImageView) holder.getView(R.id.header), map.get("pdrname").toString(),
                    MTextUtils.INSTANCE.isEmpty(pic) ? ""
                            : MyHttps.AppFileUrl + pic);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener receives null, not the row view, so it cannot tell which
                        // row was tapped from its argument.
                        listener.onClick(null);
                    }
                }
            });
        }

    }
}
