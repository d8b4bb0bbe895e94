/*
 * Exposes the server-list and log-info lookups under /easy-db by passing each request straight to
 * EasyLogsService. The calls and return types are the same as the first two endpoints of the
 * /easy-log controller. The only difference is the URL prefix and the Swagger labels.
 */
package cn.tellera.tools.controller;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.pojo.dto.LogInfoParamDto;
import cn.tellera.tools.pojo.vo.LogInfoVo;
import cn.tellera.tools.pojo.vo.LogNodeListVo;
import cn.tellera.tools.services.EasyLogsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/easy-db")
@Api(tags = "数据库接口")
public class DBEasyController {
	
	@Autowired
	EasyLogsService easyLogsService;
	
	@ApiOperation("数据库-获取服务器列表")
	@GetMapping("/db-link-list")
	public JsonResult<List<LogNodeListVo>> nodeList(){
		// Returns exactly what the service built, without checking or wrapping it.
		return easyLogsService.nodeList();
	}
	
	
	@ApiOperation("数据库-日志信息")
	@PostMapping("/infos")
	public JsonResult<List<LogInfoVo>> logInfo(@RequestBody LogInfoParamDto logInfoParamDto){
		// The request body is not validated here, so missing fields reach the service as null.
		return easyLogsService.logInfo(logInfoParamDto);
	}
	
	
}
