package com.galvevio.shark.widget.paypwd;

public enum PayPwdStatus {

    HadSet, //已设置密码
    SetFirstPwd, //设置密码阶段(第一次)
    SetConfirmPwd,//设置密码阶段(第二次确认)
}
