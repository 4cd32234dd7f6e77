// Plain stand-in for the WeChat open SDK (not served in a version with the called members):
// a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String openId;
}
