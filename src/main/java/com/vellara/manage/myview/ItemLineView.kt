/*
 * Builds a row with two texts by inflating a layout into this LinearLayout, then configures the
 * row from ItemLineView XML attributes. The attributes set the right text's weight and alignment,
 * the row background and one hide or padding mode. They also set an optional arrow icon, whose
 * side depends on that mode.
 */
package com.vellara.manage.myview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.vellara.manage.R
import com.work.utils.DensityUtil

import me.grantland.widget.AutofitTextView

class ItemLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, sty: Int = 0) : LinearLayout(context, attrs, sty) {
    var leftTv: AutofitTextView? = null
    var rightTv: AutofitTextView? = null
    var rootLayout : LinearLayout? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_itemline_layout, this)
        leftTv = findViewById(R.id.leftTV)
        rightTv = findViewById(R.id.rightTv)
        rootLayout = findViewById(R.id.rootLayout)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.ItemLineView)
        // Attributes are read by raw index, so these numbers must match the attribute order in the
        // ItemLineView styleable. Mode 1 leaves the row as it is.
        val positionHide = ta.getInt(4, 1)
        val showArrow = ta.getBoolean(1, false)// 默认不显示箭头
        val bg = ta.getDrawable(0)
        val rightWeight = ta.getFloat(2, 1f)// 默认右边权重为1
        val rightGravity = ta.getInt(3, 2)// 2：右边文字靠左，其他值靠右

        // The cast throws if rightTv is missing or its parent is not a LinearLayout.
        val rightParams = rightTv?.layoutParams as LinearLayout.LayoutParams
        rightParams.weight = rightWeight// 右边title设置权重
        rightTv?.layoutParams = rightParams
        rightTv?.gravity = if(rightGravity == 2) Gravity.LEFT else Gravity.RIGHT//  右边title设置Gravity

        bg?.run{rootLayout?.setBackgroundDrawable(bg)}// 整个布局背景

        when(positionHide) {
            2 -> rightTv?.visibility = View.GONE // 隐藏右边文字
            // Keeps the bottom padding and sets top, left and right padding to zero.
            3 -> rootLayout?.setPadding(0,0,0,rootLayout!!.paddingBottom)//  去掉上内边距
            4 -> rootLayout?.setPadding(0,rootLayout!!.paddingTop,0,0)//	去掉下内边距
            1 -> {}
        }
        if(showArrow) {//  显示箭头
            val arrowIcon = resources.getDrawable(R.mipmap.y1_b)
            // Drawables passed to setCompoundDrawables need explicit bounds, otherwise they are
            // not drawn.
            arrowIcon?.run { this.setBounds(0, 0, this.minimumWidth, this.minimumHeight) }
            // With the right text hidden in mode 2, the arrow moves after the left text, with 8dp
            // end padding converted to pixels.
            if(positionHide == 2){
                leftTv?.run {
                    this.setPadding(0 ,0, DensityUtil.dip2px(context, 8f) ,0)
                    this.setCompoundDrawables(null, null, arrowIcon, null)
                }
            }else{// 箭头显示在右边文字右侧
                rightTv?.setCompoundDrawables(null, null, arrowIcon, null)
            }
        }
        ta?.recycle()
    }
}
