package com.utils;

/**
 * 网络接口服务（TopWebService、WebService）的公共父类
 */
public class WebStatusConstant {
}
