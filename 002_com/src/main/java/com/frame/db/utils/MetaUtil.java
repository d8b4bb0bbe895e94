package com.frame.db.utils;

import cn.hutool.db.meta.Table;
import cn.hutool.db.meta.TableType;

import com.frame.db.pojo.DbTable;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;

/**
 * Table metadata of a data source: base gives a table's name and comment, all adds its columns
 * and keys (hutool MetaUtil).
 */
public class MetaUtil {

    public enum InfoType {
        base, all
    }

    /**
     * Plain tables of the connection's current catalog, in every schema, with any name.
     */
    public static List<DbTable> getTables(DataSource ds) {
        return getTables(ds, null, null, TableType.TABLE);
    }

    /** The tables of that schema (all when blank) whose name matches tableName (all when blank). */
    public static List<DbTable> getTables(DataSource ds, String schema, String tableName, TableType... types) {
        List<DbTable> ret = new ArrayList<>();
        // JDBC takes type names, so TableType.TABLE is passed as "TABLE". No types gives an empty
        // array, not null.
        String[] typeNames = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            typeNames[i] = types[i].value();
        }
        try (Connection conn = ds.getConnection()) {
            DatabaseMetaData md = conn.getMetaData();
            // This is a substring match: "user" becomes %user%. A "_" or "%" inside the name still
            // acts as a wildcard.
            String pattern = StringUtils.isBlank(tableName) ? "%" : "%" + tableName + "%";
            // A blank schema becomes null, which tells JDBC not to narrow by schema. The catalog
            // stays the connection's own.
            try (ResultSet rs = md.getTables(conn.getCatalog(), StringUtils.trimToNull(schema), pattern, typeNames)) {
                while (rs.next()) {
                    DbTable t = new DbTable();
                    t.setTableCat(rs.getString("TABLE_CAT"));
                    t.setTableSchem(rs.getString("TABLE_SCHEM"));
                    t.setTableName(rs.getString("TABLE_NAME"));
                    t.setTableType(rs.getString("TABLE_TYPE"));
                    t.setRemarks(rs.getString("REMARKS"));
                    ret.add(t);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return ret;
    }

    public static Table getTableMeta(DataSource ds, InfoType infoType, DbTable dbTable) {
        // all reloads the table through hutool by catalog, schema and name. base only copies what
        // getTables already read and runs no new query.
        if (infoType == InfoType.all) {
            return cn.hutool.db.meta.MetaUtil.getTableMeta(ds, dbTable.getTableCat(), dbTable.getTableSchem(), dbTable.getTableName());
        }
        Table table = Table.create(dbTable.getTableName());
        table.setCatalog(dbTable.getTableCat());
        table.setSchema(dbTable.getTableSchem());
        table.setComment(dbTable.getRemarks());
        return table;
    }
}
