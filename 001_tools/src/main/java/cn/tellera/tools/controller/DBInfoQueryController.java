/*
 * Serves database-metadata lookups by handing each request body to DBInfoQueryService and
 * returning its JsonResult unchanged. One POST endpoint searches with query parameters. One GET
 * endpoint lists the configured data sources. A third method takes a database-list query but
 * carries no mapping annotation.
 */
package cn.tellera.tools.controller;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.pojo.dto.DBInfoParamDto;
import cn.tellera.tools.pojo.dto.DBParamDto;
import cn.tellera.tools.pojo.vo.DBInfoVo;
import cn.tellera.tools.pojo.vo.DBVo;
import cn.tellera.tools.pojo.vo.DSVo;
import cn.tellera.tools.services.DBInfoQueryService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据库信息查询控制器
 */
@RestController
@Api(tags = "数据库信息查询接口")
@RequestMapping("/db-info-query")
public class DBInfoQueryController {
    @Resource
    private DBInfoQueryService dbInfoQueryService;

    @PostMapping("/getDBInfoList")
    @ApiOperation("根据条件查询数据库信息")
    public JsonResult<List<DBInfoVo>> getDBInfoList(@RequestBody DBInfoParamDto dbInfoParamDto) {
        // No @Validated is used, so any checks on the parameters are left to the service.
        return dbInfoQueryService.getDBInfoByParams(dbInfoParamDto);
    }

    @GetMapping("/getDSList")
    @ApiOperation("获取数据源列表")
    public JsonResult<List<DSVo>> getDSList() {
        // Takes no input and relies entirely on the service for how the data sources are found.
        return dbInfoQueryService.getDSList();
    }


    public JsonResult<List<DBVo>> getDBList(@RequestBody DBParamDto dbParamDto) {
        return dbInfoQueryService.getDBList(dbParamDto);
    }
}
