package com.cyrinix.book.coordinate;

/**
 * A turn held at the page's top-left corner
 */
public class TLCoordinates extends CornerCoordinates
{
    public TLCoordinates()
    {
        super(false, false);
    }
}
