/*
 * Holds one table column's definition and turns it into SQL text. The definition is a name, a
 * type, not-null and primary-key flags stored as 0 or 1, a default value and extra trailing text.
 * The SQL is an ALTER TABLE add, change or drop statement, or from toString a bare column
 * definition. Every builder, and isValid, requires a non-empty name and type. On failure each
 * prints the trace instead of throwing and returns null, except toString, which returns an empty
 * string. getModifySQL uses equals to return no statement when two definitions match.
 */
package com.valbelio.mitch.db;

public class MColumnInfo {
    public static final int C_INT_VALUE_PRIMARY_KEY = 1;
    public static final int C_INT_VALUE_NOT_NULL = 1;
    public static final String C_STRING_VALUE_NULL = "NULL";
    public static final String C_STRING_VALUE_PRIMARY_KEY = "PRIMARY KEY";
    public static final String C_STRING_VALUE_NOT_NULL = "NOT NULL";
    public static final String C_STRING_VALUE_DEFAULT = "DEFAULT";
    public static final String C_STRING_VALUE_AUTO_INCREMENT = "AUTOINCREMENT";

    private String name = null; // 列名称
    private String type = null; // 列类型
    private int notnull = 0; // 是否为空 = 1 不为空，= 0可以为null
    /**
     * Written as DEFAULT '<value>' with each single quote doubled, so it always becomes a quoted
     * SQL literal.
     */
    private String dflt_value = null; // 默认值
    private int pk = 0; // 是否为主键 = 0 不是，= 1 是
    /**
     * Appended as written after the rest of the definition.
     */
    private String other = null;// 其它

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNotnull() {
        return notnull;
    }

    public void setNotnull(int notnull) {
        this.notnull = notnull;
    }

    public String getDflt_value() {
        return dflt_value;
    }

