/*
 * Wraps each server endpoint the app uses in a static method that builds one request and hands it
 * off. Every method starts from getPublicParams, which creates a new RequestParameters holding the
 * device and app fields. The method then adds its own form fields and builds a Gson Type for the
 * bean the reply should be parsed into. It passes the path, type, parameters and the caller's
 * ResponseListener to VolleyUtils.add, or to VolleyUtils.addUpload for the head image. No method
 * returns a value or keeps state between calls; the only shared values are the static path and
 * address constants, which are fixed when the class is initialised.
 */
package com.torlalor.dianku.http;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.torlalor.dianku.MineApplication;
import com.torlalor.dianku.bean.http.AddressListBean;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.BrandInfoBean;
import com.torlalor.dianku.bean.http.CarListBean;
import com.torlalor.dianku.bean.http.CateGoryBean;
import com.torlalor.dianku.bean.http.CheckVersionBean;
import com.torlalor.dianku.bean.http.CommentInfoBean;
import com.torlalor.dianku.bean.http.CommentListBean;
import com.torlalor.dianku.bean.http.CouponListBean;
import com.torlalor.dianku.bean.http.DeleveryInfoBean;
import com.torlalor.dianku.bean.http.EvalListBean;
import com.torlalor.dianku.bean.http.GoodsDetailsBean;
import com.torlalor.dianku.bean.http.GoodsListBean;
import com.torlalor.dianku.bean.http.GoodsPicListBean;
import com.torlalor.dianku.bean.http.MainAdverBean;
import com.torlalor.dianku.bean.http.MainSaleBean;
import com.torlalor.dianku.bean.http.MessageListBean;
import com.torlalor.dianku.bean.http.OrderInfoBean;
import com.torlalor.dianku.bean.http.OrderListBean;
import com.torlalor.dianku.bean.http.PayInfoBean;
import com.torlalor.dianku.bean.http.PointListBean;
import com.torlalor.dianku.bean.http.SaleCodeBean;
import com.torlalor.dianku.bean.http.SettleInfoBean;
import com.torlalor.dianku.bean.http.SubmitOrderBean;
import com.torlalor.dianku.bean.http.UploadHeadBean;
import com.torlalor.dianku.bean.http.UserCenterInfoBean;
import com.torlalor.dianku.bean.http.UserInfoBean;
import com.torlalor.dianku.bean.http.WaitEvelListBean;
import com.torlalor.dianku.http.VolleyUtils.ResponseListener;
import com.torlalor.dianku.utils.StringUtil;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 接口调用类 基础参数：参见公共参数
 */
public final class HttpBusiness
{
    /**
     * Read once from the dianku.server system property when the class is initialised, falling back
     * to the built-in address when that property is absent. Because the field is static final,
     * setting the property after the class has first been used changes nothing.
     */
    public final static String SERVER_URL = System.getProperty("dianku.server", "http://203.0.113.10:8081/sh");
    
    /**
     * Resolved the same way as SERVER_URL but from the dianku.html property, and likewise frozen
     * at class initialisation.
     */
    public final static String HTML_URL = System.getProperty("dianku.html", "http://203.0.113.10:8082/html"); // 网页地址
    
    /**
     * The path constants below are relative, each beginning with a slash, and each is passed as
     * the first argument of VolleyUtils.add or VolleyUtils.addUpload by exactly one method in this
     * class.
     */
    public final static String LOGIN = "/user/appUserLogin"; // 1.登陆
    
    public final static String REGISTER_RESETPWD = "/user/appUserRegisterOrUpdatePwd"; // 2.注册，重置密码
    
    public final static String GET_CODE = "/sms/getSmsCode"; // .获取验证码
    
    public final static String CHECK_CODE = "/sms/checkSmsCode"; // 4.校验验证码是否正确
    
    public final static String CHECK_VERSION = "/system/checkSystemVersion"; // 5.检查系统版本
    
    public final static String GET_MAIN_ADVER = "/ad/topad"; // 6.首页轮播图
    
    public final static String GET_MAIN_SALE = "/commodity/sale"; // 7.主页促销商品列表、最新上架商品列表、人气推荐商品列表（整合接口）
    
    public final static String GET_CATEGORY = "/commodity/getGoodsType"; // 8.获取商品一级、二级分类
    
    public final static String GET_BRAND = "/commodity/getGoodsBrand"; // 9.获取商品品牌（根据一级分类Id，获取品牌）
    
    /**
     * Note the pairing: GET_MINE is requested by getMineInfo and parsed as UserCenterInfoBean,
     * while GET_MINE_INFO is requested by getUserInfo and parsed as UserInfoBean. Check which one
     * a screen needs before swapping a call.
     */
    public final static String GET_MINE = "/user/userCenter"; // 10.用户中心（我的）
    
