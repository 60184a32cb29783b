/*
 * Declares the remote calls the app makes, one method per server endpoint, for Retrofit to turn
 * into working implementations. Each method posts an okhttp3 RequestBody built by the caller to a
 * path relative to the Retrofit base URL, so the body's content and media type are sent exactly as
 * built. Paths fall under two prefixes, StockApi and ValteRelApi. Retrofit routes by the @POST
 * path, not the method name, so GetStockRecommendList posts to StockApi/GetStockRecommend. Several
 * endpoints share one result type: RegisterAndLoginData serves login, registration and user edits,
 * and BoolData serves most follow, add and delete actions.
 */
package com.valterel.online.Interface;

import com.valterel.online.Data.BoolData;
import com.valterel.online.Data.BtShopData;
import com.valterel.online.Data.BtShopListData;
import com.valterel.online.Data.BtShopMessageListData;
import com.valterel.online.Data.BtUserLetterListData;
import com.valterel.online.Data.BtUserMsgListData;
import com.valterel.online.Data.ForecastUserListData;
import com.valterel.online.Data.HomeListData;
import com.valterel.online.Data.MyIncomeData;
import com.valterel.online.Data.PredictionData;
import com.valterel.online.Data.PredictionListData;
import com.valterel.online.Data.RegisterAndLoginData;
import com.valterel.online.Data.SearchData;
import com.valterel.online.Data.StockDetailData;
import com.valterel.online.Data.StockListData;
import com.valterel.online.Data.StringData;
import com.valterel.online.Data.UserInfoData;
import com.valterel.online.Data.UserListData;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Every method except update returns Observable<Result<T>>. With the RxJava adapter, the request
 * runs only when the Observable is subscribed, and subscribing twice sends it twice. A failure of
 * the call arrives as a Result with isError() true and error() set, rather than through onError.
 * Otherwise response() gives the HTTP status, and its body() is null for a non-2xx reply. So a
 * caller checks isSuccessful before reading typed fields such as getStatus or getData.
 */
public interface HttpService {

    /**
     * Unlike the other methods, update yields the raw ResponseBody, with no Result wrapper and no
     * typed conversion. So a failed call reaches the subscriber's onError, and a non-2xx reply
     * also arrives through onError as an HttpException. On success the caller reads the bytes
     * itself and must consume or close the body so that OkHttp can release the connection. The
     * path also sits under ValteRelApi, not StockApi.
     */
    @POST("ValteRelApi/CheckVersion")
    Observable<ResponseBody> update(@Body RequestBody body);

    //注册
    @POST("StockApi/UserReg")
    Observable<Result<RegisterAndLoginData>> UserReg(@Body RequestBody body);

    //判断手机号是否存在
    @POST("StockApi/CheckTelephone")
    Observable<Result<RegisterAndLoginData>> CheckTelephone(@Body RequestBody body);

    //登录
    @POST("StockApi/UserLogin")
    Observable<Result<RegisterAndLoginData>> UserLogin(@Body RequestBody body);

    //获取用户信息
    @POST("StockApi/GetUserInfo")
    Observable<Result<RegisterAndLoginData>> GetUserInfo(@Body RequestBody body);

    //编辑用户信息
    @POST("StockApi/UserEdit")
    Observable<Result<RegisterAndLoginData>> UserEdit(@Body RequestBody body);

    //修改密码
    @POST("StockApi/ResetPwd")
    Observable<Result<RegisterAndLoginData>> ResetPwd(@Body RequestBody body);

    //删除
    @POST("StockApi/DelUser")
    Observable<Result<RegisterAndLoginData>> DelUser(@Body RequestBody body);

    //获取分析师最新推荐,分析师列表内容
    @POST("StockApi/GetHomeData")
    Observable<Result<HomeListData>> GetHomeData(@Body RequestBody body);

    //获取分析师最新推荐和预测内容
    @POST("StockApi/GetForecastList")
    Observable<Result<PredictionListData>> GetForecastList(@Body RequestBody body);

    //获取我的关注分析师内容
    @POST("StockApi/GetMyUserFocusList")
    Observable<Result<UserListData>> GetMyUserFocusList(@Body RequestBody body);

    //获取首页股票推荐
    @POST("StockApi/GetStockRecommend")
    Observable<Result<StockListData>> GetStockRecommendList(@Body RequestBody body);

    //获取分析师详情
    @POST("StockApi/GetUserDetail")
    Observable<Result<UserInfoData>> GetUserDetail(@Body RequestBody body);

    //是否关注股票
    @POST("StockApi/CheckFocus")
    Observable<Result<BoolData>> CheckFocus(@Body RequestBody body);

    //关注股票
    @POST("StockApi/EditFocus")
    Observable<Result<BoolData>> EditFocus(@Body RequestBody body);

    //获取分析师举报列表
    @POST("StockApi/GetForecastReportList")
    Observable<Result<ForecastUserListData>> GetForecastReportList(@Body RequestBody body);

    //获取我的收益和排名
    @POST("StockApi/GetMyIncome")
    Observable<Result<MyIncomeData>> GetMyIncome(@Body RequestBody body);

    //获取我的收益(支付)
    @POST("StockApi/PayMyIncome")
    Observable<Result<MyIncomeData>> PayMyIncome(@Body RequestBody body);

