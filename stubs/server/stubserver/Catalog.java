/*
 * Holds an in-memory shop catalog and answers its read calls: register first runs seed, which
 * fills the static type, goods, review and notice lists once from the tables above, then binds
 * each path to a handler through StubServer.api. Goods get ids 1, 2, 3… in seeding order, and
 * their sale price, stock, pictures, shelf age and review count are all derived from that number.
 * Handlers look goods up through need, which throws Fail with 404 for an unknown id, then filter
 * and sort new lists built from the shared ones, page them and return maps of fields. addReview
 * inserts at the front of the shared review list while holding the StubServer class lock, so
 * reviews stay newest first.
 */
package stubserver;

import static stubserver.StubServer.map;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in (not the app's real backend): the shop's content. Categories of two levels, brands, goods with
 * their pictures, picture-text pages and reviews, the home banners and sale list, and the notices.
 */
final class Catalog {

    static final class Goods {
        public String id, name, intro, typeId, parentId, brandId;
        public double price, salePrice; // salePrice 0 = none
        public int stock;
        public List<String> pics = new ArrayList<>(); // relative, "/img/..png"
        int daysOnShelf, vestType, detailPics;
    }

    static final class Review {
        String goodsId, tel, content, time;
        int stars;
    }

    /** Level-1 categories {typeId, name} under each level-0 one, and their goods as "name:price". */
    private static final String[][] TYPES = {{"1", "食品饮料"}, {"2", "日用百货"}, {"3", "家用电器"}};
    private static final String[][] SEED = {
            {"11", "休闲零食", "麻辣牛肉干:39.9", "怪味胡豆:12.5", "陈皮花生:15.8", "芝麻酥糖:9.9", "牛轧糖:18.0", "五香豆腐干:8.5", "鱼皮花生:11.0"},
            {"12", "酒水饮料", "纯牛奶:59.0", "酸牛奶:35.0", "橙汁饮料:6.5", "矿泉水:2.0", "山城啤酒:4.5", "绿茶饮料:3.5", "椰子汁:45.0"},
            {"13", "粮油调味", "菜籽油:79.9", "五常大米:68.0", "火锅底料:25.8", "陈醋:12.0", "香油:19.9", "花椒:16.0"},
            {"21", "个人护理", "洗发水:42.0", "沐浴露:36.5", "牙膏:14.9", "牙刷:9.9", "洗面奶:49.0", "护手霜:22.0"},
            {"22", "家居清洁", "洗衣液:39.9", "洗洁精:12.8", "抽纸:26.9", "卷纸:32.0"},
            {"31", "厨房电器", "电饭煲:299.0", "电磁炉:259.0", "电热水壶:89.0", "豆浆机:359.0", "微波炉:499.0"},
            {"32", "生活电器", "电风扇:159.0", "吹风机:129.0", "电暖器:219.0", "加湿器:169.0", "吸尘器:599.0"}};
    private static final String[] BRANDS = {"山城", "巴渝", "清源", "洁丽", "长江", "嘉陵"};
    private static final int[] STARS = {5, 4, 5, 3, 5, 1, 4, 2, 5, 4};
    private static final String[] SAYINGS = {"东西很好，送货也快，下次还来买。", "质量不错，和描述的一样，值得购买。",
            "一般般吧，价格还算合适，凑合能用。", "包装有点破损，不过东西没有问题。", "不太满意，和想的不一样，有点失望。",
            "第二次购买了，家里人都说好，推荐给大家。"};

    private static final List<Map<String, Object>> types = new ArrayList<>();
    private static final Map<String, Goods> goods = new LinkedHashMap<>();
    private static final List<Review> reviews = new ArrayList<>(); // newest first
    private static final List<String[]> notices = new ArrayList<>(); // {title, content, addTime}, newest first

    static void register() {
        seed();
        StubServer.api("/ad/topad", r -> map("baseUrl", StubServer.baseUrl(), "list", List.of(
                map("pic", "/img/ad_1.png", "type", 0, "path", "1"),
                map("pic", "/img/ad_2.png", "type", 1, "path", StubServer.htmlUrl() + "/new.html"),
                map("pic", "/img/ad_3.png", "type", 0, "path", "9"))));
        StubServer.api("/commodity/sale", Catalog::sale);
        StubServer.api("/commodity/getGoodsType", r -> map("baseUrl", StubServer.baseUrl(), "list", types));
        StubServer.api("/commodity/getGoodsBrand", Catalog::brands);
        StubServer.api("/commodity/sortList", Catalog::sortList);
        StubServer.api("/commodity/info", Catalog::info);
        StubServer.api("/commodity/fiveEval", r -> {
            List<Review> all = reviewsOf(need(r.get("goodsId")).id, 0);
            return map("total", StubServer.pages(all.size(), r), "list", reviewRows(StubServer.page(all, r)));
        });
        StubServer.api("/commodity/goodsDetail", r -> {
            Goods g = need(r.get("goodsId"));
            List<Object> pics = new ArrayList<>();
            for (int k = 1; k <= g.detailPics; k++) {
                pics.add(map("pic", "/img/detail_" + g.id + "_" + k + ".png"));
            }
            return map("baseUrl", StubServer.baseUrl(), "list", StubServer.page(pics, r));
        });
        StubServer.api("/comment/goodsEvalTotal", r -> {
            String id = need(r.get("goodsId")).id;
            return map("totalNum", "" + count(id, 0), "wellNum", "" + count(id, 1), "middleNum", "" + count(id, 2), "badNum", "" + count(id, 3));
        });
        StubServer.api("/comment/evalList", r -> map("baseUrl", StubServer.baseUrl(),
                "list", reviewRows(StubServer.page(reviewsOf(need(r.get("goodsId")).id, r.num("type", 0)), r))));
        StubServer.api("/notice/getMessageNotice", r -> {
            List<Object> rows = new ArrayList<>();
            for (String[] n : notices) {
                rows.add(map("title", n[0], "content", n[1], "addTime", n[2]));
            }
            return map("list", StubServer.page(rows, r));
        });
    }

    static Goods goods(String id) {
        return id == null ? null : goods.get(id.trim());
    }

    static double priceOf(Goods g) {
        return g.salePrice > 0 ? g.salePrice : g.price;
    }

    static void addReview(String goodsId, String tel, int stars, String content) {
        synchronized (StubServer.class) {
            Review r = new Review();
            r.goodsId = goodsId;
            r.tel = tel;
            r.stars = stars;
            r.content = content;
            r.time = StubServer.time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
            reviews.add(0, r);
        }
    }

    // ---- calls

    /** The home list: goods on sale first, then the others, newest first. */
    private static Map<String, Object> sale(Req r) {
        List<Goods> list = new ArrayList<>(goods.values());
        list.sort(Comparator.comparing((Goods g) -> g.salePrice > 0 ? 0 : 1).thenComparingInt(g -> g.daysOnShelf));
        return map("baseUrl", StubServer.baseUrl(), "list", rows(StubServer.page(list, r)));
    }

    /** Brands that have goods in the category (either level); all brands without one. */
    private static Map<String, Object> brands(Req r) {
        String typeId = r.get("typeId");
        List<Object> list = new ArrayList<>();
        for (int b = 1; b <= BRANDS.length; b++) {
            for (Goods g : goods.values()) {
                if (g.brandId.equals(String.valueOf(b)) && (StubServer.empty(typeId) || typeId.equals(g.typeId) || typeId.equals(g.parentId))) {
                    list.add(map("brandId", g.brandId, "brandName", BRANDS[b - 1], "brandPic", "/img/brand_" + b + ".png"));
                    break;
                }
            }
        }
        return map("baseUrl", StubServer.baseUrl(), "list", list);
    }

    /**
     * Goods by keyword (in the name), category (typeId of either level, parentId) and brand. Sort 0 keeps the shop's
     * order, 1 puts the newest on the shelf first, 2 is price upwards and 3 price downwards (the price paid).
     */
    private static Map<String, Object> sortList(Req r) {
        String key = r.get("goodsName"), typeId = r.get("typeId"), parentId = r.get("parentId"), brandId = r.get("brandId");
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods.values()) {
            if ((StubServer.empty(key) || g.name.contains(key.trim()))
                    && (StubServer.empty(typeId) || typeId.equals(g.typeId) || typeId.equals(g.parentId))
                    && (StubServer.empty(parentId) || parentId.equals(g.parentId))
                    && (StubServer.empty(brandId) || brandId.equals(g.brandId))) {
                list.add(g);
            }
        }
        int sort = r.num("sort", 0);
        if (sort == 1) {
            list.sort(Comparator.comparingInt(g -> g.daysOnShelf));
        } else if (sort == 2 || sort == 3) {
            list.sort(Comparator.comparingDouble(Catalog::priceOf));
            if (sort == 3) {
                java.util.Collections.reverse(list);
            }
        }
        return map("baseUrl", StubServer.baseUrl(), "list", rows(StubServer.page(list, r)));
    }

    private static Map<String, Object> info(Req r) {
        Goods g = need(r.get("goodsId"));
        String tel = r.tel();
        int total = count(g.id, 0);
        return map("baseUrl", StubServer.baseUrl(), "picOne", pic(g, 0), "picTwo", pic(g, 1), "picThree", pic(g, 2),
                "goodsName", g.name, "goodsIntro", g.intro, "goodsPrice", g.price, "discountPrice", g.salePrice,
                "isSalePrice", g.salePrice > 0 ? 1 : 0, "isPayDelivery", priceOf(g) >= 39 ? 0 : 1, "isSeven", 0,
                "isSelf", 0, "wellPer", (total == 0 ? 100 : Math.round(count(g.id, 1) * 100.0 / total)) + "%",
                "evaluateNum", total, "shopCarGoodsNum", Users.user(tel) == null ? 0 : Orders.cartCount(tel));
    }

    // ---- helpers

    private static Goods need(String id) {
        Goods g = goods(id);
        if (g == null) {
            throw new Fail(404, "商品不存在");
        }
        return g;
    }

    private static String pic(Goods g, int i) {
        return i < g.pics.size() ? g.pics.get(i) : "";
    }

    private static List<Object> rows(List<Goods> list) {
        List<Object> rows = new ArrayList<>();
        for (Goods g : list) {
            rows.add(map("goodsId", g.id, "name", g.name, "pic", pic(g, 0), "price", g.price, "salePrice", g.salePrice,
                    "isSalePrice", g.salePrice > 0 ? 1 : 0, "vestType", g.vestType));
        }
        return rows;
    }

    /** Reviews of the goods, newest first, of a kind: 0 all, 1 good (4-5 stars), 2 middle (3), 3 bad (1-2). */
    private static List<Review> reviewsOf(String goodsId, int type) {
        List<Review> list = new ArrayList<>();
        for (Review r : reviews) {
            int kind = r.stars >= 4 ? 1 : r.stars == 3 ? 2 : 3;
            if (r.goodsId.equals(goodsId) && (type == 0 || type == kind)) {
                list.add(r);
            }
        }
        return list;
    }

    private static int count(String goodsId, int type) {
        return reviewsOf(goodsId, type).size();
    }

    private static List<Object> reviewRows(List<Review> list) {
        List<Object> rows = new ArrayList<>();
        for (Review r : list) {
            Users.User u = Users.user(r.tel);
            rows.add(map("headImg", u != null && !StubServer.empty(u.pic) ? u.pic : "/img/head.png",
                    "tel", r.tel.length() == 11 ? r.tel.substring(0, 3) + "****" + r.tel.substring(7) : r.tel,
                    "starNum", r.stars, "evalTime", r.time, "content", r.content));
        }
        return rows;
    }

    private static void seed() {
        if (!goods.isEmpty()) {
            return;
        }
        for (String[] t : TYPES) {
            types.add(map("typeId", t[0], "parentId", "0", "typeLevel", 0, "name", t[1], "pic", "/img/cat_" + t[0] + ".png"));
        }
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        for (String[] row : SEED) {
            String parent = row[0].substring(0, 1);
            types.add(map("typeId", row[0], "parentId", parent, "typeLevel", 1, "name", row[1], "pic", "/img/cat_" + row[0] + ".png"));
            for (int i = 2; i < row.length; i++) {
                Goods g = new Goods();
                int n = goods.size() + 1;
                g.id = String.valueOf(n);
                g.name = row[i].split(":")[0];
                g.price = Double.parseDouble(row[i].split(":")[1]);
                g.salePrice = n % 3 == 0 ? StubServer.money(g.price * 0.8) : 0;
                g.intro = g.name + "，" + row[1] + "精选好货，品质保证，梁平本地发货。";
                g.typeId = row[0];
                g.parentId = parent;
                g.brandId = String.valueOf((Integer.parseInt(parent) - 1) * 2 + 1 + n % 2);
                g.stock = n % 10 == 5 ? 3 : 20 + n * 7 % 80;
                for (int k = 1; k <= 1 + n % 3; k++) {
                    g.pics.add("/img/goods_" + n + "_" + k + ".png");
                }
                g.daysOnShelf = n * 17 % 40;
                g.vestType = n % 4 == 0 ? 1 : 0;
                g.detailPics = n == 1 ? 18 : 2 + n % 3;
                goods.put(g.id, g);
                for (int k = 0; k < (n == 1 ? 20 : n % 6); k++) {
                    Review r = new Review();
                    r.goodsId = g.id;
                    r.tel = String.format("1390000%04d", k + 1);
                    r.stars = STARS[k % STARS.length];
                    r.content = SAYINGS[r.stars >= 4 ? (k % 3 == 0 ? 5 : k % 2) : r.stars == 3 ? 2 + k % 2 : 4];
                    r.time = StubServer.time(now - (n + k) * day, "yyyy-MM-dd HH:mm");
                    reviews.add(r);
                }
            }
        }
        reviews.sort(Comparator.comparing((Review r) -> r.time).reversed());
        String[][] seedNotices = {{"新店开业", "本店梁山镇门店正式开业，全场满99减10。"},
                {"配送时间调整", "春节期间配送时间调整为每天9:00-17:00。"},
                {"会员积分升级", "积分可直接抵扣现金，100积分抵1元。"},
                {"优惠券到账提醒", "新用户注册即送优惠券，快去我的优惠券看看吧。"}};
        for (int i = 0; i < seedNotices.length; i++) {
            notices.add(new String[]{seedNotices[i][0], seedNotices[i][1], StubServer.time(now - i * 3 * day, "yyyy-MM-dd HH:mm")});
        }
    }
}
