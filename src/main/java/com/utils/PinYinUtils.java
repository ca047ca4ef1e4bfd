/*
 * Converts Chinese text to Hanyu Pinyin with pinyin4j. getPingYin spells each character in the
 * U+4E00–U+9FA5 range as lowercase pinyin without tones and keeps other characters as they are.
 * converterToFirstSpell gives a single uppercase initial for the first character only.
 */
package com.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtils {
	/**
	 * 字符串中的汉字转换成小写拼音
	 */
	public static String getPingYin(String inputString) {

		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);

		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		char[] input = inputString.trim().toCharArray();

		String output = "";

		try {

			for (int i = 0; i < input.length; i++) {

				if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {

					// Only the first reading of a character is used, with ü written as v; for
					// example "张3" becomes "zhang3".
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);

					output += temp[0];

				} else

					output += Character.toString(input[i]);

			}

		} catch (BadHanyuPinyinOutputFormatCombination e) {

			// On a format error the pinyin built so far is returned.
			e.printStackTrace();

		}

		return output;

	}

	/**
	 * 取首字的拼音首字母
	 */
	public static String converterToFirstSpell(String chines) {
		String first = "";
		char[] arr = chines.toCharArray();
		if (arr.length == 0) {
			return first;
		}
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		try {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(arr[0], defaultFormat);
			// pinyin4j gives null for a non-Chinese character, so ASCII letters are kept in their
			// own case and anything else becomes "#": "李四" gives "L", "abc" gives "a", "1a" gives
			// "#".
			if (pinyin != null) {
				first += pinyin[0].charAt(0);
			} else {
				if (arr[0] <= 'Z' && arr[0] >= 'A' || arr[0] <= 'z' && arr[0] >= 'a') {
					first += arr[0] + "";
				} else {
					first += "#";
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}

		return first;
	}
}
