/*
 * Describes a database schema as lists of table and index descriptions plus a version number, and
 * builds the SQL text to create it, drop it, or move another schema to it. getModifySQL treats
 * this object as the target and dbInfo as the schema to change, matching elements by name. Names
 * found only in dbInfo get delete statements, names found only here get create statements, and
 * names found in both get whatever that element's getModifySQL returns. Every table statement
 * comes before every index statement. The create and modify builders return null on failure.
 */
package com.valbelio.mitch.db;

import com.valbelio.mitch.MTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MDBInfo {
    private int version = 1;
    private List<MTableInfo> tableInfo = null;
    private List<MIndexInfo> indexInfo = null;

    public List<MTableInfo> getTableInfo() {
        return tableInfo;
    }

    public void setTableInfo(List<MTableInfo> tableInfo) {
        this.tableInfo = tableInfo;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    public List<MIndexInfo> getIndexInfo() {
        return indexInfo;
    }

    public void setIndexInfo(List<MIndexInfo> indexInfo) {
        this.indexInfo = indexInfo;
    }

    /**
     * Returns an empty list when there are no tables or indexes. Unnamed entries are skipped, but
     * a null entry, or a named entry whose create text comes back null or empty, makes the whole
     * result null.
     */
    public List<String> getCreateSQL() {
        List<String> listResult = new ArrayList<String>();
        try {
            if (listResult == null) {
                throw new Exception("create list fail");
            }
            if (tableInfo != null && !tableInfo.isEmpty()) {
                for (MTableInfo mTableInfo : tableInfo) {
                    if (mTableInfo == null) {
                        throw new Exception("table info invalid");
                    }
                    String strTableName = mTableInfo.getName();
                    if (strTableName == null || strTableName.isEmpty()) {
                        continue;
                    }
                    String strSQL = mTableInfo.getCreateSQL();
                    if (strSQL == null || strSQL.isEmpty()) {
                        throw new Exception(String.format("%s table build create sql fail", strTableName));
                    }
                    listResult.add(strSQL);
                }
            }

            if (indexInfo != null && !indexInfo.isEmpty()) {
                for (MIndexInfo mIndexInfo : indexInfo) {
                    if (mIndexInfo == null) {
                        throw new Exception("index info invalid");
                    }
                    String strIndexName = mIndexInfo.getName();
                    if (strIndexName == null || strIndexName.isEmpty()) {
                        continue;
                    }
                    String strSQL = mIndexInfo.getCreateSQL();
                    if (strSQL == null || strSQL.isEmpty()) {
                        throw new Exception(String.format("%s index build create sql fail", strIndexName));
                    }
                    listResult.add(strSQL);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            listResult = null;
        }
        return listResult;
    }

    /**
     * A null dbInfo returns the full create list. If anything throws, the statements gathered so
     * far are dropped and null is returned. Example with tables A and B here and tables B and C in
     * dbInfo: the result is C's delete SQL, then A's create SQL, then the output of B.getModifySQL
     * with dbInfo's B, and only then the index statements.
     */
    public List<String> getModifySQL(MDBInfo dbInfo) {
        List<String> listResult = null;
        try {

            if (dbInfo == null) {
                // 1.当 dbInfo 参数等于 null 的时候，列出所有表的创建语句并返回
                return getCreateSQL();
            }

            // 2. dbInfo 参数 != null
            listResult = new ArrayList<String>();
            if (listResult == null) {
                throw new Exception("create list fail");
            }

            // 2.1 根据MTableInfo升级表数据
            if (tableInfo == null) {
                // 2.1.1 如果当前对象的MTableInfo == null，且dbInfo的MTableInfo != null，获取删除语句
                List<MTableInfo> listTable = dbInfo.getTableInfo();
                if (listTable != null && !listTable.isEmpty()) {
                    for (MTableInfo mTableInfo : listTable) {
                        // Null entries are skipped here, whereas getCreateSQL fails the whole call
                        // on one.
                        String strSQL = mTableInfo == null ? null : mTableInfo.getDeleteSQL();
                        if (strSQL != null && !strSQL.isEmpty()) {
                            listResult.add(strSQL);
                        }
                    }
                }
            } else {
                List<MTableInfo> listTable = dbInfo.getTableInfo();
                if (listTable == null || listTable.isEmpty()) {
                    // 2.1 如果当前对象 != null 并且 dbInfo 中没有表数据，获取创建语句
                    List<String> listTemp = getCreateSQL();
                    // A null result from getCreateSQL adds nothing instead of failing the call.
                    if (listTemp != null && !listTemp.isEmpty()) {
                        listResult.addAll(listTemp);
                    }
                } else {
                    // 2.1 如果当前对象 != null 并且 dbInfo != null，获取差异表操作语句
                    // 2.1 在dbInfo  的MTableInfo数据中，对于当前对象MTableInfo对象中没有的数据，则表示需要删除
                    Map<Object, MTableInfo> mapTable = MTool.list2Map(tableInfo, "name");
                    for (MTableInfo mTableInfo : listTable) {
                        if(mTableInfo == null){
                            continue;
                        }
                        String strTableName = mTableInfo.getName();
                        if (strTableName == null || strTableName.isEmpty()) {
                            continue;
                        }
                        // A table with the same name here prevents the delete. Definitions are
                        // compared only in the second pass.
                        MTableInfo mTableInfoTemp = mapTable.get(strTableName);
                        if (mTableInfoTemp == null) {
                            // dbInfo 中数据项不存在于当前对象中
                            String strSQL = mTableInfo.getDeleteSQL();
                            if (strSQL == null || strSQL.isEmpty()) {
                                continue;
                            }
                            listResult.add(strSQL);
                        }
                    }

                    // Rebuilt from dbInfo's list so the second pass can find each table's
                    // counterpart there.
                    mapTable = MTool.list2Map(listTable, "name");
                    List<String> listTemp = null;
                    for (MTableInfo mTableInfo : tableInfo) {
                        if(mTableInfo == null){
                            continue;
                        }
                        String strTableName = mTableInfo.getName();
                        if (strTableName == null || strTableName.isEmpty()) {
                            continue;
                        }

                        MTableInfo mTableInfoTemp = mapTable.get(strTableName);
                        if (mTableInfoTemp == null) {
                            // 当前对象的数据项在dbInfo中不存在，创建新的表
                            String strSQL = mTableInfo.getCreateSQL();
                            // Unlike getCreateSQL, a table that fails to build is skipped instead
                            // of failing the whole call.
                            if (strSQL == null || strSQL.isEmpty()) {
                                continue;
                            }
                            listResult.add(strSQL);
                        } else {
                            // Passes dbInfo's version of the table, so the element's own
                            // getModifySQL decides which statements are needed. A null or empty
                            // result adds nothing.
                            listTemp = mTableInfo.getModifySQL(mTableInfoTemp);
                            if (listTemp != null && !listTemp.isEmpty()) {
                                listResult.addAll(listTemp);
                            }
                        }
                    }
                }
            }

            // Indexes follow the same three cases as tables, and their statements are appended
            // after all table statements.
            if (indexInfo == null) {
                // 2.1.1 如果当前对象的MIndexInfo == null，且dbInfo的MIndexInfo != null，获取删除语句
                List<MIndexInfo> listInfo = dbInfo.getIndexInfo();
                if (listInfo != null && !listInfo.isEmpty()) {
                    for (MIndexInfo mIndexInfo : listInfo) {
                        String strSQL = mIndexInfo == null ? null : mIndexInfo.getDeleteSQL();
                        if (strSQL != null && !strSQL.isEmpty()) {
                            listResult.add(strSQL);
                        }
                    }
                }
            } else {
                List<MIndexInfo> listInfo = dbInfo.getIndexInfo();
                if (listInfo == null || listInfo.isEmpty()) {
                    // 2.1 如果当前对象 != null 并且 dbInfo 中没有索引数据，获取创建语句
                    for (MIndexInfo mIndexInfo : indexInfo) {
                        if (mIndexInfo == null || mIndexInfo.getName() == null || mIndexInfo.getName().isEmpty()) {
                            continue;
                        }
                        String strSQL = mIndexInfo.getCreateSQL();
                        if (strSQL != null && !strSQL.isEmpty()) {
                            listResult.add(strSQL);
                        }
                    }
                } else {
                    // 2.1 如果当前对象 != null 并且 dbInfo != null，获取差异索引操作语句
                    // 2.1 在dbInfo  的MIndexInfo数据中，对于当前对象MIndexInfo对象中没有的数据，则表示需要删除
                    Map<Object, MIndexInfo> mapTable = MTool.list2Map(indexInfo, "name");
                    for (MIndexInfo mIndexInfo : listInfo) {
                        if(mIndexInfo == null){
                            continue;
                        }
                        String strIndexName = mIndexInfo.getName();
                        if (strIndexName == null || strIndexName.isEmpty()) {
                            continue;
                        }
                        MIndexInfo mIndexInfoTemp = mapTable.get(strIndexName);
                        if (mIndexInfoTemp == null) {
                            // dbInfo 中数据项不存在于当前对象中
                            String strSQL = mIndexInfo.getDeleteSQL();
                            if (strSQL == null || strSQL.isEmpty()) {
                                continue;
                            }
                            listResult.add(strSQL);
                        }
                    }

                    // Rebuilt from dbInfo's index list so each index here can be paired with its
                    // counterpart by name.
                    mapTable = MTool.list2Map(listInfo, "name");
                    List<String> listTemp = null;
                    for (MIndexInfo mIndexInfo : indexInfo) {
                        if(mIndexInfo == null){
                            continue;
                        }
                        String strIndexName = mIndexInfo.getName();
                        if (strIndexName == null || strIndexName.isEmpty()) {
                            continue;
                        }

                        MIndexInfo mIndexInfoTemp = mapTable.get(strIndexName);
                        if (mIndexInfoTemp == null) {
                            // 当前对象的数据项在dbInfo中不存在，创建新的索引
                            String strSQL = mIndexInfo.getCreateSQL();
                            if (strSQL == null || strSQL.isEmpty()) {
                                continue;
                            }
                            listResult.add(strSQL);
                        } else {
                            listTemp = mIndexInfo.getModifySQL(mIndexInfoTemp);
                            if (listTemp != null && !listTemp.isEmpty()) {
                                listResult.addAll(listTemp);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            listResult = null;
        }
        return listResult;
    }

    /**
     * Drops indexes before tables. Null entries and elements whose delete text is null or empty
     * are skipped, so the result is an empty list rather than null when there is nothing to drop.
     */
    public List<String> getDeleteSQL() {
        List<String> listResult = new ArrayList<String>();
        try {
            if (listResult == null) {
                throw new Exception("create list fail");
            }
            if (indexInfo != null) {
                for (MIndexInfo mIndexInfo : indexInfo) {
                    if(mIndexInfo == null){
                        continue;
                    }
                    String strSQL = mIndexInfo.getDeleteSQL();
                    if (strSQL == null || strSQL.isEmpty()) {
                        continue;
                    }
                    listResult.add(strSQL);
                }
            }

            if (tableInfo != null) {
                for (MTableInfo mTableInfo : tableInfo) {
                    if(mTableInfo == null){
                        continue;
                    }
                    String strSQL = mTableInfo.getDeleteSQL();
                    if (strSQL == null || strSQL.isEmpty()) {
                        continue;
                    }
                    listResult.add(strSQL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listResult;
    }

    @Override
    public String toString() {
        return MTool.toString(this);
    }
}
