package com.google.ads;

/**
 * Stand-in for the ad SDK's request for one ad (see AdView)
 */
public class AdRequest
{
}
