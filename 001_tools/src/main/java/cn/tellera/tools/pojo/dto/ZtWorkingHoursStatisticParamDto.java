package cn.tellera.tools.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("禅道任务统计请求参数")
@Data
public class ZtWorkingHoursStatisticParamDto {

    /**
     * Month as yyyy-MM. An empty value is rejected as a bad date.
     */
    @ApiModelProperty(value = "月份", example = "2024-03")
    private String date;

    /**
     * An empty value or 全部 means all posts.
     */
    @ApiModelProperty(value = "岗位，空或全部为所有岗位", example = "Java")
    private String job;

    @ApiModelProperty(value = "姓名")
    private String name;
}
