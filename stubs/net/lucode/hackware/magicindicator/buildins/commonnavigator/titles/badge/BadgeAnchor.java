// Replacement for the MagicIndicator library: the edge of a tab title that a badge is pinned to.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    RIGHT_EDGE_CENTER_X,
    TOP_EDGE_CENTER_Y
}
