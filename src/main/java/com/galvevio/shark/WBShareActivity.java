package com.galvevio.shark;

import com.umeng.socialize.media.t;

public class WBShareActivity extends t {
}
