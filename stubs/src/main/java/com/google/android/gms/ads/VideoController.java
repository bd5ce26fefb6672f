// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.VideoController): nothing is ever shown.
package com.google.android.gms.ads;

/** Controls the video of a native ad. No ad here has a video. */
public final class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public boolean hasVideoContent() {
        return false;
    }

    /** Told what becomes of the video; does nothing unless overridden. */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
