/*
 * Holds process-wide boolean flags that screens set and read to tell one another about changes
 * such as login, new orders or edited contacts. Every field is public and static, so any class can
 * flip one and any later reader sees the new value. Nothing here resets a flag, so clearing it
 * after acting on it is left to the code that reads it. No locking or other synchronisation is
 * used around reads or writes.
 */
package com.hello.octopus.constants;

/**
 * Besides isDev, only three flags start as true: isfirstrequest, isfirstreq and isHasNoCity.
 * isBindCard has no initializer and takes Java's default of false, like every flag explicitly set
 * to false.
 */
public class NotifyCenter {

    /**
     * This flag is separate from AppConstants.isDev and starts with the opposite value, so code
     * that checks one is unaffected by the other.
     */
    public static boolean isDev=true;

    /**
     * 绑定银行卡
     */
    public static boolean isBindCard;

    /**
     * 是否登陆
     */
    public static boolean isLogin = false;

    /**
     * 是否退出
     */
    public static boolean isLogout = false;

    /**
     * 是否刷新我的收藏
     */
    public static boolean isRefreshCollect = false;

    /**
     * 是否刷新订单
     */
    public static boolean isRefreshOrder = false;

    /**
     * 是否有新消息
     */
    public static boolean isHasNew = false;

    /**
     * 新订单是否发放
     */
    public static boolean isNewOrder = false;

    /**
     * 是否有待进行的订单
     */
    public static boolean isHasCurrentOrder = false;

    /**
     * 添加好友成功
     */
    public static boolean isAdd = false;

    /**
     * 这四参数刷新聊天界面
     */
    public static boolean isRefresh = false;

    /**
     * 同意添加成功
     */
    public static boolean isArgee = false;

    /**
     * 添加黑名单
     */
    public static boolean isAddBlack = false;

    /**
     * 移除黑名单
     */
    public static boolean isRemoveBlack = false;

    /**
     * 刷新红点
     */
    public static boolean isRefreshRedCount = false;

    /**
     * 更换头像
     */
    public static boolean isChangeInfo = false;

    /**
     * 是否点击了其他用户
     */
    public static boolean isToChat = false;

    /**
     * 充值
     */
    public static boolean isReCharge = false;

    /**
     * 退出登录，更换了地址
     */
    public static boolean isOrdering = false;

    /**
     * 删除好友
     */
    public static boolean isDeleteFriend = false;

    /**
     * 是否定位
     */
    public static boolean isRequestLocation = false;

    /**
     * 是否第一次
     */
    public static boolean isfirstrequest = true;

    /**
     * 是否第一次
     */
    public static boolean isfirstreq = true;

    /**
     * 是否没有地址
     */
    public static boolean isHasNoCity = true;

    /**
     * 好友备注
     */
    public static boolean isAddNickName = false;

    /**
     * 有无好友备注
     */
    public static boolean isHasNickName = false;


    /**
     * 是否退群
     */
    public static boolean isquitgroup = false;

    /**
     * 是否删除地址
      */
    public static boolean isdeleteaddress = false;

    /**
     * 是否切换位置
     */
    public static boolean ischangeloc = false;

    /**
     * 是否点了切换城市
     */
    public static boolean ischangecity = false;
    /**
     * 是否切换位置
     */
    public static boolean ischangeplace = false;

    /**
     * 有配送员
     */
    public static boolean ishasdelivery = false;

    /**
     * 可以升级
     */
    public static boolean ishasup = false;

    /**
     * 有好友删除或者添加,刷新支付页面
     */
    public static boolean ishasfriend = false;

    /**
     * 有新的即中订单
     */
    public static boolean ishasNewFoodOrder = false;

    /**
     * 即中订单有退款申请
     */
    public static boolean ishasapplyrefund = false;

    /**
     * 即中订单人数
     */
    public static boolean ishasapplyrefundd = false;

    /**
     * 增员和减员人数
     */
    public static boolean ishasaddorcutperson = false;

    /**
     * 系统通知
     */
    public static boolean ishassystemnotice = false;

    /**
     * 修改充值时间
     */
    public static boolean ishasontime = false;

    /**
     * 是否需要继续
     */
    public static boolean isneedcontinue = false;

    /**
     * 是否需要刷新提示
     */
    public static boolean isneedrefreshtips = false;

    /**
     * 更换群头像
     */
    public static boolean ischangegrouphead = false;

    /**
     * 订单确认收货
     */
    public static boolean ishasconfirmreceieve = false;

    /**
     * 有订单完成去评价
     */
    public static boolean ishasUsefoodorder = false;






}