    public final static String GET_MINE_INFO = "/user/getVipInfo"; // XX.获取用户头像、用户名等数据
    
    public final static String UPLOAD_IMAGE = "/user/uploadHeadImg"; // 11.上传头像
    
    public final static String UPDATE_MINE_INFO = "/user/addOrUpdateVipInfo"; // 12.更新用户昵称等信息
    
    public final static String ADDRESS_LIST = "/address/userAddress"; // 13.获取用户地址列表
    
    public final static String SET_DEFAULT_ADDRESS = "/address/updateUserDefaultAddress"; // 14.设置用户默认地址
    
    /**
     * DEL_, ADD_ and UPDATE_DEFAULT_ADDRESS are sent by delAddress, addAddress and updateAddress
     * with whatever addressId and contact fields the caller gives, so this class does not limit
     * them to the default address.
     */
    public final static String DEL_DEFAULT_ADDRESS = "/address/delUserAddress"; // 15.删除用户地址接口（根据地址Id）
    
    public final static String ADD_DEFAULT_ADDRESS = "/address/addUserAddress"; // 16.新增用户地址（手动新增）
    
    public final static String UPDATE_DEFAULT_ADDRESS = "/address/updateUserAddress"; // 17.更改用户地址（根据地址Id）
    
    public final static String GET_NOTICE = "/notice/getMessageNotice"; // 18.【我的】-【消息通知】接口
    
    public final static String GET_GOODS_LIST = "/commodity/sortList"; // 19.商品分类列表或条件查询列表
    
    public final static String GET_GOODS_DETAIL = "/commodity/info"; // 20.商品详情
    
    public final static String GET_EVAL_LIST = "/commodity/fiveEval"; // 21.商品详情：获得商品评论列表，支持分页
    
    public final static String GOODS_PIC_LIST = "/commodity/goodsDetail"; // 22.商品详情图片列表
    
    public final static String ADD_TO_CAR = "/shopCar/addShopCar"; // 23.加入购物车
    
    /**
     * CAT_LIST is the path used by getCarList.
     */
    public final static String CAT_LIST = "/shopCar/getShopCarList"; // 24.购物车列表--获取购物车全部商品信息
    
    public final static String DEL_CAR_GOODS = "/shopCar/delShopCar"; // 25.删除购物车--删除购物车某一项或多项商品
    
    public final static String FEED_BACK = "/user/feedback"; // 26.问题反馈
    
    public final static String POINT_LIST = "/points/getPointsList"; // 27.获取积分收支记录（支持分页）【我的】--【积分详情】
    
    public final static String COUPON_LIST = "/coupon/getCouponList"; // 28.获取优惠券 【我的】-【优惠券】
    
    public final static String COMMENT_LIST = "/comment/evalList"; // 29.获取评论列表
    
    public final static String COMMENT_INFO = "/comment/goodsEvalTotal"; // 30.获取商品各项评论信息
    
    public final static String ORDER_SETTLE = "/orderForm/settleAccounts";// 31.订单结算信息
    
    public final static String CHECK_SALE_CODE = "/coupon/checkSaleCode"; // 32.检测优惠码是否正确
    
    public final static String SUBMIT_ORDER = "/orderForm/addOrder";// 33.提交订单
    
    public final static String ORDER_INFO = "/orderForm/getOrderInfo";// 34.订单详情
    
    public final static String DELETE_ORDER = "/orderForm/delOrderInfo";// 35.订单删除
    
    public final static String GET_PAY_INFO = "/orderForm/orderPay";// 36.订单详情页签名信息
    
    public final static String GET_PAY_STATUS = "/orderForm/queryOrderPayStatus";// 37.支付完成查询支付状态
    
    public final static String GET_ORDER_LIST = "/orderForm/getOrderFormListByStatus";// 38.获取订单列表
    
    public final static String GET_DELIVERY_INFO = "/orderForm/getOrderLogistics"; // 39.获取物流详情
    
    public final static String APPLY_AFTER_SALE = "/orderForm/applyAfterSale"; // 40.申请售后
    
    public final static String WAIT_EVEL_ORDER = "/comment/getStayAssessList"; // 41.获取待评价商品列表
    
    public final static String SUBMIT_EVEL = "/comment/saveOrUpdateAssess"; // 42.提交评价
    
