/*
 * Searches application logs on remote machines over SSH and returns matching lines or the text
 * around one match. logInfo looks up every log node registered for a project, and for each node
 * setList lists that day's log files and greps them for one keyword or a pair, turning each output
 * line into a LogInfoVo with file, line number and text. getLogData takes a chosen file and line,
 * checks that the path lies under the node's base log directory, and returns up to 200 lines
 * ending 100 lines after that line.
 */
package cn.tellera.tools.services;

import ch.ethz.ssh2.Connection;

import cn.tellera.tools.config.JsonResult;
import cn.tellera.tools.mapper.EasyLogNodesMapper;
import cn.tellera.tools.pojo.dto.LogContentInfoParamDto;
import cn.tellera.tools.pojo.dto.LogInfoParamDto;
import cn.tellera.tools.pojo.entity.EasyLogNodes;
import cn.tellera.tools.pojo.vo.LogInfoVo;
import cn.tellera.tools.pojo.vo.LogNodeListVo;
import cn.tellera.tools.util.BeanCopyUtil;
import cn.tellera.tools.util.SSHUtil;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class EasyLogsService {

    @Autowired
    EasyLogNodesMapper easyLogNodesMapper;

    public JsonResult<List<LogNodeListVo>> nodeList() {
        List<EasyLogNodes> easyLogNodes = easyLogNodesMapper.selectAllNodes();
        List<LogNodeListVo> nodeListVos = BeanCopyUtil.copyListProperties(easyLogNodes, LogNodeListVo::new);
        return new JsonResult<List<LogNodeListVo>>().ok(nodeListVos);
    }

    /**
     * A non-null result from setList is an error and is returned at once, so later nodes are not
     * searched; only when no node yields a row does the empty total become a 500 error.
     */
    public JsonResult<List<LogInfoVo>> logInfo(LogInfoParamDto logInfoParamDto) {
        List<LogInfoVo> result = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Only files whose names contain the requested day in yyyy-MM-dd form are listed and
        // searched.
        String dateFileName = fileNameFormat.format(logInfoParamDto.getDate());
        List<EasyLogNodes> easyLogNodes = easyLogNodesMapper.selectOneNodesByDesc(logInfoParamDto.getProjectName());
        for (EasyLogNodes en : easyLogNodes) {
            List<LogInfoVo> rstLogInfos = new ArrayList<>();
            LogInfoParamDto queryDto = new LogInfoParamDto();
            queryDto.setIp(en.getIp());
            queryDto.setProjectName(logInfoParamDto.getProjectName());
            queryDto.setKeyword(logInfoParamDto.getKeyword());
            queryDto.setKeyword2(logInfoParamDto.getKeyword2());
            JsonResult<List<LogInfoVo>> jr = setList(queryDto, rstLogInfos, dateFileName);
            if (jr != null) {
                return jr;
            }
            result.addAll(rstLogInfos);
        }
        if (result.size() == 0) {
            return JsonResult.error(500, "没有匹配日志文件");
        }
        return new JsonResult<List<LogInfoVo>>().ok(result);
    }

    /**
     * Returns null on success and fills rstLogInfos in place; a JsonResult comes back only when
     * connecting or running a command fails.
     */
    private JsonResult<List<LogInfoVo>> setList(LogInfoParamDto logInfoParamDto, List<LogInfoVo> rstLogInfos, String dateFileName) {
        //拿到日志节点信息
        EasyLogNodes easyLogNodes = easyLogNodesMapper.selectOneNodesByIpAndName(logInfoParamDto.getIp());

        //连接远程机器
        ch.ethz.ssh2.Connection conn = null;
        List<String> logKeyWordRows = new ArrayList<>();
        try {
            conn = SSHUtil.getSSHConn(easyLogNodes.getLoginName(), easyLogNodes.getLoginPasswd(), easyLogNodes.getIp(), easyLogNodes.getPort());
        } catch (IOException e) {
            log.error("连接失败,ip:{},msg={}", easyLogNodes.getIp(), e);
            return JsonResult.error(500, "连接失败-ip:" + easyLogNodes.getIp() + " error:" + e.getMessage());
        }

        //此处开始找文件
        String findFileName = "ls __BASIC_LOG_PAHT__/*__LOG_FILENAME_DATE_*.log"
                .replace("__BASIC_LOG_PAHT__", easyLogNodes.getBaseLogPath())
                .replace("__LOG_FILENAME_DATE_", dateFileName)
                .replace("#", "");
        String fileName = null;
        log.info("findFileName:{}", findFileName);
        List<String> fileNames = null;
        try {
            fileNames = SSHUtil.execCommand(conn, findFileName);
        } catch (Exception e) {
            conn.close();
            return JsonResult.error(500, "远程调用服务器异常-ip:" + easyLogNodes.getIp() + " error:" + e.getMessage());
        }
        // The name is kept only when exactly one file matches, because grep then prints no file
        // prefix and the parser below must take the name from here; with zero or several files it
        // stays null.
        if (fileNames.size() == 1) {
            fileName = fileNames.get(0);
        }

        String keywordRes = buildKeyword(logInfoParamDto);
        // grep stops after 5 matches per file, prints only the matched part with its line number,
        // and reads the keyword as an extended regex; "#" is removed from the finished command,
        // keyword included.
        String cmd = "grep -m 5 -o -n -E __KEYWORD__ __BASIC_LOG_PAHT__/*__LOG_FILENAME_DATE_*.log"
                .replace("__KEYWORD__", shellQuote(keywordRes))
                .replace("__BASIC_LOG_PAHT__", easyLogNodes.getBaseLogPath())
                .replace("__LOG_FILENAME_DATE_", dateFileName)
                .replace("#", "");
        log.info("ip:{},cmd:{}", logInfoParamDto.getIp(), cmd);
        try {
            logKeyWordRows = SSHUtil.execCommand(conn, cmd);
        } catch (IOException e) {
            log.error("远程调用服务器异常-msg:{}", e.getMessage());
            return JsonResult.error(500, "远程调用服务器异常:" + e.getMessage());
        } finally {
            conn.close();
        }

        // Empty output means no match on this node, which counts as success.
        if (CollectionUtils.isEmpty(logKeyWordRows)) {
            log.info("{},没有匹配日志文件", logInfoParamDto.getKeyword());
            return null;
        }
        for (String logKeyWordRow : logKeyWordRows) {
            // A line starting with "/" carries a file prefix and splits into path, number and
            // text; otherwise into number and text. The limit keeps colons in the text, e.g.
            // "/logs/a.log:42:k=v:x" gives ["/logs/a.log","42","k=v:x"].
            String[] logKeyWordRowArrs = logKeyWordRow.split(":", logKeyWordRow.startsWith("/") ? 3 : 2);
            if (logKeyWordRowArrs.length < 2) {
                log.info("{},没有匹配文件-content:{}", logInfoParamDto.getKeyword(), logKeyWordRowArrs);
                continue;
            }
            //此处判断是否遍历了多个日志文件（多个日志有关键字则进入if）
            String logPath = logKeyWordRowArrs[0];
            LogInfoVo logInfoVo = new LogInfoVo();
            Long keyWordRowNum = null;
            if (logPath.indexOf("/") == 0) {
                // The base path is cut out, so base /logs and /logs/a.log store /a.log.
                logInfoVo.setLogPath(logPath.replace(easyLogNodes.getBaseLogPath(), ""));
                keyWordRowNum = Long.parseLong(logKeyWordRowArrs[1]);
            } else {
                logInfoVo.setLogPath(fileName == null ? "" : fileName.replace(easyLogNodes.getBaseLogPath(), ""));
                keyWordRowNum = Long.parseLong(logKeyWordRowArrs[0]);
            }
            if (logKeyWordRowArrs.length == 3) {
                logInfoVo.setLogInfos(logKeyWordRowArrs[2]);
            } else {
                logInfoVo.setLogInfos(logKeyWordRowArrs[1]);
            }

            logInfoVo.setProjectName(logInfoParamDto.getProjectName());
            logInfoVo.setKeyShowRow(keyWordRowNum);
            logInfoVo.setIp(easyLogNodes.getIp());
            rstLogInfos.add(logInfoVo);
        }
        return null;
    }

    /**
     * Two keywords become an alternation matching lines that hold both in either order, e.g. a and
     * b give a.*b|b.*a; a blank second keyword leaves the first alone.
     */
    private String buildKeyword(LogInfoParamDto logInfoParamDto) {
        String keyword = logInfoParamDto.getKeyword();
        String keyword2 = logInfoParamDto.getKeyword2();
        if (StringUtils.isBlank(keyword2)) {
            return keyword;
        }
        String res = keyword + ".*" + keyword2 + "|" + keyword2 + ".*" + keyword;
        log.info("关键词结果：{}", res);
        return res;
    }

    // 用单引号包裹参数，避免远程shell解释其中的特殊字符
    private static String shellQuote(String value) {
        // Each embedded quote is closed, escaped and reopened, e.g. it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    // 判断日志路径是否位于节点的日志根目录之下
    private static boolean isUnderBaseLogPath(String baseLogPath, String logPath) {
        if (logPath == null) {
            return false;
        }
        String base = baseLogPath == null ? "" : baseLogPath.replace("#", "");
        if (StringUtils.isBlank(base)) {
            return true;
        }
        try {
            // Normalizing resolves ".." first, so /logs/../etc/x becomes /etc/x and fails for base
            // /logs; Path.startsWith compares whole components, so /logs2/a.log is not under
            // /logs.
            Path basePath = Paths.get(base).normalize();
            Path targetPath = Paths.get(logPath).normalize();
            return targetPath.startsWith(basePath);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * The node lookup and path check run before any connection is opened, so a missing node or an
     * outside path is refused without contacting the machine.
     */
    public JsonResult<List<String>> getLogData(LogContentInfoParamDto logContentInfoParamDto) {
        String logPath = logContentInfoParamDto.getLogPath();

        //连接远程机器
        ch.ethz.ssh2.Connection conn = null;

        //拿到日志节点信息
        EasyLogNodes easyLogNodes = easyLogNodesMapper.selectOneNodesByIpAndName(logContentInfoParamDto.getIp());
        if (ObjectUtils.isEmpty(easyLogNodes)) {
            log.error("没有服务器信息,ip:{}", logContentInfoParamDto.getIp());
            return JsonResult.error(500, "没有服务器信息");
        }
        if (!isUnderBaseLogPath(easyLogNodes.getBaseLogPath(), logPath)) {
            log.error("日志路径不在日志目录下,ip:{},logPath:{}", logContentInfoParamDto.getIp(), logPath);
            return JsonResult.error(500, "日志路径不在日志目录下");
        }
        String cmd = "cat __LOGPATH__ |head -n __LOG_FILE_END_ROW__|tail -n 200"
                .replace("__LOGPATH__", shellQuote(logPath))
                .replace("__LOG_FILE_END_ROW__", logContentInfoParamDto.getKeyShowRow().intValue() + 100 + "")
                .replace("#", "");
        log.info("cmd:{}", cmd);
        try {
            conn = SSHUtil.getSSHConn(easyLogNodes.getLoginName(), easyLogNodes.getLoginPasswd(), easyLogNodes.getIp(), easyLogNodes.getPort());
        } catch (IOException e) {
            log.error("连接失败,ip:{},msg={}", easyLogNodes.getIp(), e);
            return JsonResult.error(500, "连接失败-ip:" + easyLogNodes.getIp() + " error:" + e.getMessage());
        }
        List<String> logKeyWordRows = new ArrayList<>();
        try {
            logKeyWordRows = SSHUtil.execCommand(conn, cmd);
        } catch (Exception e) {
            // A failed command is only logged, so the caller gets a success result holding an
            // empty list.
            log.error("执行失败,ip:{},msg={}", easyLogNodes.getIp(), e);
        }
        conn.close();

        return new JsonResult<List<String>>().ok(logKeyWordRows);
    }
}
