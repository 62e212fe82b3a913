// Stand-in for Fresco's RoundingParams: only the members the app calls. The stand-in
// SimpleDraweeView does not round.
package com.facebook.drawee.generic;

public class RoundingParams {
    private boolean mRoundAsCircle;
    private float[] mCornersRadii;

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        mRoundAsCircle = roundAsCircle;
        return this;
    }

    public RoundingParams setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mCornersRadii = new float[]{topLeft, topRight, bottomRight, bottomLeft};
        return this;
    }
}
