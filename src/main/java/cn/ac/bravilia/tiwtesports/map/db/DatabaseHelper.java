package cn.ac.bravilia.tiwtesports.map.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The app's five local databases, each a DbUtils with its own database name:
 * getDb() holds the run in progress (TracePoint, TrendsImage) and the trends cache, getDb1() the
 * friends list, getDb2() the personal ranking, getDb3() the department ranking and getDb4() the
 * sports records. Database n is opened by initN (init for the first one); before that its getter
 * returns null. getInstance() to getInstance4() all return the one helper.
 */
public class DatabaseHelper {
    private static final DatabaseHelper instance = new DatabaseHelper();

    private DbUtils db;
    private DbUtils db1;
    private DbUtils db2;
    private DbUtils db3;
    private DbUtils db4;

    private DatabaseHelper() {
    }

    public static DatabaseHelper getInstance() {
        return instance;
    }

    public static DatabaseHelper getInstance1() {
        return instance;
    }

    public static DatabaseHelper getInstance2() {
        return instance;
    }

    public static DatabaseHelper getInstance3() {
        return instance;
    }

    public static DatabaseHelper getInstance4() {
        return instance;
    }

    public void init(Context context) {
        db = DbUtils.create(context, "tks.db");
    }

    public void init1(Context context) {
        db1 = DbUtils.create(context, "tks_friends.db");
    }

    public void init2(Context context) {
        db2 = DbUtils.create(context, "tks_personal_rank.db");
    }

    public void init3(Context context) {
        db3 = DbUtils.create(context, "tks_organization_rank.db");
    }

    public void init4(Context context) {
        db4 = DbUtils.create(context, "tks_record.db");
    }

    public DbUtils getDb() {
        return db;
    }

    public DbUtils getDb1() {
        return db1;
    }

    public DbUtils getDb2() {
        return db2;
    }

    public DbUtils getDb3() {
        return db3;
    }

    public DbUtils getDb4() {
        return db4;
    }
}
