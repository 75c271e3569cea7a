/*
 * Rows for a print preview list. Each row holds up to two texts and a row type that a multi-type
 * adapter reads through getItemType. The type defaults to a single left-aligned text, the two-text
 * constructor switches it to the two-text layout, and the other constructors take it explicitly.
 */
package com.vellara.manage.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class PrintPrewBean : MultiItemEntity {

    var text1 = ""

    var text2 = ""


    constructor(text1: String) {
        this.text1 = text1
    }

    constructor(text1: String, text2: String) {
        this.text1 = text1
        this.text2 = text2
        // currentType is declared below, but its initializer runs before any secondary constructor
        // body, so this assignment is not overwritten.
        currentType = TypePreview.TYPE_PREVIEW_LINE_TWOTEXT
    }

    constructor(currentType: Int) {
        this.currentType = currentType
    }

    constructor(currentType: Int, text1: String) {
        this.currentType = currentType
        this.text1 = text1
    }

    constructor(currentType: Int, text1: String, text2: String) {
        this.currentType = currentType
        this.text1 = text1
        this.text2 = text2
    }

    var currentType = TypePreview.TYPE_PREVIEW_LINE_ONETEXT_LEFT

    /**
     * These are var, so reassigning one changes the type that constructors and adapters see. The
     * four values must stay distinct.
     */
    object TypePreview {
        var TYPE_PREVIEW_TITLE = 0

        /**
         * 单行文字左对齐
         */
        var TYPE_PREVIEW_LINE_ONETEXT_LEFT = 1

        /**
         * 两段文字左右对齐
         */
        var TYPE_PREVIEW_LINE_TWOTEXT = 2

        /**
         * 虚线
         */
        var TYPE_PREVIEW_LINE_DASH = 3
    }

    override fun getItemType(): Int = currentType

}
