/*
 * Holds the addresses of the app's web-service endpoints, along with helpers that build the common
 * request parameter maps. Each endpoint string is a method name appended to one of two service
 * base paths, and both paths come from a single server root, so editing the root moves every
 * endpoint at once. The helpers read the saved user id and login flag through SpUtils using the
 * application context. Each parameter helper returns a fresh HashMap whose token entry is the
 * AESUtils encoding of either a supplied token or the stored user id, and callers may add further
 * entries to that map.
 */
package cn.melvirio.nonglianbang.net;

import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.utils.AESUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络接口路径
 */
public final class API {

    /**
     * Root shared by both service base paths below. Because it is static final with a literal
     * initializer it is a compile-time constant, so classes that read it, or any final field built
     * from it, get the value copied in when compiled and must be recompiled after it changes.
     */
    public static final String IP = "http://service.example";// 服务器地址
    public static final String URL = IP + "/appws.asmx/";// 云商正式网址
    public static final String URL_SCORE = IP + "/ScoreService.asmx/";// 积分正式网址

    /**
     * Unlike most entries, this one is not final, so it is not a compile-time constant. It is
     * assigned when the API class is initialized, read from the field at each use, and can be
     * reassigned by any code at run time. The same holds for every other field here that is
     * declared without final, such as Ad_GetCategory and the User_Get* group.
     */
    public static String Message_GetIsRead = URL + "Message_GetIsRead";// 获取用户是否有未读消息
    public static String Ad_GetCategory = URL + "Ad_GetCategory";// 获取广告分类
    /**
     * Final fields like this one are built only from constants and literals, so their full strings
     * are fixed at compile time, are inlined into the code that uses them, and cannot be
     * reassigned.
     */
    public static final String Ad_GetList = URL + "Ad_GetList";// 获取广告列表
    public static final String Ad_Pay = URL + "Ad_Pay";// 广告余额支付
    public static final String Ad_AddInfo = URL + "Ad_AddInfo";// 广告投放
    public static final String Area_GetListTwo = URL + "Area_GetListTwo";// 获取二级地区

    public static final String Land_GetList = URL + "Land_GetList";// 获取农田列表
    public static final String Land_AddInfo = URL + "Land_AddInfo";// 添加农田
    public static final String Land_UpdateInfo = URL + "Land_UpdateInfo";// 修改农田
    public static final String Land_DelList = URL + "Land_DelList";// 删除农田
    public static final String Area_GetListThr = URL + "Area_GetListThr";// 获取三级地区

