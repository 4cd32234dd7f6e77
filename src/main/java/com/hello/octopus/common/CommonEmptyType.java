package com.hello.octopus.common;

/**
 * 默认显示样式
 */
public enum CommonEmptyType {
    /**
     * CommonEmptyView.setType chooses icon and text by these names; renaming one breaks its case.
     */
    order,      //订单信息
    server,     //信息详情
    info,       //资讯列表
    competition,//比赛
    events,     //活动组件
    comment,    //评论组件
    collection, //我的收藏
    vipCard,
    actCard,
    search,
    invite,     //推荐好友界面
    sys,        //系统消息界面
    wallet,     //我的钱包界面
    mall,
    food,
    chooseaddress
}