    /**
     * Builds the fields every request carries. os and reqVer are fixed strings, and osVer, brand
     * and appVer come from StringUtil, with appVer read through MineApplication.getContext on
     * every call. A new RequestParameters is created each time, so fields added by one request
     * method never leak into another.
     */
    private final static RequestParameters getPublicParams()
    {
        RequestParameters parameters = new RequestParameters();
        parameters.add("os", "2");
        parameters.add("osVer", StringUtil.getSysVersion());
        // The brand field carries whatever StringUtil.getModel returns; the server receives that
        // value under the key brand.
        parameters.add("brand", StringUtil.getModel());
        parameters.add("appVer", StringUtil.getVersion(MineApplication.getContext()));
        parameters.add("reqVer", "1");
        return parameters;
    }
    
    /**
     * 系统版本接口
     * 
     * @param listener
     * @return void 返回类型
     */
    public static void checkVersion(ResponseListener listener)
    {
        
        // Only the common fields are sent here. This is the one method in the class that adds no
        // tel.
        RequestParameters parameters = getPublicParams();
        // The empty anonymous subclass of TypeToken lets Gson capture the full type at runtime.
        // Every method repeats this pattern to tell VolleyUtils which bean the reply should
        // become, here CheckVersionBean.
        Type type = new TypeToken<CheckVersionBean>()
        {
        }.getType();
        // The method is void, so the result reaches the caller only through listener.
        VolleyUtils.add(CHECK_VERSION, type, parameters, listener);
    }
    
    /**
     * 删除订单
     * 
     * @param tel
     * @param orderId
     * @param listener
     * @return void 返回类型
     */
    public static void delOrder(String tel, String orderId, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("orderId", orderId);
        // The reply is parsed as the plain BaseReponseBean, the type shared by every method here
        // that needs no specific payload back.
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(DELETE_ORDER, type, parameters, listener);
    }
    
    /**
     * 获取订单详情
     * 
     * @param tel
     * @param orderId
     * @param listener
     * @return void 返回类型
     */
    public static void getOrderDesc(String tel, String orderId, ResponseListener listener)
    {
        // Same tel and orderId pair as delOrder, but sent to ORDER_INFO and parsed as
        // OrderInfoBean. Both values are passed through as given.
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("orderId", orderId);
        Type type = new TypeToken<OrderInfoBean>()
        {
        }.getType();
        VolleyUtils.add(ORDER_INFO, type, parameters, listener);
    }
    
    /**
     * 提交评论
     * 
     * @param tel
     * @param assessContent
     * @param starNum
     * @param evaId
     * @param listener
     * @return void 返回类型
     */
    public static void submitEvel(String tel, String assessContent, String starNum, String evaId,
            ResponseListener listener)
    {
        // All four values are forwarded as strings exactly as given, starNum included, so any
        // check on the rating range must happen before this call.
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("assessContent", assessContent);
        parameters.add("starNum", starNum);
        parameters.add("evaId", evaId);
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(SUBMIT_EVEL, type, parameters, listener);
    }
    
    /**
     * 获取待评论订单
     * 
     * @param tel
     * @param page
     * @param listener
     * @return void 返回类型
     */
    public static void getWaitEvel(String tel, String page, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // The page argument is sent under the key pix, the name every paged endpoint here uses for
        // the page number.
        parameters.add("pix", page);
        // The page size is fixed at 15. getOrderList, getCommentList, getPointInfo,
        // getGoodsDetailPicInfo, getGoodsList, getNotice and getMain use the same fixed value, so
        // changing page size for one screen means editing that method.
        parameters.add("pageSize", 15);
        Type type = new TypeToken<WaitEvelListBean>()
        {
        }.getType();
        VolleyUtils.add(WAIT_EVEL_ORDER, type, parameters, listener);
    }
    
    /**
     * 申请售后
     * 
     * @param orderId
     * @param tel
     * @param goodsId
     * @param afterSaleContent
     * @param tos 1：商品退货 2：已到结算页 3：未到结算页 4：售后完成 5：已评价完成
     * @param listener
     * @return void 返回类型
     */
    public static void afterSale(String orderId, String tel, String goodsId, String afterSaleContent, String tos,
            ResponseListener listener)
    {
        // This method takes orderId before tel, unlike most methods here, which take tel first.
        // The fields are added by key, so only call sites depend on that argument order.
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("orderId", orderId);
        parameters.add("goodsId", goodsId);
        parameters.add("afterSaleContent", afterSaleContent);
        // tos is sent as a string holding one of the codes in the javadoc; no check is made here
        // that it lies between 1 and 5.
        parameters.add("tos", tos);
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(APPLY_AFTER_SALE, type, parameters, listener);
    }
    
    /**
     * 获取物流信息
     * 
     * @param tel
     * @param orderNum
     * @param listener
     * @return void 返回类型
     */
    public static void getDeliveryInfo(String tel, String orderNum, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("orderNum", orderNum);
        // orderId is always sent as an empty string, so orderNum is the only order key this method
        // fills in.
        parameters.add("orderId", "");
        Type type = new TypeToken<DeleveryInfoBean>()
        {
        }.getType();
        VolleyUtils.add(GET_DELIVERY_INFO, type, parameters, listener);
    }
    
