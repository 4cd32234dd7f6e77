// Plain stand-in for the WeChat open SDK (not served in a version with the called members):
// receives what WeChat sends back; with WeChat absent nothing ever arrives.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
