// Replacement for the yzs base library: the paged list page whose rows use one layout per item type; the page moves to the next page number itself.
package com.yzs.yzsbaseactivitylib.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.yzs.yzsbaseactivitylib.adapter.YzsListAdapter;

import java.util.ArrayList;

public abstract class YzsBaseListMultiTypeFragment<P extends BasePresenter, M extends BaseModel, T extends MultiItemEntity>
        extends YzsBaseListFragment<P, M, T> {

    /** A row layout and the item type that uses it. */
    public class MutiItemTypeBean {
        private final int layoutId;
        private final int itemType;

        public MutiItemTypeBean(int layoutId, int itemType) {
            this.layoutId = layoutId;
            this.itemType = itemType;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getItemType() {
            return itemType;
        }
    }

    public YzsBaseListMultiTypeFragment() {
        autoNextPage = false;
    }

    /** The row layouts, one per item type. */
    public abstract ArrayList<MutiItemTypeBean> getMoreOneItems();

    @Override
    YzsListAdapter<T> createAdapter() {
        YzsListAdapter<T> adapter = super.createAdapter();
        for (MutiItemTypeBean bean : getMoreOneItems()) adapter.addItemType(bean.getItemType(), bean.getLayoutId());
        return adapter;
    }
}
