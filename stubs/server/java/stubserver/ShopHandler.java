// 后台服务器替身的商城 (/shop/mobile/index.php?m=custom&c=…&a=…): 商品、分类、属性、广告, 每个用户的购物车、订单、收货地址、售后申请, 商品页与物流查询页.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 商城. 应用的商城请求都发到 ShopModule.getBaseUrl() + "mobile/index.php?m=custom&c=控制器&a=动作",
 * 带 Cookie (其中 token 为登录令牌). 回答的格式是应用的 *Request.parseJSON 读的格式; status 200 为成功,
 * 400 未登录, 401 库存不足, 402 没有收货地址, 404 购物车空, 406 数量不对.
 */
public class ShopHandler implements StubServer.Part {
    private static final String PREFIX = "/shop/";

    private final JsonObject seed = StubServer.seed("shop.json").getAsJsonObject();
    private final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    private final Map<String, UserShop> users = new HashMap<>();
    private int nextId = 1000;

    /** 一个用户的商城状态. */
    private static final class UserShop {
        final List<JsonObject> cart = new ArrayList<>();        // {rec_id, goods_id, number, spec:[ids], attr, price, cart_type}
        final List<JsonObject> consignees = new ArrayList<>();  // 收货人, 格式同 consigneeList 的一项
        final List<JsonObject> orders = new ArrayList<>();      // 订单, 格式同 order/get_details 的 order
        final List<JsonObject> applys = new ArrayList<>();      // 售后申请
        final Map<String, List<JsonObject>> messages = new HashMap<>(); // back_sn → 留言
        final List<Integer> collects = new ArrayList<>();
    }

