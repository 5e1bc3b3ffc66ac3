/*
 * Stand-in for the ArcSoft face SDK (a vendor's native engine that no registry serves), with only
 * the members that imdc calls. See FaceEngine.
 */
package com.arcsoft.face;

public class LivenessInfo {
    private final int liveness;

    LivenessInfo(int liveness) {
        this.liveness = liveness;
    }

    public int getLiveness() {
        return liveness;
    }
}
