/*
 * Holds a table's name, comment and columns, and answers the questions about those columns that
 * generated code needs: the primary key's column name, Java name and boxed type, and whether any
 * column has a datetime, Date, LocalDate, LocalDateTime or BigDecimal type. Each query scans the
 * list in order and stops at the first match.
 */
package cn.tellera.tools.pojo.codegen.entity;

import cn.tellera.tools.util.codegen.TypeEnum;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class TableDefinitionEntity {
  private String tableName;

  private String tableComment;

  private List<ColumnDefinitionEntity> columnDefinitionEntityList;

  public String getPkColumnName() {
    // Returns the first column flagged as key, so with a composite key only the first counts, and
    // with none it returns an empty string. A null list or a null isPk throws
    // NullPointerException.
    for (ColumnDefinitionEntity definition : columnDefinitionEntityList) {
      if (definition.getIsPk()) {
        return definition.getColumnName();
      }
    }

    return "";
  }

  public String getPkJavaName() {
    for (ColumnDefinitionEntity definition : columnDefinitionEntityList) {
      if (definition.getIsPk()) {
        return definition.getJavaFieldName();
      }
    }

    return "";
  }

  public String getPkJavaTypeBox() {
    for (ColumnDefinitionEntity definition : columnDefinitionEntityList) {
      if (definition.getIsPk()) {
        return definition.getJavaTypeBox();
      }
    }

    return "";
  }

  public boolean getHasDateColumn() {
    for (ColumnDefinitionEntity definition : columnDefinitionEntityList) {
      // Matches the raw column type against the DATETIME type ignoring case, unlike the getters
      // below, which compare the converted Java type name exactly.
      if (TypeEnum.DATETIME.getType().equalsIgnoreCase(definition.getColumnType())) {
        return true;
      }
    }

    return false;
  }

  public boolean getHasDateField() {
    for (ColumnDefinitionEntity definition : columnDefinitionEntityList) {
      if (Date.class.getSimpleName().equals(definition.getJavaType())) {
        return true;
      }
    }

    return false;
  }

  public boolean getHasLocalDateField() {
    for (ColumnDefinitionEntity definition : columnDefinitionEntityList) {
      if (LocalDate.class.getSimpleName().equals(definition.getJavaType())) {
        return true;
      }
    }

    return false;
  }

  public boolean getHasLocalDateTimeField() {
    for (ColumnDefinitionEntity definition : columnDefinitionEntityList) {
      if (LocalDateTime.class.getSimpleName().equals(definition.getJavaType())) {
        return true;
      }
    }

    return false;
  }

  public boolean getHasBigDecimalField() {
    for (ColumnDefinitionEntity definition : columnDefinitionEntityList) {
      if ("BigDecimal".equals(definition.getJavaType())) {
        return true;
      }
    }

    return false;
  }
}
