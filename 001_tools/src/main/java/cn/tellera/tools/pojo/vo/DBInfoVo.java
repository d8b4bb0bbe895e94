/*
 * Describes a data source, database, table and column together as one flat Swagger-documented
 * value object, with fluent setters that return this for chaining. The single column name and
 * comment sit beside a separate list of ColumnInfoVo entries. That list is hidden from JSON but
 * still counts in equals, hashCode and toString. Every field starts as null, and no setter checks
 * its input.
 */
package cn.tellera.tools.pojo.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel("数据库信息")
public class DBInfoVo {
    @ApiModelProperty("数据源名称")
    private String dataSourceName;
    @ApiModelProperty("数据源ip")
    private String dataSourceIp;
    @ApiModelProperty("数据源说明")
    private String dataSourceComment;
    @ApiModelProperty("数据库名称")
    private String dataBaseName;
    @ApiModelProperty("表名称")
    private String tableName;
    @ApiModelProperty("表注释")
    private String tableComment;
    /**
     * columnName and columnComment hold one column directly, while columnInfoVoList can hold many
     * columns. Nothing in this class keeps the two in step.
     */
    @ApiModelProperty("字段名称")
    private String columnName;
    @ApiModelProperty("字段注释")
    private String columnComment;
    @ApiModelProperty("字段列表")
    @JsonIgnore
    private List<ColumnInfoVo> columnInfoVoList;

    public String getDataSourceName() {
        return this.dataSourceName;
    }

    public String getDataSourceIp() {
        return this.dataSourceIp;
    }

    public String getDataSourceComment() {
        return this.dataSourceComment;
    }

