/*
 * Serves log browsing under /easy-log through EasyLogsService: it lists nodes, looks up log info
 * for a query, and fetches log content. Only the content request is validated before the service
 * runs. Every response is the service's JsonResult passed through unchanged.
 */
package cn.tellera.tools.controller;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.pojo.dto.LogContentInfoParamDto;
import cn.tellera.tools.pojo.dto.LogInfoParamDto;
import cn.tellera.tools.pojo.vo.LogInfoVo;
import cn.tellera.tools.pojo.vo.LogNodeListVo;
import cn.tellera.tools.services.EasyLogsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "服务器接口")
@RequestMapping("/easy-log")
public class LogEasyController {

    @Autowired
    EasyLogsService easyLogsService;

    @ApiOperation("服务器-获取服务器列表")
    @GetMapping("/node-list")
    public JsonResult<List<LogNodeListVo>> nodeList() {
        // Shares the service call with DBEasyController, so changing the service changes both
        // endpoints.
        return easyLogsService.nodeList();
    }


    @ApiOperation("服务器-日志信息")
    @PostMapping("/infos")
    public JsonResult<List<LogInfoVo>> logInfo(@RequestBody LogInfoParamDto logInfoParamDto) {
        return easyLogsService.logInfo(logInfoParamDto);
    }

    @ApiOperation("服务器-日志内容")
    @PostMapping("/content")
    public JsonResult<List<String>> content(@Validated @RequestBody LogContentInfoParamDto logInfoParamDto) {
        return easyLogsService.getLogData(logInfoParamDto);
    }


}
