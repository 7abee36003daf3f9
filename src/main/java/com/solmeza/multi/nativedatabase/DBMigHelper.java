/*
 * Upgrades greenDAO-mapped SQLite tables in place. onAddTable only creates tables. onAlterTable
 * runs four steps in a fixed order: copy the rows into a "<table>_TEMP" backup, drop the old
 * table, recreate it from the DAO, then copy the rows back and drop the backup. Only columns found
 * in both the old table and the DAO's properties are carried over. Table creation and dropping go
 * through reflection, which calls each DAO class's static createTable or dropTable method with a
 * (SQLiteDatabase, boolean) signature.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一种数据库的升级方法
 * 先将旧数据库数据备份存入临时表
 * 然后删除旧数据表
 * 重新创建新数据表
 * 恢复数据
 */
public class DBMigHelper {
    /**
     * 数据转换失败
     */
    private static final String CONVERSION_CLASS_NOT_FOUND_EXCEPTION = "MIGRATION HELPER - CLASS DOESN'T MATCH WITH THE CURRENT PARAMETERS";

    /**
     * 创建所有表
     *
     * @param db            SQLite数据库对象
     * @param ifNotExists:  If not exists 语句
     * @param daoClasses:   所有表映射类
     */
    private void createAllTables(SQLiteDatabase db, boolean ifNotExists, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // A varargs parameter is null only when a caller passes null explicitly; an empty array
        // still reaches reflectMethod, which returns early.
        if (null != daoClasses) {
            // The boolean goes to each DAO's createTable as its "if not exists" flag.
            reflectMethod(db, "createTable", ifNotExists, daoClasses);
        }
    }

    /**
     * 删除表
     *
     * @param db          SQLite 数据库
     * @param ifExists    If exists语句
     * @param daoClasses: 删除所有表映射类
     */
    private void dropAllTables(SQLiteDatabase db, boolean ifExists, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        if (null != daoClasses) {
            reflectMethod(db, "dropTable", ifExists, daoClasses);
        }
    }

    /**
     * 在备份表中生成表(仅在新表中已经存在的列）
     *
     * @param db:        SQLite数据库对象
     * @param daoClasses 表映射类
     */
    private void generateTempTables(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        DaoConfig daoConfig;
        for (int i = 0; i < daoClasses.length; i++) {
            // DaoConfig built from the DAO class gives the new schema's table name and properties,
            // while getColumns below reads the table as it exists now.
            daoConfig = new DaoConfig(db, daoClasses[i]);
            //表名
            String tableName = daoConfig.tablename;
            //备份表名称
            String tempTableName = daoConfig.tablename.concat("_TEMP");

            ArrayList<String> properties = new ArrayList<>();

            StringBuilder createTableStringBuilder = new StringBuilder();

            //SQL语句
            createTableStringBuilder.append("CREATE TABLE ").append(tempTableName).append(" (");

            // Empty before the first column and set to "," after each appended column, so the
            // column list never starts with a separator.
            String comma = "";
            //遍历所有属性
            for (int j = 0; j < daoConfig.properties.length; j++) {
                String columnName = daoConfig.properties[j].columnName;

                //如果查询的数据列中不包含当前列则跳过遍历下一列
                if (getColumns(db, tableName).contains(columnName)) {
                    properties.add(columnName);
                    String type = null;
                    try {
                        // Only String, Long, Integer, long and Boolean map to a type; any other
                        // class throws, and type stays null.
                        type = getTypeByClass(daoConfig.properties[j].type);
                    } catch (Exception exception) {
                        // ignore
                    }
                    //添加 tableA.column1 columnType,
                    createTableStringBuilder.append(comma).append(columnName).append(" ").append(type);
                    //临时表修饰符
                    if (daoConfig.properties[j].primaryKey) {
                        createTableStringBuilder.append(" PRIMARY KEY");
                    }
                    comma=",";
                }
            }
            //表属性语句封闭
            createTableStringBuilder.append(");");

            //创建临时表
            if (properties.size() == 0){
                // This skips only this table, so later DAO classes in the array still get a
                // backup table.
                continue;
            }
            // Creating the temp table and copying into it use the same column list, so every
            // backed-up column has a slot.
            db.execSQL(createTableStringBuilder.toString());
            String columns = TextUtils.join(",", properties);
            db.execSQL("INSERT INTO " + tempTableName + " (" + columns + ") SELECT " + TextUtils.join(",", properties) + " FROM " + tableName + ";");
        }
    }

