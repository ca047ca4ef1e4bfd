/*
 * Maps a courier company's display name to a short code string by scanning a fixed table of name
 * and code pairs. name2Code takes the first two characters of the input and returns the code of
 * the first table row whose name contains them anywhere, so row order decides which code wins when
 * several rows match. Null input, one-character input or input with no matching row gives null.
 */
package com.welnenix.yangsheng.util;

public class ExpressUtil {

    /**
     * Each row is {display name, code}, searched top to bottom; "韵达快运" and "韵达快递" share the code
     * "yunda", so either name gives the same result.
     */
    public static final String[][] arr = {
            { "aae全球专递", "aae" }, { "安捷快递", "anjie" },
            { "安信达快递", "anxindakuaixi" },
            { "彪记快递", "biaojikuaidi" }, { "bht", "bht" },
            { "百福东方国际物流", "baifudongfang" }, { "中国东方（COE）", "coe" },
            { "长宇物流", "changyuwuliu" }, { "大田物流", "datianwuliu" },
            { "德邦物流", "debangwuliu" }, { "dhl", "dhl" }, { "dpex", "dpex" },
            { "d速快递", "dsukuaidi" }, { "递四方", "disifang" },
            { "ems快递", "ems" }, { "fedex（国外）", "fedex" },
            { "飞康达物流", "feikangda" }, { "凤凰快递", "fenghuangkuaidi" },
            { "飞快达", "feikuaida" }, { "国通快递", "guotongkuaidi" },
            { "港中能达物流", "ganzhongnengda" }, { "广东邮政物流", "guangdongyouzhengwuliu" },
            { "共速达", "gongsuda" }, { "汇通快运", "huitongkuaidi" },
            { "恒路物流", "hengluwuliu" }, { "华夏龙物流", "huaxialongwuliu" },
            { "海红", "haihongwangsong" }, { "海外环球", "haiwaihuanqiu" },
            { "佳怡物流", "jiayiwuliu" }, { "京广速递", "jinguangsudikuaijian" },
            { "急先达", "jixianda" }, { "佳吉物流", "jjwl" }, { "加运美物流", "jymwl" },
            { "金大物流", "jindawuliu" }, { "嘉里大通", "jialidatong" },
            { "晋越快递", "jykd" }, { "快捷速递", "kuaijiesudi" },
            { "联邦快递（国内）", "lianb" }, { "联昊通物流", "lianhaowuliu" },
            { "龙邦物流", "longbanwuliu" }, { "立即送", "lijisong" },
            { "乐捷递", "lejiedi" }, { "民航快递", "minghangkuaidi" },
            { "美国快递", "meiguokuaidi" }, { "门对门", "menduimen" },
            { "OCS", "ocs" }, { "配思货运", "peisihuoyunkuaidi" },
            { "全晨快递", "quanchenkuaidi" }, { "全峰快递", "quanfengkuaidi" },
            { "全际通物流", "quanjitong" }, { "全日通快递", "quanritongkuaidi" },
            { "全一快递", "quanyikuaidi" }, { "如风达", "rufengda" },
            { "三态速递", "santaisudi" }, { "盛辉物流", "shenghuiwuliu" },
            { "申通", "shentong" }, { "顺丰", "shunfeng" },
            { "速尔物流", "sue" }, { "盛丰物流", "shengfeng" },
            { "赛澳递", "saiaodi" }, { "天地华宇", "tiandihuayu" },
            { "天天快递", "tiantian" }, { "tnt", "tnt" }, { "ups", "ups" },
            { "万家物流", "wanjiawuliu" }, { "文捷航空速递", "wenjiesudi" },
            { "伍圆", "wuyuan" }, { "万象物流", "wxwl" }, { "新邦物流", "xinbangwuliu" },
            { "信丰物流", "xinfengwuliu" }, { "亚风速递", "yafengsudi" },
            { "一邦速递", "yibangwuliu" }, { "优速物流", "youshuwuliu" },
            { "邮政包裹挂号信", "youzhengguonei" }, { "邮政国际包裹挂号信", "youzhengguoji" },
            { "远成物流", "yuanchengwuliu" }, { "圆通速递", "yuantong" },
            { "源伟丰快递", "yuanweifeng" }, { "元智捷诚快递", "yuanzhijiecheng" },
            { "韵达快运", "yunda" }, { "韵达快递", "yunda" }, { "运通快递", "yuntongkuaidi" },
            { "越丰物流", "yuefengwuliu" }, { "源安达", "yad" },
            { "银捷速递", "yinjiesudi" }, { "宅急送", "zhaijisong" },
            { "中铁快运", "zhongtiekuaiyun" }, { "中通速递", "zhongtong" },
            { "中邮物流", "zhongyouwuliu" }, { "忠信达", "zhongxinda" },
            { "芝麻开门", "zhimakaimen" }
    };

    /**
     * 根据物流名称的前两个字匹配物流代码，找不到时返回null
     */
    public static String name2Code(String name) {

        // A name shorter than two characters cannot supply the prefix, so null is returned here
        // before substring is called.
        if (name == null || name.length() < 2) {
            return null;
        } else {
            // Example: "顺丰速运" gives the prefix "顺丰", which the row "顺丰" contains, so "shunfeng" is
            // returned.
            String prefix = name.substring(0, 2);

            for (int i = 0, len = arr.length; i < len; i++) {
                // contains matches the prefix anywhere in the row name and is case-sensitive:
                // input starting with "快递" matches "安捷快递" first and returns "anjie", while "DHL"
                // does not match the row "dhl".
                if (arr[i][0].contains(prefix)) {
                    return arr[i][1];
                }
            }
        }

        // Reached only when no row name contains the prefix.
        return null;
    }
}
