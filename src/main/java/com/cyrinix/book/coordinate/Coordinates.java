package com.cyrinix.book.coordinate;

import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;

import com.cyrinix.book.util.DrawPoints;
import com.cyrinix.book.util.PageAreas;
import com.cyrinix.book.util.Point;
import com.cyrinix.book.util.ShadowObject;

/**
 * The geometry of a page turn. Each subclass names the point of the page that follows the
 * finger; the page is folded along the line that puts that point on the drawn finger (the
 * perpendicular bisector of the two). The instances are shared and keep no state of a drag: all
 * of it is in the DrawPoints.
 */
public abstract class Coordinates
{
    // share of the page width, next to the far edge, where the widget finishes a drag itself
    protected static final float FLIP_BORDER = 0.1f;

    private static final int[] FLAP_SHADOW = { 0x60000000, 0x00000000 };
    private static final int[] PAGE_SHADOW = { 0x80000000, 0x00000000 };

    /**
     * The point of the page that the fold puts on the finger
     */
    protected abstract Point getPagePoint(DrawPoints points);

    /**
     * Where an automatic turn starts
     */
    public abstract Point getCorner(DrawPoints points);

    /**
     * Where the glide ends: the page fully turned when doFlip is set, else back at its start
     */
    public abstract Point getFlipEndPoint(DrawPoints points);

    /**
     * Whether the touch is close enough to the far edge for the widget to finish the turn
     */
    public abstract boolean isNearFlipBorder(DrawPoints points, float x, float y);

    /**
     * Sets doFlip from the drag's direction against the last point
     */
    public abstract void isFlipOrNot(DrawPoints points, float x, float y);

    /**
     * Keeps the finger where the page reaches without tearing from its spine
     */
    public abstract void limitFingerPoint(DrawPoints points);

    /**
     * Turns the touch held in points.finger into the drawn finger
     */
    public void getDrawFinger(DrawPoints points)
    {
        limitFingerPoint(points);
    }

    /**
     * True when the finger is at the start of the turn, where the page lies still
     */
    public boolean isCorner(DrawPoints points)
    {
        Point corner = getCorner(points);
        return Math.abs(points.finger.getX() - corner.getX()) < 1
               && Math.abs(points.finger.getY() - corner.getY()) < 1;
    }

    /**
     * Computes the fold for the finger into the points
     */
    public void getCoordinates(DrawPoints points)
    {
        points.pagePoint = getPagePoint(points);
    }

    /**
     * The fold: its middle point (x, y), its unit normal pointing to the page point, and the
     * distance from the finger to the page point
     */
    private static float[] fold(DrawPoints points)
    {
        Point p = points.pagePoint;
        Point f = points.finger;
        float dx = p.getX() - f.getX();
        float dy = p.getY() - f.getY();
        float length = (float) Math.hypot(dx, dy);
        if (length < 0.001f)
        {
            return new float[] { p.getX(), p.getY(), 1, 0, 0 };
        }
        return new float[] { (p.getX() + f.getX()) / 2, (p.getY() + f.getY()) / 2, dx / length,
                dy / length, length };
    }

    // how far a point lies beyond the fold, toward the page point
    private static float beyond(float[] fold, float x, float y)
    {
        return (x - fold[0]) * fold[2] + (y - fold[1]) * fold[3];
    }

    private static void addCorner(Path next, Path flap, int count, float[] fold, float x, float y)
    {
        float d = 2 * beyond(fold, x, y);
        float rx = x - d * fold[2];
        float ry = y - d * fold[3];
        if (count == 0)
        {
            next.moveTo(x, y);
            flap.moveTo(rx, ry);
        }
        else
        {
            next.lineTo(x, y);
            flap.lineTo(rx, ry);
        }
    }

