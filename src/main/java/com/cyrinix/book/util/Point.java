/*
 * An immutable point: both coordinates are final, so one Point can be shared between DrawPoints
 * and their clones.
 */
package com.cyrinix.book.util;

/**
 * An immutable point on the page
 */
public class Point
{
    private final float __x;
    private final float __y;

    public Point(float x, float y)
    {
        this.__x = x;
        this.__y = y;
    }

    public float getX()
    {
        return this.__x;
    }

    public float getY()
    {
        return this.__y;
    }
}
