package com.velsavik.sdk.ucenter.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velsavik.sdk.ucenter.interfaces.DataSourceOperate;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembered accounts in one SQLite table keyed by user id. Values always go in as parameters.
 */
class AccountORM extends SQLiteOpenHelper implements DataSourceOperate<AccountEntity> {
    private static final String DB_NAME = "goat_account.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "account";

    AccountORM(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT PRIMARY KEY, email TEXT, token TEXT, updated_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Newest first, so the first entry is the account used last. A read error gives the rows read
     * so far instead of null, because Database hands the result on without a null check.
     */
    @Override
    public List<AccountEntity> loadAllRecord() {
        List<AccountEntity> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "updated_at DESC")) {
            while (cursor.moveToNext()) {
                AccountEntity entity = new AccountEntity();
                entity.userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
                entity.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                entity.token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
                entity.updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"));
                list.add(entity);
            }
        } catch (Exception e) {
            Log.d("VelsaVik", "读取本地条目错误" + e);
        }
        return list;
    }

    /**
     * Insert or replace by user id. updated_at is stamped here, because callers never set it.
     */
    @Override
    public void addRecord(AccountEntity... records) {
        SQLiteDatabase db = getWritableDatabase();
        for (AccountEntity record : records) {
            record.updatedAt = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("user_id", record.userId);
            values.put("email", record.email);
            values.put("token", record.token);
            values.put("updated_at", record.updatedAt);
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public void deleteRecord(AccountEntity... records) {
        SQLiteDatabase db = getWritableDatabase();
        for (AccountEntity record : records) {
            db.delete(TABLE, "user_id = ?", new String[]{record.userId});
        }
    }
}
