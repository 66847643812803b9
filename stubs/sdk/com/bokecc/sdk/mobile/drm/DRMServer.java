// Stand-in for the CC video SDK's DRMServer (not served by any registry): the SDK's local proxy
// that decrypts DRM streams for DWMediaPlayer. The DWMediaPlayer stand-in plays the backend
// stand-in's plain video directly, so there is no proxy: no port, and nothing to reset.
package com.bokecc.sdk.mobile.drm;

public class DRMServer {

    public int getPort() {
        return 0;
    }

    public void reset() {
    }

    public void disconnectCurrentStream() {
    }
}
