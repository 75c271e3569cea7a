/*
 * A bottom bar that inflates sell_about_bottom_layout and exposes its left and right autofit
 * texts, a total text and an add button. Callers fill the side texts from HTML strings and attach
 * a click listener to the button.
 */
package com.vellara.manage.myview.components

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.vellara.manage.R

import me.grantland.widget.AutofitTextView

class SellBottomView: LinearLayout {

    var leftTextView: AutofitTextView?=null

    var rihtTextView: AutofitTextView?=null

    var totalText: TextView?=null

    var addBtn: Button?=null

    /**
     * Only the two- and three-argument constructors inflate the layout. With the one-argument
     * constructor, the view fields stay null and the setters below do nothing.
     */
    constructor(mContext: Context):super(mContext)

    constructor(mContext: Context,mAttributeSet: AttributeSet) : super(mContext,mAttributeSet) {
        LayoutInflater.from(mContext).inflate(R.layout.sell_about_bottom_layout,this)
        // These casts need each id to exist in the layout as the matching view type, or
        // construction throws.
        leftTextView = findViewById<android.view.View>(R.id.leftBottomText) as AutofitTextView
        rihtTextView = findViewById<android.view.View>(R.id.rightBottomText) as AutofitTextView
        totalText = findViewById<android.view.View>(R.id.totalText) as TextView
        addBtn = findViewById<android.view.View>(R.id.addBtn) as Button
    }

    /**
     * Delegates to the two-argument constructor, so defStyle is ignored.
     */
    constructor(mContext: Context,mAttributeSet: AttributeSet,defStyle: Int) : this(mContext,mAttributeSet)

    fun setAddbtnClickListener(listener: OnClickListener){
        // The safe call makes this a no-op when the view came from the one-argument constructor.
        addBtn?.setOnClickListener(listener)
    }

    fun setLeftTextWidthHtmlFormat(str: String){
        // The string is parsed as HTML, so markup such as font tags is rendered rather than shown
        // as text.
        leftTextView?.text= Html.fromHtml(str)
    }

    fun setRightTextWidthHtmlFormat(str: String){
        rihtTextView?.text = Html.fromHtml(str)
    }
}
