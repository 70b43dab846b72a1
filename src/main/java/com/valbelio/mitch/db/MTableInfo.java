/*
 * Models a table as a name plus column definitions and produces SQL to create it, drop it, or move
 * an existing table's schema to this definition. A migration treats this object as the target and
 * another as the current schema. It emits drop-column statements first, then add-column
 * statements, then per-column changes chosen by a process-wide upgrade mode. Column text comes
 * from each MColumnInfo's own toString, getCreateSQL, getDeleteSQL and getModifySQL. Failed checks
 * are caught and printed, not thrown.
 */
package com.valbelio.mitch.db;

import com.valbelio.mitch.MTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MTableInfo
{
    public static final String C_FLAG_COMMA = ",";
    /**
     * Upgrade mode in which a changed column is dropped and then re-added from its new definition.
     */
    public static final int C_UPGRADE_MODE_TRUNK = 0;
    /**
     * Upgrade mode in which an existing column gets the statement from the new column's
     * getModifySQL, given the old column.
     */
    public static final int C_UPGRADE_MODE_CHANGE = 1;
    /**
     * Static, so the mode set through setUpgradeMode applies to every MTableInfo in the process;
     * the default drops and re-adds changed columns.
     */
    private static int sUpgradeMode = C_UPGRADE_MODE_TRUNK;
    private String name = null;
    private List<MColumnInfo> columnInfo = null;

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public List<MColumnInfo> getColumnInfo()
    {
        return columnInfo;
    }

    public void setColumnInfo( List<MColumnInfo> columnInfo )
    {
        this.columnInfo = columnInfo;
    }

    /**
     * Returns null when there are no columns, no named column, or a named column renders empty.
     * Unnamed columns are skipped, and the table name is not checked.
     */
    public String getCreateSQL()
    {
        String strResult = null;
        try
        {
            if( ( columnInfo == null ) || ( columnInfo.isEmpty() ) )
            {
                throw new Exception( "no column info" );
            }
            for( MColumnInfo mColumnInfo : columnInfo )
            {
                if( mColumnInfo == null )
                {
                    throw new Exception( "column info invalid" );
                }
                String strColumnName = mColumnInfo.getName();
                if( ( strColumnName == null ) || ( strColumnName.isEmpty() ) )
                {
                    continue;
                }
                // The column's toString output is used as its column definition inside the create
                // statement.
                String strSQL = mColumnInfo.toString();
                if( ( strSQL == null ) || ( strSQL.isEmpty() ) )
                {
                    throw new Exception( String.format( "%s column create sql fail", strColumnName ) );
                }
                if( strResult == null )
                {
                    strResult = strSQL;
                }
                else
                {
                    strResult += String.format( " %s \n %s ", C_FLAG_COMMA, strSQL );
                }
            }
            if( strResult == null )
            {
                throw new Exception( "column info invalid" );
            }
            // Example: table user with columns id and name gives Create table user ( id-def ,
            // name-def); with a newline and the separator before each column after the first.
            strResult = String.format( "Create table %s ( \n %s);", name, strResult );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Treats this object as the target schema and tableInfo as the schema currently in the
     * database, and returns statements to run in list order. With tableInfo null, the list holds
     * only the full create statement, or is empty if that fails.
     */
    public List<String> getModifySQL( MTableInfo tableInfo )
    {
        List<String> listResult = new ArrayList<>();
        try
        {
            if( listResult == null )
            {
                throw new Exception( "create list fail" );
            }
            if( tableInfo == null )
            {
                String strSQL = getCreateSQL();
                if( ( strSQL != null ) && ( ! strSQL.isEmpty() ) )
                {
                    listResult.add( strSQL );
                }
                return listResult;
            }
            // The target must have a column list and the current schema at least one column;
            // otherwise nothing is generated past this point.
            if( columnInfo == null )
            {
                throw new Exception( "table column info invalid" );
            }
            List<MColumnInfo> listColumn = tableInfo.getColumnInfo();
            if( ( listColumn == null ) || listColumn.isEmpty() )
            {
                throw new Exception( "tableInfo column info invalid" );
            }
            // 删除旧表中存在而新表中不存在的列
            Map<Object, MColumnInfo> mapTable = MTool.list2Map( columnInfo, "name" );
            // Example: target columns a, b and current columns b, c give drop c here, add a in the
            // next loop, and b handled by the upgrade mode.
            for( MColumnInfo mColumnInfo : listColumn )
            {
                // Null or unnamed columns on either side are ignored rather than treated as
                // errors.
                if( mColumnInfo == null )
                {
                    continue;
                }
                String strColumnName = mColumnInfo.getName();
                if( ( strColumnName == null ) || ( strColumnName.isEmpty() ) )
                {
                    continue;
                }
                // Lookup is by column name only, so a column whose definition changed is still
                // found here and is left to the second loop.
                MColumnInfo mColumnInfoTemp = mapTable.get( strColumnName );
                if( mColumnInfoTemp == null )
                {
                    listResult.add( String.format( "alter table %s drop column %s; ", name, strColumnName ) );
                }
            }
            // 新增列，或按升级模式处理已存在的列
            mapTable = MTool.list2Map( listColumn, "name" );
            // Reverse pass: the map now indexes the current columns, so each target column can be
            // classed as new or existing.
            for( MColumnInfo mColumnInfo : columnInfo )
            {
                if( mColumnInfo == null )
                {
                    continue;
                }
                String strColumnName = mColumnInfo.getName();
                if( ( strColumnName == null ) || ( strColumnName.isEmpty() ) )
                {
                    continue;
                }
                MColumnInfo mColumnInfoTemp = mapTable.get( strColumnName );
                if( mColumnInfoTemp == null )
                {
                    // A target column absent from the current schema is added with its own
                    // create-column statement for this table.
                    String strSQL = mColumnInfo.getCreateSQL( name );
                    if( ( strSQL != null ) && ( ! strSQL.isEmpty() ) )
                    {
                        listResult.add( strSQL );
                    }
                    continue;
                }
                switch( sUpgradeMode )
                {
                    case C_UPGRADE_MODE_TRUNK:
                    {
                        // Columns that compare equal produce nothing; otherwise the old column's
                        // delete statement precedes the new column's create statement, so the name
                        // is free when it is re-added.
                        if( ! mColumnInfo.equals( mColumnInfoTemp ) )
                        {
                            String strSQL = mColumnInfoTemp.getDeleteSQL( name );
                            if( ( strSQL != null ) && ( ! strSQL.isEmpty() ) )
                            {
                                listResult.add( strSQL );
                            }
                            strSQL = mColumnInfo.getCreateSQL( name );
                            if( ( strSQL != null ) && ( ! strSQL.isEmpty() ) )
                            {
                                listResult.add( strSQL );
                            }
                        }
                        break;
                    }
                    case C_UPGRADE_MODE_CHANGE:
                    {
                        // In this mode every existing column is passed to getModifySQL with its
                        // old definition, even when unchanged; a null or empty result adds
                        // nothing.
                        String strSQL = mColumnInfo.getModifySQL( name, mColumnInfoTemp );
                        if( ( strSQL != null ) && ( ! strSQL.isEmpty() ) )
                        {
                            listResult.add( strSQL );
                        }
                        break;
                    }
                    // Any other mode value leaves existing columns untouched; setUpgradeMode does
                    // not check the value.
                    default:
                    {
                    }
                }
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return listResult;
    }

    public String getDeleteSQL()
    {
        String strResult = null;
        try
        {
            if( ( name == null ) || ( name.isEmpty() ) )
            {
                throw new Exception( "name info invalid" );
            }
            // Example: name orders gives " drop table orders ;".
            strResult = String.format( " drop table %s ;", name );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return strResult;
    }

    @Override
    public String toString()
    {
        return MTool.toString( this );
    }

    public static int getUpgradeMode()
    {
        return sUpgradeMode;
    }

    public static void setUpgradeMode( int iUpgradeMode )
    {
        sUpgradeMode = iUpgradeMode;
    }

}
