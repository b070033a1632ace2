/*
 * Names the step table, its columns and their positions, and holds the SQL that drops and creates
 * it; NoteDao reads cursor columns by these positions.
 */
package com.bravara.sqlite.water;

public interface NoteTable {
    String TABLE_NAME = "step";
    String ID = "_id";
    String SONGSHUI = "songshui";
    String QVSHUI = "qvshui";
    String IMG = "img";
    String NAME = "name";
    String CPID = "cpid";
    String CPSL = "cpsl";

    /**
     * Positions follow the column order in SQL_TABLE_CREATE, which is the order a query with null
     * columns returns.
     */
    int INDEX_ID = 0;
    int INDEX_SONGSHUI = 1;
    int INDEX_QVSHUI = 2;
    int INDEX_IMG = 3;
    int INDEX_NAME = 4;
    int INDEX_CPID = 5;
    int INDEX_CPSL = 6;

    String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", new Object[]{"step"});
    /**
     * An _id declared INTEGER PRIMARY KEY is SQLite's row id alias, so inserts that omit it get a
     * new id.
     */
    String SQL_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + "step" + "("
                    + "_id" + " INTEGER PRIMARY KEY,"
                    + "songshui" + " TEXT,"
                    + "qvshui" + " TEXT,"
                    + "img" + " TEXT,"
                    + "name" + " TEXT,"
                    + "cpid" + " TEXT,"
                    + "cpsl" + " TEXT"
                    + ");";

}
