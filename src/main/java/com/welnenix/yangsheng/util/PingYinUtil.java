/*
 * Converts Chinese text to pinyin with pinyin4j. getPingYin spells the whole string in lowercase
 * pinyin without tones. converterToFirstSpell returns one uppercase initial for use as an index
 * letter, falling back to the Latin letter itself or "#".
 */
package com.welnenix.yangsheng.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 获取汉语拼音的首字母或全拼
 * 
 */
public class PingYinUtil {
	
	/**
	 * 获取指定汉字的汉语拼音
	 * 
	 * @param src
	 *            ，指定汉字
	 * @return src转换后的汉语拼音，各个拼音之间没有分隔符
	 */
	public static String getPingYin(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();// 设置汉字拼音输出格式
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		char[] charArray = src.trim().toCharArray();
		String result = "";
		try {
			for (char i : charArray) {
				// Only characters in U+4E00–U+9FA5 are converted, using the first reading when a
				// character has several, and other characters pass through, so "ab中" becomes
				// "abzhong".
				if (Character.toString(i).matches("[\\u4E00-\\u9FA5]+")) {
					result += PinyinHelper.toHanyuPinyinStringArray(i, format)[0];
				}else {
					result += Character.toString(i);
				}
			}
		}catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return result;
	}
	

	public static String converterToFirstSpell(String chines){
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		// Empty input maps to "#".
		if (nameChar.length == 0) {
			return "#";
		}
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			String[] firstSpell = PinyinHelper.toHanyuPinyinStringArray(nameChar[0], defaultFormat);
			// A null array means the first character has no pinyin: an ASCII letter is returned
			// with its case kept, and anything else becomes "#".
			if (firstSpell == null) {
				if ((nameChar[0] <= 'Z' && nameChar[0] >= 'A') || (nameChar[0] <= 'z' && nameChar[0] >= 'a')) {
					return "" + nameChar[0];
				}
				return "#";
			}
			pinyinName += firstSpell[0].charAt(0);
		}catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return pinyinName;
	}
	
}
