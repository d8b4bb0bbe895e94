/*
 * Month and year for a work-hours statistics query, each bounded by bean validation constraints.
 */
package cn.tellera.tools.pojo.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

@Valid
@ApiModel("工时统计")
@Data
public class EvaluateParamDto {

    @Min(value = 1, message = "当前月份不能小于1")
    @Max(value = 12, message = "当前月份不存在")
    @ApiModelProperty(value = "当前月份", example = "6")
    private int currentMonth;

    @Min(value = 2023, message = "当前年份不能小于2018")
    @Max(value = 2080, message = "当前年份过大")
    @ApiModelProperty(value = "当前年份", example = "2023")
    private int currentYear;
}
