/*
 * Stand-in for the ArcSoft face SDK (a vendor's native engine that no registry serves), with only
 * the members that imdc calls. See FaceEngine.
 */
package com.arcsoft.face;

public class FaceInfo {
    private final Rect rect;

    FaceInfo(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    public String toString() {
        return "FaceInfo" + rect;
    }
}
