/*
 * Finds the best-matching entry for a search string in data read through HaDataFactory and returns
 * it as a NameItem. searchBySickness reloads the candidate strings (every keyword string plus the
 * directory sort names whose type is 1), splits the query into words, and scores each candidate by
 * how many words appear in order and how closely. Hits are grouped in a TreeMap keyed by that
 * score, so iteration runs from best to worst. The ordered, de-duplicated names and content values
 * are kept in instance lists, so each call overwrites the previous results.
 */
package com.jx;

import com.jx.recipels.NameItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class DataUtils {
    private HaDataFactory mDataF;

    /**
     * Type tags stored in each search result; they tell searchWord whether the result index points
     * at a directory sort name or at a keyword.
     */
    final int TYPE_SERACHDIR = 0;
    final int TYPE_SERACHKEY = 1;

    private ArrayList<String> mKeywordLst = new ArrayList<String>(10);
    private ArrayList<String> mSortNameLst = new ArrayList<String>(10);
    /**
     * Parallel to mSortNameLst: entry i holds the factory index of sort name i, because only
     * type-1 items are copied, so a list position and a factory index can differ.
     */
    private ArrayList<Integer> mSortNameIndex = new ArrayList<Integer>(10);

    /**
     * mNameLst and mContentLst are parallel: position i of one pairs with position i of the other,
     * and both are filled in score order.
     */
    private ArrayList<String> mNameLst = new ArrayList<String>(10);
    private ArrayList<Integer> mContentLst = new ArrayList<Integer>(10);

    private String[] mSearchStrArray = null;
    private Map<Integer, ArrayList<HaSearchBrowser.HaSearchResult>> mSearchResult = new TreeMap<Integer, ArrayList<HaSearchBrowser.HaSearchResult>>();


    public DataUtils(HaDataFactory dataFactory) {
        mDataF = dataFactory;
    }

    public static boolean existsData(String dataFile) {
        File file = new File(dataFile);
        return file.exists();
    }

    /**
     * 根据疾病
     */
    public NameItem searchBySickness(String sickness) {
        mSearchResult = new TreeMap<Integer, ArrayList<HaSearchBrowser.HaSearchResult>>();
        getSearchwordLst();
        searchWord(sickness);
        // Only the first pair, the best-scoring one, is returned; null means nothing matched.
        if (mContentLst != null && !mContentLst.isEmpty()) {
            if (mNameLst != null && !mNameLst.isEmpty()) {
                return new NameItem(TYPE_SERACHDIR, mNameLst.get(0), mContentLst.get(0));
            }
        }
        return null;
    }


    private void searchWord(String s) {
        // '?' and '*' become spaces and runs of spaces split the words, so "head?ache" gives the
        // two words "head" and "ache".
        mSearchStrArray = s.replaceAll("[?*]", " ").split("[ ]+");
        mSearchResult.clear();
        // Sort names are scanned before keywords, so within one score bucket a directory hit is
        // listed ahead of a keyword hit.
        searchWordArrayFromList(mSortNameLst, mSearchStrArray, TYPE_SERACHDIR);
        searchWordArrayFromList(mKeywordLst, mSearchStrArray, TYPE_SERACHKEY);

        mNameLst.clear();
        mContentLst.clear();

        // TreeMap iterates keys in ascending order, and smaller keys mean fewer missed words and
        // tighter spacing, so the best hits are visited first.
        for (Map.Entry<Integer, ArrayList<HaSearchBrowser.HaSearchResult>> entry : mSearchResult.entrySet()) {
            ArrayList<HaSearchBrowser.HaSearchResult> resultList = entry.getValue();

            for (int i = 0; i < resultList.size(); i++) {
                HaSearchBrowser.HaSearchResult result = resultList.get(i);
                if (result.mType == TYPE_SERACHDIR) {
                    if (mDataF.getDirItemSortNameType(result.mIndex) == 1) {//名字
                        String name = mDataF.getDirItemSortName(result.mIndex);
                        // A name already taken from a better bucket is kept; later duplicates are
                        // skipped, so each name appears once, with the content of its first hit.
                        if (!mNameLst.contains(name)) {
                            mNameLst.add(name);
                            mContentLst.add(mDataF.getDirItemSortNameContent(result.mIndex));
                        }
                    }
                } else {//result.mType == TYPE_SERACHKEY
                    //索引
                    String name = mDataF.getKeyWordItemName(result.mIndex);
                    if (!mNameLst.contains(name)) {
                        mNameLst.add(name);
                        mContentLst.add(mDataF.getKeyWordItemContent(result.mIndex));
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the candidate lists from the factory on every search; without a factory the lists
     * are left untouched.
     */
    private void getSearchwordLst() {
        if (mDataF == null) {
            return;
        }

        mKeywordLst.clear();
        mSortNameLst.clear();
        mSortNameIndex.clear();

        // 获取全部关键字
        mDataF.getKeyWordStrList(mKeywordLst);

        int sortNameCount = mDataF.getDirItemSortNameCount();
        for (int i = 0; i < sortNameCount; i++) {
            int sortNameType = mDataF.getDirItemSortNameType(i);
            if (1 == sortNameType) {
                String itemName = mDataF.getDirItemSortName(i);
                mSortNameLst.add(itemName);
                mSortNameIndex.add(i);
            }
        }
    }

    /**
     * For each candidate, each query word is searched from where the previous word was found plus
     * that word's length. A word found there shifts a 0 into str_suc and adds its gap to
     * totalOffset. A word found only earlier in the item also counts as found but adds a 1000
     * out-of-order penalty. A word not found at all shifts in a 1.
     */
    private void searchWordArrayFromList(ArrayList<String> lst, String[] wordArray, int type) {
        for (int i = 0; i < lst.size(); i++) {
            String item = lst.get(i);
            // 搜索到的字匹配后存放的位置标志
            int str_suc = 0;
            // 当前字是否匹配成功
            boolean success;
            // 是否匹配成功
            boolean HasSuccess = false;
            // 当前检验的字的上个字应该到的位置
            int lastFindpos = 0;
            // 位置总偏差,偏差值越小,匹配度越高
            int totalOffset = 0;

            // At most 16 words (0x10) are scored, so str_suc fits in 16 bits and shifting it left
            // by 16 for the key stays within an int.
            for (int Wncount = 0; Wncount < wordArray.length && Wncount < 0x10; Wncount++) {
                int startPos = (Wncount == 0) ? lastFindpos : (lastFindpos + wordArray[Wncount - 1].length());
                int onlylastPos = item.indexOf(wordArray[Wncount], startPos);
                if (onlylastPos >= 0) {
                    str_suc = str_suc << 1;
                    totalOffset += onlylastPos - startPos;
                    lastFindpos = onlylastPos;
                    success = true;
                } else {
                    int newlastPos = item.indexOf(wordArray[Wncount], 0);
                    // Example with item "abcde" and the words "d" then "b": "d" is found at 3, so
                    // lastFindpos becomes 3. "b" is searched from 4 and missed, then found from 0
                    // at 1, which is below 3, so it counts as found with the 1000 penalty.
                    if (newlastPos >= lastFindpos || newlastPos < 0) {
                        str_suc = (str_suc << 1) | 1;
                        success = false;
                    } else {
                        str_suc = str_suc << 1;
                        // 乱序给与重罚分
                        totalOffset += 1000;
                        lastFindpos = newlastPos;
                        success = true;
                    }
                }
                if (success) {
                    HasSuccess = true;
                }
            }

            // Candidates where no word was found are dropped entirely.
            if (HasSuccess) {
                // 做一个key, 全部成功的排在最前面, 且越紧凑的排在越前面
                int key = (str_suc << 16) + totalOffset;

                ArrayList<HaSearchBrowser.HaSearchResult> lst1 = null;
                if (mSearchResult.containsKey(key)) {
                    lst1 = mSearchResult.get(key);
                } else {
                    lst1 = new ArrayList<HaSearchBrowser.HaSearchResult>(100);
                    mSearchResult.put(key, lst1);
                }

                if (type == TYPE_SERACHDIR) {
                    // HaSearchResult is an inner class, so an enclosing HaSearchBrowser instance
                    // is needed to construct it. Directory hits store the factory index from
                    // mSortNameIndex, while keyword hits keep the list position i.
                    HaSearchBrowser browser = new HaSearchBrowser();
                    lst1.add(browser.new HaSearchResult(type, mSortNameIndex.get(i)));
                } else { // type == TYPE_SERACHKEY
                    HaSearchBrowser browser = new HaSearchBrowser();
                    lst1.add(browser.new HaSearchResult(type, i));
                }
            }
        }
    }

}