    /**
     * 获取订单列表
     * 
     * @param tel
     * @param page
     * @param orderStatus 0:待付款订单 1：待发货订单 2：待收货订单 3：待评价订单 4：退货订单 5：全部订单
     * @return void 返回类型
     */
    public static void getOrderList(String tel, String page, String orderStatus, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("pix", page);
        // orderStatus is a string code from the javadoc list. For example, "5" asks for all orders
        // and "0" for unpaid ones, and it is passed without validation.
        parameters.add("orderStatus", orderStatus);
        parameters.add("pageSize", 15);
        Type type = new TypeToken<OrderListBean>()
        {
        }.getType();
        VolleyUtils.add(GET_ORDER_LIST, type, parameters, listener);
    }
    
    /**
     * 轮询支付信息
     * 
     * @param tel
     * @param orderNum 订单编号
     * @param prepayId 预支付编号
     * @param listener
     * @return void 返回类型
     */
    public static void checkPayStatus(String tel, String orderNum, String prepayId, ResponseListener listener)
    {
        // The javadoc speaks of polling, but the method itself sends one request per call, so any
        // repetition or retry timing has to be driven by the caller.
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("orderNum", orderNum);
        parameters.add("prepayId", prepayId);
        // transactionId is always sent empty, so orderNum and prepayId are the only payment keys
        // this method supplies.
        parameters.add("transactionId", "");
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(GET_PAY_STATUS, type, parameters, listener);
    }
    
    /**
     * 获取支付信息
     * 
     * @param tel
     * @param orderNum
     * @param payMoney
     * @param listener
     * @return void 返回类型
     */
    public static void getPayInfo(String tel, String orderNum, String payMoney, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("orderNum", orderNum);
        // payMoney is passed through as the caller formatted it; this class does no rounding,
        // parsing or currency conversion.
        parameters.add("payMoney", payMoney);
        Type type = new TypeToken<PayInfoBean>()
        {
        }.getType();
        VolleyUtils.add(GET_PAY_INFO, type, parameters, listener);
    }
    
    /**
     * 提交订单
     * 
     * @param tel
     * @param goodsId
     * @param shippingMethod
     * @param payType
     * @param billType
     * @param billName
     * @param reduceCode
     * @param addressId
     * @param couponId
     * @param usePoint
     * @param totalMoney
     * @param payMoney
     * @param listener
     * @return void 返回类型
     */
    public static void submitOrder(String tel, String goodsId, String shippingMethod, String payType, String billType,
            String billName, String reduceCode, String addressId, String couponId, String usePoint, String totalMoney,
            String payMoney, String couponMoney, String scoreMoney, String reduceMoney, ResponseListener listener)
    {
        // This method adds fifteen fields beyond the common ones. Every amount (totalMoney,
        // payMoney, couponMoney, scoreMoney, reduceMoney) is a string passed unchanged, so nothing
        // here checks that payMoney matches totalMoney less the discounts; that consistency rests
        // with the caller.
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("goodsId", goodsId);
        parameters.add("shippingMethod", shippingMethod);
        parameters.add("payType", payType);
        parameters.add("billType", billType);
        parameters.add("billName", billName);
        // reduceCode, couponId and usePoint are added on every call, so the request carries these
        // keys whether or not a discount is applied.
        parameters.add("reduceCode", reduceCode);
        parameters.add("addressId", addressId);
        parameters.add("couponId", couponId);
        parameters.add("usePoint", usePoint);
        parameters.add("totalMoney", totalMoney);
        parameters.add("payMoney", payMoney);
        parameters.add("couponMoney", couponMoney);
        parameters.add("scoreMoney", scoreMoney);
        parameters.add("reduceMoney", reduceMoney);
        Type type = new TypeToken<SubmitOrderBean>()
        {
        }.getType();
        VolleyUtils.add(SUBMIT_ORDER, type, parameters, listener);
    }
    
    /**
     * 检测优惠码信息
     * 
     * @param tel
     * @param saleCode
     * @param listener
     * @return void 返回类型
     */
    public static void checkSalecodeInfo(String tel, String saleCode, ResponseListener listener)
    {
        // Sends only tel and saleCode and parses the reply as SaleCodeBean. The saleCode key here
        // is distinct from the reduceCode key that submitOrder sends.
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("saleCode", saleCode);
        Type type = new TypeToken<SaleCodeBean>()
        {
        }.getType();
        VolleyUtils.add(CHECK_SALE_CODE, type, parameters, listener);
    }
    
