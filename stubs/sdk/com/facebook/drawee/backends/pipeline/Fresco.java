// Stand-in for Fresco (com.facebook.drawee.backends.pipeline.Fresco): only the members the app calls.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {
    private static final ImagePipeline sImagePipeline = new ImagePipeline();

    private Fresco() {
    }

    public static void initialize(Context context) {
    }

    public static ImagePipeline getImagePipeline() {
        return sImagePipeline;
    }
}
