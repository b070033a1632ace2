/*
 * Stores and loads Note rows in the step table through one SQLiteDatabase handle fetched at
 * construction. add maps a Note to ContentValues and lets SQLite choose the id, query loads one
 * row by id, queryAll loads every row, and delete calls query first and removes the row only if it
 * was found. Rows are read by column position, so the reads must match the column order in
 * NoteTable.SQL_TABLE_CREATE. Errors are logged and reported through return values instead of
 * being thrown.
 */
package com.bravara.sqlite.water;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class NoteDao implements NoteTable {
    private static final String TAG = NoteDao.class.getSimpleName();
    private SQLiteDatabase mDB;

    /**
     * The constructor never throws when no database is available, it only logs, so every later
     * method needs mDB to be non-null.
     */
    public NoteDao(Context context) {
        this.mDB = MyDBUtil.getInstance(context).getDB();
        if (this.mDB == null) {
            Log.e(TAG, "init SQLiteDatabase failed");
        }
    }

    /**
     * Returns the row id from insert, which is -1 on failure, or -1 for a null note; _id is not
     * put, so SQLite assigns the next row id.
     */
    public long add(Note note) {
        long lId = -1;
        if (note == null) {
            Log.w(TAG, "Add note: note is null!");
        } else {
            ContentValues cv = new ContentValues();
            cv.put(SONGSHUI, note.getSongshui());
            cv.put(QVSHUI, note.getQvshui());
            cv.put(NAME, note.getName());
            cv.put(IMG, note.getImg());
            cv.put(CPID, note.getCpid());
            cv.put(CPSL, note.getCpsl());
            lId = this.mDB.insert(TABLE_NAME, null, cv);
        }
        return lId;
    }

    /**
     * Returns the number of rows removed, which is 0 when the id is negative, when query finds no
     * row, or when the delete throws; for example, delete(5) with no row 5 gets null from query,
     * sets iId to -1 and returns 0.
     */
    public int delete(int id) {
        Note found = query(id);
        System.out.println("=======id============" + (found == null ? -1 : found.getId()));
        int iId = found == null ? -1 : found.getId();
        int iCount = 0;
        if (iId < 0) {
            Log.w(TAG, "query note, id = " + iId);
        } else {
            String selection = String.format("%s=?", new Object[]{"_id"});
            String[] selectionArgs = new String[]{String.valueOf(iId)};

            try {
                iCount = this.mDB.delete(TABLE_NAME, selection, selectionArgs);
            } catch (Exception e) {
                Log.e(TAG, "delete note table error! id =" + iCount);
            }
        }
        return iCount;
    }

    /**
     * Returns null for a negative id, when no row matches, or on SQLiteException; only the first
     * matching row is read, and its id is set from the argument rather than from column 0.
     */
    public Note query(int id) {
        Note note = null;
        if (id < 0) {
            Log.w(TAG, "query note,id = " + id);
        } else {
            String selection = String.format(Locale.US, "%s='%s'", "_id", Integer.valueOf(id));
            Cursor cursor = null;

            try {
                cursor = this.mDB.query(TABLE_NAME, null, selection, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String songshui1 = cursor.getString(1);
                    String qvshui1 = cursor.getString(2);
                    String img = cursor.getString(3);
                    String name = cursor.getString(4);
                    String cpid = cursor.getString(5);
                    String cpsl = cursor.getString(6);
                    note = new Note();
                    note.setSongshui(songshui1);
                    note.setQvshui(qvshui1);
                    note.setImg(img);
                    note.setName(name);
                    note.setCpid(cpid);
                    note.setId(id);
                    note.setCpsl(cpsl);
                }
            } catch (SQLiteException e) {
                Log.e(TAG, "---Query failed!" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

        return note;
    }
    /**
     * Returns a new list, empty when the table has no rows; on any exception it returns the notes
     * gathered so far, and the finally block still closes the cursor.
     */
    public ArrayList<Note> queryAll() {
        ArrayList<Note> notes = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = this.mDB.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String songshui = cursor.getString(1);
                    String qvshui = cursor.getString(2);
                    String img = cursor.getString(3);
                    String name = cursor.getString(4);
                    String cpid = cursor.getString(5);
                    String cpsl = cursor.getString(6);
                    System.out.println("======name============" + name);
                    System.out.println("======img============" + img);
                    System.out.println("======cpid============" + cpid);
                    Note note = new Note();
                    note.setId(id);
                    note.setSongshui(songshui);
                    note.setQvshui(qvshui);
                    note.setImg(img);
                    note.setName(name);
                    note.setCpid(cpid);
                    note.setCpsl(cpsl);
                    notes.add(note);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            return notes;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return notes;
    }

}
