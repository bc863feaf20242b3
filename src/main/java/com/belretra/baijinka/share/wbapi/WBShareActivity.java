/*
 * Subclasses the share library's callback activity under this package, adding no behaviour of its
 * own.
 */
package com.belretra.baijinka.share.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