    public ShopHandler() {
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.put(g.get("id").getAsInt(), g);
        }
    }

    @Override
    public void register(StubServer s) {
        s.on(PREFIX + "mobile/index.php", this::dispatch);
        s.onPrefix(PREFIX + "img/", this::image);
        s.on(PREFIX + "express/track.html", this::track);
    }

    /** 后台发货 (测试用它把订单改成已发货, 已分单): 货到付款的订单由快递员收款, 记为已付款. 回答运单号, 没有这个订单时为 null. */
    public synchronized String ship(String orderId) {
        for (UserShop u : users.values()) {
            for (JsonObject o : u.orders) {
                if (o.get("order_id").getAsString().equals(orderId)) {
                    o.addProperty("shipping_status", 1);
                    o.addProperty("order_status", 5);
                    if ("cod".equals(o.get("pay_code").getAsString())) {
                        o.addProperty("pay_status", 2);
                        o.addProperty("money_paid", o.get("order_amount").getAsDouble());
                    }
                    o.addProperty("invoice_no", "SF" + (100000000 + Integer.parseInt(orderId)));
                    return o.get("invoice_no").getAsString();
                }
            }
        }
        return null;
    }

    private synchronized void dispatch(Req r) throws Exception {
        String action = r.param("c", "") + "/" + r.param("a", "");
        switch (action) {
            case "index/goods_list": indexGoods(r); return;
            case "index/advert_list":
            case "index/news_list": adverts(r); return;
            case "goods/categoryList": categories(r); return;
            case "goods/goods_list": categoryGoods(r); return;
            case "goods/getAttrs": attrs(r); return;
            case "goods/hotList": hotList(r); return;
            case "goods/guessList": guessList(r); return;
            case "goods/info": productPage(r); return;
            case "comment/get_count": commentCount(r); return;
            case "comment/get_list": commentList(r); return;
            default: break;
        }
        UserShop u = user(r);
        if (u == null) {
            status(r, 400, "请先登录");
            return;
        }
        switch (action) {
            case "flow/countCart": countCart(r, u); break;
            case "flow/addToCart": addToCart(r, u); break;
            case "flow/buyNow": buyNow(r, u); break;
            case "flow/shoppingCart": shoppingCart(r, u); break;
            case "flow/changeGoodsNum": changeGoodsNum(r, u); break;
            case "flow/del_goods": u.cart.removeIf(c -> c.get("rec_id").getAsString().equals(r.param("id"))); status(r, 200, ""); break;
            case "flow/fittingList": fittingList(r, u); break;
            case "flow/settlement": settlement(r, u, cartItems(u, r.param("cartIds", ""), 0)); break;
            case "flow/test_session": status(r, 200, ""); break;
            case "flow/confirmOrder": confirmOrder(r, u); break;
            case "flow/del_consignee": deleteConsignee(r, u, r.param("id")); break;
            case "goods/collect": collect(r, u); break;
            case "comment/publish": publishComments(r, u); break;
            case "order/order_list": orderList(r, u); break;
            case "order/orderList": ordersByStatus(r, u); break;
            case "order/countOrder": countOrder(r, u); break;
            case "order/get_details": orderDetails(r, u); break;
            case "order/cancel": changeOrder(r, u, "cancel"); break;
            case "order/confirm_received": changeOrder(r, u, "receive"); break;
            case "order/delete": changeOrder(r, u, "delete"); break;
            case "user/info": userInfo(r); break;
            case "user/consigneeList": consigneeList(r, u); break;
            case "user/saveConsignee": saveConsignee(r, u); break;
            case "user/deleteConsignee": deleteConsignee(r, u, r.param("conisgneeId")); break;
            case "user/setDefaultConsignee": setDefault(r, u); break;
            case "user/regionList": regions(r); break;
            case "user/logout": status(r, 200, ""); break;
            case "service/submitApply": submitApply(r, u); break;
            case "service/listApplys": listApplys(r, u); break;
            case "service/cancelApply": cancelApply(r, u); break;
            case "service/getMessages": getMessages(r, u); break;
            case "service/submitMessage": submitMessage(r, u); break;
            case "service/submitExpress": submitExpress(r, u); break;
            default: r.status(404).fail(-404, "没有这个商城接口: " + action);
        }
    }

    // ---------- 公共 ----------

    private UserShop user(Req r) {
        String uid = r.server.accounts().uidOf(cookieToken(r));
        return uid == null ? null : users.computeIfAbsent(uid, k -> new UserShop());
    }

    private static void status(Req r, int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        r.json(o);
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private String link(Req r, int goodsId) {
        return r.base() + PREFIX + "mobile/index.php?m=custom&c=goods&a=info&id=" + goodsId;
    }

    private String img(Req r, String name) {
        return r.base() + PREFIX + "img/" + name + ".png";
    }

    private int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private JsonObject goodsOf(Req r, String key) {
        try {
            return goods.get(Integer.parseInt(r.param(key, "0").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------- 商品 ----------

    /** 首页热销: 每页 4 件. */
    private void indexGoods(Req r) {
        JsonObject hot = seed.getAsJsonArray("hot").get(0).getAsJsonObject();
        JsonArray ids = hot.getAsJsonArray("goods");
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * 4; i < Math.min(ids.size(), page * 4); i++) {
            JsonObject g = goods.get(ids.get(i).getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("ad_id", hot.get("ad_id").getAsString());
            o.addProperty("ad_name", hot.get("ad_name").getAsString());
            o.addProperty("goods_brief", g.get("brief").getAsString());
            o.addProperty("goods_id", g.get("id").getAsString());
            o.addProperty("goods_name", g.get("name").getAsString());
            o.addProperty("goods_thumb", img(r, g.get("id").getAsString()));
            o.addProperty("goods_img", img(r, g.get("id").getAsString()));
            o.addProperty("link", link(r, g.get("id").getAsInt()));
            o.addProperty("goods_number", g.get("inv_num").getAsString());
            o.addProperty("market_price", money(g.get("market_price").getAsDouble()));
            o.addProperty("shop_price", money(g.get("shop_price").getAsDouble()));
            o.addProperty("is_shipping", g.get("is_shipping").getAsString());
            data.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "200");
        out.add("data", data);
        r.json(out);
    }

    private void adverts(Req r) {
        JsonArray ads = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("ad_id", ad.get("ad_id").getAsInt());
            o.addProperty("ad_name", ad.get("ad_name").getAsString());
            o.addProperty("type", ad.get("type").getAsInt());
            o.addProperty("ad_code", img(r, "ad" + ad.get("ad_id").getAsString()));
            o.addProperty("ad_link", ad.has("goods_id") ? link(r, ad.get("goods_id").getAsInt()) : "");
            ads.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("position_id", 1);
        out.addProperty("position_name", "商城首页");
        out.add("ads", ads);
        r.json(out);
    }

    private void categories(Req r) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "200");
        out.add("categoryList", seed.getAsJsonArray("categories"));
        r.json(out);
    }

    /** 一个分类的商品, 每页 10 件. */
    private void categoryGoods(Req r) {
        String cat = r.param("cat_id", "");
        int page = Math.max(1, r.intParam("page_no", 1));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (cat.isEmpty() || cat.equals(g.get("cat_id").getAsString())) {
                list.add(g);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) {
            JsonObject g = list.get(i);
            String id = g.get("id").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", g.get("name").getAsString());
            o.addProperty("brief", g.get("brief").getAsString());
            o.addProperty("goods_img", img(r, id));
            o.addProperty("thumb", img(r, id));
            o.addProperty("inv_num", g.get("inv_num").getAsString());
            for (String k : new String[]{"is_best", "is_hot", "is_new", "sales_volume"}) {
                o.addProperty(k, g.get(k).getAsString());
            }
            o.addProperty("market_price", money(g.get("market_price").getAsDouble()));
            o.addProperty("shop_price", money(g.get("shop_price").getAsDouble()));
            o.addProperty("promote_price", "");
            o.addProperty("url", link(r, g.get("id").getAsInt()));
            out.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("status", "200");
        res.add("goodsList", out);
        r.json(res);
    }

    private void attrs(Req r) {
        JsonObject g = goodsOf(r, "goods_id");
        if (g == null) {
            status(r, 404, "没有这件商品");
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "200");
        out.add("attrs", g.getAsJsonArray("attrs"));
        r.json(out);
    }

    private JsonObject likeItem(Req r, JsonObject g) {
        String id = g.get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", g.get("id").getAsInt());
        o.addProperty("goods_name", g.get("name").getAsString());
        o.addProperty("goods_img", img(r, id));
        o.addProperty("goods_thumb", img(r, id));
        o.addProperty("is_shipping", g.get("is_shipping").getAsInt());
        o.addProperty("link_url", link(r, g.get("id").getAsInt()));
        o.addProperty("url", link(r, g.get("id").getAsInt()));
        o.addProperty("market_price", money(g.get("market_price").getAsDouble()));
        o.addProperty("shop_price", money(g.get("shop_price").getAsDouble()));
        o.addProperty("sales_volume", g.get("sales_volume").getAsInt());
        return o;
    }

    /** 热销: 按销量排, 前 4 件. */
    private void hotList(Req r) {
        List<JsonObject> list = new ArrayList<>(goods.values());
        list.sort((a, b) -> b.get("sales_volume").getAsInt() - a.get("sales_volume").getAsInt());
        JsonArray data = new JsonArray();
        for (JsonObject g : list.subList(0, Math.min(4, list.size()))) {
            JsonObject o = likeItem(r, g);
            o.addProperty("is_shipping", g.get("is_shipping").getAsInt() != 0);
            data.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "200");
        out.add("data", data);
        r.json(out);
    }

    /** 猜你喜欢: 登录用户没买过、没放进购物车的有货商品. */
    private void guessList(Req r) {
        UserShop u = user(r);
        JsonArray data = new JsonArray();
        for (JsonObject g : goods.values()) {
            int id = g.get("id").getAsInt();
            boolean had = false;
            if (u != null) {
                for (JsonObject c : u.cart) {
                    had |= c.get("goods_id").getAsInt() == id;
                }
                for (JsonObject o : u.orders) {
                    for (JsonElement item : o.getAsJsonArray("goods_list")) {
                        had |= item.getAsJsonObject().get("goods_id").getAsInt() == id;
                    }
                }
            }
            if (!had && g.get("inv_num").getAsInt() > 0) {
                data.add(likeItem(r, g));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "200");
        out.add("data", data);
        r.json(out);
    }

    /** 商品页: 载入时经 js_interface.setGoodsInfo 把 {id, parent, inv_num} 交给应用; 属性、数量、收藏、分享、评论按钮调用 js_interface. */
    private void productPage(Req r) {
        JsonObject g = goodsOf(r, "id");
        if (g == null) {
            r.status(404).send("text/html; charset=utf-8", "<html><body>没有这件商品</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", g.get("id").getAsString());
        info.addProperty("parent", 0);
        info.addProperty("inv_num", g.get("inv_num").getAsInt());
        StringBuilder attrs = new StringBuilder();
        for (JsonElement e : g.getAsJsonArray("attrs")) {
            JsonObject a = e.getAsJsonObject();
            attrs.append("<p>").append(a.get("name").getAsString()).append(": ");
            for (JsonElement v : a.getAsJsonArray("values")) {
                JsonObject val = v.getAsJsonObject();
                attrs.append("<button onclick=\"pick('").append(a.get("name").getAsString()).append("','")
                        .append(val.get("id").getAsString()).append("')\">").append(val.get("label").getAsString())
                        .append("</button> ");
            }
            attrs.append("</p>");
        }
        int comments = countComments(g.get("id").getAsInt());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + g.get("name").getAsString() + "</title></head><body>"
                + "<img src=\"" + img(r, g.get("id").getAsString()) + "\" width=\"100%\">"
                + "<h3>" + g.get("name").getAsString() + "</h3><p>" + g.get("brief").getAsString() + "</p>"
                + "<p>¥" + money(g.get("shop_price").getAsDouble()) + " <s>¥" + money(g.get("market_price").getAsDouble()) + "</s> 库存 "
                + g.get("inv_num").getAsInt() + "</p>" + attrs
                + "<p>数量 <input id=\"num\" type=\"number\" value=\"1\" onchange=\"js_interface.changeNum(parseInt(this.value))\"></p>"
                + "<button onclick=\"js_interface.collect('1')\">收藏</button> "
                + "<button onclick=\"js_interface.share('wx', document.title, '')\">分享</button> "
                + "<a href=\"javascript:js_interface.showMoreComments('')\">查看全部评价 (" + comments + ")</a>"
                + "<script id=\"goods-info\" type=\"application/json\">" + info + "</script>"
                + "<script>var picked={};function pick(n,id){picked[n]=id;var ids=[];for(var k in picked)ids.push(picked[k]);"
                + "js_interface.selectAttr(ids.join(','));}"
                + "window.onload=function(){js_interface.setGoodsInfo(document.getElementById('goods-info').textContent);};</script>"
                + "</body></html>";
        r.send("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** 商品图、广告图: 种子数据里该商品 / 广告颜色的纯色 PNG. */
    private void image(Req r) throws Exception {
        String name = r.path.substring((PREFIX + "img/").length()).replace(".png", "");
        String color = null;
        if (name.startsWith("ad")) {
            for (JsonElement e : seed.getAsJsonArray("ads")) {
                if (name.equals("ad" + e.getAsJsonObject().get("ad_id").getAsString())) {
                    color = e.getAsJsonObject().get("color").getAsString();
                }
            }
        } else {
            try {
                JsonObject g = goods.get(Integer.parseInt(name));
                color = g == null ? null : g.get("color").getAsString();
            } catch (NumberFormatException e) {
                color = null;
            }
        }
        if (color == null) {
            r.status(404).fail(-404, "没有这张图");
            return;
        }
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 240, 240);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        r.send("image/png", png.toByteArray());
    }

    // ---------- 评论 ----------

    private final List<JsonObject> published = new ArrayList<>();

    private List<JsonObject> comments(int goodsId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("goods_id").getAsInt() == goodsId) {
                list.add(e.getAsJsonObject());
            }
        }
        for (JsonObject c : published) {
            if (c.get("goods_id").getAsInt() == goodsId) {
                list.add(c);
            }
        }
        return list;
    }

    private int countComments(int goodsId) {
        return comments(goodsId).size();
    }

    private void commentCount(Req r) {
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("count", countComments(r.intParam("pid", 0)));
        r.json(out);
    }

    private void commentList(Req r) {
        List<JsonObject> list = comments(r.intParam("pid", 0));
        int size = Math.max(1, r.intParam("page_size", 10));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            JsonObject c = list.get(i).deepCopy();
            c.addProperty("comment_id", i + 1);
            c.addProperty("id_value", c.get("goods_id").getAsString());
            out.add(c);
        }
        JsonObject res = new JsonObject();
        res.addProperty("status", 200);
        res.add("comments", out);
        res.addProperty("loading_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        r.json(res);
    }

    /** 对订单里的商品发表评价: comments=[{type, target_id, content, rank}]. */
    private void publishComments(Req r, UserShop u) {
        JsonObject order = order(u, r.param("order_id"));
        if (order == null) {
            status(r, 504, "没有这个订单");
            return;
        }
        JsonArray list = JsonParser.parseString(r.param("comments", "[]")).getAsJsonArray();
        JsonObject account = account(r);
        String nick = account == null ? "匿名用户" : account.get("nickname").getAsString();
        int n = 0;
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            n++;
            if (c.get("type").getAsInt() != 0 || c.get("content").getAsString().trim().isEmpty()) {
                continue; // 服务、配送的评分只计数
            }
            JsonObject saved = new JsonObject();
            saved.addProperty("goods_id", c.get("target_id").getAsInt());
            saved.addProperty("nick_name", nick);
            saved.addProperty("content", c.get("content").getAsString());
            saved.addProperty("comment_rank", c.get("rank").getAsDouble());
            saved.addProperty("add_time", System.currentTimeMillis() / 1000);
            published.add(saved);
        }
        if (n == 0) {
            status(r, 504, "没有评价");
            return;
        }
        order.addProperty("evaluate_count", intOf(order, "evaluate_count") + n);
        status(r, 200, "");
    }

    private static String cookieToken(Req r) {
        String cookie = r.header("Cookie");
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("token")) {
                    return kv[1];
                }
            }
        }
        return r.token();
    }

    // ---------- 购物车 ----------

    private int cartCount(UserShop u, int type) {
        int n = 0;
        for (JsonObject c : u.cart) {
            if (intOf(c, "cart_type") == type) {
                n += c.get("number").getAsInt();
            }
        }
        return n;
    }

    private void countCart(Req r, UserShop u) {
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("count", cartCount(u, 0));
        r.json(out);
    }

    /** 属性值 id 组成的文字 (如 "颜色:酒红 灸头:四头") 与加价; 有属性却没选全时为 null. */
    private Object[] attrText(JsonObject g, JsonArray spec) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : spec) {
            ids.add(e.getAsString());
        }
        StringBuilder text = new StringBuilder();
        double extra = 0;
        for (JsonElement e : g.getAsJsonArray("attrs")) {
            JsonObject a = e.getAsJsonObject();
            boolean found = false;
            for (JsonElement v : a.getAsJsonArray("values")) {
                JsonObject val = v.getAsJsonObject();
                if (ids.contains(val.get("id").getAsString())) {
                    text.append(text.length() == 0 ? "" : " ").append(a.get("name").getAsString()).append(":")
                            .append(val.get("label").getAsString());
                    extra += Double.parseDouble(val.get("price").getAsString());
                    found = true;
                }
            }
            if (!found) {
                return null;
            }
        }
        return new Object[]{text.toString(), extra};
    }

    /** 把商品放进购物车 (type 0 普通, 1 立即购买); 回答 [状态, 说明, 记录]. */
    private Object[] putInCart(UserShop u, JsonObject form, int type) {
        JsonObject g = goods.get(form.has("goods_id") ? form.get("goods_id").getAsInt() : 0);
        int number = form.has("number") ? form.get("number").getAsInt() : 0;
        if (g == null) {
            return new Object[]{404, "没有这件商品", null};
        }
        if (number <= 0) {
            return new Object[]{406, "购买数量不对", null};
        }
        JsonArray spec = form.has("spec") ? form.getAsJsonArray("spec") : new JsonArray();
        Object[] attr = attrText(g, spec);
        if (attr == null) {
            return new Object[]{504, "请选择商品属性", null};
        }
        JsonObject rec = null;
        for (JsonObject c : u.cart) {
            if (type == 0 && intOf(c, "cart_type") == 0 && c.get("goods_id").getAsInt() == g.get("id").getAsInt()
                    && c.get("attr").getAsString().equals(attr[0])) {
                rec = c;
            }
        }
        int total = number + (rec == null ? 0 : rec.get("number").getAsInt());
        if (total > g.get("inv_num").getAsInt()) {
            return new Object[]{401, "库存不足", null};
        }
        if (type == 1) {
            u.cart.removeIf(c -> intOf(c, "cart_type") == 1);
        }
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("rec_id", String.valueOf(nextId++));
            rec.addProperty("goods_id", g.get("id").getAsInt());
            rec.addProperty("attr", (String) attr[0]);
            rec.addProperty("price", g.get("shop_price").getAsDouble() + (Double) attr[1]);
            rec.addProperty("cart_type", type);
            u.cart.add(rec);
        }
        rec.addProperty("number", total);
        return new Object[]{200, "", rec};
    }

    private void addToCart(Req r, UserShop u) {
        Object[] res = putInCart(u, JsonParser.parseString(r.param("goods", "{}")).getAsJsonObject(), 0);
        JsonObject g = goods.get(JsonParser.parseString(r.param("goods", "{}")).getAsJsonObject().has("goods_id")
                ? JsonParser.parseString(r.param("goods")).getAsJsonObject().get("goods_id").getAsInt() : 0);
        JsonObject out = new JsonObject();
        out.addProperty("status", (Integer) res[0]);
        out.addProperty("msg", (String) res[1]);
        out.addProperty("inv_num", g == null ? "0" : g.get("inv_num").getAsString());
        r.json(out);
    }

    private void buyNow(Req r, UserShop u) {
        Object[] res = putInCart(u, JsonParser.parseString(r.param("goods", "{}")).getAsJsonObject(), 1);
        if ((Integer) res[0] != 200) {
            status(r, (Integer) res[0], (String) res[1]);
            return;
        }
        List<JsonObject> items = new ArrayList<>();
        items.add((JsonObject) res[2]);
        settlement(r, u, items);
    }

    private JsonObject cartItemJson(Req r, JsonObject c) {
        JsonObject g = goods.get(c.get("goods_id").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("rec_id", c.get("rec_id").getAsString());
        o.addProperty("goods_id", g.get("id").getAsString());
        o.addProperty("goods_name", g.get("name").getAsString());
        o.addProperty("goods_thumb", img(r, g.get("id").getAsString()));
        o.addProperty("goods_img", img(r, g.get("id").getAsString()));
        o.addProperty("goods_price", money(c.get("price").getAsDouble()));
        o.addProperty("goods_number", c.get("number").getAsString());
        o.addProperty("goods_attr", c.get("attr").getAsString());
        o.addProperty("link_url", link(r, g.get("id").getAsInt()));
        return o;
    }

    private JsonObject totals(List<JsonObject> items, double shippingFee) {
        double goodsAmount = 0;
        double market = 0;
        for (JsonObject c : items) {
            goodsAmount += c.get("price").getAsDouble() * c.get("number").getAsInt();
            market += goods.get(c.get("goods_id").getAsInt()).get("market_price").getAsDouble() * c.get("number").getAsInt();
        }
        JsonObject t = new JsonObject();
        t.addProperty("goods_amount", money(goodsAmount));
        t.addProperty("market_amount", money(market));
        t.addProperty("shipping_fee", money(shippingFee));
        t.addProperty("total_amount", money(goodsAmount + shippingFee));
        return t;
    }

    private void shoppingCart(Req r, UserShop u) {
        List<JsonObject> items = cartItems(u, "", 0);
        JsonArray list = new JsonArray();
        for (JsonObject c : items) {
            list.add(cartItemJson(r, c));
        }
        JsonObject cart = new JsonObject();
        cart.add("goods_list", list);
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.add("shoppingCart", cart);
        out.add("total", totals(items, 0));
        r.json(out);
    }

    private void changeGoodsNum(Req r, UserShop u) {
        JsonObject rec = null;
        for (JsonObject c : u.cart) {
            if (c.get("rec_id").getAsString().equals(r.param("rec_id"))) {
                rec = c;
            }
        }
        int number = r.intParam("goods_number", 0);
        JsonObject out = new JsonObject();
        if (rec == null) {
            out.addProperty("status", 404);
        } else {
            int inv = goods.get(rec.get("goods_id").getAsInt()).get("inv_num").getAsInt();
            out.addProperty("inv_num", inv);
            if (number <= 0) {
                out.addProperty("status", 406);
            } else if (number > inv) {
                out.addProperty("status", 401);
            } else {
                rec.addProperty("number", number);
                out.addProperty("status", 200);
            }
        }
        r.json(out);
    }

    /** 加价购: 购物车里的商品可以加价买的配件. */
    private void fittingList(Req r, UserShop u) {
        JsonArray list = new JsonArray();
        for (JsonObject c : cartItems(u, "", 0)) {
            JsonObject parent = goods.get(c.get("goods_id").getAsInt());
            if (!parent.has("fittings")) {
                continue;
            }
            for (JsonElement e : parent.getAsJsonArray("fittings")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject g = goods.get(f.get("goods_id").getAsInt());
                JsonObject o = likeItem(r, g);
                o.addProperty("parent_id", parent.get("id").getAsInt());
                o.addProperty("parent_name", parent.get("name").getAsString());
                o.addProperty("inv_num", g.get("inv_num").getAsInt());
                o.addProperty("fittings_price", money(f.get("fittings_price").getAsDouble()));
                list.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "200");
        out.add("fittingList", list);
        r.json(out);
    }

    /** 购物车里 type 类的记录; ids 为 "1,2" 时只要这些 (任何类). */
    private List<JsonObject> cartItems(UserShop u, String ids, int type) {
        List<String> wanted = ids == null || ids.trim().isEmpty() ? null : Arrays.asList(ids.trim().split("\\s*,\\s*"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : u.cart) {
            if (wanted == null ? intOf(c, "cart_type") == type : wanted.contains(c.get("rec_id").getAsString())) {
                out.add(c);
            }
        }
        return out;
    }

    // ---------- 结算与订单 ----------

    private JsonObject defaultConsignee(UserShop u) {
        for (JsonObject c : u.consignees) {
            if ("1".equals(c.get("is_def").getAsString())) {
                return c;
            }
        }
        return u.consignees.isEmpty() ? null : u.consignees.get(0);
    }

    private JsonArray terms(String key) {
        return seed.getAsJsonArray(key);
    }

    private JsonObject term(String key, String idKey, String id) {
        for (JsonElement e : terms(key)) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void settlement(Req r, UserShop u, List<JsonObject> items) {
        if (items.isEmpty()) {
            status(r, 404, "购物车里没有商品");
            return;
        }
        JsonObject consignee = defaultConsignee(u);
        if (consignee == null) {
            status(r, 402, "请先添加收货地址");
            return;
        }
        for (JsonObject c : items) {
            if (c.get("number").getAsInt() > goods.get(c.get("goods_id").getAsInt()).get("inv_num").getAsInt()) {
                status(r, 401, "库存不足");
                return;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("allow_use_integral", 1);
        out.addProperty("user_integral", score(r));
        out.addProperty("integral_scale", seed.get("integral_scale").getAsDouble());
        out.addProperty("def_consignee_id", consignee.get("address_id").getAsString());
        StringBuilder ids = new StringBuilder();
        JsonArray list = new JsonArray();
        for (JsonObject c : items) {
            ids.append(ids.length() == 0 ? "" : ",").append(c.get("rec_id").getAsString());
            list.add(cartItemJson(r, c));
        }
        out.addProperty("cartIds", ids.toString());
        out.add("consignee_info", consignee);
        JsonArray consignees = new JsonArray();
        u.consignees.forEach(consignees::add);
        out.add("consignee_list", consignees);
        out.add("shipping_list", terms("shipping"));
        out.add("pay_list", terms("payments"));
        JsonObject cart = new JsonObject();
        cart.add("goods_list", list);
        out.add("shoppingCart", cart);
        out.add("total", totals(items, terms("shipping").get(0).getAsJsonObject().get("shipping_fee").getAsDouble()));
        r.json(out);
    }

    private static JsonObject account(Req r) {
        return r.server.accounts().byUid(r.server.accounts().uidOf(cookieToken(r)));
    }

    private int score(Req r) {
        JsonObject account = account(r);
        return account == null || !account.has("score") ? 0 : account.get("score").getAsInt();
    }

    /** 下单: cartIds, pay_id, integral (用掉的积分), postscript, consignee_id → {status, order_id}. */
    private void confirmOrder(Req r, UserShop u) {
        List<JsonObject> items = cartItems(u, r.param("cartIds", ""), 0);
        JsonObject consignee = null;
        for (JsonObject c : u.consignees) {
            if (c.get("address_id").getAsString().equals(r.param("consignee_id"))) {
                consignee = c;
            }
        }
        JsonObject pay = term("payments", "pay_id", r.param("pay_id", ""));
        int integral = Math.max(0, r.intParam("integral", 0));
        if (items.isEmpty()) {
            status(r, 404, "购物车里没有商品");
            return;
        }
        if (consignee == null) {
            status(r, 402, "请选择收货地址");
            return;
        }
        if (pay == null) {
            status(r, 504, "请选择支付方式");
            return;
        }
        if (integral > score(r)) {
            status(r, 407, "积分不足");
            return;
        }
        for (JsonObject c : items) {
            if (c.get("number").getAsInt() > goods.get(c.get("goods_id").getAsInt()).get("inv_num").getAsInt()) {
                status(r, 401, "库存不足");
                return;
            }
        }
        JsonObject shipping = terms("shipping").get(0).getAsJsonObject();
        JsonObject t = totals(items, shipping.get("shipping_fee").getAsDouble());
        double integralMoney = integral * seed.get("integral_scale").getAsDouble() / 100; // 应用按 积分 × 比例 / 100 折算
        double amount = Math.max(0, Double.parseDouble(t.get("total_amount").getAsString()) - integralMoney);
        String id = String.valueOf(nextId++);
        JsonObject o = new JsonObject();
        o.addProperty("order_id", id);
        o.addProperty("order_sn", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + id);
        o.addProperty("order_status", 0);
        o.addProperty("shipping_status", 0);
        o.addProperty("pay_status", 0);
        o.addProperty("add_time", System.currentTimeMillis() / 1000);
        o.addProperty("postscript", r.param("postscript", ""));
        o.addProperty("pay_code", pay.get("pay_code").getAsString());
        o.addProperty("shipping_name", shipping.get("shipping_name").getAsString());
        o.add("consignee_info", consignee.deepCopy());
        o.add("pay_info", pay);
        o.add("shipping_info", shipping);
        o.addProperty("goods_amount", Double.parseDouble(t.get("goods_amount").getAsString()));
        o.addProperty("shipping_fee", shipping.get("shipping_fee").getAsDouble());
        o.addProperty("integral", integral);
        o.addProperty("integral_money", integralMoney);
        o.addProperty("order_amount", amount);
        o.addProperty("total_fee", amount);
        o.addProperty("money_paid", 0);
        // The pay_url built just below is not what WeChat Pay would hand back. In WeChat Pay,
        // prepayid comes from its unified-order API and sign is a signature computed over the
        // other fields. Here prepayid and noncestr are made from the order id, and appid,
        // partnerid and sign are fixed strings.
        o.addProperty("evaluate_count", 0);
        // 微信支付的预支付参数 (替身的微信 SDK 不会付款)
        o.addProperty("pay_url", "wxpay".equals(pay.get("pay_code").getAsString())
                ? "appid=wx_stub&partnerid=stub&prepayid=wx" + id + "&noncestr=" + id + "&timestamp="
                + System.currentTimeMillis() / 1000 + "&package=Sign=WXPay&sign=stub" : "");
        JsonArray list = new JsonArray();
        for (JsonObject c : items) {
            JsonObject item = cartItemJson(r, c);
            item.addProperty("rec_id", String.valueOf(nextId++));
            list.add(item);
            JsonObject g = goods.get(c.get("goods_id").getAsInt());
            g.addProperty("inv_num", g.get("inv_num").getAsInt() - c.get("number").getAsInt());
            g.addProperty("sales_volume", g.get("sales_volume").getAsInt() + c.get("number").getAsInt());
        }
        o.add("goods_list", list);
        u.cart.removeAll(items);
        u.orders.add(0, o);
        if (integral > 0) {
            account(r).addProperty("score", score(r) - integral);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "200");
        out.addProperty("order_id", id);
        r.json(out);
    }

    private JsonObject order(UserShop u, String id) {
        for (JsonObject o : u.orders) {
            if (o.get("order_id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private void orderDetails(Req r, UserShop u) {
        JsonObject o = order(u, r.param("order_id"));
        if (o == null) {
            status(r, 504, "没有这个订单");
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.add("order", o);
        r.json(out);
    }

    private static boolean cancelled(JsonObject o) {
        int s = o.get("order_status").getAsInt();
        return s == 2 || s == 3 || s == 4;
    }

    /** 订单的分类: 0 待付款, 1 待发货, 2 待收货, 3 待评价, -2 其它 (已取消等). */
    private static int stage(JsonObject o) {
        if (cancelled(o)) {
            return -2;
        }
        int ship = o.get("shipping_status").getAsInt();
        boolean cod = "cod".equals(o.get("pay_code").getAsString());
        if (ship == 2) {
            return o.get("evaluate_count").getAsInt() == 0 ? 3 : -2;
        }
        if (ship == 1) {
            return 2;
        }
        return o.get("pay_status").getAsInt() == 2 || cod ? 1 : 0;
    }

    private void orderList(Req r, UserShop u) {
        int pay = r.intParam("pay_status", -1);
        JsonArray list = new JsonArray();
        for (JsonObject o : u.orders) {
            if (pay == -1 || o.get("pay_status").getAsInt() == pay) {
                list.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        out.add("orders", list);
        r.json(out);
    }

    private void ordersByStatus(Req r, UserShop u) {
        int status = r.intParam("status", -1);
        int size = Math.max(1, r.intParam("page_size", 10));
        int page = Math.max(1, r.intParam("page_no", 1));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : u.orders) {
            if (status == -1 || stage(o) == status) {
                all.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.add("orders", list);
        r.json(out);
    }

    private void countOrder(Req r, UserShop u) {
        int[] n = new int[4];
        for (JsonObject o : u.orders) {
            int s = stage(o);
            if (s >= 0) {
                n[s]++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("waitPayCount", n[0]);
        out.addProperty("waitConfCount", n[2]);
        out.addProperty("waitCmtCount", n[3]);
        r.json(out);
    }

    /** 取消 (未付款、未发货时), 确认收货 (已发货时), 删除 (已取消或已完成时). */
    private void changeOrder(Req r, UserShop u, String what) {
        JsonObject o = order(u, r.param("order_id"));
        if (o == null) {
            status(r, 504, "没有这个订单");
            return;
        }
        int ship = o.get("shipping_status").getAsInt();
        switch (what) {
            case "cancel":
                if (cancelled(o) || ship != 0 || o.get("pay_status").getAsInt() == 2) {
                    status(r, 800, "订单已付款或已发货, 不能取消");
                    return;
                }
                o.addProperty("order_status", 2);
                for (JsonElement e : o.getAsJsonArray("goods_list")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject g = goods.get(item.get("goods_id").getAsInt());
                    g.addProperty("inv_num", g.get("inv_num").getAsInt() + item.get("goods_number").getAsInt());
                }
                break;
            case "receive":
                if (ship != 1) {
                    status(r, 800, "订单还没有发货");
                    return;
                }
                o.addProperty("shipping_status", 2);
                break;
            default:
                if (!cancelled(o) && ship != 2) {
                    status(r, 800, "订单还没有完成, 不能删除");
                    return;
                }
                u.orders.remove(o);
                break;
        }
        status(r, 200, "");
    }

    private void collect(Req r, UserShop u) {
        JsonObject g = goodsOf(r, "id");
        if (g == null) {
            status(r, 504, "没有这件商品");
            return;
        }
        Integer id = g.get("id").getAsInt();
        if (r.intParam("action", 1) == 1) {
            if (!u.collects.contains(id)) {
                u.collects.add(id);
            }
        } else {
            u.collects.remove(id);
        }
        status(r, 200, "");
    }

    private void userInfo(Req r) {
        JsonObject info = new JsonObject();
        info.addProperty("pay_points", String.valueOf(score(r)));
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.add("info", info);
        r.json(out);
    }

    // ---------- 收货地址 ----------

    private JsonObject region(int id) {
        for (JsonElement e : regionData()) {
            if (e.getAsJsonObject().get("region_id").getAsInt() == id) {
                JsonObject o = new JsonObject();
                o.addProperty("region_id", String.valueOf(id));
                o.addProperty("region_name", e.getAsJsonObject().get("region_name").getAsString());
                return o;
            }
        }
        return null;
    }

    private JsonArray regionData() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("stubserver.regions", "src/main/assets/data/locations.json"))),
                    StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (Exception e) {
            throw new IllegalStateException("region list missing", e);
        }
    }

    private void regions(Req r) {
        int type = r.intParam("type", 1);
        int parent = r.intParam("parent_id", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : regionData()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("region_type").getAsInt() == type && o.get("parent_id").getAsInt() == parent) {
                list.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.add("regions", list);
        r.json(out);
    }

    private void consigneeList(Req r, UserShop u) {
        JsonArray list = new JsonArray();
        u.consignees.forEach(list::add);
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.add("consigneeList", list);
        r.json(out);
    }

    /** 新建 (id 空) 或修改收货人; 名字、电话、省市区都要有. 第一个地址为默认地址. */
    private void saveConsignee(Req r, UserShop u) {
        String id = r.param("id", r.param("consignee_id", ""));
        String name = r.param("consignee", "").trim();
        String mobile = r.param("mobile", "").trim();
        JsonObject province = region(r.intParam("province", 0));
        JsonObject city = region(r.intParam("city", 0));
        JsonObject district = region(r.intParam("district", 0));
        if (name.isEmpty() || mobile.isEmpty() || province == null || city == null || district == null) {
            status(r, 504, "收货人信息不完整");
            return;
        }
        JsonObject c = null;
        for (JsonObject x : u.consignees) {
            if (x.get("address_id").getAsString().equals(id)) {
                c = x;
            }
        }
        if (c == null && !id.isEmpty()) {
            status(r, 400, "没有这个地址");
            return;
        }
        if (c == null) {
            c = new JsonObject();
            c.addProperty("address_id", String.valueOf(nextId++));
            c.addProperty("is_def", u.consignees.isEmpty() ? "1" : "0");
            u.consignees.add(c);
        }
        JsonObject country = new JsonObject();
        country.addProperty("region_id", "1");
        country.addProperty("region_name", "中国");
        c.addProperty("consignee", name);
        c.addProperty("mobile", mobile);
        c.add("country", country);
        c.add("province", province);
        c.add("city", city);
        c.add("district", district);
        c.addProperty("detail_addr", r.param("address", ""));
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("consignee_id", c.get("address_id").getAsString());
        r.json(out);
    }

    private void deleteConsignee(Req r, UserShop u, String id) {
        JsonObject c = null;
        for (JsonObject x : u.consignees) {
            if (x.get("address_id").getAsString().equals(id)) {
                c = x;
            }
        }
        if (c == null) {
            status(r, 400, "没有这个地址");
            return;
        }
        u.consignees.remove(c);
        if ("1".equals(c.get("is_def").getAsString()) && !u.consignees.isEmpty()) {
            u.consignees.get(0).addProperty("is_def", "1");
        }
        status(r, 200, "");
    }

    private void setDefault(Req r, UserShop u) {
        String id = r.param("conisgneeId", "");
        boolean found = false;
        for (JsonObject x : u.consignees) {
            found |= x.get("address_id").getAsString().equals(id);
        }
        if (!found) {
            status(r, 400, "没有这个地址");
            return;
        }
        for (JsonObject x : u.consignees) {
            x.addProperty("is_def", x.get("address_id").getAsString().equals(id) ? "1" : "0");
        }
        status(r, 200, "");
    }

    // ---------- 售后 ----------

    /** 申请售后: code (1 退货 2 退款 3 换货), order_id, goods_id, order_goods_id, quantity, reason, note; 只有已收货的订单能申请, 同一件商品只能有一个进行中的申请. */
    private void submitApply(Req r, UserShop u) {
        JsonObject o = order(u, r.param("order_id"));
        if (o == null || o.get("shipping_status").getAsInt() != 2) {
            status(r, 800, "订单还没有收货, 不能申请售后");
            return;
        }
        JsonObject item = null;
        for (JsonElement e : o.getAsJsonArray("goods_list")) {
            if (e.getAsJsonObject().get("rec_id").getAsString().equals(r.param("order_goods_id"))) {
                item = e.getAsJsonObject();
            }
        }
        int quantity = r.intParam("quantity", 0);
        if (item == null || quantity <= 0 || quantity > item.get("goods_number").getAsInt()) {
            status(r, 504, "申请的商品或数量不对");
            return;
        }
        if (item.has("apply_status") && item.get("apply_status").getAsInt() == 1) {
            status(r, 803, "这件商品已有进行中的售后申请");
            return;
        }
        int code = r.intParam("code", 1);
        String sn = "T" + (nextId++);
        JsonObject a = new JsonObject();
        a.addProperty("back_id", sn.substring(1));
        a.addProperty("back_sn", sn);
        a.addProperty("order_id", o.get("order_id").getAsString());
        a.addProperty("order_goods_id", item.get("rec_id").getAsString());
        a.addProperty("goods", item.get("goods_name").getAsString() + " × " + quantity);
        a.addProperty("express_sn", "");
        a.addProperty("shipping_name", "");
        a.addProperty("liyou", r.param("reason", ""));
        a.addProperty("beizhu", r.param("note", ""));
        a.addProperty("add_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        a.addProperty("status", 1);
        a.addProperty("service_code", code);
        a.addProperty("case", code == 2 ? "退款" : code == 3 ? "换货" : "退货");
        u.applys.add(0, a);
        item.addProperty("apply_status", 1);
        item.addProperty("status_text", "售后申请中");
        status(r, 200, "");
    }

    private JsonObject apply(UserShop u, String sn) {
        for (JsonObject a : u.applys) {
            if (a.get("back_sn").getAsString().equals(sn)) {
                return a;
            }
        }
        return null;
    }

    private void listApplys(Req r, UserShop u) {
        JsonArray list = new JsonArray();
        u.applys.forEach(list::add);
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.add("apply_list", list);
        r.json(out);
    }

    /** 取消一个还在审核中 (status 1) 的申请. */
    private void cancelApply(Req r, UserShop u) {
        JsonObject a = apply(u, r.param("back_sn", ""));
        if (a == null || a.get("status").getAsInt() != 1) {
            status(r, 800, "申请不能取消");
            return;
        }
        a.addProperty("status", 10);
        JsonObject o = order(u, a.get("order_id").getAsString());
        if (o != null) {
            for (JsonElement e : o.getAsJsonArray("goods_list")) {
                if (e.getAsJsonObject().get("rec_id").getAsString().equals(a.get("order_goods_id").getAsString())) {
                    e.getAsJsonObject().addProperty("apply_status", 2);
                    e.getAsJsonObject().addProperty("allow_reapply", 1);
                    e.getAsJsonObject().addProperty("status_text", "售后已取消");
                }
            }
        }
        status(r, 200, "");
    }

    private void getMessages(Req r, UserShop u) {
        JsonObject a = apply(u, r.param("back_sn", ""));
        if (a == null) {
            status(r, 504, "没有这个申请");
            return;
        }
        JsonArray list = new JsonArray();
        u.messages.getOrDefault(a.get("back_sn").getAsString(), new ArrayList<>()).forEach(list::add);
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.add("msg_list", list);
        r.json(out);
    }

    private void submitMessage(Req r, UserShop u) {
        JsonObject a = apply(u, r.param("back_sn", ""));
        String content = r.param("content", "").trim();
        if (a == null || content.isEmpty()) {
            status(r, 504, a == null ? "没有这个申请" : "留言不能为空");
            return;
        }
        List<JsonObject> list = u.messages.computeIfAbsent(a.get("back_sn").getAsString(), k -> new ArrayList<>());
        JsonObject m = new JsonObject();
        m.addProperty("m_id", String.valueOf(nextId++));
        m.addProperty("message", content);
        m.addProperty("add_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        m.addProperty("back_sn", a.get("back_sn").getAsString());
        m.addProperty("is_admin", 0);
        list.add(m);
        status(r, 200, "");
    }

    /** 寄回商品的快递: 公司和单号都要有. */
    private void submitExpress(Req r, UserShop u) {
        JsonObject a = apply(u, r.param("back_sn", ""));
        String company = r.param("express_company", "").trim();
        String sn = r.param("express_sn", "").trim();
        if (a == null || company.isEmpty() || sn.isEmpty()) {
            status(r, 504, a == null ? "没有这个申请" : "请填写快递公司和单号");
            return;
        }
        a.addProperty("shipping_name", company);
        a.addProperty("express_sn", sn);
        status(r, 200, "");
    }

    // ---------- 物流 ----------

    /** 物流查询页 (代替快递公司的网站): 运单号对应订单的配送状态. */
    private synchronized void track(Req r) {
        String postid = r.param("postid", "");
        String state = "没有查到运单 " + postid;
        for (UserShop u : users.values()) {
            for (JsonObject o : u.orders) {
                if (o.has("invoice_no") && o.get("invoice_no").getAsString().equals(postid)) {
                    state = o.get("shipping_name").getAsString() + " " + postid + ": "
                            + (o.get("shipping_status").getAsInt() == 2 ? "已签收" : "运输中");
                }
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>物流查询</title></head><body><p>"
                + state + "</p></body></html>";
        r.send("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
