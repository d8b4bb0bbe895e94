/*
 * Exposes session lookups as script functions. Each method reads one fixed session attribute
 * ("core:user", "core:currentOrg", "core:roles" or "currentSSOExtattr") and returns null, false or
 * an empty map when that attribute is absent. None of them sets an attribute. Only loginByUserCode
 * goes through the injected LoginService; the other methods read the session alone.
 */
package com.taldatec.visual.apiediter.func;

import com.taldatec.visual.apiediter.pojo.UserVo;
import com.frame.admin.core.entity.CoreOrg;
import com.frame.admin.core.entity.CoreRole;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.ext.service.LoginService;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.ssssssss.magicapi.core.config.MagicFunction;
import org.ssssssss.script.annotation.Comment;
import org.ssssssss.script.annotation.Function;

@Component
public class SessionFunc implements MagicFunction {
    /**
     * Injected by Spring and used only by loginByUserCode; the static functions never touch it.
     */
    @Autowired
    LoginService loginService;

    @Function
    @Comment("获取当前登录用户Id")
    public static Long getCurrentUserId(HttpServletRequest request) {
        // getSession() creates a session when the request has none, so a fresh visitor gets null
        // rather than an error. A value of another type under the key throws ClassCastException.
        CoreUser user = (CoreUser) request.getSession().getAttribute("core:user");
        if (null != user) {
            return user.getId();
        }
        return null;
    }

    @Function
    @Comment("获取当前登录用户帐号")
    public static String getCurrentUserCode(HttpServletRequest request) {
        CoreUser user = (CoreUser) request.getSession().getAttribute("core:user");
        if (null != user) {
            return user.getCode();
        }
        return null;
    }

    @Function
    @Comment("获取当前登录用户信息")
    public static UserVo getCurrentUser(HttpServletRequest request) {
        Object userObj = request.getSession().getAttribute("core:user");
        if (null != userObj) {
            CoreUser user = (CoreUser) userObj;
            // The org is optional. Without "core:currentOrg", orgName and orgSeq stay unset while
            // orgId still comes from the user record.
            CoreOrg org = (CoreOrg) request.getSession().getAttribute("core:currentOrg");
            UserVo userVo = new UserVo();
            userVo.setId(user.getId());
            userVo.setCode(user.getCode());
            userVo.setName(user.getName());
            userVo.setOrgId(user.getOrgId());
            if (null != org) {
                userVo.setOrgName(org.getName());
                userVo.setOrgSeq(org.getSeq());
            }
            return userVo;
        }
        return null;
    }

    @Function
    @Comment("判断当前用户是否拥有指定的角色")
    public boolean currentUserHasRole(HttpServletRequest request, String roleCode) {
        boolean ret = false;
        // Unchecked cast: the elements are cast to CoreRole only as the loop reads them, so a list
        // of another type fails inside the loop.
        List<CoreRole> roles = (List<CoreRole>) request.getSession().getAttribute("core:roles");
        if (null != roles && roles.size() != 0) {
            for (CoreRole role : roles) {
                // The match is case-sensitive and calls equals on roleCode, so roleCode must not
                // be null once any role is present. For roles [admin, editor] and "editor", the
                // result is true after two checks.
                if (roleCode.equals(role.getCode())) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    @Function
    @Comment("根据帐号，登录初始化当前会话用户身份")
    public boolean loginByUserCode(HttpServletRequest request, String userCode) {
        return loginService.loginByUserCode(request, userCode);
    }

    @Function
    @Comment("获取当前单点登录用户扩展信息")
    public static HashMap<String, Object> getCurrentUserSSOExtattr(HttpServletRequest request) {
        // A missing attribute yields a new empty map, so scripts can read keys without a null
        // check.
        HashMap<String, Object> extAttr = (HashMap<String, Object>) request.getSession().getAttribute("currentSSOExtattr");
        if (null != extAttr) {
            return extAttr;
        } else {
            return new HashMap<String, Object>();
        }
    }
}
