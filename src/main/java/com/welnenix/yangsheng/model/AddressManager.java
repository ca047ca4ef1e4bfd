/*
 * Reads rows of the local SQLite table tbl_locations that share a parent id and location type, and
 * returns them as AddressPart objects carrying id, name and type. The database handle opened in
 * the constructor is reopened on demand, so getAddressParts keeps working after release.
 */
package com.welnenix.yangsheng.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.welnenix.yangsheng.database.DBHelper;
import com.welnenix.yangsheng.shop.model.AddressPart;

import java.util.ArrayList;

public class AddressManager {
    private DBHelper dbHelper;
    private SQLiteDatabase db;

    final static String LOCATION_TABLE = "tbl_locations";

    public AddressManager(Context context) {
        dbHelper = DBHelper.getInstance(context);
        db = dbHelper.getReadableDatabase();
    }

    public ArrayList<AddressPart> getAddressParts(int parentId, int locType) {
        // Covers a handle nulled by release() or closed elsewhere, opening a fresh readable
        // database before querying.
        if (db == null || !db.isOpen()) {
            DBHelper.close(db);
            db = dbHelper.getReadableDatabase();
        }

        String sqlTpl = "SELECT * FROM %s WHERE parent_id=%d AND loc_type=%d";

        // Both values are ints, so %d inserts only digits. For example, parentId 0 and locType 1
        // give "SELECT * FROM tbl_locations WHERE parent_id=0 AND loc_type=1".
        String sql = String.format(sqlTpl, LOCATION_TABLE, parentId, locType);

        ArrayList<AddressPart> dicts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int idCol = cursor.getColumnIndex("loc_id");
                    int nameCol = cursor.getColumnIndex("loc_name");
                    int typeCol = cursor.getColumnIndex("loc_type");

                    AddressPart part = new AddressPart();
                    part.setId(cursor.getInt(idCol));
                    part.setName(cursor.getString(nameCol));
                    part.setType(cursor.getInt(typeCol));
                    dicts.add(part);
                }
            }

        } catch (SQLiteException e) {
            // The error is logged and the rows read before the failure are returned, possibly an
            // empty list, never null.
            e.printStackTrace();
        }

        finally {
            // Runs on success and on failure, so the cursor is always closed.
            DBHelper.close(cursor);
        }

        return dicts;
    }

    public void release() {
        DBHelper.close(db);
        db = null;
    }
}
