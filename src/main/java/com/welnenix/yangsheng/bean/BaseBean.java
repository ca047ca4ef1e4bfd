package com.welnenix.yangsheng.bean;

/**
 * @Description 网络实体类基类
 */

public abstract class BaseBean {
}
