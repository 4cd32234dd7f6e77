/*
 * One recharge option as strings: id, amount, bonus, arrival amount and type. RechargeAdapter
 * shows type "0" as a preset amount and any other type as custom entry.
 */
package com.hello.octopus.mine.bean;

public class RechargePriceBean {

    private String id;
    private String rechargePrice;
    private String giftPrice;
    private String arrivalPrice;
    private String rechargeType;

    public void setRechargeType(String rechargeType){this.rechargeType = rechargeType;}

    public String getRechargeType(){
        return this.rechargeType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRechargePrice() {
        return rechargePrice;
    }

    public void setRechargePrice(String rechargePrice) {
        this.rechargePrice = rechargePrice;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getArrivalPrice() {
        return arrivalPrice;
    }

    public void setArrivalPrice(String arrivalPrice) {
        this.arrivalPrice = arrivalPrice;
    }

    /**
     * giftPrice and arrivalPrice are left out, and null fields print as "null". Example: id "1",
     * price "100", type "0" gives "RechargePriceBean [id:1,rechargePrice:100,rechargeType:0]".
     */
    @Override
    public String toString() {
        return "RechargePriceBean [id:" + id + ",rechargePrice:" + rechargePrice + ",rechargeType:" + rechargeType + "]";
    }
}
