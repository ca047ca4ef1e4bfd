package com.welnenix.yangsheng.mvp.basse;

public interface IBaseView {
    /**
     * 展示失败信息
     * @param message 展示给用户的信息
     * @param code 错误码
     */
    void onFail(int code, String message);
}