    /**
     * 获取结算信息
     * 
     * @param tel
     * @param goodsId
     * @param listener
     * @return void 返回类型
     */
    public static void getSettlementInfo(String tel, String goodsId, ResponseListener listener)
    {
        // goodsId is one string here, as in submitOrder and getCarList, so any list of several
        // goods has to be packed into it by the caller.
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("goodsId", goodsId);
        Type type = new TypeToken<SettleInfoBean>()
        {
        }.getType();
        VolleyUtils.add(ORDER_SETTLE, type, parameters, listener);
    }
    
    /**
     * 获取优惠券列表
     * 
     * @param tel
     * @param pix
     * @param allowMoney
     * @param ucId 固定传0即可
     * @param pageSize
     * @return void 返回类型
     */
    public static void getCouponsList(String tel, int pix, String allowMoney, String ucId, int pageSize,
            ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        // Unlike most list methods here, pix and pageSize both come from the caller as ints, so
        // coupon page size is chosen at the call site.
        parameters.add("pix", pix);
        parameters.add("tel", tel);
        // allowMoney and ucId are sent as strings exactly as given.
        parameters.add("allowMoney", allowMoney);
        parameters.add("ucId", ucId);
        parameters.add("pageSize", pageSize);

        Type type = new TypeToken<CouponListBean>()
        {
        }.getType();

        VolleyUtils.add(COUPON_LIST, type, parameters, listener);
    }
    
    /**
     * 获取评论信息
     * 
     * @param tel
     * @param goodsId
     * @param listener
     * @return void 返回类型
     */
    public static void getCommentInfo(String tel, String goodsId, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        // Fetches summary figures for one product's comments as CommentInfoBean; getCommentList
        // fetches the comments themselves page by page.
        parameters.add("goodsId", goodsId);
        parameters.add("tel", tel);

        Type type = new TypeToken<CommentInfoBean>()
        {
        }.getType();

        VolleyUtils.add(COMMENT_INFO, type, parameters, listener);
    }
    
    /**
     * 获取评论列表
     * 
     * @param tel
     * @param goodsId
     * @param pix
     * @param type 1:全部评论 2：好评 3：一般 4：差评
     * @param listener
     * @return void 返回类型
     */
    public static void getCommentList(String tel, String goodsId, int pix, int type, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("goodsId", goodsId);
        parameters.add("tel", tel);
        // The int filter code from the javadoc goes out under the key type.
        parameters.add("type", type);
        parameters.add("pix", pix);
        parameters.add("pageSize", 15);

        // Named responseType because the int parameter type already uses that name in this method,
        // and Java does not allow a local variable to redeclare a parameter.
        Type responseType = new TypeToken<CommentListBean>()
        {
        }.getType();

        VolleyUtils.add(COMMENT_LIST, responseType, parameters, listener);
        
    }
    
    /**
     * 获取积分详情
     * 
     * @param tel
     * @param type 积分类型 0增加积分 1消耗积分
     * @param pix
     * @param listener
     * @return void 返回类型
     */
    public static void getPointInfo(String tel, int type, int pix, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // type here is the points direction code from the javadoc, 0 or 1, sent as an int.
        parameters.add("type", type);
        parameters.add("pix", pix);
        parameters.add("pageSize", 15);
        // As in getCommentList, responseType avoids clashing with the int parameter named type.
        Type responseType = new TypeToken<PointListBean>()
        {
        }.getType();
        VolleyUtils.add(POINT_LIST, responseType, parameters, listener);
    }
    
    /**
     * 问题反馈
     * 
     * @param content
     * @param connectTel
     * @param tel
     * @param listener
     * @return void 返回类型
     */
    public static void feedBack(String content, String connectTel, String tel, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        // tel and connectTel are separate fields, so the contact number given with the feedback
        // may differ from the account number.
        parameters.add("tel", tel);
        parameters.add("connectTel", connectTel);
        parameters.add("content", content);
        
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(FEED_BACK, type, parameters, listener);
    }
    
    /**
     * 删除购物车中商品，支持多选
     * 
     * @param tel
     * @param goodId
     * @param listener
     * @return void 返回类型
     */
    public static void delCarGoods(String tel, String goodId, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // The goodId argument is sent under the key goodsId. The javadoc says several goods can be
        // removed at once, so that depends on how the caller packs them into this one string.
        parameters.add("goodsId", goodId);
        
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(DEL_CAR_GOODS, type, parameters, listener);
    }
    
