/*
 * Lombok data holder for one task, covering its name, priority, status, hour figures, progress
 * percent, dates and the names of its project, iteration and requirement. Every field except id
 * and name carries @JsonIgnore, so Jackson writes and reads only those two, while the rest are
 * reachable only through the Lombok getters and setters in server code. The estimate, consumed and
 * left hours are boxed Double and may be null. The percent is kept as ready-formatted text rather
 * than a number.
 */
package cn.tellera.tools.pojo.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.time.LocalDate;

/**
* description: 任务
 */
@ApiModel(value = "任务")
@Data
@ToString
@EqualsAndHashCode
public class ZtTaskVo {
    /**
     * Primitive int, so an unset id reads as 0 rather than null, and equals compares it by value.
     */
    @ApiModelProperty(value = "id")
    private int id;

    /**
     * 任务名称
     **/
    @ApiModelProperty(value = "任务名称")
    private String name;

    /**
     * 优先级
     **/
    @JsonIgnore
    @ApiModelProperty(value = "优先级")
    private String pri;

    /**
     * 状态
     **/
    @JsonIgnore
    @ApiModelProperty(value = "状态")
    private String status;

    /**
     * 预计
     **/
    @JsonIgnore
    @ApiModelProperty(value = "预计")
    private Double estimate;

    /**
     * 消耗
     **/
    @JsonIgnore
    @ApiModelProperty(value = "消耗")
    private Double consumed;

    /**
     * 剩余
     **/
    @JsonIgnore
    @ApiModelProperty(value = "剩余")
    private Double left;

    /**
     * 任务进度百分比
     **/
    @JsonIgnore
    @ApiModelProperty(value = "任务进度百分比，向上取整保留两位")
    private String percent;

    /**
     * 预计截止日期
     **/
    @JsonIgnore
    @ApiModelProperty(value = "预计截止日期")
    private LocalDate deadline;

    /**
     * 创建时间
     **/
    @JsonIgnore
    @ApiModelProperty(value = "创建时间")
    private LocalDate openedDate;

    /**
     * 预计开始日期
     **/
    @JsonIgnore
    @ApiModelProperty(value = "预计开始日期")
    private LocalDate estStarted;

    /**
     * 所属项目
     **/
    @JsonIgnore
    @ApiModelProperty(value = "所属项目")
    private String projectName;

    /**
     * 所属迭代
     **/
    @JsonIgnore
    @ApiModelProperty(value = "所属迭代")
    private String versionName;

    /**
     * 所属需求
     **/
    @JsonIgnore
    @ApiModelProperty(value = "所属需求")
    private String storyName;

}
