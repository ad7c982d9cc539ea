/*
 * Adds nothing to WBShareCallBackActivity, so all its behavior is inherited.
 */
package com.galvevio.shark;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