    /**
     * 获取购物车商品列表
     * 
     * @param tel
     * @param goodsId
     * @param listener
     * @return void 返回类型
     */
    public static void getCarList(String tel, String goodsId, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // goodsId is sent along with the list request exactly as the caller gives it.
        parameters.add("goodsId", goodsId);
        // Page 1 with a page size of Integer.MAX_VALUE, which is 2147483647, asks for the whole
        // cart in one reply, so this method has no paging of its own.
        parameters.add("pix", 1);
        parameters.add("pageSize", Integer.MAX_VALUE);
        
        Type type = new TypeToken<CarListBean>()
        {
        }.getType();
        VolleyUtils.add(CAT_LIST, type, parameters, listener);
    }
    
    /**
     * 添加商品到购物车
     * 
     * @param tel
     * @param goodsId
     * @param listener
     * @return void 返回类型
     */
    public static void addToCar(String tel, String goodsId, int goodsNum, String goodsPrice, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("goodsId", goodsId);
        // goodsNum goes out as an int while goodsPrice stays a string as given. The price is
        // whatever the caller supplies, not one computed in this class.
        parameters.add("goodsNum", goodsNum);
        parameters.add("goodsPrice", goodsPrice);
        
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(ADD_TO_CAR, type, parameters, listener);
    }
    
    /**
     * 获取商品详情图片列表
     * 
     * @param tel
     * @param goodsId
     * @param listener
     * @return void 返回类型
     */
    public static void getGoodsDetailPicInfo(String tel, String goodsId, int pix, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("goodsId", goodsId);
        // pix comes from the caller while the page size is fixed at 15.
        parameters.add("pix", pix);
        parameters.add("pageSize", 15);
        
        Type type = new TypeToken<GoodsPicListBean>()
        {
        }.getType();
        VolleyUtils.add(GOODS_PIC_LIST, type, parameters, listener);
    }
    
    /**
     * 获取商品评价列表
     * 
     * @param tel
     * @param goodsId
     * @param listener
     * @return void 返回类型
     */
    public static void getEvalListInfo(String tel, String goodsId, int pix, int pageSize, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("goodsId", goodsId);
        // Among the product review methods, this is the only one whose page size comes from the
        // caller; getCommentList fixes it at 15.
        parameters.add("pix", pix);
        parameters.add("pageSize", pageSize);
        
        Type type = new TypeToken<EvalListBean>()
        {
        }.getType();
        VolleyUtils.add(GET_EVAL_LIST, type, parameters, listener);
    }
    
    /**
     * 获取商品详细信息
     * 
     * @param tel
     * @param goodsId
     * @param listener
     * @return void 返回类型
     */
    public static void getGoodsDetails(String tel, String goodsId, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // This method, getGoodsDetailPicInfo and getEvalListInfo all key on tel and goodsId, but
        // they hit different paths and parse into different beans.
        parameters.add("goodsId", goodsId);
        
        Type type = new TypeToken<GoodsDetailsBean>()
        {
        }.getType();
        VolleyUtils.add(GET_GOODS_DETAIL, type, parameters, listener);
    }
    
    /**
     * 根据条件获取商品列表
     * 
     * @param tel
     * @param goodsName
     * @param pix
     * @param sort 1：按商品上架时间降序 2：按商品价格升序 3：按商品价格降序 4：好评 5：销量 6：全部
     * @param typeId
     * @param parentId
     * @param brandId
     * @param listener
     * @return void 返回类型
     */
    public static void getGoodsList(String tel, String goodsName, int pix, int sort, String typeId, String parentId,
            String brandId, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        // goodsName, typeId, parentId and brandId are added on every call. The same method serves
        // both category browsing and name search, and which filters take effect depends only on
        // the values the caller passes.
        parameters.add("goodsName", goodsName);
        // sort is one of the codes in the javadoc, sent as an int; for example, 2 asks for
        // ascending price.
        parameters.add("sort", sort);
        parameters.add("typeId", typeId);
        parameters.add("parentId", parentId);
        parameters.add("brandId", brandId);
        parameters.add("tel", tel);
        parameters.add("pix", pix);
        parameters.add("pageSize", 15);
        
        Type type = new TypeToken<GoodsListBean>()
        {
        }.getType();
        VolleyUtils.add(GET_GOODS_LIST, type, parameters, listener);
    }
    
    /**
     * 获取通知信息
     * 
     * @param listener
     * @return void 返回类型
     */
    public static void getNotice(String tel, String pix, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // pix is a String here, while getMain and getGoodsList take an int; both end up as the pix
        // field.
        parameters.add("pix", pix);
        parameters.add("pageSize", 15);
        
        Type type = new TypeToken<MessageListBean>()
        {
        }.getType();
        VolleyUtils.add(GET_NOTICE, type, parameters, listener);
    }
    
