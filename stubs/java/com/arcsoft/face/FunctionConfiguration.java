/*
 * Stand-in for the ArcSoft face SDK (a vendor's native engine that no registry serves), with only
 * the members that imdc calls. See FaceEngine.
 */
package com.arcsoft.face;

public class FunctionConfiguration {
    private boolean supportLiveness;
    private boolean supportIRLiveness;

    public void setSupportLiveness(boolean supportLiveness) {
        this.supportLiveness = supportLiveness;
    }

    public void setSupportIRLiveness(boolean supportIRLiveness) {
        this.supportIRLiveness = supportIRLiveness;
    }
}
