/*
 * Stores a disease library in two SQLite tables: a main record table and a name-to-alias table.
 * Callers share one instance from getInstance. Every public path opens the connection through the
 * reference-counted getWritableDatabase and releases it with closeDatabase, so the shared
 * connection closes only when its last user is done. Reads build SQL text with escaped values and
 * turn rows into records via buildItem. buildItem also parses the prescription text into per-day
 * plans, using the 灸序 tab layout or the angle-bracket layout. Incremental updates try an update by
 * id, insert when no row matched, and then save the last item's version.
 */
package com.welnenix.yangsheng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bean.Alias;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.jx.bean.AjzbbData;
import com.jx.bean.AjzbbDataNew;
import com.jx.bean.FangAnData;
import com.jx.bean.XueWeiData;
import com.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AjzbbDataDao {
    public static final int TYPE_OLD = 1;
    public static final int TYPE_NEW = 2;

    /**
     * These table and column names must match the schema built in AjzbbDataHelper. The same
     * strings are used as ContentValues keys and for getColumnIndex in buildItem.
     */
    public static final String TABLE_NAME = "tb_ajzbb_data";
    public static final String TABLE_ALIAS = "tb_ajzbb_alias";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String GAISHU = "gaishu";
    public static final String ZHENGZHUANG = "zhengzhuang";
    public static final String JIANBIE = "jianbie";
    public static final String XUEWEI = "xuewei";
    public static final String ANYU = "anyu"; // 按语
    public static final String ANLI = "anli";
    public static final String DAYS = "days";
    public static final String TIHUI = "tihui";
    public static final String XUEWEI_LIST = "xuewei_list";
    public static final String ALIAS = "alias";
    public static final String KEYWORD = "keyword";
    public static final String INTRO = "intro";
    public static final String VERSION = "version";
    public static final String IMAGE_URL = "image_url";
    public static final String IMAGE_URL_SMALL = "image_url_small";
    public static final String MOXI = "moxi";
    public static final String REMARK = "remark";
    public static final String AD_IMG_URL = "ad_img_url";
    public static final String AD_LINK_URL = "ad_link_url";
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static AjzbbDataDao data;
    private SQLiteDatabase mDatabase;
    private AjzbbDataHelper helper;
    /**
     * Counts callers that currently hold mDatabase. The connection is opened when the count goes
     * from 0 to 1 and closed when it drops back to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private AjzbbDataDao(Context context) {
        helper = new AjzbbDataHelper(context);
    }

    /**
     * The first call builds the instance with the application context, so no Activity is held.
     * Later calls return that same object and ignore their argument.
     */
    public static AjzbbDataDao getInstance(Context context) {
        synchronized (AjzbbDataDao.class) {
            if (data == null) {
                synchronized (AjzbbDataDao.class) {
                    if (data == null) {
                        data = new AjzbbDataDao(context.getApplicationContext());
                    }
                }
            }
            return data;
        }
    }

    /**
     * A single insert with no transaction, writing only the columns set by getValues. Because id
     * is UNIQUE, a duplicate id makes insert return -1 and the row is skipped without an
     * exception.
     */
    public synchronized void insertItem(AjzbbData item) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_NAME, null, getValues(item));
        closeDatabase();
    }

    /**
     * A null or empty list returns before the database is opened. All rows go in one transaction:
     * an exception skips setTransactionSuccessful, so endTransaction rolls back the whole batch.
     */
    public synchronized void insertItems(List<AjzbbData> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (AjzbbData item : list) {
                db.insert(TABLE_NAME, null, getValues(item));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(e);
        } finally {
            // The transaction must end before closeDatabase, which may close the connection when
            // the counter reaches 0.
            endTransaction(db);
            closeDatabase();
        }
    }

    public synchronized void insertAlias(Alias alias) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_ALIAS, null, getAliasValues(alias));
        closeDatabase();
    }
    /**
     * Same transaction pattern as insertItems, applied to the alias table.
     */
    public synchronized void insertAlias(List<Alias> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (Alias alias : list) {
                db.insert(TABLE_ALIAS, null, getAliasValues(alias));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(e);
        } finally {
            endTransaction(db);
            closeDatabase();
        }
    }

    /**
     * 更新病症库，不存在的记录则插入
     */
    public synchronized void updateAjzbbData(Context mContext, List<AjzbbDataNew> newAjzbbDatas) {
        // An empty batch returns early and leaves the saved update version unchanged.
        if (newAjzbbDatas == null || newAjzbbDatas.size() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            for (AjzbbDataNew newAjzbbData : newAjzbbDatas) {
                // The update values leave out id, so the key is never rewritten. A result of 0
                // means no row has this id, and the row is then inserted with its id. Example: ids
                // 5 (stored) and 9 (absent) update row 5 and insert row 9.
                int result = db.update(TABLE_NAME, updateAjzbbDataContent(newAjzbbData, false), ID + " = ?", new String[]{String.valueOf(newAjzbbData.getId())});
                boolean needInsert = result < 1;
                if (needInsert) {
                    db.insert(TABLE_NAME, null, updateAjzbbDataContent(newAjzbbData, true));
                }
            }
            db.setTransactionSuccessful();
            // The saved version is taken from the last list element, not the largest one. Versions
            // 3, 7, 4 save 4. If saving throws, the transaction was already marked successful, so
            // endTransaction still commits the rows.
            if (mContext != null) {
                ConfigUtil.setUpdateAjzbbVersion(mContext, newAjzbbDatas.get(newAjzbbDatas.size() - 1).getVersion());
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            endTransaction(db);
            closeDatabase();
        }
    }

    public void clear() {
        clear(TABLE_NAME);
    }

    public void clearAlias() {
        clear(TABLE_ALIAS);
    }

    /**
     * Deletes every row but keeps the table. It is not synchronized itself, but the open and close
     * helpers it calls are.
     */
    public void clear(String tabName) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(tabName, null, null);
        closeDatabase();
    }

    public int getCount() {
        return getCount(TABLE_NAME);
    }

    /**
     * Counts by reading every row into a cursor instead of using COUNT(*). tabName goes into the
     * SQL unquoted.
     */
    public synchronized int getCount(String tabName) {
        String format = String.format("SELECT * FROM %s", tabName);

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(format, null);

        int count = cursor.getCount();
        cursor.close();
        closeDatabase();
        return count;
    }

    /**
     * arg is a column name placed into the SQL as is; only value is quoted and escaped. A null
     * value becomes the literal text 'null' in the query.
     */
    public synchronized List<AjzbbData> searchListByArg(String arg, String value) {
        String format = String.format("SELECT * FROM %s WHERE %s='%s'", TABLE_NAME, arg, escapeSql(value));

        return queryList(format);
    }

    public synchronized List<AjzbbData> getAllList() {
        String format = String.format("SELECT * FROM %s", TABLE_NAME);

        return queryList(format);
    }

    /**
     * A null args array returns null, not an empty list. Each column adds "col LIKE '%v%' OR ",
     * and the keyword column uses '%v%|' so the match must be followed by a |. Deleting the last
     * three characters removes the trailing "OR ". Example: value 头 with name and keyword gives
     * "name LIKE '%头%' OR keyword LIKE '%头%|' ". At least one column is required: with none, the
     * delete throws StringIndexOutOfBoundsException. A % or _ in value acts as a LIKE wildcard.
     */
    public synchronized List<AjzbbData> searchListByMoreArgs(String value, String... args) {
        List<AjzbbData> list = null;

        if (args == null) {
            return list;
        }

        String escapedValue = escapeSql(value);
        StringBuffer buffer = new StringBuffer();
        for (String string : args) {
            if (string.equals(AjzbbDataDao.KEYWORD)) {
                buffer.append(string).append(" LIKE '%").append(escapedValue).append("%|'").append(" OR ");
            } else {
                buffer.append(string).append(" LIKE '%").append(escapedValue).append("%'").append(" OR ");
            }
        }
        buffer.delete(buffer.length() - 3, buffer.length());
        String format = String.format("SELECT * FROM %s WHERE %s", TABLE_NAME, buffer.toString());

        System.out.println("query sql ->" + format);
        // The unescaped value is passed on because the ranking pass compares it with Java
        // contains, not SQL.
        list = queryList(value, format);

        return list;
    }

    /**
     * Returns rows in cursor order. The finally block closes the cursor and releases the counter
     * even if buildItem throws.
     */
    public synchronized List<AjzbbData> queryList(String sql) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        List<AjzbbData> list = new CopyOnWriteArrayList<AjzbbData>();
        try {
            while (cursor.moveToNext()) {
                list.add(buildItem(cursor));
            }
        } finally {
            cursor.close();
            closeDatabase();
        }
        return list;
    }

    /**
     * 按匹配到的字段给查询结果加权排序
     * */
    public synchronized List<AjzbbData> queryList(String value, String sql) {
        // Puts each row into the first bucket whose field contains value, checking name, then
        // symptoms, overview, alias and keyword. The final order is name, keyword, alias,
        // symptoms, overview, which differs from the check order. Rows that match none of the five
        // fields are dropped.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        List<AjzbbData> list = new CopyOnWriteArrayList<AjzbbData>();
        List<AjzbbData> zhList = new CopyOnWriteArrayList<AjzbbData>();
        List<AjzbbData> gsList = new CopyOnWriteArrayList<AjzbbData>();
        List<AjzbbData> aliasList = new CopyOnWriteArrayList<AjzbbData>();
        List<AjzbbData> keyWordList = new CopyOnWriteArrayList<AjzbbData>();
        System.out.println("cursor ->" + cursor.getCount());
        while (cursor.moveToNext()) {
            AjzbbData data;
            try {
                data = buildItem(cursor);
            } catch (RuntimeException e) {
                // The cursor and the open count are released before rethrowing, so a failed row
                // does not leave the connection counted as in use.
                cursor.close();
                closeDatabase();
                throw e;
            }

            // 去掉症状中第一个右括号及其之前的内容
            String zhengzhuang = data.getZhengzhuang();
            // zhengzhuang is never null here, because buildItem turns null into "". Only the ASCII
            // ")" is matched: "(初期)咳嗽" becomes "咳嗽". The trimmed text is both returned and used
            // for the symptom check below.
            if (!zhengzhuang.isEmpty() && zhengzhuang.indexOf(")") != -1) {
                data.setZhengzhuang(zhengzhuang.substring(zhengzhuang.indexOf(")") + 1));
            }

            if (data != null) {
                // 给查询结果加权排序
                if (data.getName().contains(value)) {
                    // 病症名称权重最大
                    list.add(data);
                } else if (data.getZhengzhuang().contains(value)) {
                    zhList.add(data);
                } else if (data.getGaishu().contains(value)) {
                    gsList.add(data);
                } else if (data.getAlias().contains(value)) {
                    aliasList.add(data);
                } else if (data.getKeyword().contains(value)) {
                    keyWordList.add(data);
                }

            }

        }

        // Appended after the name matches, so a name match always ranks ahead of every other
        // bucket.
        if (keyWordList.size() > 0) {
            list.addAll(keyWordList);
        }

        if (aliasList.size() > 0) {
            list.addAll(aliasList);
        }

        if (zhList.size() > 0) {
            list.addAll(zhList);
        }

        if (gsList.size() > 0) {
            list.addAll(gsList);
        }

        cursor.close();
        closeDatabase();
        return list;
    }

    /**
     * Runs caller-built SQL against the alias table; the rows must include the id, alias and name
     * columns.
     */
    public synchronized List<Alias> queryAlias(String sql) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        List<Alias> list = new CopyOnWriteArrayList<Alias>();
        while (cursor.moveToNext()) {
            list.add(buildAlias(cursor));
        }

        cursor.close();
        closeDatabase();
        return list;
    }


    /**
     * Empty arguments do nothing. The table is queried only so the cursor can expose its column
     * names. ALTER TABLE runs only when the column is absent, so repeated calls are harmless.
     */
    public synchronized void addColumn(String table, String column, String type) {
        if(TextUtils.isEmpty(table) || TextUtils.isEmpty(column) || TextUtils.isEmpty(type)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String sql = String.format("ALTER TABLE %s ADD COLUMN %s %s", table, column, type);

        Cursor cursor = db.query(table, null, null, null, null, null, null);
        if (cursor.getColumnIndex(column) == -1) {
            db.execSQL(sql);
        }
        cursor.close();
        closeDatabase();
    }


    /**
     * Columns are read by name, so their order in the table does not matter. Each column listed
     * must exist, or getColumnIndex returns -1 and the read fails. Name, symptoms, overview, alias
     * and keyword are set to "" instead of null; the other fields can stay null.
     */
    private AjzbbData buildItem(Cursor cursor) {
        AjzbbData data = new AjzbbData();

        data.setDays(cursor.getString(cursor.getColumnIndex(DAYS)));
        data.setName(preventStrBeingEmpty(cursor.getString(cursor.getColumnIndex(NAME))));
        data.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
        data.setZhengzhuang(preventStrBeingEmpty(cursor.getString(cursor.getColumnIndex(ZHENGZHUANG))));
        data.setAnli(cursor.getString(cursor.getColumnIndex(ANLI)));
        data.setAnyu(cursor.getString(cursor.getColumnIndex(ANYU)));
        data.setGaishu(preventStrBeingEmpty(cursor.getString(cursor.getColumnIndex(GAISHU))));
        data.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        data.setJianbie(cursor.getString(cursor.getColumnIndex(JIANBIE)));
        data.setTihui(cursor.getString(cursor.getColumnIndex(TIHUI)));
        data.setXuewei(cursor.getString(cursor.getColumnIndex(XUEWEI)));
        data.setXuewei_list(cursor.getString(cursor.getColumnIndex(XUEWEI_LIST)));
        // The prescription is parsed from the stored xuewei text, with null treated as "". An
        // empty string yields an empty plan list.
        data.setFangAnData(parseChuFang(preventStrBeingEmpty(data.getXuewei())));
        data.setAlias(preventStrBeingEmpty(cursor.getString(cursor.getColumnIndex(ALIAS))));
        data.setKeyword(preventStrBeingEmpty(cursor.getString(cursor.getColumnIndex(KEYWORD))));
        data.setIntro(cursor.getString(cursor.getColumnIndex(INTRO)));
        data.setVersion(cursor.getString(cursor.getColumnIndex(VERSION)));
        data.setImage_url(cursor.getString(cursor.getColumnIndex(IMAGE_URL)));
        data.setImage_url_small(cursor.getString(cursor.getColumnIndex(IMAGE_URL_SMALL)));
        data.setMoxi(cursor.getString(cursor.getColumnIndex(MOXI)));
        data.setRemark(cursor.getString(cursor.getColumnIndex(REMARK)));
        data.setAd_img_url(cursor.getString(cursor.getColumnIndex(AD_IMG_URL)));
        data.setAd_link_url(cursor.getString(cursor.getColumnIndex(AD_LINK_URL)));
        return data;
    }

    private Alias buildAlias(Cursor cursor) {
        Alias alias = new Alias();
        // The id is read as an int and turned back into text, such as "12". A non-numeric id reads
        // as 0 under SQLite's conversion rules.
        alias.setId(cursor.getInt(cursor.getColumnIndex(ID)) + "");
        alias.setAlias(cursor.getString(cursor.getColumnIndex(ALIAS)));
        alias.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        return alias;
    }

    /**
     * Writes only the twelve base columns. Version, alias, keyword, intro, image, moxi, remark and
     * ad columns stay null for rows inserted this way.
     */
    private ContentValues getValues(AjzbbData item) {
        ContentValues values = new ContentValues();

        values.put(ID, item.getId());
        values.put(NAME, item.getName());
        values.put(TYPE, item.getType());
        values.put(GAISHU, item.getGaishu());
        values.put(ZHENGZHUANG, item.getZhengzhuang());
        values.put(JIANBIE, item.getJianbie());
        values.put(XUEWEI, item.getXuewei());
        values.put(ANYU, item.getAnyu());
        values.put(ANLI, item.getAnli());
        values.put(DAYS, item.getDays());
        values.put(TIHUI, item.getTihui());
        values.put(XUEWEI_LIST, item.getXuewei_list());
        return values;
    }

    private ContentValues getAliasValues(Alias alias) {
        ContentValues values = new ContentValues();
        values.put(ID, alias.getId());
        values.put(NAME, alias.getName());
        values.put(ALIAS, alias.getAlias());
        return values;
    }
    /**
     * 增量更新病症库
     * */
    private ContentValues updateAjzbbDataContent(AjzbbDataNew adn, boolean isInsert) {
        // When updating, id is left out and xuewei_list is not touched. When inserting, the id is
        // added and xuewei_list is set to null explicitly. DAYS comes from getDay.
        ContentValues values = new ContentValues();
        if (isInsert) { //库中没有此数据
            values.put(ID, adn.getId());
            values.putNull(XUEWEI_LIST);
        }
        values.put(TYPE, adn.getType());
        values.put(NAME, adn.getName());
        values.put(GAISHU, adn.getGaishu());
        values.put(ZHENGZHUANG, adn.getZhengzhuang());
        values.put(JIANBIE, adn.getJianbie());
        values.put(XUEWEI, adn.getXuewei());
        values.put(ANYU, adn.getAnyu());
        values.put(ANLI, adn.getAnli());
        values.put(DAYS, adn.getDay());
        values.put(TIHUI, adn.getTihui());
        values.put(VERSION, adn.getVersion());
        values.put(ALIAS, adn.getAlias());
        values.put(KEYWORD, adn.getKeyword());
        values.put(INTRO, adn.getIntro());
        values.put(IMAGE_URL, adn.getImage_url());
        values.put(IMAGE_URL_SMALL, adn.getImage_url_small());
        values.put(MOXI, adn.getMoxi());
        values.put(REMARK, adn.getRemark());
        values.put(AD_IMG_URL, adn.getAd_img_url());
        values.put(AD_LINK_URL, adn.getAd_link_url());
        return values;
    }
    /**
     * 解析处方
     * */
    public List<FangAnData> parseChuFang(String xueweistr) {
        // Text containing 灸序 is parsed with the tab layout; all other text uses the angle-bracket
        // layout. The argument must not be null.
        List<FangAnData> fadlist;
        if (xueweistr.contains("灸序"))
            fadlist = analyseXueWeiList1(xueweistr);
        else
            fadlist = analyseXueWeiList2(xueweistr);
        return fadlist;
    }

    /**
     * 按天拆分含灸序的处方
     * */
    private List<FangAnData> analyseXueWeiList1(String text) {

        // The day number counts only the chunks that contain 天, so days are numbered 1, 2, 3 in
        // chunk order, whatever numbers the text itself gives.
        int day = 1;
        String[] strings;
        List<FangAnData> fadList = new ArrayList<FangAnData>();
        //上肢、下肢、全身分别按第一、二、三天处理
        if (text.contains("上肢") || text.contains("下肢") || text.contains("全身")) {
            // The limb sections are renamed into day headings so the split below treats them as
            // days. For example, "\n上肢" becomes "\n第一天".
            text = text.replace("上肢", "第一天").replace("下肢", "第二天").replace("全身", "第三天");
        }
        // If the text already uses CRLF line breaks, <br> is removed. Otherwise <br> becomes \n so
        // that day headings start with "\n第".
        if (text.indexOf("<br>") != -1) {
            if (text.contains("\r\n")) {
                text = text.replaceAll("<br>", "");
            } else {
                text = text.replaceAll("<br>", "\n");
            }
        }
        // Splitting on "\n第" removes 第 from each heading. Text before the first heading becomes
        // its own chunk and is kept only if it contains 天.
        strings = text.split("\n第");

        for (String xueweis : strings) {

            if (xueweis.contains("天")) {
                FangAnData fad = new FangAnData();
                fad.setDay(day);
                fad.setXueWeis(parse(xueweis));

                fadList.add(fad);
                day++;
            }
        }
        return fadList;
    }

    /*
     * 解析灸序有关的穴位数据
     * */
    private List<XueWeiData> parse(String str) {
        // Each CRLF line is split on tabs, and lines with fewer than two fields are skipped. Field
        // 0 is ignored; field 1 is the point name with spaces removed, then temperature, time and
        // an optional description. Example: "一天\t关元 \t42\t20" gives name 关元, temperature 42, time
        // 20.
        List<XueWeiData> xlist = new ArrayList<XueWeiData>();
        String[] sts = null;

        sts = str.split("\r\n");
        for (String xuewei : sts) {
            String[] info = xuewei.split("\t");
            XueWeiData xd = new XueWeiData();
            if (info.length >= 2) {

                if (xuewei.contains("天")) {
                    xd.setXueweiName(info[1].replace(" ", ""));
                    xd.setTemperature(info.length > 2 ? info[2] : "");
                    xd.setTime(info.length > 3 ? info[3] : "");
                    if (info.length >= 5) {
                        xd.setDescribe(info[4]);
                    }
                } else {
                    xd.setXueweiName(info[1].replace(" ", ""));
                    xd.setTemperature(info.length > 2 ? info[2] : "");
                    xd.setTime(info.length > 3 ? info[3] : "");
                    if (info.length >= 5) {
                        xd.setDescribe(info[4]);
                    }
                }

                xlist.add(xd);
            }
        }

        return xlist;
    }

    //解析以<>标记的处方，每行一天，穴位之间以；分隔

    private List<FangAnData> analyseXueWeiList2(String xuewei) {

        // Only lines containing < or > are treated as days, one day per line, after <br> is turned
        // into CRLF.
        int day = 1;
        String[] strings;
        List<FangAnData> fadList = new ArrayList<FangAnData>();
        String txt = null;
        if (xuewei.indexOf("<br>") != -1)
            txt = xuewei.replaceAll("<br>", "\r\n");
        else
            txt = xuewei;
        strings = txt.split("\r\n");

        for (String sw : strings) {
            if (sw.contains("<") || sw.contains(">")) {
                FangAnData fad = new FangAnData();
                String[] xueweis = null;
                List<XueWeiData> xwlist = new ArrayList<XueWeiData>();
                // Removes full stops and splits points on the full-width ；.
                sw = sw.trim().replaceAll("。", "");
                xueweis = sw.split("；");
                for (String sts : xueweis) {
                    //带（双穴、单穴、患侧）说明的穴位，括号内容作为描述
                    String xw = null;
                    // For annotated points, "（" and "）<" both become separators. "关元（双穴）<42/20>"
                    // becomes 关元, 双穴, 42, 20.
                    if (sts.contains("（双穴")
                            || sts.contains("（单穴")
                            || sts.contains("（患侧")) {
                        xw = sts.replace("（", "\r").
                                replace("）<", "\r").
                                replace("/", "\r").
                                replace(">", "");
                    } else {
                        // For plain points, "足三里<40/15>" becomes 足三里, 40, 15.
                        xw = sts.replace("<", "\r").
                                replace("/", "\r").
                                replace(">", "");
                    }

                    String[] ss = xw.split("\r");
                    XueWeiData xwd = new XueWeiData();
                    // Four or more parts means the second part is the description. With fewer
                    // parts the description is "", and a missing temperature or time becomes "".
                    if (ss.length > 3) {
                        xwd.setXueweiName(ss[0]);
                        xwd.setDescribe(ss[1]);
                        xwd.setTemperature(ss[2]);
                        xwd.setTime(ss[3]);
                    } else {
                        xwd.setXueweiName(ss[0]);
                        xwd.setDescribe("");
                        xwd.setTemperature(ss.length > 1 ? ss[1] : "");
                        xwd.setTime(ss.length > 2 ? ss[2] : "");
                    }
                    xwlist.add(xwd);
                }
                fad.setXueWeis(xwlist);
                fad.setDay(day);
                fadList.add(fad);
                day++;
            }
        }

        return fadList;
    }

    /**
     * 根据病症名称查找别名记录
     */
    public Alias getAliasByName(String sickName) {
        // A null name returns null without a query. When several alias rows share the name, only
        // the first row the cursor returns is used.
        if (sickName == null)
            return null;
        String format = String.format("SELECT * FROM %s where %s ='%s';", TABLE_ALIAS, AjzbbDataDao.NAME, escapeSql(sickName));
        List<Alias> aliases = queryAlias(format);
        if (aliases.size() > 0) {
            return aliases.get(0);
        } else {
            return null;
        }
    }

    /**
     * 根据病症名称查找别名
     */
    public String getAliasBySickName(String sickName) {
        // Returns null both when the name is null and when no alias row matches.
        Alias aliasName = getAliasByName(sickName);
        if (aliasName != null) {
            return aliasName.getAlias();
        } else {
            return null;
        }
    }

    public List<Alias> getAllOfTheAlias() {
        String format = String.format("SELECT * FROM %s", TABLE_ALIAS);
        return queryAlias(format);
    }

    public Alias getDiseaseInfoBySid(String sid) {
        // The id is compared as quoted text, matching the VARCHAR id column of the alias table.
        String format = String.format("SELECT * FROM %s where %s ='%s';", TABLE_ALIAS, AjzbbDataDao.ID, escapeSql(sid));
        List<Alias> aliases = queryAlias(format);
        if (aliases.size() > 0) {
            return aliases.get(0);
        } else {
            return null;
        }
    }

    /**
     * Calls endTransaction only when a transaction is active, so a failed beginTransaction does
     * not cause a second error in finally.
     */
    private synchronized void endTransaction(SQLiteDatabase db) {
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    /**
     * Example: two overlapping calls raise the count to 1 and then 2. Only the first opens the
     * connection, and both receive the same mDatabase.
     */
    private synchronized SQLiteDatabase getWritableDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = helper.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Each getWritableDatabase call must be matched by exactly one call here. Only the release
     * that brings the count to 0 closes the connection.
     */
    private synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();

        }
    }
    //防止返回时候的空指针
    private String preventStrBeingEmpty(String key) {
        return key == null ? "" : key;
    }

    //转义SQL字符串字面量中的单引号
    private String escapeSql(String value) {
        // Doubles single quotes as SQL string literals require, so it's becomes it''s. Null stays
        // null.
        return value == null ? null : value.replace("'", "''");
    }

}