    /**
     * 更改地址
     * 
     * @param tel
     * @param addressId
     * @param contactName
     * @param contactTel
     * @param contactAddress
     * @param listener
     * @return void 返回类型
     */
    public static void updateAddress(String tel, String addressId, String contactName, String contactTel,
            String contactAddress, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // addressId selects the address being changed. The three contact fields follow as given,
        // with no format check on contactTel here.
        parameters.add("addressId", addressId);
        parameters.add("contactName", contactName);
        parameters.add("contactTel", contactTel);
        parameters.add("contactAddress", contactAddress);
        
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(UPDATE_DEFAULT_ADDRESS, type, parameters, listener);
    }
    
    /**
     * 新建地址
     * 
     * @param tel
     * @param contactName
     * @param contactTel
     * @param contactAddress
     * @return void 返回类型
     */
    public static void addAddress(String tel, String contactName, String contactTel, String contactAddress,
            ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        // Apart from the path, the missing addressId is what distinguishes this request from
        // updateAddress.
        parameters.add("tel", tel);
        parameters.add("contactName", contactName);
        parameters.add("contactTel", contactTel);
        parameters.add("contactAddress", contactAddress);
        
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(ADD_DEFAULT_ADDRESS, type, parameters, listener);
    }
    
    /**
     * 删除地址
     * 
     * @param tel
     * @param addressId
     * @param listener
     * @return void 返回类型
     */
    public static void delAddress(String tel, String addressId, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        // The address to delete is named by addressId alone; its contact fields are not sent.
        parameters.add("addressId", addressId);
        parameters.add("tel", tel);
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(DEL_DEFAULT_ADDRESS, type, parameters, listener);
    }
    
    /**
     * 设置默认地址
     * 
     * @param tel
     * @param defaultedAddressId
     * @param defaultingAddressId
     * @param listener
     * @return void 返回类型
     */
    public static void setAddressDefault(String tel, String defaultedAddressId, String defaultingAddressId,
            ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // Both the current default id and the new default id are sent, so the caller must already
        // know which address is the default now.
        parameters.add("defaultedAddressId", defaultedAddressId);
        parameters.add("defaultingAddressId", defaultingAddressId);
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(SET_DEFAULT_ADDRESS, type, parameters, listener);
    }
    
    /**
     * 获取地址列表
     * 
     * @param tel
     * @param pix
     * @param pageSize
     * @param listener
     * @return void 返回类型
     */
    public static void getAddressList(String tel, String pix, String pageSize, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // pix and pageSize are strings chosen by the caller, unlike the fixed 15 used by most list
        // methods here.
        parameters.add("pix", pix);
        parameters.add("pageSize", pageSize);
        Type type = new TypeToken<AddressListBean>()
        {
        }.getType();
        VolleyUtils.add(ADDRESS_LIST, type, parameters, listener);
    }
    
    /**
     * 上传头像
     * 
     * @param tel
     * @param file
     * @param listener
     * @return void 返回类型
     */
    public static void uploadHeadImage(String tel, File file, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        // Only tel is added as a form field; the image goes to addUpload separately as a File.
        parameters.add("tel", tel);
        Type type = new TypeToken<UploadHeadBean>()
        {
        }.getType();
        // addUpload is used instead of add because a file is attached. The string img is handed
        // over alongside the file, and the reply is parsed as UploadHeadBean.
        VolleyUtils.addUpload(UPLOAD_IMAGE, type, parameters, listener, "img", file);
    }
    
    /**
     * 上传用户信息
     * 
     * @param tel
     * @param pic
     * @param nickName
     * @param sex
     * @param email
     * @param listener
     * @return void 返回类型
     */
    public static void updateUserInfo(String tel, String pic, String nickName, String sex, String email,
            ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // pic is a string, not a file; uploading the image itself is done by uploadHeadImage.
        parameters.add("pic", pic);
        parameters.add("nickName", nickName);
        parameters.add("sex", sex);
        parameters.add("email", email);
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(UPDATE_MINE_INFO, type, parameters, listener);
    }
    
    /**
     * 获取个人用户信息
     * 
     * @param tel
     * @param listener
     * @return void 返回类型
     */
    public static void getUserInfo(String tel, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        // Only tel identifies the user; the reply is parsed as UserInfoBean from GET_MINE_INFO.
        parameters.add("tel", tel);
        
        Type type = new TypeToken<UserInfoBean>()
        {
        }.getType();
        VolleyUtils.add(GET_MINE_INFO, type, parameters, listener);
    }
    
    /**
     * 获取个人信息
     * 
     * @param tel
     * @param listener
     * @return void 返回类型
     */
    public static void getMineInfo(String tel, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        // Same single tel field as getUserInfo, but sent to GET_MINE and parsed as
        // UserCenterInfoBean.
        parameters.add("tel", tel);
        
        Type type = new TypeToken<UserCenterInfoBean>()
        {
        }.getType();
        VolleyUtils.add(GET_MINE, type, parameters, listener);
    }
    
