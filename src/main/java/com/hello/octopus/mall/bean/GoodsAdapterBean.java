/*
 * Marks one list entry as either a goods item holding a PlayerDetailBean (type 0) or a
 * recommended-game entry holding a ServiceCategory (type 1); each typed constructor sets the
 * matching field and the type together.
 */
package com.hello.octopus.mall.bean;

public class GoodsAdapterBean {
    private int type;// 0：商品，1：推荐游戏
    private PlayerDetailBean pdb;
    private ServiceCategory msc;
    /**
     * Leaves the type at 0 and both payloads null; pdb can be set later, but msc can only be set
     * through its constructor.
     */
    public GoodsAdapterBean() {

    }
    public GoodsAdapterBean(PlayerDetailBean pdb) {
        this.pdb = pdb;
        this.type = 0;
    }
    public GoodsAdapterBean(ServiceCategory sc) {
        this.type = 1;
        this.msc = sc;
    }

    public void setPdb(PlayerDetailBean pdb) {
        this.pdb = pdb;
    }

    public ServiceCategory getMsc() {
        return msc;
    }

    public PlayerDetailBean getPdb() {
        return pdb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
