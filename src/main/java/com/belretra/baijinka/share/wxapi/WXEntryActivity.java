/*
 * Subclasses the share library's callback activity for this package, inheriting all of its
 * behaviour unchanged.
 */
package com.belretra.baijinka.share.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