    public static final String Service_GetBanner = URL + "Service_GetBanner";// 获取商业服务顶部Banner
    public static final String Service_GetList = URL + "Service_GetList";// 获取所有服务列表
    public static final String Service_SearchList = URL + "Service_SearchList";// 搜索服务列表
    public static final String Shop_GetAllService = URL + "Shop_GetAllService";// 获取店内所有服务
    /**
     * ShopWork_GetCount and ShopDemand_GetCount carry the same description in their comments, but
     * the method name after the base path differs, and that name is what selects the service
     * method.
     */
    public static String ShopWork_GetCount = URL + "ShopWork_GetCount";// 云商接单个数
    public static final String ShopWork_SaleFinish = URL + "ShopWork_SaleFinish ";// 售后完成
    public static final String ShopWork_SaleBeginWork = URL + "ShopWork_SaleBeginWork ";// 售后确认接单
    public static final String ShopWork_CommendLabel = URL + "ShopWork_CommendLabel";// 获取评价标签
    public static final String ShopWork_AddCommentInfo = URL + "ShopWork_AddCommentInfo";// 提交评价
    public static final String ShopWork_GetOrderInfo = URL + "ShopWork_GetOrderInfo ";// 获取订单详情
    public static final String ShopWork_AddQuote = URL + "ShopWork_AddQuote ";// 云商报价
    public static final String ShopWork_GetList = URL + "ShopWork_GetList ";// 获取工单列表
    public static String ShopDemand_GetCount = URL + "ShopDemand_GetCount";// 云商接单个数
    public static final String ShopDemand_GetOrderInfo = URL + "ShopDemand_GetOrderInfo ";// 获取订单详情
    public static final String ShopDemand_SelectOrder = URL + "ShopDemand_SelectOrder ";// 云商确认接单
    public static final String ShopDemand_ExpressOrder = URL + "ShopDemand_ExpressOrder ";// 发货并输入单号
    public static final String ShopDemand_CommendLabel = URL + "ShopDemand_CommendLabel";// 获取评价标签
    public static final String ShopDemand_AddCommentInfo = URL + "ShopDemand_AddCommentInfo";// 提交评价
    public static final String ShopDemand_AddQuote = URL + "ShopDemand_AddQuote ";// 云商报价
    public static final String ShopDemand_GetList = URL + "ShopDemand_GetList ";// 获取需求列表
    public static final String ShopOrder_GetList = URL + "ShopOrder_GetList ";// 获取店铺订单列表
    public static final String ShopOrder_Receive = URL + "ShopOrder_Receive";// 店铺订单收货
    public static final String ShopUser_AddGoods = URL + "ShopUser_AddGoods";// 店铺添加商品
    public static final String ShopUser_DelGoods = URL + "ShopUser_DelGoods";// 店铺删除商品
    public static final String ShopUser_GetGoodsCategory = URL + "ShopUser_GetGoodsCategory";// 店铺商品分类
    public static final String ShopUser_GetGoodsInfo = URL + "ShopUser_GetGoodsInfo";// 店铺商品详情
    public static final String ShopUser_GetGoodsList = URL + "ShopUser_GetGoodsList";// 店铺商品列表
    public static final String ShopUser_UpdataGoodsStatus = URL + "ShopUser_UpdataGoodsStatus";// 修改店铺商品状态
    public static final String ShopUser_UpdateGoods = URL + "ShopUser_UpdateGoods";// 修改店铺商品
    public static final String Server_AddValidate = URL + "Server_AddValidate";// 服务商入驻
    public static final String Server_UpdateValidate = URL + "Server_UpdateValidate";// 服务商入驻
    public static final String Shop_ServerList = URL + "Shop_ServerList";// 获取店内服务
    public static final String Shop_UpdateService = URL + "Shop_UpdateService";// 修改服务上下架
    public static final String Shop_GetGoodsCategory = URL + "Shop_GetGoodsCategory";// 商品分类二级列表
    public static final String Shop_GetGoodsInfo = URL + "Shop_GetGoodsInfo";// 获取商品详情
    public static final String Shop_GetGoodsComment = URL + "Shop_GetGoodsComment";// 获取商品评论
    public static final String Shop_SearchGoodsList = URL + "Shop_SearchGoodsList";// 搜索云店商品
    public static final String Shop_GetGoodsList = URL + "Shop_GetGoodsList";// 获取商品
    public static final String Shop_AddColect = URL + "Shop_AddColect";// 收藏、关注云店
    public static final String Shop_GetInfo = URL + "Shop_GetInfo";// 获取云店详情
    public static final String Shop_Add = URL + "Shop_Add";// 申请开店

    public static final String Market_AddMsg = URL + "Market_AddMsg";// 发布留言
    public static final String Market_AppandMsg = URL + "Market_AppandMsg";// 回复留言
    public static final String Market_GetGoodsInfo = URL + "Market_GetGoodsInfo";// 获取需求信息详情
    public static final String Market_GetMyGoods = URL + "Market_GetMyGoods";// 获取我的需求信息列表
    public static final String Market_AppendUserMsg = URL + "Market_AppendUserMsg";// 回复信息留言用户
    public static final String Market_UpdateMyGoods = URL + "Market_UpdateMyGoods";// 操作供求信息
    public static final String Market_DelMyGoods = URL + "Market_DelMyGoods";// 删除我的供求信息
    public static final String Market_SearchGoodsList = URL + "Market_SearchGoodsList";// 搜索信息
    public static final String Market_Add = URL + "Market_Add";// 发布供求信息
    public static final String Market_GetMainInfo = URL + "Market_GetMainInfo";// 银商之声
    public static final String Market_GetInfo = URL + "Market_GetInfo";// 银商之声列表
    public static final String Mian_GetInfo = URL + "Mian_GetInfo";// 广而告之
    public static final String Information_GetInfo = URL + "Information_GetInfo";// 获取资讯详情
    public static final String Information_GetCategory = URL + "Information_GetCategory";// 获取资讯分类
    public static final String Information_GetList = URL + "Information_GetList";// 获取资讯列表
    public static final String Main_GetShop = URL + "Main_GetShop";// 获取已通过的店铺
    public static final String Main_GetNoticeInfo = URL + "Main_GetNoticeInfo";// 获取首页公告/魔方广告

