/*
 * Holds four id and state strings with getters and setters and no other logic; nothing is parsed
 * or checked, so a field that is never set stays null.
 */
package com.hello.octopus.Info.bean;

public class Gmp {

    /**
     * gmpId : 1
     * gmpGmId : 1
     * gmpUserId : 1
     * gmpState : 1
     */

    private String gmpId;
    private String gmpGmId;
    private String gmpUserId;
    /**
     * Free text; any meaning of its codes is decided outside this class.
     */
    private String gmpState;

    public String getGmpId() {
        return gmpId;
    }

    public void setGmpId(String gmpId) {
        this.gmpId = gmpId;
    }

    public String getGmpGmId() {
        return gmpGmId;
    }

    public void setGmpGmId(String gmpGmId) {
        this.gmpGmId = gmpGmId;
    }

    public String getGmpUserId() {
        return gmpUserId;
    }

    public void setGmpUserId(String gmpUserId) {
        this.gmpUserId = gmpUserId;
    }

    public String getGmpState() {
        return gmpState;
    }

    public void setGmpState(String gmpState) {
        this.gmpState = gmpState;
    }
}
