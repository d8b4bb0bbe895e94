/*
 * Lists servers from ServerService and probes a URL to time how quickly it responds. The probe
 * opens a connection with 5-second limits for both connect and read and closes the response stream
 * without reading it. It then reports the elapsed milliseconds, or a sentinel value together with
 * the exception message when the request fails.
 */
package cn.tellera.tools.controller;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.pojo.dto.ServerStatusParamDto;
import cn.tellera.tools.pojo.entity.ServerInfo;
import cn.tellera.tools.pojo.vo.ServerStatusVo;
import cn.tellera.tools.services.ServerService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 服务器控制器
 */
@RestController
@Api(tags = "服务器接口")
@RequestMapping("/server")
public class ServerController {

    @Resource
    private ServerService serverService;

    @GetMapping("/list")
    @ApiOperation("获取服务器列表信息")
    public JsonResult<List<ServerInfo>> getAll() {
        return serverService.getAll();
    }

    @PostMapping("/response")
    public JsonResult<ServerStatusVo> response(@RequestBody ServerStatusParamDto serverStatusParamDto) {
        // The URL is echoed back whether or not the probe succeeds.
        ServerStatusVo serverStatusVo = new ServerStatusVo();
        serverStatusVo.setUrl(serverStatusParamDto.getServer());
        String url = serverStatusParamDto.getServer();
        // Taken before the URL is parsed, so the measured time also covers building the URL and
        // opening the connection.
        long startTime = System.currentTimeMillis(); // 记录开始响应时间
        long endTime = 0; // 记录结束响应时间
        try {
            URL urlObj = new URL(url);
            URLConnection conn = urlObj.openConnection();
            conn.setConnectTimeout(5000); // 设置连接超时时间为5秒
            conn.setReadTimeout(5000); // 设置读取超时时间为5秒
            // Fetching the input stream is what actually sends the request and waits for a
            // response; closing it at once discards the body.
            conn.getInputStream().close(); // 发送请求并且获取响应
            // Set only when no exception occurred, so a value of 0 later means the probe failed.
            endTime = System.currentTimeMillis(); // 记录结束响应时间

        } catch (Exception e) {
            e.printStackTrace();
            serverStatusVo.setMsg(e.getMessage());
        }
        if (endTime != 0) {
            // A start of 1000 and an end of 1230 give 230 ms.
            long timeElapsed = endTime - startTime; // 计算响应时间差值
            serverStatusVo.setTime(timeElapsed);
        } else {
            // Marks failure with 999999 ms; in this case msg holds the exception text, while on
            // success msg is left unset.
            serverStatusVo.setTime(999999L); // 请求不成功
        }
        return new JsonResult().ok(serverStatusVo);
    }
}
