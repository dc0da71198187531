package com.mimedex.yst.bean;

/**
 * 关于产品各页（功能介绍、用户协议、版权声明、隐私保护）的返回，与AboutAs同形：
 * {"returnCode":"0","returnMsg":"","returnObj":{"content":"<html>"}}
 */
public class GongNeng extends AboutAs {
}
