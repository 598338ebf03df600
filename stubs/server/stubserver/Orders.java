package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.map;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server stand-in (not the app's real backend): the cart, checkout with coupons, points and sale codes, orders, the
 * WeChat prepay data and payment state, delivery tracking, after-sale requests and the goods still to review. What
 * happens outside the app comes in through control calls: /stub/markPaid?orderNum= (the payment arrives) and
 * /stub/deliver?orderNum= (the order is delivered or picked up).
 */
final class Orders {

    /** Order statuses, as the order detail reads them. */
    static final int UNPAID = 0, AWAITING = 1, FINISHED = 2;

    /** Goods after-sale statuses, as the order list's goods row reads them: 1 none asked, 2 the first request pending. */
    static final int AFTER_NONE = 1, AFTER_PENDING = 2;

    /** The sale codes the stand-in knows, with the money each takes off. */
    static final Map<String, Double> SALE_CODES = Map.of("DIANKU5", 5.0, "DIANKU10", 10.0, "DIANKU20", 20.0);

    /** 100 points are worth 1 yuan. */
    static final int POINTS_PER_YUAN = 100;

    /** The merchant id the prepay data carries and the key its sign is made with: this stand-in's own settings. */
    static final String PARTNER_ID = "1900000000", PAY_KEY = "dianku-pay-stub";

    static final class Line {
        String evaId, goodsId, name, pic;
        double price, salePrice;
        int num, goodStatus = AFTER_NONE;
        boolean reviewed;
    }

    static final class Order {
        String id, num, tel, time, billName, couponId, contactName, contactTel, contactAddress;
        int status, payType, carryType, billType, usePoint, isDefault;
        double totalMoney, couponMoney, scoreMoney, reduceMoney, payMoney;
        boolean paid;
        final List<Line> lines = new ArrayList<>();
        final List<String[]> tracking = new ArrayList<>(); // {message, time}, newest first
    }

    private static final Map<String, LinkedHashMap<String, Integer>> carts = new HashMap<>(); // tel -> goodsId -> num
    private static final List<Order> orders = new ArrayList<>(); // newest first
    private static final SecureRandom random = new SecureRandom();
    private static int orderSeq, lineSeq;

    static void register() {
        StubServer.api("/shopCar/addShopCar", Orders::addToCart);
        StubServer.api("/shopCar/getShopCarList", Orders::cartList);
        StubServer.api("/shopCar/delShopCar", r -> {
            String tel = Users.need(r).tel;
            List<String> ids = cartIds(tel, r.get("goodsId"));
            if (empty(r.get("goodsId")) || ids.isEmpty()) {
                throw new Fail(400, "购物车中没有这些商品");
            }
            cart(tel).keySet().removeAll(ids);
            return null;
        });
        StubServer.api("/orderForm/settleAccounts", r -> {
            Users.User u = Users.need(r);
            BigDecimal total = total(u.tel, ordered(u.tel, r.get("goodsId")));
            int usable = 0;
            for (Users.Coupon c : u.coupons) {
                usable += usable(c, total) ? 1 : 0;
            }
            return map("totalPoint", u.points, "usableCouponNum", usable);
        });
        StubServer.api("/coupon/checkSaleCode", r -> {
            Users.need(r);
            return map("reduceMoney", saleCode(r.get("saleCode")));
        });
        StubServer.api("/orderForm/addOrder", Orders::addOrder);
        StubServer.api("/orderForm/orderPay", Orders::orderPay);
        StubServer.api("/orderForm/queryOrderPayStatus", r -> {
            if (!byNum(Users.need(r).tel, r.get("orderNum")).paid) {
                throw new Fail(400, "订单尚未支付");
            }
            return map("msg", "支付成功");
        });
        StubServer.api("/orderForm/getOrderFormListByStatus", Orders::orderList);
        StubServer.api("/orderForm/getOrderInfo", Orders::orderInfo);
        StubServer.api("/orderForm/delOrderInfo", Orders::delOrder);
        StubServer.api("/orderForm/getOrderLogistics", r -> {
            List<Object> rows = new ArrayList<>();
            for (String[] t : byNum(Users.need(r).tel, r.get("orderNum")).tracking) {
                rows.add(map("logisticsMsg", t[0], "addTime", t[1]));
            }
            return map("expressList", rows);
        });
        StubServer.api("/orderForm/applyAfterSale", Orders::afterSale);
        StubServer.api("/comment/getStayAssessList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Line l : waitEvel(Users.need(r).tel)) {
                rows.add(map("evaId", l.evaId, "goodsName", l.name, "pic", l.pic));
            }
            return map("baseUrl", StubServer.baseUrl(), "list", StubServer.page(rows, r));
        });
        StubServer.api("/comment/saveOrUpdateAssess", Orders::saveAssess);
        StubServer.control("/markPaid", Orders::markPaid);
        StubServer.controlHelp("/markPaid", "?orderNum=  (the payment of an unpaid order arrives; it then awaits delivery)");
        StubServer.control("/deliver", Orders::deliver);
        StubServer.controlHelp("/deliver", "?orderNum=  (an order awaiting delivery is delivered or picked up: finished)");
    }

    /** The user's orders of an order list type: 1 unpaid, 2 awaiting delivery, 3 finished. */
    static int countByStatus(String tel, int listType) {
        synchronized (StubServer.class) {
            int n = 0;
            for (Order o : orders) {
                n += o.tel.equals(tel) && o.status == listType - 1 ? 1 : 0;
            }
            return n;
        }
    }

    /** The goods of the user's finished orders not reviewed yet. */
    static int waitEvelCount(String tel) {
        synchronized (StubServer.class) {
            return waitEvel(tel).size();
        }
    }

    /** How many pieces the user's cart holds. */
    static int cartCount(String tel) {
        synchronized (StubServer.class) {
            int n = 0;
            for (int num : cart(tel).values()) {
                n += num;
            }
            return n;
        }
    }

    // ---- calls

    /** goodsPrice is the price charged; goodsNum is a change (+ or -); a line stays between 1 and the goods' stock, and a new one starts at the change. */
    private static Map<String, Object> addToCart(Req r) {
        Map<String, Integer> cart = cart(Users.need(r).tel);
        Catalog.Goods g = empty(r.get("goodsId")) ? null : Catalog.goods(r.get("goodsId"));
        if (g == null) {
            throw new Fail(404, "商品不存在");
        }
        if (!same(Catalog.priceOf(g), r.get("goodsPrice"))) {
            throw new Fail(400, "商品价格已变动，请刷新后再试");
        }
        int num = cart.getOrDefault(g.id, 0) + r.num("goodsNum", 0);
        if (num < 1) {
            throw new Fail(400, "商品数量不能少于1件");
        }
        if (num > g.stock) {
            throw new Fail(400, g.stock == 0 ? "商品已售罄" : "库存不足，最多购买" + g.stock + "件");
        }
        cart.put(g.id, num);
        return null;
    }

    private static Map<String, Object> cartList(Req r) {
        String tel = Users.need(r).tel;
        List<Object> rows = new ArrayList<>();
        for (String id : cartIds(tel, r.get("goodsId"))) {
            Catalog.Goods g = Catalog.goods(id);
            rows.add(map("goodsId", g.id, "name", g.name, "pic", g.pics.isEmpty() ? "" : g.pics.get(0),
                    "singlePrice", Catalog.priceOf(g), "byNum", cart(tel).get(id), "totalNum", g.stock,
                    "inStock", g.stock > 0 ? "有货" : "无货"));
        }
        return map("baseUrl", StubServer.baseUrl(), "list", StubServer.page(rows, r));
    }

    /**
     * Makes the ordered cart lines an order. Its money is worked out again from the catalogue's prices, the coupon or
     * sale code and the points (100 = 1 yuan), and must match what the app sent. Online payment starts unpaid, cash
     * on delivery awaits delivery.
     */
    private static Map<String, Object> addOrder(Req r) {
        Users.User u = Users.need(r);
        List<String> ids = ordered(u.tel, r.get("goodsId"));
        Order o = new Order();
        o.tel = u.tel;
        o.payType = r.num("payType", -1);
        o.carryType = r.num("shippingMethod", -1);
        o.billType = r.num("billType", 0);
        o.billName = o.billType == 0 ? "" : r.get("billName");
        if (o.payType != 0 && o.payType != 1) {
            throw new Fail(400, "请选择支付方式");
        }
        if (o.carryType != 1 && o.carryType != 2) {
            throw new Fail(400, "请选择配送方式");
        }
        if (o.billType < 0 || o.billType > 2 || o.billType != 0 && empty(o.billName)) {
            throw new Fail(400, "请填写发票信息");
        }
        for (Users.Address a : u.addresses) {
            if (a.id.equals(r.get("addressId"))) {
                o.contactName = a.name;
                o.contactTel = a.tel;
                o.contactAddress = a.address;
                o.isDefault = a.isDefault ? 1 : 0;
            }
        }
        if (o.carryType == 1 && o.contactAddress == null) {
            throw new Fail(400, "请先选择收货地址");
        }
        Map<String, Integer> cart = cart(u.tel);
        for (String id : ids) {
            Catalog.Goods g = Catalog.goods(id);
            if (cart.get(id) > g.stock) {
                throw new Fail(400, g.name + "库存不足，最多购买" + g.stock + "件");
            }
        }
        BigDecimal total = total(u.tel, ids), pay = total;
        Users.Coupon coupon = null;
        String saleCode = r.get("reduceCode");
        o.couponId = r.get("couponId");
        if (!empty(o.couponId) && !empty(saleCode)) {
            throw new Fail(400, "优惠券和减价码不能同时使用");
        }
        if (!empty(o.couponId)) {
            for (Users.Coupon c : u.coupons) {
                coupon = c.id.equals(o.couponId) ? c : coupon;
            }
            if (coupon == null || !usable(coupon, total)) {
                throw new Fail(400, "优惠券不可用");
            }
            o.couponMoney = coupon.money;
        }
        if (!empty(saleCode)) {
            o.reduceMoney = saleCode(saleCode);
        }
        o.usePoint = r.num("usePoint", 0);
        if (o.usePoint < 0 || o.usePoint > u.points) {
            throw new Fail(400, "积分不足");
        }
        o.scoreMoney = o.usePoint / POINTS_PER_YUAN;
        pay = pay.subtract(BigDecimal.valueOf(o.couponMoney)).subtract(BigDecimal.valueOf(o.reduceMoney))
                .subtract(BigDecimal.valueOf(o.scoreMoney));
        if (pay.signum() < 0) {
            throw new Fail(400, "优惠金额超过了订单金额");
        }
        if (!same(total, r.get("totalMoney")) || !same(pay, r.get("payMoney")) || !same(o.couponMoney, r.get("couponMoney"))
                || !same(o.scoreMoney, r.get("scoreMoney")) || !same(o.reduceMoney, r.get("reduceMoney"))) {
            throw new Fail(400, "订单金额有误，请重新下单");
        }
        o.totalMoney = total.doubleValue();
        o.payMoney = pay.doubleValue();
        o.id = String.valueOf(++orderSeq);
        o.time = StubServer.time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        o.num = StubServer.time(System.currentTimeMillis(), "yyyyMMddHHmmss") + String.format("%04d", orderSeq);
        o.status = o.payType == 1 ? UNPAID : AWAITING;
        for (String id : ids) {
            Catalog.Goods g = Catalog.goods(id);
            Line l = new Line();
            l.evaId = String.valueOf(++lineSeq);
            l.goodsId = g.id;
            l.name = g.name;
            l.pic = g.pics.isEmpty() ? "" : g.pics.get(0);
            l.price = g.price;
            l.salePrice = g.salePrice;
            l.num = cart.remove(id);
            g.stock -= l.num;
            o.lines.add(l);
        }
        if (coupon != null) {
            coupon.used = true;
        }
        if (o.usePoint > 0) {
            Users.addPoints(u.tel, o.usePoint, 1, "订单" + o.num + "积分抵扣");
        }
        track(o, o.status == UNPAID ? "您提交了订单，等待付款" : "您提交了订单，等待发货");
        orders.add(0, o);
        return map("orderId", o.id, "orderNum", o.num, "payMoney", o.payMoney, "payType", o.payType,
                "orderStatus", o.status, "shippingMethod", o.carryType);
    }

    /** The prepay data the app hands to the WeChat request (PayReq), signed with this stand-in's key. */
    private static Map<String, Object> orderPay(Req r) {
        Order o = byNum(Users.need(r).tel, r.get("orderNum"));
        if (o.status != UNPAID) {
            throw new Fail(400, "订单已支付");
        }
        if (!same(o.payMoney, r.get("payMoney"))) {
            throw new Fail(400, "支付金额有误");
        }
        String prepayId = "wx" + hex(14), nonce = hex(16), time = String.valueOf(System.currentTimeMillis() / 1000);
        // The signed string holds noncestr, package, partnerid, prepayid and timestamp, then
        // &key=, but no appid, which WeChat's own sign for an app payment request also covers. The
        // prepay id here is random hex made locally, whereas WeChat returns the prepay id from its
        // unified order call.
        String sign = StubServer.md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + PARTNER_ID + "&prepayid=" + prepayId
                + "&timestamp=" + time + "&key=" + PAY_KEY);
        return map("partnerid", PARTNER_ID, "prepayid", prepayId, "noncestr", nonce, "timestamp", time, "sign", sign);
    }

    /** Control: the payment of an unpaid order arrives, as the payment service would tell the server. */
    private static Map<String, Object> markPaid(Req r) {
        Order o = byNum(null, r.get("orderNum"));
        if (o.status != UNPAID) {
            throw new Fail(400, "订单不是待付款状态");
        }
        o.paid = true;
        o.status = AWAITING;
        track(o, "订单已支付，等待发货");
        return map("orderNum", o.num, "orderStatus", o.status);
    }

    /** Control: an order awaiting delivery is delivered (or picked up at the store) and finished. */
    private static Map<String, Object> deliver(Req r) {
        Order o = byNum(null, r.get("orderNum"));
        if (o.status != AWAITING) {
            throw new Fail(400, "订单不是待收货状态");
        }
        if (o.carryType == 1) {
            track(o, "您的订单已出库，配送员正在送货");
            track(o, "您的订单已签收，签收人：" + o.contactName);
        } else {
            track(o, "您的商品已备好，请到门店自提");
            track(o, "您已在门店提货");
        }
        o.status = FINISHED;
        return map("orderNum", o.num, "orderStatus", o.status);
    }

    /** orderStatus is the list's type: 1 unpaid, 2 awaiting delivery, 3 finished; newest first. */
    private static Map<String, Object> orderList(Req r) {
        String tel = Users.need(r).tel;
        int type = r.num("orderStatus", 0);
        if (type < 1 || type > 3) {
            throw new Fail(400, "订单状态错误");
        }
        List<Object> rows = new ArrayList<>();
        for (Order o : orders) {
            if (o.tel.equals(tel) && o.status == type - 1) {
                List<Object> goods = new ArrayList<>();
                for (Line l : o.lines) {
                    goods.add(map("orderId", o.id, "goodsId", l.goodsId, "name", l.name, "pic", l.pic, "price", l.price,
                            "salePrice", l.salePrice, "isSalePrice", l.salePrice > 0 ? 1 : 0, "goodsNum", l.num,
                            "goodStatus", l.goodStatus));
                }
                rows.add(map("orderId", o.id, "orderNum", o.num, "orderStatus", type, "payMoney", o.payMoney, "goodsList", goods));
            }
        }
        return map("baseUrl", StubServer.baseUrl(), "orderList", StubServer.page(rows, r));
    }

    private static Map<String, Object> orderInfo(Req r) {
        Order o = byId(Users.need(r).tel, r.get("orderId"));
        List<Object> goods = new ArrayList<>();
        for (Line l : o.lines) {
            goods.add(map("name", l.name, "pic", l.pic, "price", l.price, "discountPrice", l.salePrice,
                    "isSalePrice", l.salePrice > 0 ? 1 : 0, "goodsNum", l.num));
        }
        return map("baseUrl", StubServer.baseUrl(), "orderNum", o.num, "orderType", 0, "orderStatus", o.status,
                "orderTime", o.time, "contactName", o.contactName, "contactTel", o.contactTel,
                "contactAddress", o.contactAddress, "isDefault", o.isDefault, "payType", o.payType,
                "carryType", o.carryType, "billType", o.billType, "billName", o.billName, "totalMoney", o.totalMoney,
                "scoreMoney", o.scoreMoney, "reduceMoney", o.reduceMoney, "couponMoney", o.couponMoney,
                "payMoney", o.payMoney, "list", goods);
    }

    /** Unpaid and finished orders may be deleted; an unpaid one gives back its stock, coupon and points. */
    private static Map<String, Object> delOrder(Req r) {
        Users.User u = Users.need(r);
        Order o = byId(u.tel, r.get("orderId"));
        if (o.status == AWAITING) {
            throw new Fail(400, "待收货的订单不能删除");
        }
        if (o.status == UNPAID) {
            for (Line l : o.lines) {
                Catalog.goods(l.goodsId).stock += l.num;
            }
            for (Users.Coupon c : u.coupons) {
                c.used &= !c.id.equals(o.couponId);
            }
            if (o.usePoint > 0) {
                Users.addPoints(u.tel, o.usePoint, 2, "订单" + o.num + "删除退还积分");
            }
        }
        orders.remove(o);
        return null;
    }

    /** tos 1 return, 2 exchange; a goods of a finished order may be asked for once, and then shows 处理中. */
    private static Map<String, Object> afterSale(Req r) {
        Order o = byId(Users.need(r).tel, r.get("orderId"));
        Line line = null;
        for (Line l : o.lines) {
            line = l.goodsId.equals(r.get("goodsId")) ? l : line;
        }
        int tos = r.num("tos", 0);
        if (line == null) {
            throw new Fail(404, "订单中没有该商品");
        }
        if (o.status != FINISHED) {
            throw new Fail(400, "订单完成后才能申请售后");
        }
        if (tos != 1 && tos != 2) {
            throw new Fail(400, "请选择退货或换货");
        }
        if (empty(r.get("afterSaleContent"))) {
            throw new Fail(400, "请输入退换货原因");
        }
        if (line.goodStatus != AFTER_NONE) {
            throw new Fail(400, "该商品已申请过售后");
        }
        line.goodStatus = AFTER_PENDING;
        return null;
    }

    private static Map<String, Object> saveAssess(Req r) {
        String tel = Users.need(r).tel, content = r.get("assessContent") == null ? "" : r.get("assessContent").trim();
        int stars = r.num("starNum", 0);
        if (stars < 1 || stars > 5) {
            throw new Fail(400, "请对商品进行评分");
        }
        if (content.length() < 10 || content.length() > 500) {
            throw new Fail(400, "评价内容应为10到500字");
        }
        for (Line l : waitEvel(tel)) {
            if (l.evaId.equals(r.get("evaId"))) {
                Catalog.addReview(l.goodsId, tel, stars, content);
                l.reviewed = true;
                return map("msg", "评价成功");
            }
        }
        throw new Fail(404, "没有这件待评价的商品");
    }

    // ---- helpers

    private static LinkedHashMap<String, Integer> cart(String tel) {
        return carts.computeIfAbsent(tel, t -> new LinkedHashMap<>());
    }

    /** The cart's goods ids, newest line first, only those of the comma-separated list when one is given. */
    private static List<String> cartIds(String tel, String list) {
        Set<String> wanted = ids(list);
        List<String> ids = new ArrayList<>();
        for (String id : cart(tel).keySet()) {
            if (wanted.isEmpty() || wanted.contains(id)) {
                ids.add(0, id);
            }
        }
        return ids;
    }

    /** The cart lines being checked out: each of the listed ids must be in the cart. */
    private static List<String> ordered(String tel, String list) {
        List<String> ids = cartIds(tel, list);
        if (ids.isEmpty() || ids.size() != ids(list).size()) {
            throw new Fail(400, "购物车中没有这些商品");
        }
        return ids;
    }

    private static Set<String> ids(String list) {
        Set<String> ids = new LinkedHashSet<>(Arrays.asList((list == null ? "" : list.trim()).split("\\s*,\\s*")));
        ids.remove("");
        return ids;
    }

    private static BigDecimal total(String tel, List<String> ids) {
        BigDecimal total = BigDecimal.ZERO;
        for (String id : ids) {
            total = total.add(BigDecimal.valueOf(Catalog.priceOf(Catalog.goods(id))).multiply(BigDecimal.valueOf(cart(tel).get(id))));
        }
        return total;
    }

    /** Unused, in date, and the amount meets its condition. */
    private static boolean usable(Users.Coupon c, BigDecimal total) {
        return !c.used && c.endDate.compareTo(StubServer.time(System.currentTimeMillis(), "yyyy-MM-dd")) >= 0
                && BigDecimal.valueOf(c.allowMoney).compareTo(total) <= 0;
    }

    private static double saleCode(String code) {
        Double money = empty(code) ? null : SALE_CODES.get(code.trim().toUpperCase());
        if (money == null) {
            throw new Fail(400, "减价码无效");
        }
        return money;
    }

    /** Whether the app's figure is this amount; the app sums its doubles through BigDecimal too, so half a cent is enough. */
    private static boolean same(Object money, String sent) {
        try {
            BigDecimal m = money instanceof BigDecimal ? (BigDecimal) money : BigDecimal.valueOf((Double) money);
            return sent != null && m.subtract(new BigDecimal(sent.trim())).abs().compareTo(new BigDecimal("0.005")) < 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The order with this number, of this user (of anyone when tel is null). */
    private static Order byNum(String tel, String num) {
        for (Order o : orders) {
            if (o.num.equals(num) && (tel == null || o.tel.equals(tel))) {
                return o;
            }
        }
        throw new Fail(404, "订单不存在");
    }

    private static Order byId(String tel, String id) {
        for (Order o : orders) {
            if (o.id.equals(id) && o.tel.equals(tel)) {
                return o;
            }
        }
        throw new Fail(404, "订单不存在");
    }

    /** The goods of the user's finished orders not reviewed yet, newest order first. */
    private static List<Line> waitEvel(String tel) {
        List<Line> lines = new ArrayList<>();
        for (Order o : orders) {
            if (o.tel.equals(tel) && o.status == FINISHED) {
                for (Line l : o.lines) {
                    if (!l.reviewed) {
                        lines.add(l);
                    }
                }
            }
        }
        return lines;
    }

    private static void track(Order o, String msg) {
        o.tracking.add(0, new String[]{msg, StubServer.time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")});
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