    /**
     * Column names come from the cursor's metadata, so they are available even when the one-row
     * query returns no rows. Any exception, such as a missing table, yields an empty list, which
     * callers treat as "no shared columns". The cursor is closed in finally on both paths.
     */
    private static List<String> getColumns(SQLiteDatabase db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
            if (null != cursor) {
                columns = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
            }
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    //greenDAO属性类型对应的列类型
    private String getTypeByClass(Class<?> type) throws Exception {
        // Primitive int and boolean are not listed and fall through to the exception.
        if (type.equals(String.class)) {
            return "TEXT";
        }
        if (type.equals(Long.class) || type.equals(Integer.class) || type.equals(long.class)) {
            return "INTEGER";
        }
        if (type.equals(Boolean.class)) {
            return "BOOLEAN";
        }
        Exception exception = new Exception(CONVERSION_CLASS_NOT_FOUND_EXCEPTION.concat(" - Class: ").concat(type.toString()));
        throw exception;
    }

    //反射运用
    private static void reflectMethod(SQLiteDatabase db, String methodName, boolean isExists, @NonNull Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // An empty class list does nothing.
        if (daoClasses.length < 1) {
            return;
        }
        try {
            for (Class cls : daoClasses) {
                // getDeclaredMethod finds only a method declared on that exact class with
                // parameters (SQLiteDatabase, boolean). invoke with a null target works only
                // because the method is static. Because the try wraps the whole loop, the first
                // failure is printed and the remaining classes are skipped.
                Method method = cls.getDeclaredMethod(methodName, SQLiteDatabase.class, boolean.class);
                method.invoke(null, db, isExists);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    //还原数据
    private void restoreData(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        DaoConfig daoConfig;
        for (int i = 0; i < daoClasses.length; i++) {
            // Table and temp names are derived exactly as in generateTempTables, so each class
            // finds its own backup.
            daoConfig = new DaoConfig(db, daoClasses[i]);
            String tableName = daoConfig.tablename;
            String tempTableName = daoConfig.tablename.concat("_TEMP");
            ArrayList<String> properties = new ArrayList<>();

            for (int j = 0; j < daoConfig.properties.length; j++) {
                String columnName = daoConfig.properties[j].columnName;
                // If no backup was made for this class, getColumns on the missing temp table
                // returns an empty list and the class is skipped.
                if (getColumns(db, tempTableName).contains(columnName)) {
                    properties.add(columnName);
                }
            }
            //备份表中没有对应的正式表中的字段
            if (properties.size() == 0) {
                // Skips only this class, as in generateTempTables, so later classes are still
                // restored.
                continue;
            }
            String columns = TextUtils.join(",", properties);
            String begin = "DROP TABLE IF EXISTS ";
            StringBuilder dropTableStringBuilder = new StringBuilder().append(begin).append(tempTableName).append(";");
            // Rows are copied back before the backup is dropped; swapping these two statements
            // would lose the data.
            db.execSQL("INSERT INTO " + tableName + " (" + columns + ") SELECT " + columns + " FROM " + tempTableName + ";");
            db.execSQL(dropTableStringBuilder.toString());
        }
    }

    /**
     * 升级增加表操作
     *
     * @param db         数据库
     * @param daoClasses 需要增加的表映射类
     */
    public void onAddTable(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        //创建传入的表
        createAllTables(db, true, daoClasses);
    }

    /**
     * 升级修改表操作(传入需要修改的表表类）
     *
     * @param db         数据库
     * @param daoClasses 需要修改的表映射类
     */
    public void onAlterTable(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Order matters: the backup must exist before the drop, and the restore needs the freshly
        // created table.
        generateTempTables(db, daoClasses);           //创建备份表
        dropAllTables(db, true, daoClasses);          //删除旧数据表
        // Passing false gives a plain CREATE TABLE; the table was dropped just before.
        createAllTables(db, false, daoClasses);           //重新创建新数据表
        restoreData(db, daoClasses);                          //还原数据
    }
}
