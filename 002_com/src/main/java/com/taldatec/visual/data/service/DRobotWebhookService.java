/*
 * Manages robot webhook configurations and pushes their data to WebSocket clients. A caller first
 * checks a request with checkVisualRobotPermission, then passes the request parameters to
 * sendWebsocket, which sends them as JSON. sendWebsocket also keeps the config's lastMsg in step
 * with its lastKeep flag, and getLastMsgById reads that message back, treating "{}" as no message.
 * The class-level annotation runs every public method inside a Spring transaction.
 */
package com.taldatec.visual.data.service;

import cn.hutool.extra.servlet.ServletUtil;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.data.dao.DRobotWebhookDao;
import com.taldatec.visual.data.entity.DRobotWebhook;
import com.taldatec.visual.data.ws.WebSocketServer;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.ext.utils.IpUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 推送机器人，第三方集成，提交数据到websocket
 */
@Service
@Transactional
public class DRobotWebhookService extends CoreBaseService<DRobotWebhook> {

    @Autowired
    private DRobotWebhookDao dRobotWebhookDao;

    /**
     * The three query variants differ only in which DAO query they run. Each one runs the page's
     * rows through queryListAfter and then returns the same PageQuery.
     */
    public PageQuery<DRobotWebhook> queryByCondition(PageQuery query) {
        PageQuery ret = dRobotWebhookDao.queryByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    public PageQuery<DRobotWebhook> queryByCondition1(PageQuery query) {
        PageQuery ret = dRobotWebhookDao.queryByCondition1(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    public PageQuery<DRobotWebhook> queryByCondition3(PageQuery query) {
        PageQuery ret = dRobotWebhookDao.queryByCondition3(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    public DRobotWebhook queryByObjId(DRobotWebhook dRobotWebhook) {
        return dRobotWebhookDao.templateOne(dRobotWebhook);
    }

    /**
     * bizId must parse as a long, or Long.valueOf throws NumberFormatException.
     */
    public String getLastMsgById(String bizId) {
        DRobotWebhook dRobotWebhook = this.queryById(Long.valueOf(bizId));
        String msg = null;
        // A stored message is returned only when lastKeep is 1. An empty message and "{}" both
        // count as no message, and the caller gets null for them.
        if (null != dRobotWebhook && 1 == dRobotWebhook.getLastKeep()) {
            msg = dRobotWebhook.getLastMsg();
        }
        return StringUtils.isNotEmpty(msg) && !"{}".equalsIgnoreCase(msg) ? msg : null;
    }

    /**
     * 保存推送机器人设置信息
     * @throws PlatformException
     */
    public boolean saveDRobotWebhookSet(DRobotWebhook dRobotWebhook) {
        try {
            // Works as an upsert: the update writes the object's fields by id, and if it matches
            // zero rows the object is inserted instead. Any failure is rethrown as
            // PlatformException, so the method never returns false.
            Integer result = dRobotWebhookDao.updateTemplateById(dRobotWebhook);
            if (result == 0) {
                dRobotWebhookDao.insert(dRobotWebhook, false);
            }
            return true;
        } catch (Exception e) {
            throw new PlatformException("保存分享信息失败", e);
        }
    }

    public void batchDelDRobotWebhook(List<Long> ids) {
        try {
            dRobotWebhookDao.batchDelDRobotWebhookByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("批量删除推送机器人失败", e);
        }
    }

    /**
     * 可视化机器人权限校验
     * @param reqWebhook 请求
     * @param cfgWebhook 配置
     * @param request 当前ip
     */
    public int checkVisualRobotPermission(DRobotWebhook reqWebhook, DRobotWebhook cfgWebhook, HttpServletRequest request) {
        // The checks run in a fixed order and the first failure decides the code. An empty token
        // gives 50002, a missing config or a status other than 1 gives 50001, and a token mismatch
        // gives 50003. A client IP outside the config's ipTable gives 50004, and 0 means every
        // check passed.
        if (StringUtils.isEmpty(reqWebhook.getToken())) {
            return 50002;
        } else {
            if (null != cfgWebhook) {
                //是否启用
                if (1 != cfgWebhook.getStatus()) {
                    return 50001;
                } else {
                    //判断是否在白名单
                    boolean passToken = false;
                    if (reqWebhook.getToken().equals(cfgWebhook.getToken())) {
                        passToken = true;
                        // Hutool reads the client IP from the request with no extra header names
                        // passed, and the IP is then checked against the configured whitelist.
                        String ip = ServletUtil.getClientIP(request, null);
                        boolean passIp = IpUtils.checkWhiteIplist(ip, cfgWebhook.getIpTable());

                        if (passToken && passIp) {
                            return 0;
                        } else {
                            return 50004;
                        }
                    } else {
                        return 50003;
                    }
                }
            } else {
                return 50001;
            }
        }
    }

    /**
     * 保存推送机器人最后一次推送数据
     */
    public boolean saveRobotLastMsg(DRobotWebhook dRobotWebhook) {
        // Unlike saveDRobotWebhookSet, this method swallows failures and reports them as false. It
        // also tries no insert when no row matches the id.
        try {
            dRobotWebhookDao.updateTemplateById(dRobotWebhook);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Integer sendWebsocket(DRobotWebhook cfgWebhook, Map<String, Object> paramsValue, List<String> visualIds) {
        String msg = "{}";
        // The serialized params replace the initial "{}". The count returned by
        // WebSocketServer.sendInfo is passed through as this method's result.
        msg = JSONUtil.toJsonStr(paramsValue);
        Integer c = WebSocketServer.sendInfo(msg, visualIds);

        try {
            //是否保存最后一次推送数据
            if (1 == cfgWebhook.getLastKeep()) {
                cfgWebhook.setLastMsg(msg);
                this.updateTemplate(cfgWebhook);
            } else {
                if (!"{}".equalsIgnoreCase(cfgWebhook.getLastMsg())) {
                    cfgWebhook.setLastMsg("{}");
                    this.updateTemplate(cfgWebhook);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return c;
    }

}
