/*
 * Builds and caches, for each bean class, the table name, the auto-increment flag and the column
 * list that the SQLite helpers use. Every public getter goes through getDBTable. On the first
 * request for a class, it builds the DBTable from the class's annotations and fields; after that
 * it serves the table from a map keyed by the lower-cased class name. The methods are
 * synchronized, so each key is built once.
 */
package com.ralletix.ma.util.tool.sqllite;

import com.qualelin.ma.util.java.LDReflect;
import com.qualelin.ma.util.java.str.LDStr;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.sqllite.annotations.DBAscPKID;
import com.ralletix.ma.util.tool.sqllite.annotations.DBColName;
import com.ralletix.ma.util.tool.sqllite.annotations.DBExclude;
import com.ralletix.ma.util.tool.sqllite.annotations.DBPrimaryKey;
import com.ralletix.ma.util.tool.sqllite.annotations.DBTableName;
import com.ralletix.ma.util.tool.sqllite.bean.DBField;
import com.ralletix.ma.util.tool.sqllite.bean.DBTable;
import com.ralletix.ma.util.tool.sqllite.enums.EColType;
import com.ralletix.ma.util.tool.sqllite.enums.EFieldType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DBTableUtil {
    /**
     * No method here removes an entry, so a class's metadata stays fixed for the life of the
     * process once it is built.
     */
    private static ConcurrentHashMap<String, DBTable> tableMap = new ConcurrentHashMap<String, DBTable>();// 数据表信息

    public synchronized static String getTableName(Class<?> clazz) {
        DBTable table = getDBTable(clazz);
        if (table != null) {
            return table.getTableName();
        }
        return null;
    }

    public synchronized static boolean isAscPKID(Class<?> clazz) {
        DBTable table = getDBTable(clazz);
        if (table != null) {
            return table.isAscPKID();
        }
        return false;
    }

    public synchronized static List<DBField> getFieldList(Class<?> clazz) {
        DBTable table = getDBTable(clazz);
        if (table != null) {
            return table.getFieldList();
        }
        return null;
    }

    public synchronized static DBTable getDBTable(Class<?> clazz) {
        String key = getKey(clazz);
        if (!tableMap.containsKey(key)) {
            return initDBTable(clazz);
        } else {
            return tableMap.get(key);
        }
    }

    private static DBTable initDBTable(Class<?> clazz) {
        DBTable table = new DBTable();
        table.setTableName(initTableName(clazz));
        DBAscPKID ascPKID = clazz.getAnnotation(DBAscPKID.class);
        if (ascPKID != null && ascPKID.value()) {
            table.setAscPKID(true);
        }
        table.setFieldList(initFieldList(clazz));
        // The table is cached before it is returned, so later calls reuse the same DBTable and
        // field list.
        tableMap.put(getKey(clazz), table);
        return table;
    }

    /**
     * An empty or absent table-name annotation falls back to the simple class name minus a
     * trailing "Bean": UserBean becomes User, and User stays User.
     */
    private static String initTableName(Class<?> clazz) {
        DBTableName n = clazz.getAnnotation(DBTableName.class);
        if (n != null && n.value() != null && n.value().length() > 0) {
            return n.value();
        } else {
            String s = clazz.getSimpleName();
            if (s.endsWith("Bean")) {
                s = s.substring(0, s.length() - 4);
            }
            return s;
        }
    }

    private static String getKey(Class<?> clazz) {
        return clazz.getName().toLowerCase();
    }

    private static List<DBField> initFieldList(Class<?> clazz) {
        List<DBField> list = new ArrayList<DBField>();
        try {
            List<Field> fields = LDReflect.getFieldList(clazz);
            boolean hasPrimary = false;// 用于判断是否有定义主键
            DBField id = null;// 有可能未定义主键，默认为ID属性为主键
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                DBExclude exclude = field.getAnnotation(DBExclude.class);
                // Excluded fields get no column at all and are ignored by every mapping built on
                // this list.
                if (exclude != null && exclude.value()) {
                    continue;
                }
                DBField dbField = new DBField();
                dbField.setFieldName(field.getName());
                // Enum fields are recognised by their type; all other fields are classified by
                // passing their lower-cased simple type name to EFieldType.parse.
                if (field.getType().isEnum()) {
                    dbField.setFieldType(EFieldType.B_Enum);
                } else {
                    dbField.setFieldType(EFieldType.parse(field.getType().getSimpleName().toLowerCase()));
                }
                dbField.setGenericType(field.getGenericType());
                DBColName d = field.getAnnotation(DBColName.class);
                if (d != null && d.value() != null && d.value().length() > 0) {
                    dbField.setColName(d.value());
                } else {
                    dbField.setColName(LDStr.captureInitial(field.getName()));
                }
                EFieldType fieldType = dbField.getFieldType();
                // Int and Boolean fields become Integer columns, and Float and Double fields
                // become Float columns. Every other type, including Long, Date, enums and complex
                // types, is stored as Varchar.
                if (fieldType == EFieldType.B_Int || fieldType == EFieldType.B_Boolean) {
                    dbField.setColType(EColType.Integer);
                } else if (fieldType == EFieldType.B_Float || fieldType == EFieldType.B_Double) {
                    dbField.setColType(EColType.Float);
                } else {
                    dbField.setColType(EColType.Varchar);
                }
                dbField.setComplexType(!fieldType.isBaseType());
                if (field.getName().equalsIgnoreCase("id")) {
                    id = dbField;
                }
                DBPrimaryKey dbPrimaryKey = field.getAnnotation(DBPrimaryKey.class);
                // Each primary key is inserted at index 0. Keys therefore come before the other
                // columns but end up in reverse of the order getFieldList returned them: keys A
                // then B give [B, A, ...].
                if (dbPrimaryKey != null && dbPrimaryKey.value()) {
                    dbField.setPrimaryKey(true);
                    hasPrimary = true;
                    list.add(0, dbField);
                } else {
                    list.add(dbField);
                }
            }
            // If no field is marked as a key, a field named id (in any case) is moved to the front
            // and flagged as the key. If there is no such field either, the error is logged and
            // the table has no key.
            if (!hasPrimary) {
                if (id != null) {
                    list.remove(id);
                    id.setPrimaryKey(true);
                    list.add(0, id);
                } else {
                    String strError = "未设置主键" + clazz.getSimpleName();
                    AppLog.error(DBTableUtil.class, strError, null);
                }
            }
            // The hook runs on a fresh instance and may edit the list in place. Without a no-arg
            // constructor, the hook is skipped and the list is returned as it is.
            LDReflect.invokeMethod(clazz, clazz.newInstance(), "onInitFieldListFinished",
                    new Object[]{list},
                    new Class[]{List.class});
            return list;
        } catch (InstantiationException e) {
            // If instantiation fails, the list built so far is returned without the hook having
            // run.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return list;
    }
}
