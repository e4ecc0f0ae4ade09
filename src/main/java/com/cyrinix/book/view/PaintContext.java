package com.cyrinix.book.view;

import android.graphics.Canvas;

/**
 * Where a page is painted: the canvas, the page's width, and the top and height of its band
 */
public class PaintContext
{
    private final Canvas __canvas;
    private final int __width;
    private final int __top;
    private final int __height;

    public PaintContext(Canvas canvas, int width, int top, int height)
    {
        this.__canvas = canvas;
        this.__width = width;
        this.__top = top;
        this.__height = height;
    }

    public Canvas getCanvas()
    {
        return this.__canvas;
    }

    public int getWidth()
    {
        return this.__width;
    }

    public int getTop()
    {
        return this.__top;
    }

    public int getHeight()
    {
        return this.__height;
    }
}
