/*
 * Carries one database column's name and comment as a small Swagger-documented value object. It
 * has chainable setters and value-based equals, hashCode and toString over both fields.
 */
package cn.tellera.tools.pojo.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("字段信息")
public class ColumnInfoVo {

    @ApiModelProperty("字段名称")
    private String columnName;
    @ApiModelProperty("字段注释")
    private String columnComment;

    public String getColumnName() {
        return this.columnName;
    }

    public String getColumnComment() {
        return this.columnComment;
    }

    /**
     * Returns this, so a column can be built in one expression such as new
     * ColumnInfoVo().setColumnName(a).setColumnComment(b).
     */
    public ColumnInfoVo setColumnName(final String columnName) {
        this.columnName = columnName;
        return this;
    }

    public ColumnInfoVo setColumnComment(final String columnComment) {
        this.columnComment = columnComment;
        return this;
    }

    /**
     * Equal when both name and comment match, with two nulls counting as a match. canEqual keeps
     * the check symmetric when subclasses are involved.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ColumnInfoVo)) {
            return false;
        }
        final ColumnInfoVo other = (ColumnInfoVo) o;
        if (!other.canEqual(this)) {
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
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ColumnInfoVo;
    }

    /**
     * Worked example: with both fields null, result is 1 * 59 + 43 = 102, then 102 * 59 + 43 =
     * 6061.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $columnName = this.getColumnName();
        result = result * PRIME + (($columnName == null) ? 43 : $columnName.hashCode());
        final Object $columnComment = this.getColumnComment();
        result = result * PRIME + (($columnComment == null) ? 43 : $columnComment.hashCode());
        return result;
    }

    public String toString() {
        return "ColumnInfoVo(columnName=" + this.getColumnName() + ", columnComment=" + this.getColumnComment() + ")";
    }
}
