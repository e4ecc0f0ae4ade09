package com.cyrinix.book.util;

/**
 * What the page widget is drawing: the still page, or a turn held at one of the page's corners
 */
public enum DrawState
{
    DRAW_STATIC, DRAW_LEFT_TOP, DRAW_LEFT_BOTTOM, DRAW_RIGHT_TOP, DRAW_RIGHT_BOTTOM
}
