/*
 * Lombok bean documented with Swagger annotations, pairing a person and a task with planned and
 * actual time totals.
 */
package cn.tellera.tools.pojo.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "任务统计明细")
public class WorkTaskBiEntity {
    @ApiModelProperty(value = "姓名")
    private String realname;
    @ApiModelProperty(value = "任务")
    private String task;
    /**
     * Boxed Float with no default, so this total stays null until it is set.
     */
    @ApiModelProperty(value = "计划总耗时")
    private Float planTime;
    @ApiModelProperty(value = "实际总耗时")
    private Float realityTime;
}