    public static String Feedback_Add = URL + "Feedback_Add";// 意见反馈
    public static final String GetMyCollList = URL + "GetMyCollList";// 我的收藏店铺列表
    public static String User_AddSign = URL + "User_AddSign";// 签到
    public static String User_GetSignDays = URL + "User_GetSignDays";// 获取用户签到天数
    public static String User_GetSignList = URL + "User_GetSignList";// 获取签到列表
    public static String User_GetSignRole = URL + "User_GetSignRole";// 获取签到规则
    public static final String GetUserSignList = URL + "GetUserSignList";// 获取用户签到列表

    public static String User_GetHelp = URL + "User_GetHelp";// 帮助中心
    public static String User_UpdateInfo = URL + "User_UpdateInfo";// 修改用户信息
    public static String User_perfect = URL + "User_perfect";// 完善用户信息
    public static String User_UpdateMobile = URL + "User_UpdateMobile";// 更换手机号
    public static String User_GetAboutUs = URL + "User_GetAboutUs";// 关于我们
    public static String User_GetWithdraw = URL + "User_GetWithdraw";// 申请团队长协议等
    public static String User_ChangePWd = URL + "User_ChangePWd";// 一键修改用户密码
    public static String User_GetVersion = URL + "User_GetVersion";// 获取版本
    public static String User_GetApk = URL + "User_GetApk";// 获取APK下载路径
    public static String User_GetAgree = URL + "User_GetAgree";// 申请协议

    public static String Message_GetInfo = URL + "Message_GetInfo";// 消息详情
    public static String Message_GetList = URL + "Message_GetList";// 我的消息
    public static String Message_Delete = URL + "Message_Delete";// 我的消息删除

