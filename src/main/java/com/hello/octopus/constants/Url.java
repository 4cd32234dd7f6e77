/*
 * Maps each server endpoint the app calls to its relative path, and builds the full address on
 * request. Each constant stores only the path. getUrl() adds the host chosen by AppConstants.isDev
 * when it is called, so the same constant points at the QA or the live server depending on that
 * flag. The paths are grouped by their first segment, for example /user, /rs, /nm, /ggame, /st,
 * /ts, /sm and /common.
 */
package com.hello.octopus.constants;

/**
 * Callers use a constant's getUrl(), not its name or its raw path, because only getUrl() yields a
 * full address.
 */
public enum Url {
    /**
     * Paths must begin with "/" because getUrl() joins them directly to the host string with no
     * separator.
     */
    save_invitation_record("/common/save_invitation_record"),
    getCode("/user/sendVerificationCode"),//登入
    captchaLogin("/user/captchaLogin"),
    getBalance("/user/getBalance"),
    thirdlogin("/user/thirdLogin"),
    bindphone("/user/bindMobile_new"),
    setPayPassword("/user/setPayPassword"),
    updatePayPassword("/user/updatePayPassword"),
    forgetPayPassword("/user/forgetPayPassword"),
    currentseatorder("/user/my_seat_re_order"),
    canclecurrentseatorder("/rs/cancel_seat_re_order"),
    my_tp_order("/user/my_tp_order"),
    seatorder("/rs/seat_order_tp_order"),
    mymatch("/user/my_match"),
    uploadheadpic("/user/uploadHeadPic"),
    uploadBeiJingpic("/user/uploadBjPic"),
    updatesex("/user/updateSex"),
    updatename("/user/updateNickName"),
    updateShowJurisdiction("/user/updateShowJurisdiction"),
    checkgame("/user/checkGame"),
    feedback("/user/feedback"),
    getgame("/common/get_p_games"),
    my_invitation_record("/common/my_invitation_record"),
    bindthird("/user/bindOrUnBindThirdLogin"),
    applyenter("/user/apply_for_admission"),
    flowaccount("/user/myFlowAccount"),
    getQRCODE("/user/getQRCode"),
    report_friend("/nm/report_good_friend"),
    applyrefund("/user/tp_order_apply_refund"),
    users_identity("/common/users_identity"),
    un_use_order_count("/user/un_use_order_count"),
    find_mobile_regular("/user/find_mobile_regular"),
    gamebanner("/ggame/banner"),
    gameinfo("/ggame/infos"),
    gameinfogetcomments("/ggame/listComm"),
    gameinfocomment("/ggame/subComm"),
    /**
     * The /ggame and /appinter entries below are game, match and hot-city endpoints; their
     * constant names do not always match the path, so find an endpoint by its path.
     */
    gethotcitys("/appinter/hotCity"),
    getUserMatcher("/ggame/userMatch"),
    entercompetition("/ggame/nowEntered"),
    deleteenter("/ggame/deleteEntered"),
    getcompetitionlist("/ggame/matchs"),
    netbarslist("/ggame/acs"),
    /**
     * The /rs entries cover venue listings, seats, seat orders and their cancel or unlock calls.
     */
    bar_tp("/rs/bar_tp"),
    collectionnetbar("/rs/collect_or_cancel_bar"),
    collectbars("/rs/collect_bars"),
    barslist("/rs/bars"),
    order_banner("/rs/banner"),
    player_banner("/ts/banner"),
    netdetail("/rs/bar_detail"),
    bar_seats("/rs/bar_seats"),
    quyulist("/rs/bar_region"),
    foodlist("/rs/bar_region_tp"),
    confirmorder("/rs/buy_tp"),
    checkseat("/rs/bar_seat_check"),
    orderseat("/rs/bar_seat_reserve"),
    cancle_pay("/rs/cancel_pay_seat_order"),
    tp_canclepay("/rs/cancel_pay_tp_order"),
    unlockseat("/rs/unlock_seats_state"),
    search_bar("/rs/search_bar"),
    remaintime_price("/common/retain_time_price"),
    hot_label("/common/hot_label"),
    searchbylabel("/rs/search_by_label"),
    callserver("/rs/call_bar"),
    getCurrentseatorder("/rs/current_seat_order"),
    my_seat_re_order_detail("/user/my_seat_re_order_detail"),


    /**
     * The /nm entries cover friends, groups, reports and notices.
     */
    getgroupdetail("/nm/group_detail"),
    myfriend("/nm/my_good_friends"),
    otherpage("/nm/other_home_page"),
    mypage("/nm/my_home_page"),
    updatenickname("/nm/update_friend_remark"),
    blacklist("/nm/black_list"),
    deletefriend("/nm/delete_friend"),
    applyfriend("/nm/apply_good_friend"),
    agreeapply("/nm/agree_apply"),
    mobile_friend("/nm/mobile_friends"),
    searchfriend("/nm/search_friend"),
    creategroup("/nm/create_group"),
    dismiss("/nm/dismiss"),
    quit("/nm/quit_group"),
    updategroup_name("/nm/group_name_update"),
    updategroup_pic("/nm/group_pic_update"),
    mygroups("/nm/my_groups"),
    updategroup_person_name("/nm/group_person_name_update"),
    groupgoodfriends("/nm/group_good_friends"),
    addgroupperson("/nm/group_add_person"),
    cutgroupperson("/nm/group_remove_person"),
    systemnotice("/nm/sys_notices"),
    normalnotice("/nm/normal_notices"),
    del_notice("/nm/del_notice"),
    setisread("/nm/set_is_read"),


    getuserbyId("/user/getById"),
    getNotice("/common/ptNotice"),//通知
    banancepay("/common/balancePay"),//余额支付
    openedcity("/common/opened_city"),
    cheakversion("/common/upgrade"),

