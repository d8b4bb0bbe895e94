/*
 * Holds the parameters for a keyword search over logs for a project on a host; only the IP and
 * project name are validated.
 */
package cn.tellera.tools.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@Valid
@ApiModel("关键词搜索")
@Data
public class LogInfoParamDto {
    @NotBlank(message = "ip不能为空")
    @ApiModelProperty("连接IP")
    private String ip;
    /**
     * Parsed from a yyyy-MM-dd request value; if none is bound, the field keeps the moment the
     * object was created.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    @ApiModelProperty("日期")
    private Date date = new Date();
    @NotBlank(message = "项目名称不能为空")
    @ApiModelProperty("项目名称")
    private String projectName;
    @ApiModelProperty("搜索关键字")
    private String keyword = "";
    @ApiModelProperty("二次过滤关键字")
    private String keyword2 = "";
}