    public String getDataBaseName() {
        return this.dataBaseName;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getTableComment() {
        return this.tableComment;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public String getColumnComment() {
        return this.columnComment;
    }

    /**
     * Returns the stored list itself, not a copy. Changes a caller makes to it show up in this
     * object, its equality and its hash.
     */
    public List<ColumnInfoVo> getColumnInfoVoList() {
        return this.columnInfoVoList;
    }

    public DBInfoVo setDataSourceName(final String dataSourceName) {
        this.dataSourceName = dataSourceName;
        return this;
    }

    public DBInfoVo setDataSourceIp(final String dataSourceIp) {
        this.dataSourceIp = dataSourceIp;
        return this;
    }

    public DBInfoVo setDataSourceComment(final String dataSourceComment) {
        this.dataSourceComment = dataSourceComment;
        return this;
    }

    public DBInfoVo setDataBaseName(final String dataBaseName) {
        this.dataBaseName = dataBaseName;
        return this;
    }

    public DBInfoVo setTableName(final String tableName) {
        this.tableName = tableName;
        return this;
    }

    public DBInfoVo setTableComment(final String tableComment) {
        this.tableComment = tableComment;
        return this;
    }

    public DBInfoVo setColumnName(final String columnName) {
        this.columnName = columnName;
        return this;
    }

    public DBInfoVo setColumnComment(final String columnComment) {
        this.columnComment = columnComment;
        return this;
    }

    @JsonIgnore
    public DBInfoVo setColumnInfoVoList(final List<ColumnInfoVo> columnInfoVoList) {
        // Stores the caller's list by reference, so later changes made through the caller's handle
        // are visible here.
        this.columnInfoVoList = columnInfoVoList;
        return this;
    }

    /**
     * Checks the eight string fields in declaration order and then the list, stopping at the first
     * mismatch. Two nulls in the same field count as a match.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DBInfoVo)) {
            return false;
        }
        final DBInfoVo other = (DBInfoVo) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$dataSourceName = this.getDataSourceName();
        final Object other$dataSourceName = other.getDataSourceName();
        if (this$dataSourceName == null) {
            if (other$dataSourceName != null) {
                return false;
            }
        } else if (!this$dataSourceName.equals(other$dataSourceName)) {
            return false;
        }
        final Object this$dataSourceIp = this.getDataSourceIp();
        final Object other$dataSourceIp = other.getDataSourceIp();
        if (this$dataSourceIp == null) {
            if (other$dataSourceIp != null) {
                return false;
            }
        } else if (!this$dataSourceIp.equals(other$dataSourceIp)) {
            return false;
        }
        final Object this$dataSourceComment = this.getDataSourceComment();
        final Object other$dataSourceComment = other.getDataSourceComment();
        if (this$dataSourceComment == null) {
            if (other$dataSourceComment != null) {
                return false;
            }
        } else if (!this$dataSourceComment.equals(other$dataSourceComment)) {
            return false;
        }
        final Object this$dataBaseName = this.getDataBaseName();
        final Object other$dataBaseName = other.getDataBaseName();
        if (this$dataBaseName == null) {
            if (other$dataBaseName != null) {
                return false;
            }
        } else if (!this$dataBaseName.equals(other$dataBaseName)) {
            return false;
        }
        final Object this$tableName = this.getTableName();
        final Object other$tableName = other.getTableName();
        if (this$tableName == null) {
            if (other$tableName != null) {
                return false;
            }
        } else if (!this$tableName.equals(other$tableName)) {
            return false;
        }
        final Object this$tableComment = this.getTableComment();
        final Object other$tableComment = other.getTableComment();
        if (this$tableComment == null) {
            if (other$tableComment != null) {
                return false;
            }
        } else if (!this$tableComment.equals(other$tableComment)) {
            return false;
        }
        final Object this$columnName = this.getColumnName();
        final Object other$columnName = other.getColumnName();
        if (this$columnName == null) {
            if (other$columnName != null) {
                return false;
            }
        } else if (!this$columnName.equals(other$columnName)) {
            return false;
        }
        final Object this$columnComment = this.getColumnComment();
        final Object other$columnComment = other.getColumnComment();
        if (this$columnComment == null) {
            if (other$columnComment != null) {
                return false;
            }
        } else if (!this$columnComment.equals(other$columnComment)) {
            return false;
        }
        // List equality is element-wise and order-sensitive through ColumnInfoVo.equals. The same
        // columns in a different order make the objects unequal, and an empty list does not equal
        // a null one.
        final Object this$columnInfoVoList = this.getColumnInfoVoList();
        final Object other$columnInfoVoList = other.getColumnInfoVoList();
        if (this$columnInfoVoList == null) {
            if (other$columnInfoVoList != null) {
                return false;
            }
        } else if (!this$columnInfoVoList.equals(other$columnInfoVoList)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DBInfoVo;
    }

    /**
     * Mixes the same nine fields as equals, using multiplier 59 and 43 for null, so equal objects
     * hash alike. The list contributes List.hashCode, which walks every element's hash.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $dataSourceName = this.getDataSourceName();
        result = result * PRIME + (($dataSourceName == null) ? 43 : $dataSourceName.hashCode());
        final Object $dataSourceIp = this.getDataSourceIp();
        result = result * PRIME + (($dataSourceIp == null) ? 43 : $dataSourceIp.hashCode());
        final Object $dataSourceComment = this.getDataSourceComment();
        result = result * PRIME + (($dataSourceComment == null) ? 43 : $dataSourceComment.hashCode());
        final Object $dataBaseName = this.getDataBaseName();
        result = result * PRIME + (($dataBaseName == null) ? 43 : $dataBaseName.hashCode());
        final Object $tableName = this.getTableName();
        result = result * PRIME + (($tableName == null) ? 43 : $tableName.hashCode());
        final Object $tableComment = this.getTableComment();
        result = result * PRIME + (($tableComment == null) ? 43 : $tableComment.hashCode());
        final Object $columnName = this.getColumnName();
        result = result * PRIME + (($columnName == null) ? 43 : $columnName.hashCode());
        final Object $columnComment = this.getColumnComment();
        result = result * PRIME + (($columnComment == null) ? 43 : $columnComment.hashCode());
        final Object $columnInfoVoList = this.getColumnInfoVoList();
        // An empty list hashes to 1 while a null list adds 43, so the two cases stay distinct,
        // just as equals keeps them distinct.
        result = result * PRIME + (($columnInfoVoList == null) ? 43 : $columnInfoVoList.hashCode());
        return result;
    }

    /**
     * The list is printed through each element's toString, so the output grows with the number of
     * columns even though JSON omits the list.
     */
    public String toString() {
        return "DBInfoVo(dataSourceName=" + this.getDataSourceName() + ", dataSourceIp=" + this.getDataSourceIp() + ", dataSourceComment=" + this.getDataSourceComment() + ", dataBaseName=" + this.getDataBaseName() + ", tableName=" + this.getTableName() + ", tableComment=" + this.getTableComment() + ", columnName=" + this.getColumnName() + ", columnComment=" + this.getColumnComment() + ", columnInfoVoList=" + this.getColumnInfoVoList() + ")";
    }
}