    /**
     * From here down to AddAddress, every field appends to URL_SCORE rather than URL, so these
     * requests target the second service path. Moving a field across this boundary without
     * changing its base would change which service it reaches.
     */
    public static final String AddScoreGoodsCollect = URL_SCORE + "AddScoreGoodsCollect";// 添加收藏
    public static final String GetMyCollectionList = URL_SCORE + "GetMyCollectionList";// 收藏列表
    public static final String GetInvitationInfo = URL_SCORE + "GetInvitationInfo";// 获取邀请好友信息
    public static final String CancelOrder = URL_SCORE + "CancelOrder";// 订单取消
    public static final String PayMoneyBuy = URL_SCORE + "PayMoneyBuy";// 礼品余额支付
    public static final String PayGiftMoney = URL_SCORE + "PayGiftMoney";// 转赠礼品实时获取支付价
    public static final String GiftRefund = URL_SCORE + "GiftRefund";// 转赠礼品退款
    public static final String RevokeGiftBuy = URL_SCORE + "RevokeGiftBuy";// 活动失败撤销礼物订单
    public static final String RefundMoney = URL_SCORE + "RefundMoney";// 商品订单退款
    public static final String TakeOverGift = URL_SCORE + "TakeOverGift";// 接赠礼品
    public static final String GetGiftOrderDetail = URL_SCORE + "GetGiftOrderDetail";// 转赠记录二级
    public static final String GetGiftOrderList = URL_SCORE + "GetGiftOrderList";// 转赠记录一级
    public static final String BuyGift = URL_SCORE + "BuyGift";// 赠送礼品
    public static final String GetGiftDetail = URL_SCORE + "GetGiftDetail";// 礼品详情
    public static final String GetRefundDetail = URL_SCORE + "GetRefundDetail";// 售后详情
    public static final String GetRefundList = URL_SCORE + "GetRefundList";// 售后商品列表
    public static final String UpdateOrderInfo = URL_SCORE + "UpdateOrderInfo";// 订单评价
    public static final String GetOrderDetail = URL_SCORE + "GetOrderDetail";// 获取订单详情
    public static final String GetScoreOrderDetail = URL_SCORE + "GetScoreOrderDetail";// 订单详情
    public static final String GetScoreOrderList = URL_SCORE + "GetScoreOrderList";// 订单记录
    public static final String BuyGoods = URL_SCORE + "BuyGoods";// 购买商品
    public static final String GetTurntablePrizeList = URL_SCORE + "GetTurntablePrizeList";// 转盘抽奖奖品列表
    public static final String AddTurntablePrize = URL_SCORE + "AddTurntablePrize";// 二维码抽奖
    public static final String UpadteStepInfo = URL_SCORE + "UpadteStepInfo";// 更新健康步数
    public static final String GetUserStepList = URL_SCORE + "GetUserStepList";// 获取每天步数
    public static final String AddApplyInfo = URL_SCORE + "AddApplyInfo";// 提交报名信息
    public static final String GetPrizeTurntableList = URL_SCORE + "GetPrizeTurntableList";// 转盘奖品列表
    public static final String GetApplyInfo = URL_SCORE + "GetApplyInfo";// 数据查询
    public static final String GetPrizeDetail = URL_SCORE + "GetPrizeDetail";// 游戏中奖详情
    public static final String AddScorePrize = URL_SCORE + "AddScorePrize";// 游戏中奖
    public static final String GetScorePrizeList = URL_SCORE + "GetScorePrizeList";// 游戏人数
    public static final String GetGiftList = URL_SCORE + "GetGiftList";// 礼品列表
    public static final String GetGoodsDetail = URL_SCORE + "GetGoodsDetail";// 商品详情
    public static final String GetVipInfo = URL_SCORE + "GetVipInfo";// 会员金额显示
    public static final String AddAddressByScore = URL_SCORE + "AddAddressByScore";// 关联 文章详情地址添加
    public static final String AddComment = URL_SCORE + "AddComment";// 添加评论
    public static final String GetCommentList = URL_SCORE + "GetCommentList";// 积分文章评论列表
    public static final String GetScoreRule = URL_SCORE + "GetScoreRule";// 积分说明
    public static final String GetConvertOrderList = URL_SCORE + "GetConvertOrderList";// 积分折换订单列表
    public static final String GetMyCartCount = URL_SCORE + "GetMyCartCount";// 查询购物车数量
    public static final String GetReminderInfo = URL_SCORE + "GetReminderInfo";// 回复记录
    public static final String UpdataPayPwd = URL_SCORE + "UpdataPayPwd";// 修改密码
    public static final String AddOrderByCart = URL_SCORE + "AddOrderByCart";// 购物车下单 购买
    public static final String DeleteAllByCart = URL_SCORE + "DeleteAllByCart";// 根据UserId删除购物车记录
    public static final String GetMyCartList = URL_SCORE + "GetMyCartList";// 购物车列表
    public static final String UpdateCartInfo = URL_SCORE + "UpdateCartInfo";// 修改购物车
    public static final String AddCart = URL_SCORE + "AddCart";// 添加购物车
    public static final String CheckPhone = URL_SCORE + "CheckPhone";// 判断手机号是否注册获取积分活动参数
    public static final String GetGoodsList = URL_SCORE + "GetGoodsList";// 积分商品列表
    public static final String GetCategoryList = URL_SCORE + "GetCategoryList";// 商品2级分类列表
    public static final String GetBuyGoodsList = URL_SCORE + "GetBuyGoodsList";// 查询该活动是否已购买商品和抽奖次数
    public static final String GetIndexInfo = URL_SCORE + "GetIndexInfo";// 游戏首页信息
    public static final String GetRecordList = URL_SCORE + "GetRecordList";// 积分记录
    public static final String AddAddress = URL_SCORE + "AddAddress";// 增加地址

