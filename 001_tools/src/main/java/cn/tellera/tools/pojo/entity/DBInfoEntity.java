/*
 * Lombok generates getters, setters and chained setters for the database, table and column names
 * and their comments.
 */
package cn.tellera.tools.pojo.entity;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class DBInfoEntity {
    private String dataBaseName;
    private String tableName;
    private String tableComment;
    private String columnName;
    private String columnComment;
}
