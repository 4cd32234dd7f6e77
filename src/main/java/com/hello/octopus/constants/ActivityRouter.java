/*
 * Opens app screens by building a route string from ROUTER_NAME, a route name and an optional
 * query, then handing it to the activityrouter library. Each public start method pairs one route
 * constant with either open, which passes the application's router callback, or openForResult,
 * which passes a fixed request code. Methods that take a parameter map turn it into a query string
 * with getDataParameter first, and startGoodsDetailActivity wraps a single value under the DATA
 * key. Both open helpers do nothing unless the App instance implements RouterCallbackProvider.
 */
package com.hello.octopus.constants;

import android.app.Activity;

import com.github.mzule.activityrouter.router.RouterCallback;
import com.github.mzule.activityrouter.router.RouterCallbackProvider;
import com.github.mzule.activityrouter.router.Routers;
import com.hello.octopus.App;

import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so the class is used without instances and keeps no state between calls
 * apart from its public static fields.
 */
public class ActivityRouter {

    /**
     * Query key used by the single-value getDataParameter. It is public and not final, so
     * reassigning it changes the key that every later goods detail route carries.
     */
    public static String DATA = "data";
    public static String DATA_SPLIT = "___";

    /**
     * Scheme prefix placed before every route name below. Route names carry no separator of their
     * own, so ACT_MAIN yields ROUTER_NAME followed directly by main.
     */
    private static final String ROUTER_NAME="YouYu://";

    /**
     * setting跳转
     */
    public static final String ACT_SETTING = "setting";

    /**
     * splash跳转
     */
    public static final String ACT_SPLASH = "splash";

    /**
     * 登录跳转
     */
    public final static String ACT_LOGIN = "login";

    /**
     * 主框架跳转
     */
    public final static String ACT_MAIN = "main";

    /**
     * 游戏资讯
     */
    public final static String ACT_GAMEINFO = "gameinfo";

    /**
     * 游戏比赛
     */
    public final static String ACT_GAMECOMPET = "gamecompetition";

    /**
     * 报名比赛
     */
    public final static String ACT_ENTERCOMPETITION = "entercompetition";
    /**
     * 忘记支付密码
     */
    public final static String ACT_FORGETPAYPWD = "forgetpaypwd";
    /**
     * 我的钱包
     */
    public final static String ACT_MYWALLET = "mywallet";

    /**
     * 支付密码
     */
    public final static String ACT_SETPAYPWD = "setpaypwd";

    /**
     * 网吧详情
     */
    public final static String ACT_NETBAREDTAIL = "netbardetail";

    /**
     * 网吧活动详情
     */
    public final static String ACT_NETBAREVENTDETAIL = "netbareventdetail";

    /**
     * 我的收藏
     */
    public final static String ACT_ORDER_COLLECT = "order_collect";

    /**
     * 订单列表
     */
    public final static String ACT_FOODSLIST = "foodslist";

    public final static String ACT_PARTICULAR = "particular";

    /**
     * 常用设置
     */
    public final static String ACT_PREFERENCE = "preference";

    /**
     * 商品详情
     */
    public final static String ACT_GOODSDETAIL = "goodsDetail";

    /**
     * 确认订单页面
     */
    public final static String ACT_CONFIRMORDER = "confirmorder";
    /**
     * 确定座位订单
     */
    public final static String ACT_CONFIRMSEATORDER = "confirmseatorder";

    /**
     * 反馈填写界面
     */
    public final static String ACT_FANKUI = "fankui";

    /**
     * 推荐好友
     */
    public final static String ACT_RECOMMENDFRIEND = "recommendfriend";

    /**
     * 绑定第三方
     */
    public final static String ACT_BINDTHIRD = "bindthird";

    /**
     * 用户协议
     */
    public final static String ACT_USERAGREEMENT = "useragreement";

    /**
     * 申请即中
     */
    public final static String ACT_APPLYENTER = "apply_enter";

