/*
 * Maps DBBean subclasses to SQLite rows by reflection, using the field metadata that DBTableUtil
 * builds and caches for each class. initWithCursor reads a cursor row into a bean through its
 * setters, getContentValues turns a bean into ContentValues through its getters, and getIsExistSql
 * and getTableCreateSql build SQL text from the same field list. Each conversion first lets the
 * bean handle a field through its own hook, then falls back to a switch on the field type. Strings
 * and JSON-serialised complex values pass through SqlEncoder in both directions, so text written
 * by one side is read back by the other.
 */
package com.ralletix.ma.util.tool.sqllite;

import android.content.ContentValues;
import android.database.Cursor;

import com.qualelin.ma.util.java.LDReflect;
import com.qualelin.ma.util.java.str.LDStr;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.Convert;
import com.ralletix.ma.util.tool.app.AppUtil;
import com.ralletix.ma.util.tool.sqllite.bean.DBBean;
import com.ralletix.ma.util.tool.sqllite.bean.DBField;
import com.ralletix.ma.util.tool.sqllite.bean.DBTable;
import com.ralletix.ma.util.tool.sqllite.enums.EColType;
import com.ralletix.ma.util.tool.sqllite.enums.EFieldType;

import java.lang.reflect.ParameterizedType;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DBBeanUtil<T extends DBBean> {
    /**
     * The bean class whose cached table metadata drives every instance method.
     */
    protected Class<T> beanType;

    public DBBeanUtil(Class<T> t) {
        beanType = t;
    }

    /**
     * Fields whose column is missing from the cursor keep their current value. Any exception stops
     * the loop, for example an unknown enum name passed to valueOf. It is only logged,
     * onInitWithCursorFinished is skipped, and the bean is left partly filled.
     */
    protected void initWithCursor(T bean, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            int index;
            EFieldType fieldType;
            String strValue;
            List<DBField> list = getFieldList();
            DBField field;
            for (int i = 0; i < list.size(); i++) {
                field = list.get(i);
                index = cursor.getColumnIndex(field.getColName());
                if (index < 0) {
                    continue;
                }
                // The bean's hook receives the raw string value; if it returns true, it has set
                // the field and the default conversion is skipped.
                if (bean.setFieldByDBValue(field, cursor.getString(index))) {
                    continue;// 子类已处理
                }
                // Complex types are stored as encoded JSON and rebuilt by Gson from the full
                // generic type, so a List<String> field keeps its element type.
                if (field.isComplexType()) {
                    strValue = cursor.getString(index);
                    strValue = SqlEncoder.decode(strValue);
                    setFieldValue(bean, field, AppUtil.getGson().fromJson(strValue,
                            field.getGenericType()));
                } else {
                    fieldType = field.getFieldType();
                    if (fieldType == EFieldType.B_Int) {
                        setFieldValue(bean, field, cursor.getInt(index));
                    } else if (fieldType == EFieldType.B_Boolean) {
                        boolean boolValue = false;
                        int valueType = cursor.getType(index);
                        // Booleans may be stored as integers or as text. The integer 1, or "true"
                        // in any case, gives true; other integers, other strings and NULL give
                        // false.
                        if (valueType == Cursor.FIELD_TYPE_INTEGER) {
                            boolValue = cursor.getInt(index) == 1;
                        } else if (valueType == Cursor.FIELD_TYPE_STRING) {
                            boolValue = "true".equalsIgnoreCase(cursor.getString(index));
                        }
                        setFieldValue(bean, field, boolValue);
                    } else if(fieldType==EFieldType.B_Float){
                        setFieldValue(bean, field, cursor.getFloat(index));
                    }else if (fieldType == EFieldType.B_Double) {
                        setFieldValue(bean, field, cursor.getDouble(index));
                    } else if (fieldType == EFieldType.B_Long) {
                        setFieldValue(bean, field, cursor.getLong(index));
                    } else if (fieldType == EFieldType.B_Date) {
                        // Dates are parsed from text with null as the fallback, so an unparsable
                        // value sets the field to null.
                        setFieldValue(bean, field,Convert.parseDate(cursor.getString(index),null));
                    } else if(fieldType==EFieldType.B_Enum){
                        // The enum constant is found by calling the enum's static valueOf with the
                        // stored name.
                        setFieldValue(bean,field,LDReflect.invokeMethod((Class)field.getGenericType(),null,"valueOf",new Object[]{cursor.getString(index)},new Class[]{String.class}));
                    }else{
                        strValue = cursor.getString(index);// 数据库被加密的字段要单独解密
                        strValue = SqlEncoder.decode(strValue);
                        setFieldValue(bean,field,strValue);
                    }
                }
            }
            bean.onInitWithCursorFinished();
        } catch (Exception e) {
            AppLog.error(getClass(), "[initWithCursor] 失败："+e.getMessage(), e);
        }
    }

    /**
     * Null field values are left out, so the column is absent from the result rather than set to
     * NULL. Only IllegalArgumentException is caught and logged; other exceptions, such as a
     * ClassCastException from the casts below, reach the caller.
     */
    public ContentValues getContentValues(T bean) {
        ContentValues result = new ContentValues();
        try {
            List<DBField> list = getFieldList();
            DBField field;
            Object value;
            EFieldType fieldType;
            String strValue;
            DBTable table =DBTableUtil.getDBTable(beanType);
            for (int i = 0; i < list.size(); i++) {
                field =list.get(i);
                if (bean.setContentValuesByField(result, field)) {
                    continue;// 已由子类处理
                }
                value =getFieldValue(bean,field);
                if(value==null){
                    continue;
                }
                if(field.isComplexType()){
                    strValue=AppUtil.getGson().toJson(value,field.getGenericType());
                    strValue=SqlEncoder.encode(strValue);
                    result.put(field.getColName(),strValue);
                }else{
                    fieldType=field.getFieldType();
                    if (fieldType==EFieldType.B_Int) {
                        Integer intValue = (Integer) value;
                        // On an auto-increment table, an id of zero or less is left out so that
                        // SQLite assigns the key. A new bean with id 0 produces no id entry, while
                        // id 7 is written as 7.
                        if (table.isAscPKID()
                                && intValue.intValue() <= 0
                                && field.getFieldName()
                                .equalsIgnoreCase("id")) {
                        } else {
                            result.put(field.getColName(), intValue);
                        }
                    } else if (fieldType == EFieldType.B_Boolean) {
                        // The column type chooses the encoding: 1 or 0 for Integer columns, "true"
                        // or "false" text otherwise. initWithCursor reads back either form.
                        if (field.getColType() == EColType.Integer) {
                            boolean boolValue = ((Boolean) value).booleanValue();
                            result.put(field.getColName(), boolValue ? 1 : 0);
                        } else {
                            boolean boolValue = ((Boolean) value).booleanValue();
                            result.put(field.getColName(), boolValue ? "true"
                                    : "false");
                        }
                    } else if(fieldType==EFieldType.B_Float){
                        // Floats are converted to a double through their string form, with 0 if
                        // parsing fails.
                        result.put(field.getColName(), Convert.parseDouble(value.toString(),0d));
                    }else if (fieldType == EFieldType.B_Double) {
                        result.put(field.getColName(), ((Double) value)
                                .doubleValue());
                    } else if (fieldType==EFieldType.B_Long) {
                        result.put(field.getColName(), ((Long) value)
                                .longValue());
                    } else if (fieldType==EFieldType.B_Date) {
                        result.put(field.getColName(),Convert.toStr((Date)value));
                    } else if(fieldType==EFieldType.B_Enum){
                        // Enums are stored by the constant's name(), which valueOf reverses on
                        // read.
                        Object obj =LDReflect.invokeMethod((Class)field.getGenericType(),value,"name",new Object[]{},new Class[]{});
                        result.put(field.getColName(),obj.toString());
                    }else{
                        strValue=value.toString();
                        strValue = SqlEncoder.encode(strValue);
                        result.put(field.getColName(), strValue);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            String strError="[getContentValues] IllegalArgumentException："
                    + e.getMessage();
            AppLog.error(getClass(),strError, e);
        }
        return result;
    }
    /**
     * A non-empty clause from the bean takes precedence. Otherwise each non-null primary key adds
     * an equality test after a condition that is always true. A numeric key column Id holding 5
     * gives " 1==1  and Id=5". With no non-null keys, " 1==1 " matches every row.
     */
    public String getIsExistSql(T bean){
        String sql = bean.getIsExistSql();
        if(sql!=null && sql.length()>0){
            return sql;
        }
        sql = " 1==1 ";
        try {
            List<DBField> list = getFieldList();
            DBField field;
            Object value;
            EColType colType;
            for (int i = 0; i < list.size(); i++) {
                field = list.get(i);
                if (field.isPrimaryKey()) {
                    value = getFieldValue(bean,field);
                    if (value!=null){
                        colType = field.getColType();
                        sql = sql + " and " + field.getColName();
                        if (colType == EColType.Varchar) {
                            // Matches the stored form (dates formatted, strings SqlEncoder-encoded) and
                            // escapes single quotes inside the string literal.
                            String stored = value instanceof Date ? Convert.toStr((Date) value)
                                    : SqlEncoder.encode(value.toString());
                            sql += "='" + stored.replace("'", "''") + "'";
                        } else {
                            // Columns that are not Varchar are written unquoted, using the value's
                            // toString.
                            sql += "=" + value;
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            String strError="[getIsExistSql] IllegalArgumentException："
                    + e.getMessage();
            AppLog.error(getClass(), strError, e);
        }
        return sql;
    }
    protected String getTableCreateSql() {
        return getTableCreateSql(beanType);
    }
    /**
     * Each column is followed by ", ". With composite keys that trailing separator stays and is
     * followed by the CONSTRAINT clause, whose key list "A, B, " is trimmed to "A, B". Without
     * composite keys, the trailing ", " after the last column is cut instead. Any exception makes
     * the method return null.
     */
    public static <T extends DBBean> String getTableCreateSql(
            Class<T> clazz) {
        DBField field;
        String sql = null;
        String tableName = DBTableUtil.getTableName(clazz);
        sql = "CREATE TABLE " +tableName + " (";
        try {
            boolean isAscPKID=DBTableUtil.isAscPKID(clazz);
            List<DBField> list = DBTableUtil.getFieldList(clazz);
            String primaryKeys = "";
            for (int i = 0; i < list.size(); i++) {
                field =list.get(i);
                sql+=field.getColName()+" "+field.getColType().name();
                // On auto-increment tables, only the column named ID (in any case) becomes the
                // key, and the fields' primary-key flags are not used for a constraint.
                if(isAscPKID){
                    if(field.getColName().equalsIgnoreCase("ID")){
                        sql += " PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT";
                    }
                }else if(field.isPrimaryKey()){
                    primaryKeys += field.getColName() + ", ";
                }
                sql += ", ";
            }
            if (primaryKeys.length() > 0) {
                sql += " CONSTRAINT sqlite_autoindex_" + tableName
                        + "_1 PRIMARY KEY ("
                        + primaryKeys.substring(0, primaryKeys.length() - 2)
                        + ")";
            } else {
                sql = sql.substring(0, sql.length() - 2);
            }
            sql += ");";
        } catch (Exception e) {
            e.printStackTrace();
            sql = null;
        }
        return sql;
    }

    protected HashMap<String, String[]> getColNameModifyHistory() {
        return getColNameModifyHistory(beanType);
    }

    /**
     * Creates an instance to ask for its column rename map, so the bean needs an accessible no-arg
     * constructor; otherwise the stack trace is printed and null is returned.
     */
    protected static <T extends DBBean> HashMap<String, String[]> getColNameModifyHistory(
            Class<T> clazz) {
        try {
            T t = clazz.newInstance();
            return t.getColNameModifyHistory();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The setter's parameter type is the field's raw class, for example List for a List<String>
     * field, so the setter must declare exactly that type. A boolean field named isActive is set
     * through setActive, not setIsActive.
     */
    protected void setFieldValue(T bean,DBField field,Object value){
        Class clz;
        if (field.getGenericType() instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) field.getGenericType();
            clz = (Class) pt.getRawType();
        } else {
            clz = (Class) field.getGenericType();
        }
        // 属性首字母大写，调用该属性的set方法
        String methodValue = "set"
                + LDStr.captureInitial(field.getFieldName());
        if (field.getFieldType() == EFieldType.B_Boolean
                && field.getFieldName().startsWith("is")) {
            methodValue = "set"+ LDStr.captureInitial(field.getFieldName().substring(2));
        }
        LDReflect.invokeMethod(bean.getClass(), bean, methodValue,
                new Object[] {value}, new Class[] {clz});
    }
    /**
     * A boolean field named isActive or active is read with isActive(), and any other field x is
     * read with getX().
     */
    protected Object getFieldValue(T bean,DBField field){
        String getMethod;
        if (field.getFieldType() == EFieldType.B_Boolean) {
            if (field.getFieldName().startsWith("is")) {
                getMethod = field.getFieldName();
            } else {
                getMethod = "is"
                        + LDStr.captureInitial(field.getFieldName());
            }
        } else {
            getMethod = "get"
                    + LDStr.captureInitial(field.getFieldName());
        }
        return LDReflect.invokeMethod(bean.getClass(), bean,
                getMethod, new Object[] {}, new Class[] {});
    }
    public String getTableName() {
        return DBTableUtil.getTableName(beanType);
    }
    protected List<DBField> getFieldList(){
        return DBTableUtil.getFieldList(beanType);
    }
}
