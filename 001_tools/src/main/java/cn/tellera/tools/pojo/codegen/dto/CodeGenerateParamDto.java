/*
 * Request body for code generation, naming the tables and the template ids to use; the datasource
 * id is hidden from the generated API docs.
 */
package cn.tellera.tools.pojo.codegen.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ApiModel("代码生成所需参数")
public class CodeGenerateParamDto {
  @ApiModelProperty(value = "数据源主键", hidden = true)
  private Integer datasourceId;

  @ApiModelProperty(value = "表名称", example = "['database']")
  private List<String> tableNameList;

  @ApiModelProperty(value = "模版id", example = "['1']")
  private List<Integer> tplIdList;
}
