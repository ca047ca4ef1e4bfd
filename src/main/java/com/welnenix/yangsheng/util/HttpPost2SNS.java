package com.welnenix.yangsheng.util;

public class HttpPost2SNS {
}
