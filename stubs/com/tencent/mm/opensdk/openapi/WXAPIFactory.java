// Plain stand-in for the WeChat open SDK (the served versions lack isWXAppSupportAPI). WeChat is
// not installed here: nothing can be sent to it, so no sign-in or payment happens (billing
// answers unpaid), and no intent ever comes back from it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new AbsentWXAPI();
    }

    private static class AbsentWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

    }
}
