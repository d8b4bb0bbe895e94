package cn.tellera.tools.pojo.codegen.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ApiModel("代码生成工具-模版参数")
public class TemplateParamDto {

    @ApiModelProperty("主键")
    private Integer id;

    /**
     * A blank name is rejected, and this message comes back as msg. Names must be unique within
     * one group.
     */
    @NotBlank(message = "模版名称不能为空")
    @ApiModelProperty("模版名称")
    private String tplName;

    @ApiModelProperty("模版内容")
    private String tplContent;

    @ApiModelProperty("文件名称")
    private String fileName;

    /**
     * Required. A null group is rejected with this message.
     */
    @NotNull(message = "模版分组不能为空")
    @ApiModelProperty("模版分组id")
    private Integer groupId;

    @ApiModelProperty(value = "删除标识", hidden = true)
    private Integer delFlag;
}
