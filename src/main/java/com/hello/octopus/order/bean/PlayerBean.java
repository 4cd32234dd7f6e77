/*
 * Holds one player's display data for PlayerCollectAdapter as plain String fields with getters and
 * setters. Nothing is validated or converted, so age and labels arrive exactly as they were set.
 */
package com.hello.octopus.order.bean;

public class PlayerBean {


    private String nickName;
    private String headpic;
    /**
     * Comma-separated; PlayerCollectAdapter.bindLabels splits it on commas into one tag view per
     * entry.
     */
    private String labels;
    private String age;
    /**
     * Used as the row's view tag and passed on as the "bundle" extra when a row is tapped.
     */
    private String accompanyId;
    private String isCollection;


    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }


    public String getHeadpic() {
        return headpic;
    }



    public String getAccompanyId() {
        return accompanyId;
    }

    public void setAccompanyId(String accompanyId) {
        this.accompanyId = accompanyId;
    }


    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }


    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }
}
