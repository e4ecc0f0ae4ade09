package com.cyrinix.book.util;

import android.graphics.Path;

/**
 * The parts of the page during a turn: nextPath shows the page underneath, backPath is all that
 * the turn touches (nextPath and the folded flap).
 */
public class PageAreas
{
    public Path backPath = new Path();
    public Path nextPath = new Path();
}
