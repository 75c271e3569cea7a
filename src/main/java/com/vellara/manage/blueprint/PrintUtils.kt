package com.vellara.manage.blueprint

import java.nio.charset.Charset

/**
 * Receipt line helpers for the 58 mm printer: a line holds 32 bytes of GBK text (a Chinese
 * character takes two), the width of the "- - - …" rule lines.
 */
object PrintUtils {

    private const val LINE_BYTE_SIZE = 32

    /**
     * Puts [left] at the start of the line and [right] at its end, with spaces between; a trailing
     * line feed of [right] is kept and not counted. Texts too long for one line get one space.
     */
    fun printTwoData(left: String, right: String): String {
        val rightText = right.trimEnd('\n')
        val spaces = LINE_BYTE_SIZE - bytesLength(left) - bytesLength(rightText)
        val sb = StringBuilder(left)
        for (i in 0 until maxOf(spaces, 1)) {
            sb.append(' ')
        }
        return sb.append(right).toString()
    }

    private fun bytesLength(text: String): Int = text.toByteArray(Charset.forName("GBK")).size
}
