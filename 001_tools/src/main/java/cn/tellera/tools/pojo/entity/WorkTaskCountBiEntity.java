/*
 * Lombok bean documented with Swagger annotations, holding per-person hour and task counts.
 */
package cn.tellera.tools.pojo.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "任务统计")
public class WorkTaskCountBiEntity {
    @ApiModelProperty(value = "姓名")
    private String realname;
    /**
     * Both counters start at 0, not null, so unboxing them works before any setter runs.
     */
    @ApiModelProperty(value = "工时")
    private Integer work=0;
    @ApiModelProperty(value = "任务数量")
    private Integer taskLen=0;
}
