/*
 * Routes ZenTao work statistics to two services. ZtWorkingHoursStatisticService produces the task
 * list, the working-hours statistics map, the monthly detail and the project list, and
 * EvaluateService produces the department evaluation. The controller adds one check of its own,
 * the empty-date test, and the statistics and evaluation bodies go through bean validation. Every
 * other result comes straight from the services.
 */
package cn.tellera.tools.controller;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.pojo.dto.EvaluateParamDto;
import cn.tellera.tools.pojo.dto.WorkStatisticParamDto;
import cn.tellera.tools.pojo.dto.ZtWorkingHoursStatisticParamDto;
import cn.tellera.tools.pojo.entity.EvaluateEntity;
import cn.tellera.tools.pojo.entity.WorkMontBiEntity;
import cn.tellera.tools.pojo.entity.WorkTProjectListEntity;
import cn.tellera.tools.pojo.entity.WorkTimeBiEntity;
import cn.tellera.tools.pojo.vo.ZtWorkingHoursStatisticVo;
import cn.tellera.tools.services.EvaluateService;
import cn.tellera.tools.services.ZtWorkingHoursStatisticService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 禅道控制器
 */
@RestController
@Api(tags = "禅道接口")
@RequestMapping("/zentao")
public class ZenTaoController {

    @Resource
    private ZtWorkingHoursStatisticService ztWorkingHoursStatisticService;

    @Resource
    private EvaluateService evaluateService;

    @PostMapping("/workingHoursStatisticList")
    @ApiOperation("禅道任务统计列表")
    public JsonResult<List<ZtWorkingHoursStatisticVo>> workingHoursStatisticList(@RequestBody ZtWorkingHoursStatisticParamDto paramDto) {
        // StringUtils.isEmpty treats both null and "" as missing, but a blank string such as " "
        // passes through to the service.
        if (StringUtils.isEmpty(paramDto.getDate())) {
            // Returns the error envelope directly, without throwing, so GlobalExceptionHandler is
            // not involved.
            return JsonResult.error(500,"参数【日期】有误！");
        }
        return ztWorkingHoursStatisticService.getListByParams(paramDto);
    }


    @PostMapping("/workStatistic")
    @ApiOperation("禅道工时统计")
    public JsonResult<Map<String,List<WorkTimeBiEntity>>> workStatistic(@RequestBody @Validated WorkStatisticParamDto workStatisticParamDto) {
        // The map groups WorkTimeBiEntity lists under string keys that the service chooses.
        return ztWorkingHoursStatisticService.getHostList(workStatisticParamDto);
    }

    @PostMapping("/MonthWork")
    @ApiOperation("禅道当月工时统计明细")
    public JsonResult<List<WorkMontBiEntity>> MonthWork(@RequestBody @Validated WorkStatisticParamDto workStatisticParamDto){
        // Takes the same validated parameter type as the statistics endpoint but returns flat
        // monthly rows.
        return ztWorkingHoursStatisticService.getMonthWorkList(workStatisticParamDto);
    }

    @PostMapping("/eia")
    @ApiOperation("部门环评")
    public JsonResult<List<EvaluateEntity>> departmentEia(@RequestBody @Validated EvaluateParamDto evaluateParamDto) {
        // Validation runs first, as for the statistics endpoints.
        return evaluateService.getEia(evaluateParamDto);
    }

    @PostMapping("/projList")
    @ApiOperation("项目列表")
    public JsonResult<List<WorkTProjectListEntity>> getProjectList() {
        // Takes no request body, so the project list does not depend on any input from the caller.
        return ztWorkingHoursStatisticService.getProjectList();
    }

}
