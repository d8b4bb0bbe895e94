package cn.tellera.tools.pojo.codegen.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import javax.validation.constraints.NotBlank;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ApiModel("代码生成工具-模版分组参数")
public class TemplateGroupParamDto {

    /**
     * Null when adding. Names the group to change when updating.
     */
    @ApiModelProperty("主键")
    private Integer id;

    /**
     * A blank name is rejected, and this message comes back as msg.
     */
    @NotBlank(message = "模版分组名称不能为空")
    @ApiModelProperty("模版分组名称")
    private String groupName;

    /**
     * Hidden from the API docs, so callers are not shown it.
     */
    @ApiModelProperty(value = "删除标识", hidden = true)
    private Integer delFlag;
}
