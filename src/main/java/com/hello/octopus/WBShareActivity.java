/*
 * Empty subclass that only inherits the share callback activity's behavior.
 */
package com.hello.octopus;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
    /**
     * @功能描述 : 新浪微博授权回调
     */
}
