// Stand-in for Fresco's image pipeline: only the member the app calls. The stand-in
// SimpleDraweeView keeps no cache, so there is nothing to clear.
package com.facebook.imagepipeline.core;

public class ImagePipeline {
    public void clearCaches() {
    }
}
