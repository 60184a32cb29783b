package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker icon.
 */
public final class BitmapDescriptor {
}
