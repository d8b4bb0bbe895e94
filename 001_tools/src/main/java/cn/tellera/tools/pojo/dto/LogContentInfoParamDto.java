/*
 * Holds the parameters for reading one log file's content for a project on a given host; Bean
 * Validation rejects a blank path, project or IP.
 */
package cn.tellera.tools.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Valid
@ApiModel("日志文件内容")
@Data
public class LogContentInfoParamDto {
    @NotBlank(message = "文件名称不能为空")
    @ApiModelProperty("文件名称")
    private String logPath;
    @NotNull(message = "行数不能为空")
    @Min(value = 0, message = "不能低于0")
    @ApiModelProperty("行数")
    private Integer keyShowRow;
    @NotBlank(message = "项目名称不能为空")
    @ApiModelProperty("项目名称")
    private String projectName;
    @NotBlank(message = "连接IP不能为空")
    @ApiModelProperty("连接IP")
    private String ip;
}
