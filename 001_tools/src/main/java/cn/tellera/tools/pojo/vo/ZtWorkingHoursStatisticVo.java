/*
 * Holds one employee's working-hours statistics for an API response: the name, the job title, and
 * lists of task records grouped under an integer key, with Lombok generating accessors and both
 * constructors.
 */
package cn.tellera.tools.pojo.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel(value = "工时统计")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ZtWorkingHoursStatisticVo {

    @ApiModelProperty(value = "姓名")
    private String userName;

    @ApiModelProperty(value = "岗位")
    private String userJob;

    @ApiModelProperty(value = "员工每日任务")
    private Map<Integer, List<ZtTaskVo>> dayTaskMap;
}