    /**
     * The score block ends here, and the fields from User_GetInfo onward go back to the main base
     * path. This holds even where a similar name exists in the score block, for example
     * GetMyCartList there and Cart_GetList here.
     */
    public static final String User_GetInfo = URL + "User_GetInfo";// 获取用户信息
    public static final String Order_Intergarl = URL + "Order_Intergarl";
    public static final String Intergal_GetRecordList = URL + "Intergal_GetRecordList";// 用户每月流水以及总碳
    public static final String Intergal_GetIntro = URL + "Intergal_GetIntro";// 玩转碳包
    public static final String Amount_GetRecordList = URL + "Amount_GetRecordList";// 用户每月流水以及余额
    public static final String Withdraw_AddInfo = URL + "Withdraw_AddInfo";// 申请提现
    public static final String Withdraw_AddUserBank = URL + "Withdraw_AddUserBank";// 添加银行卡
    public static final String Withdraw_DelUserBank = URL + "Withdraw_DelUserBank";// 删除银行卡
    public static final String Withdraw_GetBankList = URL + "Withdraw_GetBankList";// 获取银行列表
    public static final String Withdraw_GetUserBankList = URL + "Withdraw_GetUserBankList";// 获取用户银行卡列表
    public static final String Withdraw_UpdateUserBank = URL + "Withdraw_UpdateUserBank";// 修改银行卡
    public static final String VerifyCode = URL + "VerifyCode";// 获取验证码
    public static final String Question_GetCategory = URL + "Question_GetCategory";// 药问诊医问答分类表
    public static final String Question_GetInfo = URL + "Question_GetInfo";// 药问诊医问答详细
    public static final String Question_GetInfoList = URL + "Question_GetInfoList";// 药问诊医获取当前分类中已回复的问题列表
    public static final String Work_GetInfo = URL + "Work_GetInfo ";// 活动工单详情
    public static final String Question_GetMyList = URL + "Question_GetMyList";// 药问诊医工作台
    public static final String Work_CancelInfo = URL + "Work_CancelInfo ";// 订单取消
    public static final String Work_Intergarl = URL + "Work_Intergarl ";// 订单取消后返回碳包
    public static final String Demand_Intergarl = URL + "Demand_Intergarl";// 订单取消后返回碳包
    public static final String Cart_AddInfo = URL + "Cart_AddInfo";// 添加购物车
    public static final String Cart_AddOrder = URL + "Cart_AddOrder";// 添加购物车下单
    public static final String Cart_Del = URL + "Cart_Del";// 删除购物车
    public static final String Cart_UpdateInfo = URL + "Cart_UpdateInfo";// 更改购物车数量
    public static final String Order_GetInfo = URL + "Order_GetInfo ";// 获取订单详细
    public static final String Order_GetList = URL + "Order_GetList    ";// 获取订单列表
    public static final String Address_UpdateDefault = URL + "Address_UpdateDefault";// 设置默认地址
    public static final String Cart_GetSum = URL + "Cart_GetSum";// 获取购物车总价和数量
    public static final String Cart_GetList = URL + "Cart_GetList";// 获取购物车列表
    public static final String Address_AddInfo = URL + "Address_AddInfo";// 新增收货地址
    public static final String Address_DelList = URL + "Address_DelList";// 删除收货地址
    public static final String Address_UpdateInfo = URL + "Address_UpdateInfo";// 更改收货地址
    public static final String Address_GetList = URL + "Address_GetList";// 获取收货地址
    public static final String Goods_AddOrder = URL + "Goods_AddOrder";// 商品购买
    public static final String Goods_AddColect = URL + "Goods_AddColect";// 商品添加收藏
    public static final String Question_AppendInfo = URL + "Question_AppendInfo";// 药问诊医问答继续提问
    public static final String User_DelColect = URL + "User_DelColect";// 删除收藏
    public static final String User_MyCollectList = URL + "User_MyCollectList";// 我的收藏
    public static final String Question_AddInfo = URL + "Question_AddInfo";// 药问诊医提问
    public static final String User_Login = URL + "User_Login";// 用户登录
    public static final String User_MobileLogin = URL + "User_MobileLogin";// 手机号登录
    public static final String User_WxLogin = URL + "User_WxLogin";// 微信登录
    public static final String User_Register = URL + "User_Register";// 用户注册
    public static final String User_UpdatePwd = URL + "User_UpdatePwd";// 修改密码
    public static final String Work_Pay = URL + "Work_Pay ";// 继续支付
    public static final String Work_Name = URL + "Work_Name";// 提示词
    public static final String Work_ListPay = URL + "Work_ListPay    ";// 活动工单支付
    public static final String Work_UserConfirmInfo = URL + "Work_UserConfirmInfo  ";// 活动工单确认
    public static final String Work_Month = URL + "Work_Month";
    public static final String Work_Project = URL + "Work_Project";// 项目
    public static final String Work_Category = URL + "Work_Category";// 活动分类
    public static String Work_CategoryProject = URL + "Work_CategoryProject";// 分类项目
    public static final String Work_Price = URL + "Work_Price";// 价格
    public static final String Work_CommendLabel = URL + "Work_CommendLabel";// 获取评论标签
    public static final String Work_CommentInfo = URL + "Work_CommentInfo";// 添加评论
    public static String Work_CommentList = URL + "Work_CommentList";// 评论列表
    public static final String Work_GetList = URL + "Work_GetList";// 活动工单列表
    public static final String Work_Add = URL + "Work_Add";// 发布活动
    public static final String Work_Stage = URL + "Work_Stage";
    public static final String Order_Pay = URL + "Order_Pay";// 继续支付
    public static final String Order_Cancel = URL + "Order_Cancel   ";// 取消订单
    public static final String Order_Receive = URL + "Order_Receive  ";// 线下收货
    public static String Order_Comment = URL + "Order_Comment";// 订单评价
    public static final String Demand_Pay = URL + "Demand_Pay";// 继续支付
    public static final String Demand_ListPay = URL + "Demand_ListPay   ";// 需求工单支付
    public static final String Demand_CancelInfo = URL + "Demand_CancelInfo";// 购买需求订单取消
    public static final String Demand_ReceiveInfo = URL + "Demand_ReceiveInfo";// 确认收货
    public static final String Demand_CommendLabel = URL + "Demand_CommendLabel";// 标签
    public static final String Demand_CommentInfo = URL + "Demand_CommentInfo";// 添加评论
    public static String Demand_CommentList = URL + "Demand_CommentList";// 评论列表
    public static final String Demand_GetList = URL + "Demand_GetList";// 获取购买需求列表
    public static final String Demand_GetInfo = URL + "Demand_GetInfo";// 获取购买需求详细
    public static final String Demand_Category = URL + "Demand_Category";// 药问诊医分类
    public static final String Demand_Name = URL + "Demand_Name";// 提示词
    public static final String Demand_Unit = URL + "Demand_Unit";// 供求
    public static final String Demand_Price = URL + "Demand_Price";// 接单价格
    public static final String Demand_Add = URL + "Demand_Add";// 药问诊医发布供求

