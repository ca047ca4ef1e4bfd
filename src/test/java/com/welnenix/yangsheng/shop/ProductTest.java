/*
 * Drives the product detail screen against the stub server: openProduct starts the activity for a
 * goods id, and loadPage plays the part of the page script by fetching the URL the WebView was
 * told to load and handing the embedded goods JSON to the registered JavaScript bridge. The tests
 * then mix bridge calls with native button clicks and poll for dialogs, toasts, started intents
 * and cart state. loadPage must follow openProduct, because it reads the last loaded URL, and must
 * come before any bridge call that needs goods info.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.activity.MallActivity;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.v2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends ShopTestBase {

    /** 启动广告打开的商品页 (SplashActivity 的 Intent: type=app 的链接, startMode 1001). */
    static ProductDetailsActivity openProduct(int id) {
        Product p = new Product();
        p.setId(String.valueOf(id));
        // The id goes both into the Product and into the link's query string; the first test
        // asserts that the WebView loaded a URL carrying that same id.
        p.setLinkUrl(server.url() + "/shop/mobile/index.php?m=custom&c=goods&a=info&type=app&id=" + id);
        Intent intent = new Intent().putExtra("product", p).putExtra("startMode", ProductDetailsActivity.START_MODE_STARTUP);
        return start(ProductDetailsActivity.class, intent);
    }

    /** 替 WebView 运行商品页的脚本: 读页面, 把商品信息交给 js_interface.setGoodsInfo. */
    static ProductDetailsActivity.JSNativeInterface loadPage(ProductDetailsActivity a) throws Exception {
        WebView web = a.findViewById(R.id.web_view);
        // Robolectric's WebView only records the URL it was given, so the test reads it back from
        // the shadow and opens it over HTTP itself.
        String url = shadowOf(web).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The lazy group stops at the first closing script tag after the goods-info opener; if the
        // page has no such block, assertTrue fails the test before null can reach the bridge.
        Matcher m = Pattern.compile("<script id=\"goods-info\"[^>]*>(.*?)</script>").matcher(html);
        assertTrue(m.find());
        ProductDetailsActivity.JSNativeInterface js =
                (ProductDetailsActivity.JSNativeInterface) shadowOf(web).getJavascriptInterface("js_interface");
        js.setGoodsInfo(m.group(1));
        return js;
    }

    /** K3: 商品页: 选属性和数量, 加入购物车 (对话框确认) → 继续购物回到商城, 购物车数量 2; 收藏; 分享; 评论列表; 立即购买 → 确认订单. */
    @Test
    public void productPageBuysAddsCollectsAndShowsComments() throws Exception {
        login();
        ProductDetailsActivity page = openProduct(12);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().contains("a=info&type=app&id=12"));
        ProductDetailsActivity.JSNativeInterface js = loadPage(page);
        // Attribute ids and quantity go through the same bridge calls the page would make, so the
        // add-to-cart and buy-now buttons below act on this selection.
        js.selectAttr("121,123");
        js.changeNum(2);
        show(page, "shop_product");

        page.findViewById(R.id.add_to_cart).performClick();
        // The dialog appears only once the add request has answered, so the check polls for up to
        // 5 s for a showing dialog whose message equals cart_success.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && page.getString(R.string.cart_success)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MallActivity mall = follow(page, MallActivity.class);
        // The expected count of 2 matches the quantity passed to changeNum above.
        assertTrue(waitFor(() -> ShopModule.getShopCartCount() == 2, 5000));
        mall.notifyCartCount(); // 回到商城时 (onResume) 的购物车数量
        assertEquals("2", ((android.widget.TextView) mall.findViewById(R.id.text_shopcart_count)).getText().toString());

        js.collect("1");
        assertTrue(waitFor(() -> page.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()), 5000));

        js.share("wx", "智能艾灸盒", "");
        assertEquals("com.welnenix.yangsheng.activity.ShareActivity", nextStarted(page, 2000).getComponent().getClassName());

        js.showMoreComments("");
        CommentListActivity comments = follow(page, CommentListActivity.class);
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.comment_list)).getRefreshableView();
        assertTrue(waitFor(() -> texts(list).toString().contains("温度稳定，很好用"), 5000));

        // An address has to exist before buy-now, because the confirm screen is checked for the
        // consignee name.
        addAddress("张三");
        page.findViewById(R.id.buy_now).performClick();
        OrderVerifyActivity verify = follow(page, OrderVerifyActivity.class);
        assertTrue(texts(verify.getWindow().getDecorView()).toString().contains("张三"));
    }

    /** 库存不足时加入购物车被拒 (401); 没有库存时立即购买直接提示. */
    @Test
    public void stockIsChecked() throws Exception {
        login();
        ProductDetailsActivity page = openProduct(13);
        ProductDetailsActivity.JSNativeInterface js = loadPage(page);
        // The toast's format argument is 2, so product 13 is expected to have 2 in stock, and a
        // quantity of 3 exceeds it.
        js.changeNum(3);
        page.findViewById(R.id.add_to_cart).performClick();
        assertTrue(waitFor(() -> page.getString(R.string.goods_not_enough, 2).equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Product 22 is expected to have no stock; its toast is asserted right after the click
        // without waitFor, so the click must raise it synchronously.
        ProductDetailsActivity empty = openProduct(22);
        loadPage(empty);
        empty.findViewById(R.id.buy_now).performClick();
        assertEquals(empty.getString(R.string.has_no_goods_number), ShadowToast.getTextOfLatestToast());
    }
}
