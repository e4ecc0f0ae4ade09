package com.cyrinix.book.coordinate;

/**
 * A turn held at the page's bottom-left corner
 */
public class BLCoordinates extends CornerCoordinates
{
    public BLCoordinates()
    {
        super(false, true);
    }
}
