/*
 * Holds one template record; Lombok generates accessors, and chained setters return the instance
 * for fluent building.
 */
package cn.tellera.tools.pojo.codegen.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

@ApiModel("代码生成工具-模版")
@Data
@Accessors(chain = true)
public class TemplateVo {
    /**
     * A primitive int, so an unset id reads as 0, never null.
     */
    @ApiModelProperty("主键")
    private int id;
    @ApiModelProperty("模版名称")
    private String tplName;
    @ApiModelProperty("模版内容")
    private String tplContent;
    @ApiModelProperty("文件名称")
    private String fileName;
}