    //获取默认推荐股票
    @POST("StockApi/GetDefaultDate")
    Observable<Result<StringData>> GetDefaultDate(@Body RequestBody body);

    //获取关注股票及预测
    @POST("StockApi/GetMyStockFocusList")
    Observable<Result<StockListData>> GetMyStockFocusList(@Body RequestBody body);

    //获取商铺消息列表
    @POST("ValteRelApi/GetShopMessageList")
    Observable<Result<BtShopMessageListData>> GetShopMessageList(@Body RequestBody body);

    //获取预测信息Type等于1或-1时
    @POST("StockApi/GetForecastDetail")
    Observable<Result<PredictionData>> GetForecastDetail(@Body RequestBody body);

    //获取不预测信息Type等于0时
    @POST("StockApi/GetStockForecastDetail")
    Observable<Result<StockDetailData>> GetStockForecastDetail(@Body RequestBody body);

    //获取搜索信息
    @POST("StockApi/GetStockList")
    Observable<Result<SearchData>> GetStockList(@Body RequestBody body);

    //获取推荐信息
    @POST("StockApi/GetStockRecommendDetail")
    Observable<Result<StockDetailData>> GetStockRecommendDetail(@Body RequestBody body);

    //编辑预测
    @POST("StockApi/ForecastEdit")
    Observable<Result<BoolData>> ForecastEdit(@Body RequestBody body);

    //    榜士专栏
    //获取商铺信息GetShop
    @POST("ValteRelApi/GetShop")
    Observable<Result<BtShopData>> GetShop(@Body RequestBody body);

    //是否关注商铺
    @POST("ValteRelApi/CheckShopFocus")
    Observable<Result<BoolData>> CheckShopFocus(@Body RequestBody body);

    //关注或取消 商铺
    @POST("ValteRelApi/AddShopFocus")
    Observable<Result<BoolData>> AddShopFocus(@Body RequestBody body);

    //获取商铺数量
    @POST("ValteRelApi/GetShopCount")
    Observable<Result<StringData>> GetShopCount(@Body RequestBody body);

    //投诉添加
    @POST("ValteRelApi/AddTouSu")
    Observable<Result<BoolData>> AddTouSu(@Body RequestBody body);

    //榜士专栏list列表 主页
    @POST("ValteRelApi/GetFragmentShopMessageList")
    Observable<Result<BtShopListData>> GetFragmentShopMessageList(@Body RequestBody body);

    //榜士专栏我的关注
    @POST("ValteRelApi/GetMyFocusShopMessageList")
    Observable<Result<BtShopListData>> GetMyFocusShopMessageList(@Body RequestBody body);

    //榜士专栏不感兴趣
    @POST("ValteRelApi/AddNoCare")
    Observable<Result<BoolData>> AddNoCare(@Body RequestBody body);

    //榜士专栏我的专栏
    @POST("ValteRelApi/GetMyShopFocusList")
    Observable<Result<BtShopListData>> GetMyShopFocusList(@Body RequestBody body);

    //榜士专栏创建店铺
    @POST("ValteRelApi/CreateShop")
    Observable<Result<BoolData>> CreateShop(@Body RequestBody body);

    //榜士专栏编辑店铺
    @POST("ValteRelApi/EditShop")
    Observable<Result<BoolData>> EditShop(@Body RequestBody body);

    //榜士专栏店铺搜索
    @POST("ValteRelApi/GetShopList")
    Observable<Result<BtShopListData>> GetShopList(@Body RequestBody body);

    //榜士专栏专栏取消关注
    @POST("ValteRelApi/DelShopFocus")
    Observable<Result<BoolData>> DelShopFocus(@Body RequestBody body);

    //发布专栏信息
    @POST("ValteRelApi/AddBT_ShopMessage")
    Observable<Result<BoolData>> AddBT_ShopMessage(@Body RequestBody body);

    //获取专栏信息
    @POST("ValteRelApi/GetBT_ShopMessageID")
    Observable<Result<StringData>> GetBT_ShopMessageID(@Body RequestBody body);

    //获取专栏消息
    @POST("ValteRelApi/GetBT_ShopMessage")
    Observable<Result<StringData>> GetBT_ShopMessage(@Body RequestBody body);

    //删除专栏消息
    @POST("ValteRelApi/DeleteBT_ShopMessage")
    Observable<Result<BoolData>> DeleteBT_ShopMessage(@Body RequestBody body);

    //获取用户消息
    @POST("ValteRelApi/GetUserMsgList")
    Observable<Result<BtUserMsgListData>> GetUserMsgList(@Body RequestBody body);

    //获取用户私信
    @POST("ValteRelApi/GetUserLetterList")
    Observable<Result<BtUserLetterListData>> GetUserLetterList(@Body RequestBody body);

    //删除用户消息
    @POST("ValteRelApi/DelUserMsg")
    Observable<Result<BoolData>> DelUserMsg(@Body RequestBody body);

    //删除用户私信
    @POST("ValteRelApi/DelUserLetter")
    Observable<Result<BoolData>> DelUserLetter(@Body RequestBody body);

    //获取QQ群
    @POST("ValteRelApi/GetQQGroup")
    Observable<Result<StringData>> GetQQGroup(@Body RequestBody body);
}
