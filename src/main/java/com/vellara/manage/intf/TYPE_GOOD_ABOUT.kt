/*
 * Declares five fixed constants for callers to compare or switch on.
 */
package com.vellara.manage.intf

enum class TYPE_GOOD_ABOUT {
    TYPE_FL,TYPE_PP,TYPE_PZ,TYPE_COLOR,TYPE_ZS
}
