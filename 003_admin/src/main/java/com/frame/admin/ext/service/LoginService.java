/*
 * Establishes and ends the logged-in state held in the HTTP session. It offers password login with
 * an optional captcha, single sign-on by JWT or by session key, and login by user code alone. Each
 * login path resolves the user, org list and roles, then calls renewSessionId before
 * platformService.setLoginUser stores them, so the id a client held before authenticating is not
 * carried into the logged-in session. Password and user-code logins write an audit row through
 * addLoginLog, and password login also registers the session in SessionRegistry. Other methods
 * read and write session attributes such as login_display_mode and login_visual_id.
 */
package com.frame.admin.ext.service;

import cn.hutool.core.util.IdUtil;
import cn.hutool.json.JSONUtil;

import com.frame.admin.core.conf.PasswordConfig;
import com.frame.admin.core.dao.CoreOrgDao;
import com.frame.admin.core.dao.CoreUserDao;
import com.frame.admin.core.dao.CoreUserRoleDao;
import com.frame.admin.core.entity.CoreAudit;
import com.frame.admin.core.entity.CoreOrg;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.rbac.UserLoginInfo;
import com.frame.admin.core.service.CoreAuditService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.service.CoreUserService;
import com.frame.admin.core.util.HttpRequestLocal;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.ext.config.Constant;
import com.frame.admin.ext.entity.COpenApp;
import com.frame.admin.ext.entity.CSessionKey;
import com.frame.admin.ext.entity.CTenant;
import com.frame.admin.ext.pojo.JWTPayloadInfo;
import com.frame.admin.ext.pojo.UserLogin;
import com.frame.admin.ext.session.SessionRegistry;
import com.frame.admin.ext.utils.SSOUtil;

