package cn.tellera.tools.pojo.codegen.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Filter for the table list. For example, "user" finds sys_user.
 */
@Data
@ApiModel("代码生成库表查询")
public class TableParamDto {

    @ApiModelProperty(value = "表名称，模糊查询")
    private String tableName;
}
