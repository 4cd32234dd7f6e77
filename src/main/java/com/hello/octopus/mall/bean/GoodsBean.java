/*
 * Holds one goods record together with its customer-service contact, all as strings, and derives
 * nickName from the text inside 【】 in the goods name. It is Serializable so that it can be carried
 * inside GoodsOrderDetailBean.
 */
package com.hello.octopus.mall.bean;

import com.hello.octopus.utils.StringUtils;

import java.io.Serializable;

public class GoodsBean implements Serializable {
    /**
     * setCoName derives this value, so a value set with setNickName lasts only until the next
     * setCoName.
     */
    private String nickName;// 昵称【游戏陪玩】XXX
    private String coId;// 陪伴商品ID
    private String coName;// 陪伴商品名称
    private String coCoverPic;// 商品封面图
    /**
     * The price is kept as text and has to be parsed before any arithmetic.
     */
    private String coPrice;// 商品价格
    private String coBewrite;// 商品描述

    private String cCustomerServiceUserIdEn;
    private String cCustomerServiceUserId;// 客服ID
    private String cCustomerServiceHeadPic;// 客服头像
    private String cCustomerServiceNickName;// 客服名称

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getcCustomerServiceNickName() {
        return cCustomerServiceNickName;
    }

    public void setcCustomerServiceNickName(String cCustomerServiceNickName) {
        this.cCustomerServiceNickName = cCustomerServiceNickName;
    }

    public String getcCustomerServiceHeadPic() {
        return cCustomerServiceHeadPic;
    }

    public void setcCustomerServiceHeadPic(String cCustomerServiceHeadPic) {
        this.cCustomerServiceHeadPic = cCustomerServiceHeadPic;
    }

    public String getcCustomerServiceUserId() {
        return cCustomerServiceUserId;
    }

    public void setcCustomerServiceUserId(String cCustomerServiceUserId) {
        this.cCustomerServiceUserId = cCustomerServiceUserId;
    }

    public String getcCustomerServiceUserIdEn() {
        return cCustomerServiceUserIdEn;
    }

    public void setcCustomerServiceUserIdEn(String cCustomerServiceUserIdEn) {
        this.cCustomerServiceUserIdEn = cCustomerServiceUserIdEn;
    }

    public String getCoId() {
        return coId;
    }

    public void setCoId(String coId) {
        this.coId = coId;
    }

    public String getCoName() {
        return coName;
    }

    /**
     * Takes the text between the first 【 and the first 】 as the nickname, e.g. "x【ab】y" gives
     * "ab". An empty name, one missing either bracket, or one whose first 】 comes before its
     * first 【, sets the nickname to null. The full name is always kept in coName.
     */
    public void setCoName(String name) {
        String nickname = null;
        if (!StringUtils.isEmpty(name)) {
            int starIndex = name.indexOf("【");
            int endIndex = name.indexOf("】");
            // endIndex > starIndex also rules out a missing 】 (index -1); for "【】" the indexes are
            // 0 and 1, so substring(1, 1) gives an empty nickname rather than null.
            if (starIndex >= 0 && endIndex > starIndex) {
                nickname = name.substring(starIndex + 1, endIndex);
            }
        }
        // This runs on every setCoName, so any earlier nickname is overwritten even when the name
        // itself has not changed.
        setNickName(nickname);
        this.coName = name;
    }

    public String getCoCoverPic() {
        return coCoverPic;
    }

    public void setCoCoverPic(String coCoverPic) {
        this.coCoverPic = coCoverPic;
    }

    public String getCoPrice() {
        return coPrice;
    }

    public void setCoPrice(String coPrice) {
        this.coPrice = coPrice;
    }

    public String getCoBewrite() {
        return coBewrite;
    }

    public void setCoBewrite(String coBewrite) {
        this.coBewrite = coBewrite;
    }
}
