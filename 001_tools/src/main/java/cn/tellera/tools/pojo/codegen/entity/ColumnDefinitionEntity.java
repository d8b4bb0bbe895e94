/*
 * Describes one database column and derives the Java field name and types that generated code uses
 * for it.
 */
package cn.tellera.tools.pojo.codegen.entity;

import cn.tellera.tools.util.codegen.ColumnTypeConverter;
import cn.tellera.tools.util.codegen.FieldUtil;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.StringUtils;

@Data
@Accessors(chain = true)
public class ColumnDefinitionEntity {
  private String columnName;
  private String columnComment;
  private String columnType;

  private Integer maxLength;
  private Integer scale;

  private Boolean isIdentity;
  private Boolean isPk;

  private Boolean isNullable;

  public String getJavaFieldName() {
    String fieldName = FieldUtil.underscoreToCamel(getColumnName());
    // A null or empty camel-cased name is returned as it is, so the substring calls below never
    // see an empty string.
    if (StringUtils.isEmpty(fieldName)) {
      return fieldName;
    }
    // Any underscores the camel-case conversion left behind are stripped before the first letter
    // is lowered.
    fieldName = fieldName.replaceAll("_", "");
    // 首字母小写
    return fieldName.substring(0, 1).toLowerCase() + fieldName.substring(1);
  }

  public boolean getIsIdentityPk() {
    // Unboxes both flags, so a null isPk, or a null isIdentity when isPk is true, throws
    // NullPointerException.
    return this.getIsPk() && this.getIsIdentity();
  }

  public String getJavaType() {
    return new ColumnTypeConverter().convertType(columnType);
  }

  public String getJavaTypeBox() {
    return new ColumnTypeConverter().convertTypeBox(getColumnType());
  }
}
