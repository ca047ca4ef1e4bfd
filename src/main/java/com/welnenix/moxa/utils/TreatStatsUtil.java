/*
 * Reads a text file of space-separated tokens and derives two summaries from it. doMapReduceJob
 * reads every line, map turns each token into a list of 1s keyed by the token, reduce sums those
 * lists into counts, and computeFrequency picks the token with the highest count. readDefaultInfo
 * instead looks only at the last line, treating each token as "temp-time" and returning the lowest
 * temperature and the longest time. write appends lines to such a file, and toInt supplies
 * fallbacks for numbers that cannot be parsed.
 */
package com.welnenix.moxa.utils;

import android.text.TextUtils;

import com.welnenix.moxibustadvisor.MoxaBleComm;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreatStatsUtil{
	
	/**
	 * Returns the most frequent token across all lines, or null when the file has no lines; e.g.
	 * lines "40-30 45-20" and "40-30" count to {40-30=2, 45-20=1} and return "40-30".
	 */
	public String doMapReduceJob(String inputPath) throws IOException{
		List<String> list = read(inputPath);
		LogUtils.d("TreatStatsUtil", "records=" + list.toString());
		Map<String, List<Integer>> mapOut = map(list);
		Map<String, Integer> reduceOut = reduce(mapOut);
		LogUtils.d("TreatStatsUtil", "reduceOut=" + reduceOut);
		return computeFrequency(reduceOut);
	}
	
	/**
	 * For a last line of "45-30 42-20" the result is "42-30": the minimum temperature 42 joined to
	 * the maximum time 30.
	 */
	public String readDefaultInfo(String inputPath) throws IOException{
		return defaultTempAndTime(read(inputPath));
	}
	
	public static void close(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
            }
        }
    }

	public static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }
	
	/**
	 * Opens in append mode, so each call adds one newline-terminated line after the existing
	 * content; the bytes use the platform default charset.
	 */
	public void write(String outputPath, String content) throws IOException {
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(outputPath, true);
			os.write((content + "\n").getBytes());
		} finally {
			close(os);
		}
	}
	
	/**
	 * Lines come back in file order without their terminators; a missing file throws before
	 * anything is read.
	 */
	private List<String> read(String inputPath) throws IOException {
		List<String> records = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(inputPath));
			String line = null;
			while ((line = reader.readLine()) != null) {
				records.add(line);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return records;
	}
	
	/**
	 * Returns null for a null or empty list, and reduce and computeFrequency pass that null
	 * through. Splitting is on single spaces, so two adjacent spaces yield an empty token that is
	 * counted like any other.
	 */
	private Map<String, List<Integer>> map(List<String> records) {
		if(records != null && !records.isEmpty()){
			Map<String, List<Integer>> result = new HashMap<String, List<Integer>>();
			for (String record : records) {
				String[] pairs = record.split(" ");
				LogUtils.d("TreatStatsUtil", "pairs=" + pairs.length);
				for (String pair : pairs) {
					LogUtils.d("TreatStatsUtil", "key=" + pair);
					List<Integer> numList = result.get(pair);
					if (numList == null) {
						numList = new ArrayList<Integer>();
						result.put(pair, numList);
					}
					numList.add(1);
				}
			}
			LogUtils.d("TreatStatsUtil", "result=" + result.toString());
			return result;
		}
		return null;
	}
	
	/**
	 * Each list holds only 1s, so the sum equals the number of times the key appeared.
	 */
	private Map<String, Integer> reduce(Map<String, List<Integer>> intermediate) {
		if(intermediate != null && !intermediate.isEmpty()){
			Map<String, Integer> result = new HashMap<String, Integer>();
			for (Map.Entry<String, List<Integer>> entry : intermediate.entrySet()) {
				int sum = 0;
				for (int i : entry.getValue()) {
					sum += i;
				}
				result.put(entry.getKey(), sum);
			}
			LogUtils.d("TreatStatsUtil", "result1=" + result.toString());
			return result;
		}
		return null;
	}
	
	/**
	 * Only a strictly greater count replaces the current pick, so among tied counts the winner is
	 * whichever entry HashMap iteration reaches first, and that order is unspecified. Every count
	 * is at least 1, so a non-empty map always yields a key.
	 */
	private String computeFrequency(Map<String, Integer> map){
		String highFreqKey = null;
		int highFreqVal = 0;
		if(map != null && !map.isEmpty()){
			for(Map.Entry<String, Integer> item : map.entrySet()){
				if(item.getValue() > highFreqVal){
					highFreqKey = item.getKey();
					highFreqVal = item.getValue();
				}
			}
			
			LogUtils.d("TreatStatsUtil", "highFreqKey=" + highFreqKey + " highFreqVal=" + highFreqVal);
		}
		return highFreqKey;
	}
	
	/**
	 * Earlier lines are ignored; only the last record is used.
	 */
	private String defaultTempAndTime(List<String> infos){
		if(infos != null && !infos.isEmpty()){
			List<Integer> temps = new ArrayList<Integer>();
			List<Integer> times = new ArrayList<Integer>();
			if(infos.size() > 0){
				String info = infos.get(infos.size() - 1);
				String[] arrays = info.split(" ");
				LogUtils.d("TreatStatsUtil", "pairs=" + arrays.length);
				for(String str : arrays){
					LogUtils.d("TreatStatsUtil", "key=" + str);
					// A token without "-" fails on num[1] after its temperature has already been
					// added; the exception is printed and the loop moves on to the next token.
					String[] num = str.split("-");
					try{
						temps.add(toInt(num[0], MoxaBleComm.defaultTemp));
						// A missing or unparseable time falls back to MoxaBleComm.defaultTime
						// divided by 60.
						times.add(toInt(num[1], MoxaBleComm.defaultTime/60));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Empty lists give 0 instead of letting Collections.min or max throw
			// NoSuchElementException.
			int minTem = temps.size() > 0 ? Collections.min(temps):0;
			int maxTime = times.size() > 0 ? Collections.max(times):0;
			return String.valueOf(minTem) + "-" + String.valueOf(maxTime);
		}
		return null;
	}
	
	/**
	 * Returns def for null or empty text and for anything Integer.parseInt rejects, such as "4a"
	 * or a value beyond the int range.
	 */
	public int toInt(String str, int def){
		try{
			if(TextUtils.isEmpty(str)){
				return def;
			}
			return Integer.parseInt(str);
		}catch(NumberFormatException e){
			LogUtils.d("TreatStatsUtil", "e=" + e.getMessage());
			return def;
		}
	}

	public static void main(String[] args) {
		return;
	}
}
