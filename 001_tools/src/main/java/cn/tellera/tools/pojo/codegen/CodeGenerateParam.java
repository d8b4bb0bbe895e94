/*
 * Wraps one table definition and derives the class names used when generating code for it: the
 * table name is camel-cased, then given a capital first letter for the class name and file name
 * prefix.
 */
package cn.tellera.tools.pojo.codegen;

import cn.tellera.tools.pojo.codegen.entity.TableDefinitionEntity;
import cn.tellera.tools.util.codegen.FieldUtil;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@AllArgsConstructor
public class CodeGenerateParam {
  private TableDefinitionEntity tableDefinitionEntity;

  public String getFileNamePrefix() {
    return getClassName();
  }

  public String getClassName() {
    String tableName = getClassNameLF();
    // 转换成大驼峰命名
    tableName = FieldUtil.capitalizeFirstLetter(tableName);
    return tableName;
  }

  /**
   * Throws NullPointerException when no table definition has been set.
   */
  public String getClassNameLF() {
    String tableName = tableDefinitionEntity.getTableName();
    // 下划线转驼峰
    tableName = FieldUtil.underscoreToCamel(tableName);
    return tableName;
  }
}