    getGoodsDescription ("/sm/commodity_bewrite"),  //商品详情
    getDefaultAddress ("/user/default_receciving_addresss"),  //获取默认地址
    createGoodsOrder("/sm/create_co_order"),    //购买礼物
    saveAddress("/user/save_receciving_addresss"),  //新增地址
    updateAddress("/user/edit_receciving_addresss"),  //编辑地址
    deleteAddress("/user/delete_receiving_address"),  //删除地址
    getGoodsList("/sm/commoditys"),  //商品列表
    cancelGoodsOrder("/sm/cancel_pay_co_order"),   //取消礼物订单
    /**
     * The /st entries concern players: applying, searching, detail pages, collecting and
     * signatures.
     */
    applyPlayer("/st/trainerApply"),
    getPreferenceSetting("/st/get/preferenceSetting"),
    getPlayerDetail("/st/2.0/trainerDetails"),
    getChatDetails("/st/getChatDetails"),
    searchPlayer("/st/2.0/search"),//逛一逛
    searchAll("/st/searchAll"),//逛一逛全部负责人人
    /**
     * Some endpoints exist in two forms, with and without a /2.0/ segment, as separate constants,
     * so picking the plain or the numbered constant picks the server version.
     */
    accompanyOrder("/accompanyOrder/create"),
    accompanyOrder2("/accompanyOrder/2.0/create"),
    reportSister("/common/report"),//举报妹子

    //服务分类接口
    getUserCategory("/ts/getAll"),    //获取妹子个人服务分类列表
    getAllCategory("/ts/getServiceCategorys"),//服务分类相关接口
    getAllCategory2("/ts/2.0/getServiceCategorys"),//服务分类相关接口

    updateServiceCategory("/ts/updateServiceCategory"),
    listFile("/common/listFile"),  //文件获取接口
    uploadFile("/common/uploadFile"),     //文件上传接口
    deleteFile("/common/deleteFile"),     //文件删除接口
    uploadLatAndLon("/user/uploadLatAndLon"),     //上传经纬度
    collectOrCancel("/st/collectOrCancel"),  //收藏和取消收藏妹子接口
    myCollections("/st/myCollections"),  //获取收藏的妹子的列表
    updateAutograph("/st/updateAutograph"),  //更新个性签名
    getAutograph("/st/getAutograph"),  //获取个性签名
    getPersionLabel("/ts/getPersionLabel"),  //获得个人标签的列表
    getLabels("/ts/getLabels"),  //获得服务标签的列表
    updateLabels("/ts/updateLabels"),  //更新标签
    startUp("/common/startUp"),//启动页接口
    sensitiveWord("/common/sensitiveWord"),//敏感词汇关键字
    commonProblem("/common/commonProblem"),//常见问题
    hotBaby("/st/hotBaby"),//热门妹子排行公告
    confirmReceiveGoods("/sm/confirm_receipt"),//确认收货
    getServiceCallPhone("/common/customer_tel"),//拨打客服电话
    getGoodsOrderDetail("/sm/co_order_detail"),//商品订单列表详情
    getRechargeDataList("/user/getRechargePrice"),//充值数据列表
    getReceiveAddressListData("/user/receciving_addresss"),//领取地址列表数据
    createRechargeOrder("/user/createRechargeOrder"),//创建充值订单
    createNewRechargeOrder("/user/createNewRechargeOrder"),//创建充值订单2.0

    /**
     * These two paths return a payment signature for the payment SDK; a balance payment uses
     * banancepay instead.
     */
    getAlipayment("/zfbpayment/sign"),//支付宝支付
    getWxpayment("/wxpayment/sign"),//微信支付
    getGoodsOrderList("/user/my_co_order"),//商品订单列表
    getAccompanyOrder("/accompanyOrder/get"),//陪伴订单
    getAccompanyOrder2("/accompanyOrder/2.0/get"),//陪伴订单
    getOrderDetail("/accompanyOrder/getOrderId"),//订单详情
    getRefuseOver("/accompanyOrder/getRefuseOver"),//拒绝订单
    getSisterOrder("/ts/get"),//妹子订单接口
    getSisterOrder2("/ts/2.0/get"),//妹子订单接口
    updateOrder("/ts/update"),//接单,开始服务..等各种订单操作
    startButton("/ts/startButton"),//妹子点击上班还是下班
    complainOrder("/common/complain"),//投诉订单接口
    getReceiptCount("/ts/getReceiptCount"), //当日妹子接单数量.距达标差额数..接口

    //web h5
    rulePlayer("/st/detail/?gId=1"),//玩手规则
    accompanyUseGuide("/common/accompanyUseGuide?gId=1"), //首页-使用指南
    fishRule("/common/fishRule?gId=1"),//玩手-玩手鱼塘
    userAgreement("/user/user_agreement"),  //注册登陆-用户协议
    userNotes("/common/userNotes?gId=1"),//个人页-玩手须知


    shareSister("/st/share/sister"),//分享妹子
    /**
     * The lone semicolon closes the constant list, so a new endpoint can be added on the line
     * above it without editing the previous entry.
     */
    ;



    /**
     * The relative path as given in the constant's declaration; getUrl() never changes it.
     */
    private String url;

    Url(String url) {
        this.url = url;
    }

    /**
     * The host is read on every call rather than stored, so a change to AppConstants.isDev takes
     * effect on the next call. For example, getBalance gives HOST_NAME_QA + "/user/getBalance"
     * when isDev is true, and HOST_NAME + "/user/getBalance" otherwise.
     */
    public String getUrl() {
        if (AppConstants.isDev) {
            return AppConstants.HOST_NAME_QA + url;
        } else {
            return AppConstants.HOST_NAME + url;
        }

    }
}
