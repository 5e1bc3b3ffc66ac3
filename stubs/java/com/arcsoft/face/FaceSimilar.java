/*
 * Stand-in for the ArcSoft face SDK (a vendor's native engine that no registry serves), with only
 * the members that imdc calls. See FaceEngine.
 */
package com.arcsoft.face;

public class FaceSimilar {
    private float score;

    public float getScore() {
        return score;
    }

    void setScore(float score) {
        this.score = score;
    }
}