    /**
     * 搜索组件入口
     */
    public final static String ACT_SEARCH = "search";

    /**
     * 搜索陪玩界面
     */
    public final static String ACT_SEARCH_MALL = "search_mall";

    /**
     * 基本资料
     */
    public final static String ACT_USERINFO = "userinfo";

    /**
     * 我的好友
     */
    public final static String ACT_MYFRIEND = "myfriend";

    /**
     * 添加好友
     */
    public final static String ACT_ADDFRIEND = "addfriend";

    /**
     * 设置标签
     */
    public final static String ACT_LABEL_SETTING = "label_setting";

    /**
     * 设置签名
     */
    public final static String ACT_SIGN_SETTING = "sign_setting";

    /**
     * 座位订单详情界面
     */
    public final static String ACT_SEATORDER = "seatOrder";

    /**
     * 座位预定
     */
    public final static String ACT_SEATDETAIL = "seatDetail";

    /**
     * 搜索好友
     */
    public final static String ACT_SEARCHFRIEND = "searchfriend";

    /**
     * 附近城市选择
     */
    public final static String ACT_CITY = "city";

    /**
     * 即中订单页面
     */
    public final static String ACT_MYFOODORDER = "foodorder";

    /**
     * 商城订单页面
     */
    public final static String ACT_MALLORDER = "mallOrder";

    /**
     * 我的比赛
     */
    public final static String ACT_MYMATCH = "mymatch";

    /**
     * 扫码加群
     */
    public final static String ACT_ADDCONTACT = "addcontact";

    /**
     * 创建群组
     */
    public final static String ACT_CREATEGROUP = "creategroup";

    /**
     * 推荐消息
     */
    public final static String ACT_LEAVEMESSAGE = "leavemessage";


    /**
     * 通知
     */
    public final static String ACT_NOTICE = "notice";

    /**
     * 其他群组
     */
    public final static String ACT_OTHER = "other";

    /**
     * 我的群
     */
    public final static String ACT_MYGROUPS = "mygroups";

    /**
     * 在线服务
     */
    public final static String ACT_ONLINE_SERVICE = "online_service";

    /**
     * 申请接单
     */
    public final static String ACT_APPLY_PLAYER = "apply_player";

    /**
     * 擎天柱信息维护
     */
    public final static String ACT_INFO_MANAGE = "info_manage";

    /**
     * 擎天柱服务类目设置
     */
    public final static String ACT_SERVICE_CATEGORY = "service_category";

    /**
     * 擎天柱服务状态设置
     */
    public final static String ACT_SERVICE_SETTING = "service_setting";

    /**
     * 擎天柱订单管理
     */
    public final static String ACT_ORDER_MANAGE = "order_manage";

    /**
     * 擎天柱团队举报
     */
    public final static String ACT_REPORT_HEAD = "report_head";

    /**
     * 擎天柱队员举报
     */
    public final static String ACT_REPORT_PLAYER = "report_player";

    /**
     * 启动商城搜索界面
     *
     * @param from
     */
    public static void startSearchMallActivity(Activity from) {
        // Like most start methods here, this joins the prefix and a route constant and goes
        // through open, so the new screen receives no extra data.
        open(from, ROUTER_NAME + ACT_SEARCH_MALL);
    }

