package cn.tellera.tools.pojo.codegen.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * One entry of the table list, holding the name only.
 */
@ApiModel("代码生成库的表")
@Data
public class TableVo {

    @ApiModelProperty("表名称")
    private String tableName;
}
