/*
 * Tags a GoodsListItemBean with an int type and an isEmpty flag so one list element type can carry
 * several kinds of entries.
 */
package com.hello.octopus.mine.bean;

import com.hello.octopus.mine.GoodsListItemBean;

public class GoodsOrderWrap {

    /**
     * Type codes run from 1 to 4. The one-argument constructors leave type at 0, which matches
     * none of them.
     */
    public static final int TYPE_SEND_MESSAGE = 1;
    public static final int TYPE_CALL_PHONE = 2;
    public static final int TYPE_CONFIRM_RECEIVE = 3;
    public static final int TYPE_ORDER_INFO = 4;

    public GoodsOrderWrap(int type, GoodsListItemBean goodsListItemBean) {
        this.type = type;
        this.goodsListItemBean = goodsListItemBean;
    }

    public GoodsOrderWrap(GoodsListItemBean goodsListItemBean) {
        this.goodsListItemBean = goodsListItemBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    /**
     * Leaves the bean null and type 0; only the flag is set.
     */
    public GoodsOrderWrap(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    private boolean isEmpty;

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public GoodsListItemBean getGoodsListItemBean() {
        return goodsListItemBean;
    }

    public void setGoodsListItemBean(GoodsListItemBean goodsListItemBean) {
        this.goodsListItemBean = goodsListItemBean;
    }

    private GoodsListItemBean goodsListItemBean;

}
