/*
 * Wraps a ContentResolver to read and write three provider tables: recipe name rows, per-day
 * detail rows (one per point) and key/value property rows. A new recipe goes in through save or
 * insertRecipel, each of which writes the name row first and then its detail rows. save links
 * details to the name row by storing the new row id, as text, in each detail's _name column, and
 * updateRecipel, removeRecipel, deleteXueWei and getAllRecInRecipels use that same key. Readers
 * copy cursor rows into NameItem or DetailItem objects and close each cursor through closeCursor,
 * and resolveinArray turns loaded details into per-day display strings.
 */
package com.jx.recipels;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class RecipelAdapter {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = "com.welnenix.providers.RecipelAdapter";

    private static final String TAG = "RecipelAdapter";

    /**
     * Static, so every instance shares the resolver taken from the first Context passed in; later
     * constructors keep it rather than replacing it.
     */
    private static ContentResolver resolver = null;

    public RecipelAdapter(Context context) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
    }

    // 通过Arrylist插入数据库
    public void insertRecipel(String strName, int nCategory, ArrayList<Integer> arInday, ArrayList<String> ar_xw,ArrayList<String> ar_wd,
                              ArrayList<String> ar_st, ArrayList<Byte> ar_ou)
    {
        // Running index into the flat parallel lists ar_xw, ar_wd, ar_st and ar_ou; it keeps
        // counting across days, so each list needs at least as many elements as the sum of
        // arInday.
        int byDayXw = 0;
        // An existing name row with the same _name makes the whole call a no-op, so neither the
        // name row nor any detail row is written.
        if (isHasRecipelName(strName))
        {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("_name", strName);
        // nCategory is stored in the _index column here.
        values.put("_index", nCategory);
        resolver.insert(ProviderConst.NameColumns.CONTENT_URI, values);
       // arInday holds a point count per day: with [2, 1] this writes rows (day 1, element 0),
       // (day 1, element 1), (day 2, element 2), since _iday is the list position plus one.
       for (int i = 0;i < arInday.size();i++)
       {
           for (int j = 0; j < arInday.get(i);j++)
           {
               ContentValues recipelvalues = new ContentValues();
               // Detail rows written here are keyed by the name string, while save and
               // updateRecipel key details by the name row id as text.
               recipelvalues.put("_name", strName);
               recipelvalues.put("_iday", i+1);
               recipelvalues.put("_xuewei", ar_xw.get(byDayXw));
               recipelvalues.put("_wendu", ar_wd.get(byDayXw));
               recipelvalues.put("_shijian",ar_st.get(byDayXw));
               recipelvalues.put("_qiou",ar_ou.get(byDayXw));
               resolver.insert(ProviderConst.DetailColumns.CONTENT_URI, recipelvalues);
               byDayXw++;
           }
       }


    }
    /**
     * Inserts the name row, stores its new id on item, then rewrites every detail's name to that
     * id before bulk inserting them. The detail insert's result is not checked, so true reports
     * the name row alone.
     */
    public boolean save(NameItem item, ArrayList<DetailItem> xueweiList) {
        ContentValues nameValues = item.toContentValues();
        Uri nameUri = resolver.insert(ProviderConst.NameColumns.CONTENT_URI,
                nameValues);

        int recipeId;

        try {
            // parseId reads the last path segment of the returned URI as the new row id; it throws
            // on a null URI or a non-numeric segment, and the catch turns that into false before
            // any detail is written.
            long id = ContentUris.parseId(nameUri);
            recipeId = (int) id;
            item.setId(recipeId);
        } catch (Exception e) {
            return false;
        }

        for (DetailItem xuewei : xueweiList) {
            String newName = String.valueOf(recipeId);
            xuewei.setName(newName);
        }

        batchSaveXueWei(xueweiList);

        return true;
    }

    /**
     * Updates only the reminder and sync columns of the row whose _id matches item; name, category
     * and details stay as they are. True when at least one row changed.
     */
    public boolean updateRecipel(NameItem item) {
        ContentValues values = new ContentValues();
        values.put("_remindon", item.isRemindOn() ? 1 : 0);
        values.put("_remindtime", item.getRemindTime());
        values.put("_remoteId", item.getRemoteId());
        values.put("_lastTime", item.getLastTime());
        values.put("_change", item.getChange());
        values.put("_step", item.getStep());

        int ret = resolver.update(ProviderConst.NameColumns.CONTENT_URI,
                values, "_id=?",
                new String[]{String.valueOf(item.getId())});
        return ret > 0;
    }

    /**
     * Rewrites every name column for item's _id and, only if a row matched, replaces its details.
     * Old rows are deleted first so the reinserted list is the complete set rather than added
     * beside the old one. No match returns false and leaves details untouched.
     */
    public boolean updateRecipel(NameItem item, ArrayList<DetailItem> items) {
        ContentValues values = new ContentValues();
        values.put("_name", item.getName());
        values.put("_category", item.getCategory());
        values.put("_desc", item.getDescription());
        values.put("_index", item.getIndex());
        values.put("_remoteId", item.getRemoteId());
        values.put("_remindon", item.isRemindOn() ? 1 : 0);
        values.put("_remindtime", item.getRemindTime());
        values.put("_targetobj", item.getTargetObject());
        values.put("_step", item.getStep());
        values.put("_lastTime", item.getLastTime());
        values.put("_change", item.getChange());

        int ret = resolver.update(ProviderConst.NameColumns.CONTENT_URI,
                values, "_id=?",
                new String[]{String.valueOf(item.getId())});

        if (ret > 0) {
            deleteXueWei(item.getId());
            for (int i = 0; i < items.size(); i++) {
                DetailItem detail = items.get(i);
                // Relinks each detail to this recipe by id, the same key deleteXueWei just used.
                detail.setName("" + item.getId());
            }
            batchSaveXueWei(items);
            return true;
        }

        return false;
    }

    /**
     * strName is the recipe id as text: it matches the name row's _id and the detail rows' _name,
     * following the keying save uses.
     */
    public void removeRecipel(String strName) {
        int cnt = resolver.delete(ProviderConst.NameColumns.CONTENT_URI,
                "_id=?", new String[]{strName});
        int cnt2 = resolver.delete(ProviderConst.DetailColumns.CONTENT_URI,
                "_name=?", new String[]{strName});
        Log.i(TAG, "removeRecipel: id:" + strName + "delete " + cnt + " delete2="
                + cnt2);
    }

    /**
     * Clears both the name and detail tables; property rows are kept.
     */
    public void removeAllRecipe() {
        resolver.delete(ProviderConst.NameColumns.CONTENT_URI, null, null);
        resolver.delete(ProviderConst.DetailColumns.CONTENT_URI, null, null);
    }

    /**
     * Bulk inserts name rows and returns true only when the provider reports as many inserted rows
     * as there are items; null or empty input returns false without touching the provider.
     */
    public boolean batchSaveRecipel(ArrayList<NameItem> items) {
        boolean ret = false;
        if (items != null && !items.isEmpty()) {
            ContentValues[] ctntValues = new ContentValues[items.size()];
            for (int i = 0; i < ctntValues.length; i++) {
                NameItem item = items.get(i);
                ctntValues[i] = item.toContentValues();
            }

            int res = resolver.bulkInsert(ProviderConst.NameColumns.CONTENT_URI, ctntValues);
            ret = res == items.size();
        }

        return ret;
    }

    /**
     * Deletes every detail row keyed by this recipe id; false when none existed, a result
     * updateRecipel does not check.
     */
    public boolean deleteXueWei(int recipeId) {
        int ret = resolver.delete(ProviderConst.DetailColumns.CONTENT_URI,
                "_name=?",
                new String[]{String.valueOf(recipeId)});

        return ret > 0;
    }

    /**
     * Maps each DetailItem to a detail row and inserts them in one bulkInsert; no _id value is
     * put, only day, name, point, time, temperature and the _qiou value. Same true/false rule as
     * batchSaveRecipel.
     */
    public boolean batchSaveXueWei(ArrayList<DetailItem> xueweis) {
        boolean ret = false;
        if (xueweis != null && !xueweis.isEmpty()) {
            ContentValues[] ctntValues = new ContentValues[xueweis.size()];
            for (int i = 0; i < ctntValues.length; i++) {
                DetailItem item = xueweis.get(i);

                ContentValues values = new ContentValues();
                values.put("_iday", item.getIDay());
                values.put("_name", item.getName());
                values.put("_xuewei", item.getXueWei());
                values.put("_shijian", item.getShiJian());
                values.put("_wendu", item.getWenDu());
                values.put("_qiou", item.getQiOu());

                ctntValues[i] = values;
            }

            int res = resolver.bulkInsert(ProviderConst.DetailColumns.CONTENT_URI, ctntValues);
            ret = res == xueweis.size();
        }

        return ret;
    }

    /**
     * Linear scan over every name row comparing _name (column 1 of the projection) exactly and
     * case-sensitively; false when the query gives no cursor or no row matches. The finally block
     * closes the cursor even on the early true return.
     */
    public boolean isHasRecipelName(String strName) {
        String[] columns = {"_id",
                "_name",
                "_index"};
        Cursor cursor = resolver.query(ProviderConst.NameColumns.CONTENT_URI,
                columns, null, null, "_id asc");

        if (cursor == null) {
            closeCursor(cursor);
            return false;
        }

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (0 == cursor.getString(1).compareTo(strName))
                    return true;
                cursor.moveToNext();

            }
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * True when a name row has both this _category and this _name; the provider filters through
     * the selection, so no rows are scanned here.
     */
    public boolean existsRecipel(int category, String recipeName, String byName) {
        String[] columns = {"_id", "_name", "_index"};
        StringBuilder sb = new StringBuilder().append("_category").append("=? AND ")
                .append("_name").append("=? ");
        Cursor cursor = resolver.query(ProviderConst.NameColumns.CONTENT_URI, columns, sb.toString(),
                new String[]{String.valueOf(category), recipeName}, "_id asc");
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            } finally {
                closeCursor(cursor);
            }
        } else {
            closeCursor(cursor);
        }

        return false;
    }

    /**
     * Category 0 only, not every recipe; getAllTheRecipe is the unfiltered version.
     */
    public ArrayList<NameItem> getAllRecipelName() {
        return getRecipelList(0);
    }

    public ArrayList<NameItem> getAllTheRecipe() {
        return getRecipelList(-1);
    }

    /**
     * True when category 0 or category 1 has at least one row; other categories are not checked.
     */
    public boolean isRecipeExist() {
        ArrayList<NameItem> commonRecipe = getRecipelList(0);
        ArrayList<NameItem> fixedRecipe = getRecipelList(1);
        return (commonRecipe != null && commonRecipe.size() > 0) || (fixedRecipe != null && fixedRecipe.size() > 0);
    }

    /**
     * -1 means no selection and returns rows of all categories; any other value filters on
     * _category.
     */
    public ArrayList<NameItem> getRecipelList(int category) {
        if (category == -1) {
            return getRecipeListByArgs(null, null);
        } else {
            String query = "_category=?";
            String[] args = {String.valueOf(category)};
            return getRecipeListByArgs(query, args);
        }
    }

    public ArrayList<NameItem> getRecipeListById(int id) {
        String query = "_id=?";
        String[] args = {String.valueOf(id)};
        return getRecipeListByArgs(query, args);
    }

    public NameItem getRecipeItemById(int id) {
        String query = "_id=?";
        String[] args = {String.valueOf(id)};
        ArrayList<NameItem> nameItems = getRecipeListByArgs(query, args);
        if (nameItems != null && nameItems.size() > 0) {
            return nameItems.get(0);
        }

        return null;
    }

    /**
     * Returns the _id of the lowest-id row with this exact name, or -1 when none match.
     */
    public int getRecipeIdByName(String recipeName) {
        String query = "_name=?";
        String[] args = {String.valueOf(recipeName)};
        ArrayList<NameItem> nameItems = getRecipeListByArgs(query, args);
        if (nameItems != null && nameItems.size() > 0) {
            return nameItems.get(0).getId();
        }

        return -1;
    }

    /**
     * query may be a bare column name: "_remoteId" becomes "_remoteId=?", while a selection
     * already holding "=?" is used unchanged. value fills the single placeholder.
     */
    public ArrayList<NameItem> getRecipeListByColumn(String value, String query) {
        query = query.contains("=?") ? query : (query + "=?");
        String[] args = {value};
        return getRecipeListByArgs(query, args);
    }

    /**
     * Shared reader for name rows: a null projection fetches all columns, rows come in ascending
     * _id order, and each row's columns are copied onto a new NameItem. Returns an empty list,
     * never null, when there is no cursor or no row.
     */
    private ArrayList<NameItem> getRecipeListByArgs(String query, String[] args) {
        ArrayList<NameItem> ret = new ArrayList<NameItem>();

        Cursor cursor = null;

        try {
            cursor = resolver.query(ProviderConst.NameColumns.CONTENT_URI,
                    null, query, args, "_id asc");

            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are looked up once before the loop rather than per row.
                int idCol = cursor
                        .getColumnIndex("_id");
                int nameCol = cursor
                        .getColumnIndex("_name");
                int indexCol = cursor
                        .getColumnIndex("_index");
                int categoryCol = cursor
                        .getColumnIndex("_category");
                int descCol = cursor
                        .getColumnIndex("_desc");
                int remindOnCol = cursor
                        .getColumnIndex("_remindon");
                int remindTimeCol = cursor
                        .getColumnIndex("_remindtime");
                int targetCol = cursor.getColumnIndex("_targetobj");
                int remoteIdCol = cursor.getColumnIndex("_remoteId");
                int stepCol = cursor.getColumnIndex("_step");
                int lastTimeCol = cursor.getColumnIndex("_lastTime");
                int changeCol = cursor.getColumnIndex("_change");
                do {
                    int id = cursor.getInt(idCol);
                    String name = cursor.getString(nameCol);
                    int index = cursor.getInt(indexCol);
                    NameItem item = new NameItem(id, name, index);
                    item.setCategory(cursor.getInt(categoryCol));
                    item.setDescription(cursor.getString(descCol));
                    // _remindon is stored as 1 or 0; any value other than 1 reads as off.
                    item.setRemindOn(cursor.getInt(remindOnCol) == 1);
                    item.setRemindTime(cursor.getInt(remindTimeCol));
                    item.setTargetObject(cursor.getString(targetCol));
                    item.setRemoteId(cursor.getString(remoteIdCol));
                    item.setStep(cursor.getInt(stepCol));
                    item.setLastTime(cursor.getString(lastTimeCol));
                    item.setChange(cursor.getString(changeCol));
                    ret.add(item);

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                closeCursor(cursor);
            }
        }

        return ret;
    }

    /**
     * Loads the detail rows whose _name equals strName, in ascending _id order; with the keying
     * save uses this is the recipe id as text. Returns an empty list when nothing matches or no
     * cursor comes back.
     */
    public ArrayList<DetailItem> getAllRecInRecipels(String strName) {
        ArrayList<DetailItem> ret = new ArrayList<DetailItem>();
        String[] columns = {"_id",
                "_name",
                "_iday",
                "_xuewei",
                "_wendu",
                "_shijian",
                "_qiou"};
        Cursor cursor = resolver.query(ProviderConst.DetailColumns.CONTENT_URI,
                columns, "_name=?",
                new String[]{strName}, "_id asc");

        if (cursor == null) {
            closeCursor(cursor);
            return ret;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    // 字段的位置通过cursor.getColumnIndex()得到
                    int id = cursor
                            .getInt(cursor
                                    .getColumnIndex("_id"));
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex("_name"));
                    // _iday and _qiou are read as int and narrowed to byte, so values outside
                    // -128..127 wrap.
                    Byte iday = (byte) cursor
                            .getInt(cursor
                                    .getColumnIndex("_iday"));
                    String xuewei = cursor
                            .getString(cursor
                                    .getColumnIndex("_xuewei"));
                    String wendu = cursor
                            .getString(cursor
                                    .getColumnIndex("_wendu"));
                    String shijian = cursor
                            .getString(cursor
                                    .getColumnIndex("_shijian"));
                    Byte qiou = (byte) cursor
                            .getInt(cursor
                                    .getColumnIndex("_qiou"));

                    DetailItem record = new DetailItem(id, name, iday, xuewei, wendu,
                            shijian, qiou);
                    ret.add(record);
                } while (cursor.moveToNext());

            }
        } finally {
            closeCursor(cursor);
        }
        return ret;
    }

    /**
     * Counts category 0 recipes only, by loading them all.
     */
    public int getAllRecipelNameCount() {
        ArrayList<NameItem> file = getAllRecipelName();
        return file.size();
    }

    public int getAllRecInRecipelCount(String strName) {
        ArrayList<DetailItem> file = getAllRecInRecipels(strName);
        return file.size();
    }

    /**
     * Queries the single-row URI formed by appending id to the detail URI; the returned item
     * reuses the id argument instead of reading _id. Null when there is no row or no cursor.
     */
    public DetailItem getRecipelRecById(int id) {
        DetailItem ret = null;
        Uri checkUri = ContentUris.withAppendedId(ProviderConst.DetailColumns.CONTENT_URI, id);
        String[] columns = {"_id",
                "_name",
                "_iday",
                "_xuewei",
                "_wendu",
                "_shijian",
                "_qiou"};
        Cursor cursor = resolver.query(checkUri, columns, null, null, "_id asc");
        Log.i(TAG, "cursor.moveToFirst");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(cursor
                            .getColumnIndex("_name"));
                    Byte iday = (byte) cursor.getInt(cursor
                            .getColumnIndex("_iday"));
                    String xuewei = cursor.getString(cursor
                            .getColumnIndex("_xuewei"));
                    String wendu = cursor.getString(cursor
                            .getColumnIndex("_wendu"));
                    String shijian = cursor
                            .getString(cursor
                                    .getColumnIndex("_shijian"));
                    Byte qiou = (byte) cursor.getInt(cursor
                            .getColumnIndex("_qiou"));

                    ret = new DetailItem(id, name, iday, xuewei, wendu, shijian, qiou);
                }
            } finally {
                closeCursor(cursor);
            }
        }
        return ret;
    }

    /**
     * Same single-row pattern for name rows, filling only id, name and index; the other NameItem
     * fields are not set here.
     */
    public NameItem getRecipelNameById(int id) {
        NameItem ret = null;
        Uri checkUri = ContentUris.withAppendedId(ProviderConst.NameColumns.CONTENT_URI, id);
        String[] columns = {"_id",
                "_name",
                "_index"};
        Cursor cursor = resolver.query(checkUri, columns, null, null, "_id asc");
        Log.i(TAG, "cursor.moveToFirst");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndex("_name"));
                    int index = cursor.getInt(cursor.getColumnIndex("_index"));
                    ret = new NameItem(id, name, index);
                }
            } finally {
                closeCursor(cursor);
            }
        }
        return ret;
    }

    /**
     * Groups consecutive details by day into one string per day, joining points with strcd and
     * breaking the line after every third point of a day. A new group starts whenever getIDay
     * changes, so the list must already be ordered by day. With strcd "," day 1 points A,B,C,D
     * then day 2 point E give "A,B,C\nD," and "E,".
     */
    public ArrayList<String> resolveinArray(ArrayList<DetailItem> listXueweiTET, String strcd) {
        // Current day, starting at 1: if the first item belongs to another day, an empty string is
        // emitted first.
        byte xueweit = 1;
        // Number of points already in the current day's buffer.
        byte drawerlayout = 0;
        StringBuffer strBufTET = new StringBuffer();
        ArrayList<String> arListXueweiTET = new ArrayList<>(36);
        for (int i = 0; i < listXueweiTET.size(); i++) {
            DetailItem list = listXueweiTET.get(i);
            if (xueweit == list.getIDay()) {
                strBufTET.append(list.getXueWei());
                drawerlayout++;
                if (drawerlayout % 3 == 0) {
                    strBufTET.append("\n");
                } else {
                    strBufTET.append(strcd);
                }
            } else {
                xueweit = list.getIDay();
                // A day that ended exactly on a third point ends in the newline, and only that one
                // character is removed; otherwise the trailing strcd stays, so three points give
                // "A,B,C" but two give "A,B,".
                if (drawerlayout > 0 && drawerlayout % 3 == 0) {
                    strBufTET.deleteCharAt(strBufTET.length() - 1);
                }
                arListXueweiTET.add(strBufTET.toString());
                // The new day's first point is counted here, so its third point still gets the
                // newline.
                drawerlayout = 1;
                strBufTET = new StringBuffer();
                strBufTET.append(list.getXueWei());
                strBufTET.append(strcd);
            }
        }
        // The last day is added without the trailing newline trim; an empty input yields a list
        // holding one empty string.
        arListXueweiTET.add(strBufTET.toString());
        return arListXueweiTET;
    }

    /**
     * Same day grouping without line breaks: every point, the last included, is followed by strcd,
     * so day 1 A,B then day 2 C give "A,B," and "C,".
     */
    public ArrayList<String> resolveinArrayForPopWin(ArrayList<DetailItem> listXueweiTET, String strcd) {
        byte xueweit = 1;
        StringBuffer strBufTET = new StringBuffer();
        ArrayList<String> arListXueweiTET = new ArrayList<>(36);
        for (int i = 0; i < listXueweiTET.size(); i++) {
            DetailItem list = listXueweiTET.get(i);
            if (xueweit == list.getIDay()) {
                strBufTET.append(list.getXueWei());
                strBufTET.append(strcd);
            } else {
                xueweit = list.getIDay();
                arListXueweiTET.add(strBufTET.toString());
                strBufTET = new StringBuffer();
                strBufTET.append(list.getXueWei());
                strBufTET.append(strcd);
            }
        }
        arListXueweiTET.add(strBufTET.toString());
        return arListXueweiTET;
    }

    /**
     * Per-user flag stored in the property table under the user string followed by "sync_status";
     * only the value "1" counts as synced, and a missing key as not synced.
     */
    public boolean hasSynced(String user) {
        String key = user + "sync_status";
        String value = getProperty(key);
        if (value != null) {
            return "1".equals(value);
        }

        return false;
    }

    /**
     * Inserts the property the first time and updates it afterwards, so the key keeps a single
     * row.
     */
    public void updateSyncStatus(String user, boolean sync) {
        String key = user + "sync_status";
        String status = getProperty(key);

        if (status == null) {
            saveProperty(key, sync ? "1" : "0");
        } else {
            updateProperty(key, sync ? "1" : "0");
        }
    }

    /**
     * Returns _value of the first property row named key, or null when none exists or the query
     * gives no cursor.
     */
    public String getProperty(String key) {
        Cursor cursor = resolver.query(
                ProviderConst.PropertyColumns.CONTENT_URI, null,
                "_name=?", new String[]{key},
                null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor
                            .getString(cursor
                                    .getColumnIndex("_value"));
                }
            } finally {
                closeCursor(cursor);
            }
        }

        return null;
    }

    /**
     * True when the provider returned a URI for the new row.
     */
    public boolean saveProperty(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("_name", key);
        values.put("_value", value);
        Uri uri = resolver.insert(ProviderConst.PropertyColumns.CONTENT_URI,
                values);
        return uri != null;
    }

    /**
     * True only when an existing row named key was changed; a missing key is not created.
     */
    public boolean updateProperty(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("_value", value);

        int ret = resolver.update(ProviderConst.PropertyColumns.CONTENT_URI,
                values, "_name=?",
                new String[]{key});
        return ret > 0;
    }

    /**
     * Skips null or already closed cursors and discards any exception from close, so callers can
     * use it in finally blocks without extra handling.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    public void syncServer() {}
}
