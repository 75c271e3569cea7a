/*
 * Draws a sticky group header over a RecyclerView that uses a LinearLayoutManager. On each
 * onDrawOver it finds the first visible item, reads that position's group name from getSplxmc of
 * the matching ShangpinBean in mList, and draws a newly inflated header view with that text at the
 * list's padded top. When the next item starts a different group and the first item's bottom is
 * within one header height of the top, the canvas is shifted up so the next group pushes the
 * header out. Because mList is indexed by layout position, its order must match the adapter's
 * items. setTopTitle stores the drawn name in the static currentTag, which setCurrentTag can also
 * overwrite.
 */
package com.vellara.manage.pub.selectsp.newtype;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellara.manage.R;

import java.util.List;

public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Static, so it is shared by every instance. setTopTitle updates it with each header it draws.
     */
    public static String currentTag = "0";//当前第一个可见的Item的tag

    /**
     * Holds the list passed in, not a copy, so later changes to that list show up in the next
     * draw.
     */
    private List<ShangpinBean> mList;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * The constructor replaces this with 50dp in pixels. For example, at density 3 it becomes 150.
     */
    private int mTitleHight = 50;//px
    private int mTitleTextSize = 20;//px


    public ItemHeaderDecoration(Context mContext, List<ShangpinBean> list) {
        mList = list;
        this.mContext = mContext;
        mTitleHight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources().getDisplayMetrics());
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public static void setCurrentTag(String currentTag) {
        ItemHeaderDecoration.currentTag = currentTag;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any exception during the pass is caught and printed, so that frame simply draws no
        // header.
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();

            String tag = mList.get(firstPosition).getSplxmc();

            boolean flag = false;
            // The bottom edge of this view, getTop plus getHeight, decides whether the header must
            // be pushed up.
            View view = parent.findViewHolderForLayoutPosition(firstPosition).itemView;

            //当滑动商品类型快的时候，会出现吸顶没有数据的情况，需进行处理
            if (TextUtils.isEmpty(tag)) {
                // Reads each position before decrementing it, so an item with no group name takes
                // the nearest earlier non-empty name.
                while (TextUtils.isEmpty(tag) && firstPosition >= 0) {
                    tag = mList.get(firstPosition--).getSplxmc();
                }

                setTopTitle(c, parent, tag, flag);
            } else {//处理正常吸顶
                // Only a following item can push the header, so the last item never shifts it.
                if (firstPosition + 1 < mList.size()) {
                    String tagNext = mList.get(firstPosition + 1).getSplxmc();
                    // Steps forward past empty names to find the next real group name.
                    while (TextUtils.isEmpty(tagNext) && firstPosition < mList.size()) {
                        tagNext = mList.get(firstPosition++).getSplxmc();
                    }
                    // For example, with height 120 and top -90 the bottom is at 30, which is less
                    // than 150. The canvas moves by 30 - 150 = -120, so the header's bottom lines
                    // up with the item's bottom edge.
                    if (null != tag && !tag.equals(tagNext) && view.getHeight() + view.getTop() < mTitleHight) {
                        // flag tells setTopTitle that this save must be matched by a restore after
                        // drawing.
                        c.save();//保存画布当前的状态
                        flag = true;
                        c.translate(0, view.getHeight() + view.getTop() - mTitleHight);//偏移画布
                    }
                }

                setTopTitle(c, parent, tag, flag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示吸顶title
     */
    private void setTopTitle(Canvas canvas, RecyclerView parent, String tag, boolean flag) {
        try {
            // Inflated fresh on every call and never attached. parent is passed only so the root's
            // layout params get resolved.
            View topTitleView = mLayoutInflater.inflate(R.layout.groupheader_selectsp, parent, false);
            TextView tvTitle = (TextView) topTitleView.findViewById(R.id.text1);
            tvTitle.setText(tag);

            //重新计算宽高
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) topTitleView.getLayoutParams();
            // Falls back to full width and wrapped height when the inflated root has no params.
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                topTitleView.setLayoutParams(lp);
            }
            topTitleView.setLayoutParams(lp);


            final int toDrawWidthSpec;
            final int toDrawHeightSpec;

            // MATCH_PARENT measures exactly to the parent's width minus its padding. WRAP_CONTENT
            // measures at most that width, and a fixed width is used exactly.
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                toDrawWidthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() -
                        parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                toDrawWidthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() -
                        parent.getPaddingRight(), View.MeasureSpec.AT_MOST);
            } else {
                toDrawWidthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
            }

            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                toDrawHeightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() -
                        parent.getPaddingBottom(), View.MeasureSpec.EXACTLY);
            } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                toDrawHeightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() -
                        parent.getPaddingBottom(), View.MeasureSpec.AT_MOST);
            } else {
                // A fixed layout height is not used here; the header is measured at exactly
                // mTitleHight.
                toDrawHeightSpec = View.MeasureSpec.makeMeasureSpec(mTitleHight, View.MeasureSpec.EXACTLY);
            }

            // The view is detached, so it must be measured and laid out by hand before draw. It is
            // placed at the parent's top-left padding corner.
            topTitleView.measure(toDrawWidthSpec, toDrawHeightSpec);
            topTitleView.layout(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingLeft() + topTitleView.getMeasuredWidth(),
                    parent.getPaddingTop() + topTitleView.getMeasuredHeight());
            topTitleView.draw(canvas);
            // Undoes the translate from onDrawOver only when that method saved the canvas.
            if (flag) {
                canvas.restore();//恢复画布到之前保存的状态
            }


            if (!TextUtils.equals(tag, currentTag)) {
                currentTag = tag;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