    // 获取用户id
    public static String getUserId() {
        // Reads the value stored under the key "user_id" through SpUtils with the application-wide
        // context, passing "0" as the fallback argument. The result is cast to String, so whatever
        // is stored under that key must be a String or the cast throws ClassCastException; a null
        // result passes the cast and is returned as null. NongLianBangApp.appContext is read on
        // every call, so these helpers depend on that static field holding a usable context.
        return (String) SpUtils.getData(NongLianBangApp.appContext, "user_id", "0");// 用户id
    }

    // 设置请求参数
    public static Map<String, String> getParams(String token) {
        // A new map is created on every call, so the caller owns it and may add or overwrite
        // entries without affecting other requests. HashMap gives no defined iteration order, so
        // the order in which parameters appear is unspecified.
        Map<String, String> params = new HashMap<String, String>();
        // Only the encoded form of the supplied token is put in the map, never the raw value. The
        // encoding is left entirely to AESUtils.encode, so the parameter's text is whatever that
        // method returns.
        params.put("token", AESUtils.encode(token));// token
        return params;
    }

    // 设置请求参数
    public static Map<String, String> getParamsUser() {
        Map<String, String> params = new HashMap<String, String>();
        // Here the token is derived from the stored user id instead of being passed in, so
        // user-scoped requests carry the same id twice: encoded under "token" and in plain form
        // under "user_id". getUserId is called once for each entry, so each entry performs its own
        // preference read.
        params.put("token", AESUtils.encode(getUserId()));// token
        // Plain user id sent alongside the encoded token. With no saved id this is whatever
        // getUserId returned, for example "0" if SpUtils gives back the fallback.
        params.put("user_id", getUserId());// 用户id
        return params;
    }

    // 设置分页参数
    public static Map<String, String> getParamsUserList(int page) {
        // This method repeats the two entries built by getParamsUser instead of calling it, so any
        // change to the user parameters has to be made in both methods to keep them consistent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AESUtils.encode(getUserId()));// token
        params.put("user_id", getUserId());// 用户id
        // The int page is turned into decimal text by string concatenation, so page 3 becomes "3"
        // and a negative number keeps its minus sign. No range check is made, so zero or negative
        // pages are sent exactly as given.
        params.put("page_index", page + "");// 页码
        // The page size is fixed at ten records per request; a caller can change it only by
        // overwriting this entry in the returned map. With page_index "3" the request asks for the
        // ten-record page under that index, and whether indexes start at zero or one is decided by
        // the service, not here.
        params.put("page_size", "10");// 每页显示记录数
        return params;
    }

    // 用户是否已登录
    public static boolean isLogin() {
        // Reads the "is_login" flag, passing false as the fallback argument, which is autoboxed to
        // Boolean. The result is cast to Boolean and then unboxed to the primitive return type, so
        // a stored non-Boolean value throws ClassCastException and a null result throws
        // NullPointerException during unboxing.
        return (Boolean) SpUtils.getData(NongLianBangApp.appContext, "is_login", false);
    }
}
