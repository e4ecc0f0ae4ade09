package com.cyrinix.book.coordinate;

import com.cyrinix.book.util.DrawPoints;
import com.cyrinix.book.util.Point;

/**
 * A turn held at a corner of the page. The spine is the edge across from the corner: a right
 * corner turns toward the left, a left corner toward the right.
 */
abstract class CornerCoordinates extends Coordinates
{
    private final boolean __right;
    private final boolean __bottom;

    protected CornerCoordinates(boolean right, boolean bottom)
    {
        this.__right = right;
        this.__bottom = bottom;
    }

    @Override
    protected Point getPagePoint(DrawPoints points)
    {
        return new Point(__right ? points.getWidth() : 0, __bottom ? points.getHeight() : 0);
    }

    @Override
    public Point getCorner(DrawPoints points)
    {
        return getPagePoint(points);
    }

    @Override
    public Point getFlipEndPoint(DrawPoints points)
    {
        Point corner = getCorner(points);
        if (!points.doFlip)
        {
            return corner;
        }
        // the corner laid over the spine onto the far side
        return new Point(__right ? -points.getWidth() : 2 * points.getWidth(), corner.getY());
    }

    @Override
    public boolean isNearFlipBorder(DrawPoints points, float x, float y)
    {
        float border = points.getWidth() * FLIP_BORDER;
        return __right ? x < border : x > points.getWidth() - border;
    }

    @Override
    public void isFlipOrNot(DrawPoints points, float x, float y)
    {
        float lastX = points.lastPoint.getX();
        if (x != lastX)
        {
            // toward the spine turns the page
            points.doFlip = (x < lastX) == __right;
        }
    }

    /**
     * The corner stays within a page width of the spine's end on its own edge
     */
    @Override
    public void limitFingerPoint(DrawPoints points)
    {
        float spineX = __right ? 0 : points.getWidth();
        float spineY = __bottom ? points.getHeight() : 0;
        float dx = points.finger.getX() - spineX;
        float dy = points.finger.getY() - spineY;
        float distance = (float) Math.hypot(dx, dy);
        if (distance > points.getWidth())
        {
            float scale = points.getWidth() / distance;
            points.finger = new Point(spineX + dx * scale, spineY + dy * scale);
        }
    }
}
