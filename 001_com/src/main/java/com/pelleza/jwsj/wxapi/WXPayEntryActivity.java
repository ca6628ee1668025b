/*
 * Places the pay callback activity under this wxapi package, with all behavior inherited from
 * YwWXPayEntryActivity.
 */
package com.pelleza.jwsj.wxapi;

import com.pelleza.net.YwWXPayEntryActivity;

public class WXPayEntryActivity extends YwWXPayEntryActivity {
}
