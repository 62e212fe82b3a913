// Stand-in for Fresco's GenericDraweeHierarchyBuilder: only the members the app calls.
package com.facebook.drawee.generic;

import android.content.res.Resources;

public class GenericDraweeHierarchyBuilder {
    private final Resources mResources;
    private RoundingParams mRoundingParams;

    /**
     * Stores the resources but never uses them, unlike Fresco's builder.
     */
    public GenericDraweeHierarchyBuilder(Resources resources) {
        mResources = resources;
    }

    public GenericDraweeHierarchyBuilder setRoundingParams(RoundingParams roundingParams) {
        mRoundingParams = roundingParams;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(mRoundingParams);
    }
}
