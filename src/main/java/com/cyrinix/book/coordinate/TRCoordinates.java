package com.cyrinix.book.coordinate;

/**
 * A turn held at the page's top-right corner
 */
public class TRCoordinates extends CornerCoordinates
{
    public TRCoordinates()
    {
        super(true, false);
    }
}
