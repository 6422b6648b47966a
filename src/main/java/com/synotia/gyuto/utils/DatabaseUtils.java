/*
 * Helpers for building SQL selections that bind one parameter per value.
 */
package com.synotia.gyuto.utils;

public class DatabaseUtils {

    /**
     * Returns " IN (?,?,?)" with n placeholders, to follow a column name.
     */
    public static String makeWhereInClause(int n) {
        StringBuilder clause = new StringBuilder(" IN (");
        // For n = 3 the loop produces " IN (?,?,?)"; an n of zero or less leaves the parentheses
        // empty.
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                clause.append(",");
            }
            clause.append("?");
        }
        return clause.append(")").toString();
    }

    public static String[] convertLongArrayToStringArray(long[] values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Pairs with makeWhereInClause: pass values.length as n so the placeholders and the
            // arguments line up.
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }
}
