package com.cyrinix.book.util;

/**
 * The points of one page turn: where the drag started, where it was last, the drawn finger and
 * the point of the page (pagePoint) that the Coordinates fold onto the finger.
 */
public class DrawPoints implements Cloneable
{
    public Point startPoint;
    public Point lastPoint;
    public Point finger;
    public Point pagePoint;
    public boolean doFlip;

    private final int __width;
    private final int __height;

    public DrawPoints(int width, int height)
    {
        this.__width = width;
        this.__height = height;
    }

    public void setStartPoint(float x, float y)
    {
        this.startPoint = new Point(x, y);
        this.doFlip = false;
    }

    public void setLastPoint(float x, float y)
    {
        this.lastPoint = new Point(x, y);
    }

    public void setFinger(float x, float y)
    {
        this.finger = new Point(x, y);
    }

    /**
     * Forget the last drag
     */
    public void init()
    {
        this.startPoint = null;
        this.lastPoint = null;
        this.finger = null;
        this.pagePoint = null;
        this.doFlip = false;
    }

    public void moveFinger(float dx, float dy)
    {
        this.finger = new Point(this.finger.getX() + dx, this.finger.getY() + dy);
    }

    public int getWidth()
    {
        return this.__width;
    }

    public int getHeight()
    {
        return this.__height;
    }

    /**
     * The points are immutable, so a shallow copy is a full one.
     */
    @Override
    public DrawPoints clone()
    {
        try
        {
            return (DrawPoints) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }
}