    /**
     * nextPath: the part of the page beyond the fold; backPath: that part and the flap, its
     * reflection over the fold
     */
    public PageAreas getAreas(DrawPoints points)
    {
        PageAreas areas = new PageAreas();
        float[] fold = fold(points);
        if (fold[4] < 1)
        {
            return areas;
        }
        float w = points.getWidth();
        float h = points.getHeight();
        float[] xs = { 0, w, w, 0 };
        float[] ys = { 0, 0, h, h };
        Path flap = new Path();
        int count = 0;
        for (int i = 0; i < 4; i++)
        {
            int j = (i + 1) % 4;
            float di = beyond(fold, xs[i], ys[i]);
            float dj = beyond(fold, xs[j], ys[j]);
            if (di > 0)
            {
                addCorner(areas.nextPath, flap, count++, fold, xs[i], ys[i]);
            }
            // the edge crosses the fold
            if ((di > 0) != (dj > 0))
            {
                float t = di / (di - dj);
                addCorner(areas.nextPath, flap, count++, fold, xs[i] + t * (xs[j] - xs[i]),
                          ys[i] + t * (ys[j] - ys[i]));
            }
        }
        if (count > 0)
        {
            areas.nextPath.close();
            flap.close();
            areas.backPath.addPath(areas.nextPath);
            areas.backPath.addPath(flap);
        }
        return areas;
    }

    /**
     * The rotation, in degrees about the finger, that lays the mirrored back of the page on the
     * flap
     */
    public float getBackPageRotation(DrawPoints points)
    {
        float[] fold = fold(points);
        return (float) Math.toDegrees(2 * Math.atan2(fold[3], fold[2]));
    }

    /**
     * Where the mirrored back bitmap is drawn on the canvas rotated by getBackPageRotation
     */
    public Point getBackPagePoint(DrawPoints points)
    {
        Point p = points.pagePoint;
        Point f = points.finger;
        return new Point(f.getX() + p.getX() - points.getWidth(), f.getY() - p.getY());
    }

    private static ShadowObject shadow(float[] fold, float angle, float x, float y, boolean onFlap,
                                       int span)
    {
        ShadowObject so = new ShadowObject();
        int width = (int) Math.min(fold[4] / 4, 30);
        so.angle = angle;
        so.rotatePoint = new Point(x, y);
        GradientDrawable drawable = new GradientDrawable(onFlap ? GradientDrawable.Orientation.RIGHT_LEFT
                                                                : GradientDrawable.Orientation.LEFT_RIGHT,
                                                         onFlap ? FLAP_SHADOW : PAGE_SHADOW);
        int left = onFlap ? (int) x - width : (int) x;
        drawable.setBounds(left, (int) y - span, left + width, (int) y + span);
        so.drawable = drawable;
        return so;
    }

    /**
     * The shadow on the flap along the fold, for the canvas as the back page is drawn (rotated
     * about the finger)
     */
    public ShadowObject getBackPageShadowObject(DrawPoints points)
    {
        float[] fold = fold(points);
        Point f = points.finger;
        float half = fold[4] / 2;
        // The fold's middle and normal seen from the rotated canvas: the normal's angle negated
        float x = f.getX() + half * fold[2];
        float y = f.getY() - half * fold[3];
        float angle = (float) -Math.toDegrees(Math.atan2(fold[3], fold[2]));
        return shadow(fold, angle, x, y, true, points.getWidth() + points.getHeight());
    }

    /**
     * The shadow that the flap casts on the page underneath, along the fold
     */
    public ShadowObject getNextPageShadowObject(DrawPoints points)
    {
        float[] fold = fold(points);
        float angle = (float) Math.toDegrees(Math.atan2(fold[3], fold[2]));
        return shadow(fold, angle, fold[0], fold[1], false, points.getWidth() + points.getHeight());
    }

    public ShadowObject getTopBorderShadowObject(DrawPoints points)
    {
        return null;
    }

    public ShadowObject getBottomBorderShadowObject(DrawPoints points)
    {
        return null;
    }
}
