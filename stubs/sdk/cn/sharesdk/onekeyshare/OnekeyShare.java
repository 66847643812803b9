// Stand-in for ShareSDK's OnekeyShare share sheet (not served by any registry): sharing is not
// rebuilt, so the content set here goes nowhere and show() completes without showing anything.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
    }
}