    /**
     * 启动在线服务
     *
     * @param from
     */
    public static void startOnLineServiceActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_ONLINE_SERVICE);
    }

    public static void startLabelSettingActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_LABEL_SETTING);
    }

    /**
     * 个性签名
     *
     * @param from
     */
    public static void startSignSettingActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_SIGN_SETTING);
    }

    /**
     * 主框架跳转
     *
     * @param from
     */
    public static void startMainActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_MAIN);
    }

    /**
     * 登录
     *
     * @param from
     */
    public static void startLoginActivity(Activity from) {
        // The login route goes through open. If the application is not a RouterCallbackProvider,
        // the call returns without starting anything.
        open(from, ROUTER_NAME + ACT_LOGIN);
    }

    /**
     * 游戏资讯
     *
     * @param from
     */
    public static void startGamingInfoActivity(Activity from, Map<String, String> parameters) {
        // A null map gives an empty query, so the route opens bare. A map of id to 7 gives ?id=7
        // appended after gameinfo.
        String params = getDataParameter(parameters);
        open(from, ROUTER_NAME + ACT_GAMEINFO + params);
    }

    /**
     * 游戏比赛
     *
     * @param from
     */
    public static void startGamingCompetitionActivity(Activity from, Map<String, String> parameters) {
        String params = getDataParameter(parameters);
        open(from, ROUTER_NAME + ACT_GAMECOMPET + params);
    }

    /**
     * 报名比赛
     *
     * @param from
     */
    public static void startEnterCompetitionActivity(Activity from, Map<String, String> parameters) {
        String params = getDataParameter(parameters);
        open(from, ROUTER_NAME + ACT_ENTERCOMPETITION + params);
    }


    /**
     * 重置密码
     *
     * @param from
     */
    public static void startForgetPayPwdActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_FORGETPAYPWD);
    }

    /**
     * 我的钱包
     *
     * @param from
     */
    public static void startMyWalletActivity(Activity from, Map<String, String> parameters) {
        String params = getDataParameter(parameters);
        // Uses the same map-to-query path as the other parameterised starts. The query follows the
        // route name directly, with only its leading question mark between them.
        open(from, ROUTER_NAME+ACT_MYWALLET + params);
    }

    /**
     * 设置密码
     *
     * @param from
     */
    public static void startSetPayPaswordActivity(Activity from) {
        // Goes through openForResult with a fixed request code, so the calling activity gets the
        // result back under that code. Unlike open, no router callback is passed.
        openForResult(from, ROUTER_NAME + ACT_SETPAYPWD, 0x6FD);
    }


    /**
     * 网吧详情
     *
     * @param from
     */
    public static void startNetBarDetailActivity(Activity from, Map<String, String> parameters) {
        String params = getDataParameter(parameters);
        open(from, ROUTER_NAME + ACT_NETBAREDTAIL + params);
    }

    /**
     * 网吧活动详情
     *
     * @param from
     */
    public static void startNetBarEventDetailActivity(Activity from, Map<String, String> parameters) {
        String params = getDataParameter(parameters);
        open(from, ROUTER_NAME + ACT_NETBAREVENTDETAIL + params);
    }

    /**
     * 我的收藏
     * ACT_ORDER_COLLECT
     */
    public static void startMyCollectActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_ORDER_COLLECT);
    }

    /**
     * 订单列表
     */
    public static void startFoodsListActivity(Activity from, Map<String, String> parameters) {
        String params = getDataParameter(parameters);
        open(from, ROUTER_NAME + ACT_FOODSLIST + params);
    }

    /**
     * 确认订单页面
     */
    public static void startConFirmOrderActivity(Activity from, Map<String, String> parameters) {
        String params = getDataParameter(parameters);
        open(from, ROUTER_NAME + ACT_CONFIRMORDER + params);
    }

    /**
     * 座位订单预定确认界面
     *
     * @param from
     * @param parameters
     */
    public static void startConFirmSeatOrderActivity(Activity from, Map<String, String> parameters) {
        String params = getDataParameter(parameters);
        // The seat order confirmation screen receives all its inputs as query pairs, because this
        // method passes nothing else.
        open(from, ROUTER_NAME + ACT_CONFIRMSEATORDER + params);
    }

    /**
     * 填写反馈信息界面
     *
     * @param from
     */
    public static void startFanKuiActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_FANKUI);
    }

    /**
     * 推荐好友界面
     *
     * @param from
     */
    public static void startRecommendFriendActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_RECOMMENDFRIEND);
    }

    /**
     * 绑定第三方账号
     *
     * @param from
     */
    public static void startBindThirdActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_BINDTHIRD);
    }

    /**
     * 用户协议
     *
     * @param from
     */
    public static void startUserAgreementActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_USERAGREEMENT);
    }

    /**
     * 申请即中
     *
     * @param from
     */
    public static void startApplyEnterActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_APPLYENTER);
    }

    /**
     * 跳转到搜索界面
     *
     * @param from
     */
    public static void startSearchActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_SEARCH);
    }

    /**
     * 我的好友界面
     *
     * @param from
     */
    public static void startMyFriendsActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_MYFRIEND);
    }

    /**
     * 我的群组界面
     *
     * @param from
     */
    public static void startMyGroupsActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_MYGROUPS);
    }


    /**
     * 添加好友
     *
     * @param from
     */
    public static void startAddFriendActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_ADDFRIEND);
    }

    /**
     * 基本资料界面
     *
     * @param from
     */
    public static void startUserInfoActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_USERINFO);
    }

    /**
     * 创建群聊
     *
     * @param from
     */
    public static void startCreateGroupActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_CREATEGROUP);
    }

    /**
     * 通知
     *
     * @param from
     */
    public static void startNoticeActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_NOTICE);
    }

    /**
     * 推荐消息
     *
     * @param from
     */
    public static void startLeaveMessageActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_LEAVEMESSAGE);
    }

    /**
     * 其他界面
     *
     * @param from
     */
    public static void startOtherActivity(Activity from, Map<String, String> parameters) {
        // Passes its map through the same query builder, so keys and values are inserted exactly
        // as given, without URL encoding.
        String params = getDataParameter(parameters);
        open(from, ROUTER_NAME + ACT_OTHER + params);
    }

    /**
     * 扫码加群
     *
     * @param from
     */
    public static void startAddContactActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_ADDCONTACT);
    }


    /**
     * 搜索好友界面
     *
     * @param from
     */
    public static void startSearchFriendActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_SEARCHFRIEND);
    }

    /**
     * 城市
     *
     * @param from
     */
    public static void startCityActivity(Activity from) {
        // The city picker also opens for a result, under its own request code, so a caller
        // handling several results can tell them apart by code.
        openForResult(from, ROUTER_NAME + ACT_CITY, 0x3F1);
    }

    /**
     * 座位预定界面
     *
     * @param from
     */
    public static void startSeatDeatilActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_SEATDETAIL);
    }

    /**
     * 座位订单界面
     *
     * @param from
     */
    public static void startSeatOrderActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_SEATORDER);
    }

    /**
     * 即中订单界面
     *
     * @param from
     */
    public static void startFoodOrderActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_MYFOODORDER);
    }

    /**
     * 商城订单界面
     *
     * @param from
     */
    public static void startMallOrderActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_MALLORDER);
    }

    /**
     * 我的比赛界面
     *
     * @param from
     */
    public static void startMyMatchActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_MYMATCH);
    }

    /**
     * 设置界面
     *
     * @param from
     */
    public static void startMineSettingActivity(Activity from) {
        // Settings is the third route opened for a result. Each of the three uses a distinct
        // request code, and callers must compare against the same literal when they handle the
        // result.
        openForResult(from, ROUTER_NAME + ACT_SETTING, 0X3E9);
    }

    /**
     * Opens the particular route through open, with no query and no result code.
     */
    public static void startParticularActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_PARTICULAR);
    }

    /**
     * 商品详情界面
     *
     * @param from
     */
    public static void startGoodsDetailActivity(Activity from, String data) {
        // Uses the String overload, which always appends ?data= and the value, even when the value
        // is empty. A null value becomes the text null in the route.
        open(from, ROUTER_NAME + ACT_GOODSDETAIL + getDataParameter(data));
    }

    /**
     * 常用设置界面
     *
     * @param from
     */
    public static void startPreferenceActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_PREFERENCE);
    }

    /**
     * 申请接单
     *
     * @param from
     */
    public static void startApplyPlayerActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_APPLY_PLAYER);
    }

    /**
     * 擎天柱队员举报
     *
     * @param from
     */
    public static void startReportPlayerActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_REPORT_PLAYER);
    }


    /**
     * 擎天柱队长举报
     *
     * @param from
     */
    public static void startReportHeadActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_REPORT_HEAD);
    }


    /**
     * 擎天柱订单管理
     *
     * @param from
     */
    public static void startOrderManageActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_ORDER_MANAGE);
    }

    /**
     * 擎天柱服务状态设置
     *
     * @param from
     */
    public static void startServiceSettingActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_SERVICE_SETTING);
    }

    /**
     * 擎天柱服务类目设置
     *
     * @param from
     */
    public static void startServiceCategoryActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_SERVICE_CATEGORY);
    }

    /**
     * 擎天柱信息维护
     *
     * @param from
     */
    public static void startInfoManageActivity(Activity from) {
        open(from, ROUTER_NAME + ACT_INFO_MANAGE);
    }


    /**
     * Wraps one value under the DATA key, with no encoding applied. For a value of 42 the result
     * is ?data=42.
     */
    private static String getDataParameter(String data) {
        return "?" + DATA + "=" + data;
    }

    /**
     * Builds a query string from every entry of the map. A null or empty map gives an empty
     * string; otherwise each pair becomes key=value, joined by &. For keys id and type with values
     * 5 and 2, the buffer holds ?id=5&type=2& before the trailing ampersand is trimmed, giving
     * ?id=5&type=2. Pair order follows the map's own key iteration order.
     */
    private static String getDataParameter(Map<String, String> parameters) {
        if (parameters == null) {
            return "";
        }
        StringBuffer param = new StringBuffer();
        Set<String> paramKeys = parameters.keySet();
        // The question mark is added only when there is at least one key, so an empty map leaves
        // the buffer empty and the trim below is skipped.
        if (paramKeys.size() > 0) {
            param.append("?");
        }
        // Each key appears once in the key set, and its value is read back by that key, so every
        // pair is written exactly once.
        for (String key: paramKeys) {
            String value = parameters.get(key);
            // A null value is written as the text null through string concatenation.
            param.append(key + "=" + value + "&");
        }
        // 去掉末尾多余的 "&"
        if (param.length() > 0) {
            // The length check keeps an empty map from reaching delete with a start index of minus
            // one, which would throw. With at least one key, the last character is always the
            // ampersand added after the final pair.
            param.delete(param.length() - 1, param.length());
        }
        // The returned text is either empty or starts with a question mark, so callers can append
        // it directly after a route name.
        return param.toString();
    }

    /**
     * Looks up the application singleton on every call. If it implements RouterCallbackProvider,
     * its callback is fetched and passed along with the path; otherwise the route is dropped
     * silently, with no error and no fallback.
     */
    private static void open(Activity from, String path) {
        if (App.getInstance() instanceof RouterCallbackProvider) {
            RouterCallback callback = ((RouterCallbackProvider) App.getInstance()).provideRouterCallback();
            Routers.open(from, path, callback);
        }
    }

    /**
     * Checks the same provider condition as open before starting the route, but the callback is
     * neither fetched nor passed here.
     */
    private static void openForResult(Activity from, String path, int requestCode) {
        if (App.getInstance() instanceof RouterCallbackProvider) {
            // The request code reaches the library unchanged; it is not checked or transformed
            // here.
            Routers.openForResult(from, path, requestCode);
        }
    }

    /**
     * Holds the same text as DATA but is a separate non-final field, so changing one does not
     * change the other. Only DATA is read by the query builder.
     */
    public static String PARAM_DATA = "data";
    /**
     * 是否异常直接跳转到错误页面
     */
    private static boolean isGoToErrorActivity = true;
}
