/*
 * Holds an index definition (name, owning table and ordered columns) and renders it as SQL text.
 * It builds a create statement from the columns and a drop statement from the name, and it returns
 * no modify statements. Failed checks are caught and printed rather than thrown to the caller.
 */
package com.valbelio.mitch.db;

import com.valbelio.mitch.MTool;

import java.util.List;

public class MIndexInfo
{
    /**
     * Separator placed between column entries in the generated column list.
     */
    public static final String C_FLAG_COMMA = ",";
    /**
     * Columns in index order; each contributes its name and, when set, its getOther() text after
     * the name.
     */
    private List<MColumnInfo> columnInfo;
    private String name;
    private String tableName;

    public List<MColumnInfo> getColumnInfo()
    {
        return columnInfo;
    }

    public void setColumnInfo( List<MColumnInfo> columnInfo )
    {
        this.columnInfo = columnInfo;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getTableName()
    {
        return tableName;
    }

    public void setTableName( String tableName )
    {
        this.tableName = tableName;
    }

    public String getCreateSQL()
    {
        // Stays null until the first named column is appended, which is how the loop tells the
        // first entry from later ones that need a leading comma.
        String strResult = null;
        try
        {
            // Name, table and a non-empty column list are checked before any text is built, so a
            // failure here returns null.
            if( ( name == null ) || ( name.isEmpty() ) )
            {
                throw new Exception( "name info invalid" );
            }
            if( ( tableName == null ) || ( tableName.isEmpty() ) )
            {
                throw new Exception( "table name info invalid" );
            }
            if( ( columnInfo == null ) || ( columnInfo.isEmpty() ) )
            {
                throw new Exception( "column info invalid" );
            }
            for( MColumnInfo mColumnInfo : columnInfo )
            {
                if( mColumnInfo == null )
                {
                    throw new Exception( "column info invalid" );
                }
                String strColumnName = mColumnInfo.getName();
                // Columns with a null or empty name are skipped rather than rejected; if every
                // column is skipped, the check after the loop fails.
                if( ( strColumnName != null ) && ( ! strColumnName.isEmpty() ) )
                {
                    String strValue = mColumnInfo.getOther();
                    String strTemp;
                    if( ( strValue != null ) && ( ! strValue.isEmpty() ) )
                    {
                        strTemp = String.format( " %s %s ", strColumnName, strValue );
                    }
                    else
                    {
                        strTemp = String.format( " %s ", strColumnName );
                    }
                    if( strResult == null )
                    {
                        strResult = strTemp;
                    }
                    else
                    {
                        strResult += String.format( " %s \n %s ", C_FLAG_COMMA, strTemp );
                    }
                }
            }
            if( strResult == null )
            {
                throw new Exception( "column info invalid" );
            }
            // Example: index idx on table t with columns a (other "desc") and b yields create
            // index idx on t( a desc , b ); with extra spaces and a newline before each column.
            strResult = String.format( " create index %s on %s( \n %s ); ", name, tableName, strResult );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Returns null rather than an empty list whatever the argument, so callers must null-check the
     * result.
     */
    public List<String> getModifySQL( MIndexInfo indexInfo )
    {
        // 不支持修改索引
        return null;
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
            // Only the index name goes into the statement and the table name is not used; for
            // example, idx gives " drop index idx ;".
            strResult = String.format( " drop index %s ;", name );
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
}
