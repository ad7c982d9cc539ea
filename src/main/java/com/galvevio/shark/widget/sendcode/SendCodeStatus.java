package com.galvevio.shark.widget.sendcode;

public enum SendCodeStatus {

    Normal, //正常可点击
    Requesting, //请求中
    CountDowning, //倒计时中
}
