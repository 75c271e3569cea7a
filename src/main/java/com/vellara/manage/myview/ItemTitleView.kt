/*
 * Shows a left and a right label, each built as HTML from an optional title and a content string.
 * The constructor inflates a layout and reads default titles, bold flags, colors and a background
 * from ItemTitleView attributes. It stores these values in fields. setLeftText and setRightText
 * read those fields each time they are called, so changing a field affects only later calls.
 */
package com.vellara.manage.myview

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.vellara.manage.R
import com.vellara.manage.util.MTextUtils

import me.grantland.widget.AutofitTextView

class ItemTitleView : FrameLayout {
    var leftText = ""
    var rightText = ""
    var leftTv: AutofitTextView? = null
    var rightTv: AutofitTextView? = null

    var leftTitleBold = false
    var leftContentBold = false
    var rightTitleBold = false
    var rightContentBold = false
    var leftColor = 0
    var rightColor = 0

    /**
     * Both shorter constructors chain to the three-argument one, so every path inflates the layout
     * and reads the attributes.
     */
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_itemtitle_layout, this)
        this.leftTv = findViewById(R.id.leftTV)
        this.rightTv = findViewById(R.id.rightTv)
        val array = context?.obtainStyledAttributes(attrs, R.styleable.ItemTitleView)
        if (array!!.hasValue(R.styleable.ItemTitleView_leftText)) {
            leftText = array.getString(R.styleable.ItemTitleView_leftText)!!
        }
        if (array.hasValue(R.styleable.ItemTitleView_rightText)) {
            rightText = array.getString(R.styleable.ItemTitleView_rightText)!!
        }
        // Raw styleable indexes must match the declared attribute order. Indexes 5 to 8 only
        // change the HTML built later. Indexes 9 and 10 make the whole text of each view fake-bold
        // through its paint.
        leftTitleBold = array.getBoolean(5, false)
        leftContentBold = array.getBoolean(6, false)
        rightTitleBold = array.getBoolean(7, false)
        rightContentBold = array.getBoolean(8, false)
        // Colors are stored as ARGB Ints and later written into the font tag as signed decimal
        // numbers, for example -16777216 for opaque black.
        leftColor = array.getColor(2, resources.getColor(R.color.normalTextcolor))
        rightColor = array.getColor(3, resources.getColor(R.color.normalTextcolor))
        leftTv?.paint?.isFakeBoldText = array.getBoolean(9, false)
        rightTv?.paint?.isFakeBoldText = array.getBoolean(10, false)
        val bg = array.getDrawable(0)
        bg?.run {
            // If the layout has no rootLayout, the background is skipped instead of throwing.
            val root = findViewById<View>(R.id.rootLayout) ?: return@run
            root.setBackgroundDrawable(bg)
        }
        array.recycle()
    }

    /**
     * Title defaults to the XML leftText; an empty title omits both title and separator. With
     * leftTitleBold true, title "Name" and content "Bob", this gives "<b>Name：&nbsp;</b>" followed
     * by "Bob" inside a font tag carrying leftColor as a decimal Int. Title and content are parsed
     * as HTML, not escaped.
     */
    fun setLeftText(
        title: String = leftText,
        content: String
    ) {// 左边：title & content
        // The outer parentheses close the empty-title if-else. Without them the else branch would
        // take in the content part, so an empty title would also drop the content.
        leftTv?.text = Html.fromHtml(
            ("" + if (MTextUtils.isEmpty(title)) ""
                    else ((if (leftTitleBold) "<b>" else "")
                            + "" + title + "：&nbsp;" + if (leftTitleBold) "</b>" else ""))
                    + "" +
                    ((if (leftContentBold) "<b>" else "")
                            + "<font color='" + leftColor + "'>" + content
                            + "</font>"
                            + if (leftContentBold) "</b>" else "")
        )
    }

    /**
     * Mirrors setLeftText, using rightText, rightTitleBold, rightContentBold and rightColor. The
     * content is parsed as HTML and not escaped.
     */
    fun setRightText(
        title: String = rightText,
        content: String
    ) {// 右边：title & content
        rightTv?.text = Html.fromHtml(
            ("" + if (MTextUtils.isEmpty(title)) ""
                    else ((if (rightTitleBold) "<b>" else "")
                            + "" + title + "：&nbsp;" + if (rightTitleBold) "</b>" else ""))
                    + "" +
                    ((if (rightContentBold) "<b>" else "")
                            + "<font color='" + rightColor + "'>" + content
                            + "</font>"
                            + if (rightContentBold) "</b>" else "")
        )
    }
}
