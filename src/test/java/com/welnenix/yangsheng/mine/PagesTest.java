/*
 * Checks that the about page shows version 4.4.2 and that the licence, privacy and doctor pages
 * are served from server.url(). LicenceActivity with type "disclaimer" must load a URL under
 * /web/disclaimer/. Each page is then fetched and checked for its heading text.
 */
package com.welnenix.yangsheng.mine;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.network.TopWebService;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.AboutAppActivity;
import com.welnenix.yangsheng.activity.LicenceActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends MineTestBase {

    /**
     * Reads the whole response body and decodes it as UTF-8. The stream is closed by
     * try-with-resources even when reading fails.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** C3: 关于页显示版本 4.4.2; 许可、隐私等网页由服务器替身提供. */
    @Test
    public void aboutAndWebPagesComeFromTheStandIn() throws Exception {
        AboutAppActivity about = start(AboutAppActivity.class, null);
        assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString().contains("4.4.2"));
        show(about, "about");

        // The "type" extra selects which document the licence screen loads.
        LicenceActivity licence = start(LicenceActivity.class, new Intent().putExtra("type", "disclaimer"));
        String url = shadowOf((WebView) licence.findViewById(R.id.software_licence)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/web/disclaimer/"));
        assertTrue(fetch(url).contains("许可协议"));
        // The privacy and doctor URLs come from TopWebService constants, so fetching them only
        // works if those constants point at the same server.
        assertTrue(fetch(TopWebService.PRIVACY_POLICY_URL).contains("隐私政策"));
        assertTrue(fetch(TopWebService.MAIN_WEB_URL + "/licence/doctor.html").contains("医生服务协议"));
    }
}
