/*
 * Lombok data holder for one log lookup result, described for Swagger; Lombok supplies getters,
 * setters, equals, hashCode and toString from these five fields.
 */
package cn.tellera.tools.pojo.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ApiModel(value = "日志信息")
@Data
@ToString
@EqualsAndHashCode
public class LogInfoVo {
    @ApiModelProperty(value = "项目")
    private String projectName;

    @ApiModelProperty(value = "日志路径")
    private String logPath;

    /**
     * Boxed Long, so it stays null until a row is set.
     */
    @ApiModelProperty(value = "关键字所在行")
    private Long keyShowRow;

    @ApiModelProperty(value = "日志信息")
    private String logInfos;

    @ApiModelProperty(value = "ip")
    private String ip;
}
