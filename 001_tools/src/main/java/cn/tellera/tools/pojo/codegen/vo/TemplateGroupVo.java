package cn.tellera.tools.pojo.codegen.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

@ApiModel("代码生成工具-模版分组")
@Data
@Accessors(chain = true)
public class TemplateGroupVo {

    /**
     * Primitive int, so the id is never null in output.
     */
    @ApiModelProperty("主键")
    private int id;

    @ApiModelProperty("模版分组名称")
    private String groupName;
}
