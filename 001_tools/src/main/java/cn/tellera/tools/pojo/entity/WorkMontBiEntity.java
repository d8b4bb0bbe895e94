package cn.tellera.tools.pojo.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "当月工时明细")
public class WorkMontBiEntity {

    @ApiModelProperty(value = "姓名")
    private String realname;

    @ApiModelProperty(value = "项目")
    private String projectName;

    @ApiModelProperty(value = "任务")
    private String task;

    /**
     * Wrapper floats, so either time may be null. realityTime counts only the selected month.
     */
    @ApiModelProperty(value = "计划耗时")
    private Float planTime;

    @ApiModelProperty(value = "当月实际耗时")
    private Float realityTime;
}
