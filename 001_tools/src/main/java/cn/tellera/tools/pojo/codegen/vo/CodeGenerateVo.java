package cn.tellera.tools.pojo.codegen.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

@ApiModel("代码生成结果")
@Data
@Accessors(chain = true)
public class CodeGenerateVo {

    /**
     * Named after the table in camel case. For example, table sys_user gives SysUser.java.
     */
    @ApiModelProperty("文件名称")
    private String fileName;

    @ApiModelProperty("文件内容")
    private String content;

    @ApiModelProperty("模版名称")
    private String templateName;
}
