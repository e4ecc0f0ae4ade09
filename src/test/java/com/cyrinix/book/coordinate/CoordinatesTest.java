/*
 * Checks the page-turn geometry of two Coordinates subclasses on a 300 by 400 page. drag builds a
 * horizontal drag and runs isFlipOrNot, getDrawFinger and getCoordinates in that order on one
 * DrawPoints; the tests then read doFlip, the end point of the turn, the fold areas and the
 * back-page transform. Robolectric's native graphics mode lets Path, Region and Matrix compute
 * real results.
 */
package com.cyrinix.book.coordinate;

import static org.junit.Assert.*;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Region;

import com.cyrinix.book.util.DrawPoints;
import com.cyrinix.book.util.PageAreas;
import com.cyrinix.book.util.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoordinatesTest
{
    static final int W = 300;
    static final int H = 400;

    /**
     * Start and last point are both the drag's start; the finger is the drag's end at the same
     * height.
     */
    static DrawPoints drag(Coordinates c, float x0, float x1, float y)
    {
        DrawPoints points = new DrawPoints(W, H);
        points.setStartPoint(x0, y);
        points.setLastPoint(x0, y);
        points.setFinger(x1, y);
        c.isFlipOrNot(points, x1, y);
        c.getDrawFinger(points);
        c.getCoordinates(points);
        return points;
    }

    static void assertAt(Point p, float x, float y)
    {
        assertEquals(x, p.getX(), 0.5f);
        assertEquals(y, p.getY(), 0.5f);
    }

    static boolean inside(Path path, float x, float y)
    {
        Region region = new Region();
        // The clip is twice the page each way, so points to the left of the page, where a turned
        // flap lies, still count.
        region.setPath(path, new Region(-2 * W, -2 * H, 2 * W, 2 * H));
        return region.contains((int) x, (int) y);
    }

    @Test
    public void forwardTurnEndsOverTheSpineOrFallsBackToTheCorner()
    {
        Coordinates br = new BRCoordinates();
        // A leftward drag near the bottom right corner turns the page: its end point is (-300,
        // 400), the page's mirror over the left edge.
        DrawPoints points = drag(br, 280, 200, 390);
        assertTrue(points.doFlip);
        assertAt(br.getFlipEndPoint(points), -W, H);

        points = drag(br, 200, 250, 390);
        assertFalse(points.doFlip);
        assertAt(br.getFlipEndPoint(points), W, H);
        assertTrue(br.isNearFlipBorder(points, 10, 200));
        assertFalse(br.isNearFlipBorder(points, 150, 200));

        // the corner cannot leave the page's bottom edge's reach from the spine
        points = drag(br, 280, -250, 0);
        // A drag far up and left is held on a circle of radius 300 around (0, 400), so the
        // finger's distance from that point is 300.
        assertEquals(W, Math.hypot(points.finger.getX(), points.finger.getY() - H), 0.5);
    }

    @Test
    public void backwardTurnStartsFullyTurnedWithTheFoldUnderTheFinger()
    {
        Coordinates cl = new CLCoordinates();
        DrawPoints points = drag(cl, 20, 120, 200);
        assertTrue(points.doFlip);
        assertAt(cl.getFlipEndPoint(points), W, 200);
        // the fold lies halfway between the page's right edge and the drawn finger
        assertEquals(120, (points.finger.getX() + W) / 2, 0.5f);

        points = drag(cl, 120, 60, 200);
        assertFalse(points.doFlip);
        assertAt(cl.getFlipEndPoint(points), -W, 200);
        points.finger = cl.getCorner(points);
        assertTrue(cl.isCorner(points));
    }

    @Test
    public void foldShowsThePageUnderneathAndTheMirroredBackOnTheFlap()
    {
        Coordinates br = new BRCoordinates();
        DrawPoints points = drag(br, 290, 200, 300);
        PageAreas areas = br.getAreas(points);
        assertTrue(inside(areas.nextPath, 295, 395));
        assertFalse(inside(areas.nextPath, 205, 305));
        assertTrue(inside(areas.backPath, 205, 305));
        assertFalse(inside(areas.backPath, 10, 10));

        // the back bitmap's pixel of a page point lands on that point's mirror over the fold
        Point at = br.getBackPagePoint(points);
        Matrix matrix = new Matrix();
        matrix.setRotate(br.getBackPageRotation(points), points.finger.getX(), points.finger.getY());
        float u = 10;
        float v = 380;
        // The offset (u, v) is a pixel of the back bitmap, measured from the back page point
        // before rotating about the finger.
        float[] pixel = { at.getX() + u, at.getY() + v };
        matrix.mapPoints(pixel);
        // page point (W - u, v) mirrored over the perpendicular bisector of (W, H) and (200, 300)
        float nx = 100 / (float) Math.hypot(100, 100);
        float ny = nx;
        float d = 2 * ((W - u - 250) * nx + (v - 350) * ny);
        assertEquals(W - u - d * nx, pixel[0], 0.5f);
        assertEquals(v - d * ny, pixel[1], 0.5f);
    }
}
