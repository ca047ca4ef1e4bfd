/*
 * Groups users into sections for a contact list. Each user is keyed by the pinyin of their remark
 * name, or of their nickname when the remark is empty. The sections come out in ascending key
 * order.
 */
package com.welnenix.yangsheng.util;

import android.text.TextUtils;

import com.welnenix.yangsheng.model.GroupModel;
import com.welnenix.yangsheng.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContactsUtils {


    /**
     * Returns null, not an empty list, for null or empty input. Users within one section keep
     * their input order.
     */
    public static List<GroupModel<List<User>>> groupAndSort(List<User> list){

        //如果传进来的数据是空的 那么就不用分组了 直接返回为空就可以
        if(list == null || list.isEmpty())
            return null;

        //实现自然排序 key为姓名的拼音首字母
        Map<String,List<User>> map = new TreeMap<>();
        //循环分组
        for (User bean:list){
            String pinyinName;
            if(TextUtils.isEmpty(bean.getRemarkname())){
                pinyinName = PingYinUtil.converterToFirstSpell(bean.getNickname());
            }else{
                pinyinName = PingYinUtil.converterToFirstSpell(bean.getRemarkname());
            }
            // The whole uppercased string returned by converterToFirstSpell is the key, so every
            // user whose result matches falls into the same section.
            String firstCha = pinyinName.toUpperCase();
            if(map.containsKey(firstCha)){
                map.get(firstCha).add(bean);
            }else{
                List<User> ds = new ArrayList<>();
                ds.add(bean);
                map.put(firstCha,ds);
            }
        }
        //得到新的list集合
        List<GroupModel<List<User>>> result = new ArrayList<>();
        // The TreeMap iterates its keys in String order, so the groups are already sorted.
        for (Map.Entry<String,List<User>> user : map.entrySet()){
            result.add(new GroupModel<>(user.getKey(),user.getValue()));
        }
        return result;
    }
}
