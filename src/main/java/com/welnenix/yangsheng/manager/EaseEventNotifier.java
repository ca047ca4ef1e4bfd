/*
 * Singleton registry of SDK callbacks; fireLoginEvent calls onSuccess on each registered callback.
 */
package com.welnenix.yangsheng.manager;

import com.hyphenate.EMCallBack;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录事件通知器
 */
public class EaseEventNotifier {

    private static EaseEventNotifier instance;

    /**
     * Because this is a set, registering the same callback twice still calls it once, and call
     * order is not defined.
     */
    private Set<EMCallBack> callbacks = new HashSet<>();

    private EaseEventNotifier(){}

    public static EaseEventNotifier getInstance(){
        if(instance==null){
            instance = new EaseEventNotifier();
        }
        return instance;
    }

    public void fireLoginEvent(){
        for (EMCallBack cb : callbacks){
            cb.onSuccess();
        }
    }

    public void register(EMCallBack callBack){
        callbacks.add(callBack);
    }
    public void unregister(EMCallBack callBack){
        callbacks.remove(callBack);
    }
}