    /**
     * 获取品牌信息
     * 
     * @param tel
     * @param typeId
     * @param listener
     * @return void 返回类型
     */
    public static void getBrandInfo(String tel, String typeId, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // typeId is passed through as given; getGoodsList sends the same key name when filtering
        // goods by category.
        parameters.add("typeId", typeId);
        
        Type type = new TypeToken<BrandInfoBean>()
        {
        }.getType();
        VolleyUtils.add(GET_BRAND, type, parameters, listener);
    }
    
    /**
     * 获取分类信息
     * 
     * @param tel
     * @param listener
     * @return void 返回类型
     */
    public static void getCatgory(String tel, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        // Only tel is sent beyond the common fields; the reply is parsed as CateGoryBean.
        parameters.add("tel", tel);
        
        Type type = new TypeToken<CateGoryBean>()
        {
        }.getType();
        VolleyUtils.add(GET_CATEGORY, type, parameters, listener);
    }
    
    /**
     * 获取主页信息
     * 
     * @param tel
     * @param listener
     * @return void 返回类型
     */
    public static void getMain(String tel, int pix, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // pix is an int here and the page size is fixed at 15, so the sale lists are paged
        // together.
        parameters.add("pix", pix);
        parameters.add("pageSize", 15);
        
        Type type = new TypeToken<MainSaleBean>()
        {
        }.getType();
        VolleyUtils.add(GET_MAIN_SALE, type, parameters, listener);
    }
    
    /**
     * 获取广告图
     * 
     * @param tel
     * @param listener
     * @return void 返回类型
     */
    public static void getAdver(String tel, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        // Only tel is sent beyond the common fields; the reply is parsed as MainAdverBean.
        parameters.add("tel", tel);
        
        Type type = new TypeToken<MainAdverBean>()
        {
        }.getType();
        VolleyUtils.add(GET_MAIN_ADVER, type, parameters, listener);
    }
    
    /**
     * 登录
     * 
     * @param tel
     * @param loginFlag 登录标识 1–短信验证码登录 2-密码登录
     * @param pwd
     * @param listener
     * @return void
     */
    public static void login(String tel, int loginFlag, String pwd, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // loginFlag selects between the two login modes in the javadoc, and pwd is sent under the
        // same key in both modes.
        parameters.add("loginFlag", loginFlag);
        parameters.add("pwd", pwd);
        // The JPush registration id is read at the moment of login and sent as pushToken, so every
        // login carries whatever id JPushInterface.getRegistrationID returns at that time.
        parameters.add("pushToken", JPushInterface.getRegistrationID(MineApplication.getContext()));
        
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(LOGIN, type, parameters, listener);
    }
    
    /**
     * 获取验证码接口 注册、密码找回、验证码登录
     * 
     * @param tel
     * @param smsFlag 1注册 2找回密码 3验证码登录
     * @param listener
     * @return void 返回类型
     */
    public static void getCode(String tel, int smsFlag, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        // smsFlag is sent as given. checkCode takes its own checkFlag with a different code list,
        // so the numbers do not carry over: smsFlag 1 means registration, but checkFlag 1 means
        // login.
        parameters.add("smsFlag", smsFlag);
        
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(GET_CODE, type, parameters, listener);
    }
    
    /**
     * 校验验证码
     * 
     * @param tel
     * @param smsCode 短信验证码
     * @param checkFlag 1本地登陆获取验证码后，校验验证码是否正确 2 密码找回登陆，校验验证码是否正确
     * @param listener
     * @return void 返回类型
     */
    public static void checkCode(String tel, String smsCode, int checkFlag, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("smsCode", smsCode);
        // checkFlag has only the two codes listed in the javadoc, and the method passes it through
        // without checking that it is 1 or 2.
        parameters.add("checkFlag", checkFlag);
        
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(CHECK_CODE, type, parameters, listener);
    }
    
    /**
     * 注册、密码找回
     * 
     * @param tel
     * @param listener
     * @return void 返回类型
     */
    public static void registerOrResetPwd(String tel, String pwd, int registerFlag, ResponseListener listener)
    {
        RequestParameters parameters = getPublicParams();
        parameters.add("tel", tel);
        parameters.add("pwd", pwd);
        // The method serves both registering and resetting a password. registerFlag is the only
        // field here that tells the two cases apart, and it is sent as given.
        parameters.add("registerFlag", registerFlag);
        Type type = new TypeToken<BaseReponseBean>()
        {
        }.getType();
        VolleyUtils.add(REGISTER_RESETPWD, type, parameters, listener);
    }
}
