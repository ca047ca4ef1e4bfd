// Stand-in for the youth5201314 Banner library (com.youth.banner 1.4): click on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
