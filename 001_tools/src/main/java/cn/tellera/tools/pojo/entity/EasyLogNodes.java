package cn.tellera.tools.pojo.entity;

import lombok.Data;

/**
 * 日志节点：登录信息与日志根目录，desc 为所属项目
 */
@Data
public class EasyLogNodes {

    private Integer id;

    private String ip;

    private Integer port;

    private String loginName;

    /**
     * LogNodeListVo has no login fields, so copying by name leaves them out.
     */
    private String loginPasswd;

    private String baseLogPath;

    private String desc;
}
