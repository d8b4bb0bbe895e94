/*
 * Holds the parameters for counting tasks of a project, optionally narrowed by a keyword.
 */
package cn.tellera.tools.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.Valid;
import javax.validation.constraints.Min;

import lombok.Data;

@Data
@Valid
@ApiModel("任务统计请求参数")
public class TaskCountParamsDto {
    @Min(value = 0, message = "项目id不能为空")
    @ApiModelProperty(value = "开始时间", example = "01")
    private Integer projId;
    @ApiModelProperty(value = "关键字", example = "8848的任务")
    private String keyword;


}