    public void setDflt_value(String dflt_value) {
        this.dflt_value = dflt_value;
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Example: table t, name age, type INTEGER, notnull 1, pk 0 and default 0 give alter table t
     * add column age INTEGER NOT NULL followed by DEFAULT '0'. With notnull 0 the word NULL is
     * written instead, and pk 1 adds PRIMARY KEY after it.
     */
    public String getCreateSQL(String tableName) {
        String strResult = null;
        try {
            if (tableName == null || tableName.isEmpty()) {
                throw new Exception("param is invalid");
            }
            if (name == null || name.isEmpty()) {
                throw new Exception("name info invalid");
            }
            if (type == null || type.isEmpty()) {
                throw new Exception("type info invalid");
            }

            String strSQL = String.format("alter table %s add column %s %s %s %s ", tableName, name, type,
                    notnull == C_INT_VALUE_NOT_NULL ? C_STRING_VALUE_NOT_NULL : C_STRING_VALUE_NULL,
                    pk == C_INT_VALUE_PRIMARY_KEY ? C_STRING_VALUE_PRIMARY_KEY : "");
            if (dflt_value != null && !dflt_value.isEmpty()) {
                // 单引号转义，避免破坏SQL字面量
                strSQL += String.format(" %s '%s' ", C_STRING_VALUE_DEFAULT, dflt_value.replace("'", "''"));
            }

            if (other != null && !other.isEmpty()) {
                strSQL += String.format(" %s ", other);
            }

            strResult = strSQL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Restates this object's full definition in a change column statement, writing the name twice
     * as old and new name. columnInfo is used only in the equals check: when it matches, the throw
     * lands in the catch and the result is null. A null columnInfo compares unequal, so a
     * statement is still built.
     */
    public String getModifySQL(String tableName, MColumnInfo columnInfo) {
        String strResult = null;
        try {
            if (tableName == null || tableName.isEmpty()) {
                throw new Exception("param is invalid");
            }
            if (name == null || name.isEmpty()) {
                throw new Exception("name info invalid");
            }
            if (type == null || type.isEmpty()) {
                throw new Exception("type info invalid");
            }

            // 列定义相同时无需修改
            if (equals(columnInfo)) {
                throw new Exception("this equals param columnInfo");
            }
            String strSQL = String.format("alter table %s change column %s %s %s %s %s ", tableName, name, name, type,
                    notnull == C_INT_VALUE_NOT_NULL ? C_STRING_VALUE_NOT_NULL : C_STRING_VALUE_NULL,
                    pk == C_INT_VALUE_PRIMARY_KEY ? C_STRING_VALUE_PRIMARY_KEY : "");
            if (dflt_value != null && !dflt_value.isEmpty()) {
                strSQL += String.format(" %s '%s' ", C_STRING_VALUE_DEFAULT, dflt_value.replace("'", "''"));
            }
            if (other != null && !other.isEmpty()) {
                strSQL += String.format(" %s ", other);
            }
            strResult = strSQL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Needs a non-empty type even though the statement uses only the name, so a column without a
     * type gives null.
     */
    public String getDeleteSQL(String tableName) {
        String strResult = null;
        try {
            if (tableName == null || tableName.isEmpty()) {
                throw new Exception("param is invalid");
            }
            if (name == null || name.isEmpty()) {
                throw new Exception("name info invalid");
            }
            if (type == null || type.isEmpty()) {
                throw new Exception("type info invalid");
            }

            String strSQL = String.format("alter table %s drop column %s  ", tableName, name);
            strResult = strSQL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }


    /**
     * True only when name and type are both non-empty. The flags, the default and the extra text
     * are not checked.
     */
    public boolean isValid() {
        boolean bResult = false;
        try {
            if (name == null || name.isEmpty()) {
                throw new Exception("name field valid");
            }
            if (type == null || type.isEmpty()) {
                throw new Exception("type field valid");
            }
            bResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections and equals(Object) calls don't
     * use it. Any mismatch throws into the catch, which returns false. Name, type and default
     * compare ignoring case, and null counts the same as empty. For example, integer and INTEGER
     * match, and a null default matches an empty one. The extra text is not compared.
     */
    public boolean equals(MColumnInfo mColumnInfo) {
        boolean bResult = true;
        try {
            if (mColumnInfo == null) {
                throw new Exception("param o invalid");
            }
            if (pk != mColumnInfo.pk) {
                throw new Exception("pk field not equal");
            }
            if (notnull != mColumnInfo.notnull) {
                throw new Exception("notnull field not equal");
            }
            if (name != null && !name.isEmpty()) {
                if (!name.equalsIgnoreCase(mColumnInfo.name)) {
                    throw new Exception("name field not equal");
                }
            } else if (mColumnInfo.name != null && !mColumnInfo.name.isEmpty()) {
                throw new Exception("name field not equal");
            }
            if (type != null && !type.isEmpty()) {
                if (!type.equalsIgnoreCase(mColumnInfo.type)) {
                    throw new Exception("type field not equal");
                }
            } else if (mColumnInfo.type != null && !mColumnInfo.type.isEmpty()) {
                throw new Exception("type field not equal");
            }
            if (dflt_value != null && !dflt_value.isEmpty()) {
                if (!dflt_value.equalsIgnoreCase(mColumnInfo.dflt_value)) {
                    throw new Exception("dflt_value field not equal");
                }
            } else if (mColumnInfo.dflt_value != null && !mColumnInfo.dflt_value.isEmpty()) {
                throw new Exception("dflt_value field not equal");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bResult = false;
        }
        return bResult;
    }


    @Override
    public String toString() {
        String strResult = "";
        try {

            if (name == null || name.isEmpty()) {
                throw new Exception("name info invalid");
            }
            if (type == null || type.isEmpty()) {
                throw new Exception("type info invalid");
            }

            String strSQL = String.format(" %s %s %s %s ", name, type,
                    notnull == C_INT_VALUE_NOT_NULL ? C_STRING_VALUE_NOT_NULL : C_STRING_VALUE_NULL,
                    pk == C_INT_VALUE_PRIMARY_KEY ? C_STRING_VALUE_PRIMARY_KEY : "");
            if (dflt_value != null && !dflt_value.isEmpty()) {
                strSQL += String.format(" %s '%s' ", C_STRING_VALUE_DEFAULT, dflt_value.replace("'", "''"));
            }

            if (other != null && !other.isEmpty()) {
                strSQL += String.format(" %s ", other);
            }

            strResult = strSQL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }


}
