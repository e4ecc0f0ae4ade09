package com.cyrinix.book.coordinate;

import com.cyrinix.book.util.DrawPoints;
import com.cyrinix.book.util.Point;

/**
 * An upright fold that brings the previous page back: the page's right edge, at the finger's
 * height, follows the finger. At the start the page lies fully turned, its right edge a page
 * width left of the view.
 */
public class CLCoordinates extends Coordinates
{
    @Override
    protected Point getPagePoint(DrawPoints points)
    {
        return new Point(points.getWidth(), points.finger.getY());
    }

    @Override
    public Point getCorner(DrawPoints points)
    {
        float y = points.finger == null ? points.getHeight() : points.finger.getY();
        return new Point(-points.getWidth(), y);
    }

    @Override
    public Point getFlipEndPoint(DrawPoints points)
    {
        float x = points.doFlip ? points.getWidth() : -points.getWidth();
        return new Point(x, points.finger.getY());
    }

    @Override
    public boolean isNearFlipBorder(DrawPoints points, float x, float y)
    {
        return x > points.getWidth() * (1 - FLIP_BORDER);
    }

    @Override
    public void isFlipOrNot(DrawPoints points, float x, float y)
    {
        float lastX = points.lastPoint.getX();
        if (x != lastX)
        {
            points.doFlip = x > lastX;
        }
    }

    /**
     * The fold lies under the touch: the edge is drawn as far left of the touch as the touch is
     * left of the page's right edge
     */
    @Override
    public void getDrawFinger(DrawPoints points)
    {
        points.finger = new Point(2 * points.finger.getX() - points.getWidth(), points.finger.getY());
        limitFingerPoint(points);
    }

    @Override
    public void limitFingerPoint(DrawPoints points)
    {
        float x = Math.max(-points.getWidth(), Math.min(points.getWidth(), points.finger.getX()));
        points.finger = new Point(x, points.finger.getY());
    }
}
