// Stand-in for Fresco's GenericDraweeHierarchy: only what the app uses (a value handed to
// SimpleDraweeView.setHierarchy).
package com.facebook.drawee.generic;

public class GenericDraweeHierarchy {
    private final RoundingParams mRoundingParams;

    GenericDraweeHierarchy(RoundingParams roundingParams) {
        mRoundingParams = roundingParams;
    }
}
