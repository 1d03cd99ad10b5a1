/*
 * Swaps parentheses and single quotes for marker tokens and back. Both directions turn null or
 * empty input into an empty string, and decode only scans when the marker prefix appears.
 */
package com.ralletix.ma.util.tool.sqllite;

/**
 * 
 * <对特殊符号进行编解码，防止数据库执行异常>
 * 
 */
public class SqlEncoder
{
    public static String decode(String sql)
    {
        if (sql == null || "".equals(sql))
            return "";
        if (sql.contains("*LDSql_"))
        {
            sql = sql.replace("*LDSql_1*", "(").replace("*LDSql_2*", ")").replace("*LDSql_3*", "'");
        }
        return sql;
    }

    public static String encode(String sql)
    {
        if (sql == ""||sql==null)
            return "";
        return sql.replace("(", "*LDSql_1*").replace(")", "*LDSql_2*").replace("'", "*LDSql_3*");
    }
}
