package com.cyrinix.book.util;

import android.graphics.Path;
import android.graphics.drawable.Drawable;

/**
 * A shadow to draw: the drawable (its bounds set) after rotating the canvas by angle about
 * rotatePoint, clipped to path where path is not null.
 */
public class ShadowObject
{
    public float angle;
    public Point rotatePoint;
    public Drawable drawable;
    public Path path;
}