import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class LoginService {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    @Autowired
    CorePlatformService platformService;
    @Autowired
    CoreUserService userService;
    @Autowired
    COpenAppService cOpenAppService;

    @Autowired
    PasswordConfig.PasswordEncryptService passwordEncryptService;
    @Autowired
    CoreUserDao coreUserDao;
    @Autowired
    CoreOrgDao coreOrgDao;
    @Autowired
    CoreUserRoleDao coreUserRoleDao;
    @Autowired
    VerificationCodeService verificationCodeService;

    @Autowired
    CSessionKeyService cSessionKeyService;
    @Autowired
    CTenantService cTenantService;


    @Autowired
    Environment env;

    @Autowired
    private SessionRegistry sessionRegistry;

    @Autowired
    private HttpRequestLocal httpRequestLocal;

    @Autowired
    CoreAuditService sysAuditService;


    public UserLoginInfo login(UserLogin userlogin) {

        // The captcha check is on unless the property is set to false. verifyCode throws on a
        // mismatch, so a bad code stops login before any tenant or user lookup.
        boolean loginVcode = env.getProperty("login.verificationCode", Boolean.class, true);
        if (loginVcode) {
            verificationCodeService.verifyCode(userlogin);
        }

        CTenant tenant = platformService.getTenant(userlogin.getTenantCode());

        // The tenant is resolved from the submitted tenant code, and its id is set on the login
        // request before userService.login receives it.
        userlogin.setTenantId(String.valueOf(tenant.getId()));
        UserLoginInfo info = userService.login(userlogin);
        // A null result from userService.login is turned into a "wrong username or password"
        // exception.
        if (info == null) {
            throw new PlatformException("用户名密码错");
        }

        CoreUser user = info.getUser();

        // This assumes the user has at least one org; an empty list throws
        // IndexOutOfBoundsException here.
        CoreOrg currentOrg = info.getOrgs().get(0);

        // Prefers the org matching the user's own orgId. For example, with orgs [A id 5, B id 9]
        // and user orgId 9, B becomes current; if none match, the first org stays current.
        for (CoreOrg org1 : info.getOrgs()) {
            if (java.util.Objects.equals(org1.getId(), user.getOrgId())) {
                currentOrg = org1;
                break;
            }
        }
        info.setCurrentOrg(currentOrg);
        // The id is rotated before the user is stored. addSession then registers the new id,
        // because it reads the session after this call.
        renewSessionId(platformService.getHttpRequest());
        /*** 将用户信息放进session中*/
        platformService.setLoginUser(info.getUser(), info.getCurrentOrg(), info.getOrgs(), info.getRoles());
        addSession(platformService.getHttpRequest(), userlogin);
        addLoginLog(platformService.getHttpRequest(), info, "");

        return info;
    }

    /**
     * 记录登录审计日志，失败时忽略
     *
     * @param from 登录方式，追加在审计功能名后
     */
    public void addLoginLog(HttpServletRequest request, UserLoginInfo loginInfo, String from){
        // Any failure, including a null user or a null from, is swallowed, so a failed audit write
        // never fails the login. from "" gives the name 用户登录, and "code" gives 用户登录CODE.
        try {
            CoreUser user = loginInfo.getUser();

                CoreAudit audit = new CoreAudit();
                audit.setCreateTime(new Date());
                audit.setFunctionCode("sys.userlogin");
                audit.setFunctionName("用户登录"+from.toUpperCase(Locale.ROOT));

                audit.setUserId(user.getId());
                audit.setSuccess(1);
                audit.setUserName(user.getName());
                audit.setMessage("");
                audit.setIp(httpRequestLocal.getRequestIP());
                // A Snowflake id is assigned only when none is set on the audit record.
                if (null == audit.getId()) {
                    audit.setId(IdUtil.getSnowflakeNextId());
                }

                sysAuditService.save(audit);

        }catch (Exception ignored){

        }
    }

    public void addSession(HttpServletRequest request, UserLogin userlogin) {

        // Errors are printed and not rethrown, so a registry failure does not undo a login that
        // already succeeded. userAgent is null when the header is absent.
        try {
            String sessionId = request.getSession().getId(); // 获取会话ID

            String username = userlogin.getCode();
            String ip = httpRequestLocal.getIpAddr(request);
            String userAgent = request.getHeader("User-Agent"); // 获取用户代理字符串
            sessionRegistry.addSession(sessionId, username, ip, userAgent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //检查密码是否在弱密码列表中，返回true表示可通过密码检查，false表示不能通过密码检查
    public boolean checkPwd(UserLogin userlogin){
        // The password is wrapped in dots and lowercased, then searched for in the dot-delimited
        // list, so only whole entries match. "Admin" becomes ".admin.", which is found, so the
        // result is false. "admin1" becomes ".admin1.", which is not found, so the result is true.
        // A null password becomes ".null." and passes.
        String pwd = userlogin.getPassword();
        String illegalPwd = ".111111.admin.sadmin.123456.000000.acmecloud.acmevisual.acme1234.acme8888.acme6666.acme5678.";
        if(illegalPwd.indexOf(("."+pwd+".").toLowerCase(Locale.ROOT)) >=0 )  return false;
        return true;
    }

    public boolean loginJWTSSO(HttpServletRequest request) {
        // Both values are read from a header first, then from a request parameter. The session-key
        // path is tried only when jwttoken is blank.
        String jwttoken = null != request.getHeader("jwttoken") ? request.getHeader("jwttoken") : request.getParameter("jwttoken");
        String sessionkey = null != request.getHeader("sessionkey") ? request.getHeader("sessionkey") : request.getParameter("sessionkey");
        if (StringUtils.isNotBlank(jwttoken)) {
            // The payload is read before verification only to find the app whose secret checks the
            // signature. Nothing is acted on until verifyJWT returns true.
            JWTPayloadInfo info = SSOUtil.getJWTPayloadInfo(jwttoken);
            String appid = info.getAppId();
            if (StringUtils.isNotBlank(appid) && StringUtils.isNotBlank(info.getCode())) {
                COpenApp app = cOpenAppService.getByAppId(appid);
                if (null != app) {
                    boolean result = SSOUtil.verifyJWT(jwttoken, app.getAppSecret());
                    if (result) {
                        CoreUser currentUser = platformService.getCurrentUser(false);
                        // If the session is already logged in as the same code (case-insensitive),
                        // it returns at once, keeping the session and its id.
                        if (null != currentUser && info.getCode().equalsIgnoreCase(currentUser.getCode())) {
                            return true;
                        }

                        CTenant tenant = platformService.getTenant(null);
                        CoreUser user = userService.getUserByCode(info.getCode(), tenant);
                        if (null == user) {
                            log.error("jwttoken error, user is null:" + JSONUtil.toJsonStr(info));
                            return false;
                        }
                        // The user's org must exist; a null org would fail at org.getId() on the
                        // next line.
                        CoreOrg org = userService.getOrgById(user.getOrgId());

                        List<CoreOrg> orgs = userService.getUserOrg(user.getId(), org.getId());
                        renewSessionId(request);
                        platformService.setLoginUser(user, org, orgs, userService.getUserRoles(user.getId(), org.getId()));
                        platformService.setCurrentTenant(tenant);
                        platformService.setSSOExtattr(info);
                        // The client's remote host is kept in the session under "ip".
                        request.getSession().setAttribute("ip", request.getRemoteHost());

                        return true;
                    }
                }
            }
        } else if (StringUtils.isNotBlank(sessionkey)) {

            // Any existing login counts here, whichever user it belongs to.
            if (isLogin(null)) {//登录状态。不重新登录
                return true;
            }

            String clientType = request.getHeader("clientType");

            String imei = request.getHeader("imei");
            String tenantId = request.getHeader("tenantId");

            CSessionKey model = new CSessionKey();
            model.setClientType(clientType);
            model.setDelFlag(0);
            model.setSessionkey(sessionkey);
            model.setStatus(0);
            // The tenantId header is required; a missing or non-numeric value throws
            // NumberFormatException.
            model.setTenantId(Long.valueOf(tenantId));
            model.setImei(imei);
            // Matches on session key, client type, imei and tenant, with delFlag 0 and status 0.
            // Only the first match is used.
            List<CSessionKey> rets = cSessionKeyService.queryBySessionkey(model);
            if (rets.size() > 0) {
                CoreUser user = userService.getUserById(rets.get(0).getUserId());
                CoreOrg org = userService.getOrgById(user.getOrgId());
                List<CoreOrg> orgs = userService.getUserOrg(user.getId(), org.getId());
                // The tenant comes from the user's own tenant id and is written straight to the
                // "currentTenant" session attribute.
                CTenant tenant = cTenantService.queryById(user.getTenantId());
                renewSessionId(request);
                platformService.setLoginUser(user, org, orgs, userService.getUserRoles(user.getId(), org.getId()));
                request.getSession().setAttribute("currentTenant", tenant);
                request.getSession().setAttribute("ip", request.getRemoteHost());

                return true;
            }

        }
        // Reached when no token is given, appid or code is blank, the app is unknown, the
        // signature fails, or no session key matches.
        return false;

    }

    /**
     * Logs in as the user with the given code, with no password check in this method. It
     * short-circuits the same way as the JWT path and then writes an audit row with from "code".
     */
    public boolean loginByUserCode(HttpServletRequest request, String userCode) {

        CoreUser currentUser = platformService.getCurrentUser(false);
        if (null != currentUser && userCode.equalsIgnoreCase(currentUser.getCode())) {
            return true;
        }

        CTenant tenant = platformService.getTenant(null);
        CoreUser user = userService.getUserByCode(userCode, tenant);
        if (null == user) {
            log.error("loginByUserCode error, user is null:" + JSONUtil.toJsonStr(userCode));
            return false;
        }
        CoreOrg org = userService.getOrgById(user.getOrgId());

        List<CoreOrg> orgs = userService.getUserOrg(user.getId(), org.getId());
        renewSessionId(request);
        platformService.setLoginUser(user, org, orgs, userService.getUserRoles(user.getId(), org.getId()));
        platformService.setCurrentTenant(tenant);
        platformService.getHttpRequest().getSession().setAttribute("ip", request.getRemoteHost());

        // Only the user and orgs are filled in, because addLoginLog reads just the user.
        UserLoginInfo userInfo=new UserLoginInfo();
        userInfo.setUser(user);
        userInfo.setOrgs(orgs);
        addLoginLog(request,userInfo,"code");
        return true;
    }

    private void renewSessionId(HttpServletRequest request) {
        // getSession() creates a session if none exists, since changeSessionId throws
        // IllegalStateException when the request has no session.
        request.getSession();
        request.changeSessionId();
    }

    public boolean isLogin(UserLogin userlogin) {
        // Logged in means platformService reports a current user; the argument is not consulted.
        CoreUser user = platformService.getCurrentUser(false);
        return null != user;
    }

    /**
     * True once the session holds a "login_visual_id" value.
     */
    public boolean isVisualLogin(UserLogin userlogin) {


        Object idobj = platformService.getHttpRequest().getSession().getAttribute("login_visual_id");

        return null != idobj;
    }

    public String getLoginPage(HttpServletRequest request){
        // With no skin.login.page property set, this yields "login.html".
        String def=env.getProperty("skin.login.page","login");
        return def+".html";
    }

    public boolean isViewMode(HttpServletRequest request) {


        Object idobj = platformService.getHttpRequest().getSession().getAttribute("login_display_mode");
        String dip = request.getParameter("displaymode");
        String code = env.getProperty("login.displaymodeCode","1");
        // A displaymode parameter equal to the configured code (default "1") stores 0 in the
        // session and returns false. Later calls read that 0 and also return false.
        if(null != dip && code.equals(dip) ){
            platformService.getHttpRequest().getSession().setAttribute("login_display_mode", 0);

            return false;
        }

        // On the first call the configured default (0 if unset) is cached in the session. For
        // example, with login.displaymode=1 the method stores 1 and returns true; later requests
        // use the cached value.
        if (null == idobj) {

            Integer displaymode = env.getProperty("login.displaymode", Integer.class, 0);
            platformService.getHttpRequest().getSession().setAttribute("login_display_mode", displaymode);

            return displaymode == 1;
        } else {
            // The cast holds because this method writes only Integer values under this key.
            return (Integer) idobj == 1;
        }
    }

    public String visualViewUrl() {
        Object idobj = platformService.getHttpRequest().getSession().getAttribute("login_visual_id");
        String url = platformService.getVisualCtx() + "/view/";
        if (null != idobj) {
            url = url + (String) idobj;
        }
        return "/logout.do";
    }


    public void logout(HttpServletRequest request) {

        // A current tenant supplies its subdomain. Otherwise single-tenant mode falls back to the
        // configured tenant code and throws PlatformException if that is empty.
        CTenant tenant = platformService.getCurrentTenant();
        String tenantCode = "";

        if(null != tenant){
            tenantCode = tenant.getSubdomain();
        }else {
            String tenantType = env.getProperty("tenant.type", Constant.defaultTenantType);
            if (StringUtils.isNotEmpty(tenantType) && "single".equals(tenantType)) {
                if (StringUtils.isEmpty(tenantCode)) {
                    tenantCode = env.getProperty("tenant.code", Constant.defaultTenantCode);
                    if (StringUtils.isEmpty(tenantCode)) throw new PlatformException("未知的帐号信息");
                }
            }
        }

        HttpSession session = request.getSession();
        Enumeration eum = session.getAttributeNames();
        while(eum.hasMoreElements()){
            String key = (String)eum.nextElement();
            session.removeAttribute(key);
        }

        // Every attribute is removed first, then the session itself is invalidated.
        session.invalidate();
    }

}
