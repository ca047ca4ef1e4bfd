package com.welnenix.moxa.net;

/**
 * 网络响应
 */
public class Response {
}
