package com.welnenix.yangsheng.wxmusic.utils;

import com.welnenix.yangsheng.wxmusic.sql.WXMusicListDao;

/** 五行类别 (0 木 … 4 水) 与播放列表表名的对应. */
public class TypeUtils {

    public static String getTableNameByType(int type) {
        switch (type) {
            case Extras.QING_XIN:
                return WXMusicListDao.TABLE_QINGXIN;
            case Extras.YANG_PI:
                return WXMusicListDao.TABLE_YANGPI;
            case Extras.RUN_FEI:
                return WXMusicListDao.TABLE_RUNFEI;
            case Extras.HU_SHEN:
                return WXMusicListDao.TABLE_HUSHEN;
            default:
                return WXMusicListDao.TABLE_SHUGAN;
        }
    }
}
