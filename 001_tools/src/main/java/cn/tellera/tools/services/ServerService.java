/*
 * Returns every server row from the "tools" datasource: getAll passes ServerMapper.selectAll's
 * result straight to JsonResult.ok, with no filtering or error handling.
 */
package cn.tellera.tools.services;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.mapper.ServerMapper;
import cn.tellera.tools.pojo.entity.ServerInfo;

import com.baomidou.dynamic.datasource.annotation.DS;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@DS("tools")
public class ServerService {
    private static final Logger log = LoggerFactory.getLogger(ServerService.class);

    @Resource
    private ServerMapper serverMapper;

    public JsonResult<List<ServerInfo>> getAll() {
        return new JsonResult<List<ServerInfo>>().ok(serverMapper.selectAll());
    }
}
