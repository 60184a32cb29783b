package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's OverlayOptions: the description of an Overlay to add.
 */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
