package com.frame.admin.core.service;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONObject;

import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.entity.CoreOrg;
import com.frame.admin.core.entity.CoreRole;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.rbac.tree.MenuItem;
import com.frame.admin.core.util.HttpRequestLocal;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.ext.config.Constant;
import com.frame.admin.ext.entity.CTenant;
import com.frame.admin.ext.pojo.JWTPayloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.SQLManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * The session's user, org, roles and tenant, and the platform's settings and menus.
 */
@Service
public class CorePlatformService {
    /** Session keys; the magic-api SessionFunc reads the same ones. */
    public static final String ACCESS_CURRENT_USER = "core:user";
    public static final String ACCESS_CURRENT_ORG = "core:currentOrg";
    public static final String ACCESS_USER_ORGS = "core_orgs";
    public static final String ACCESS_USER_ROLES = "core:roles";
    public static final String ACCESS_CURRENT_TENANT = "currentTenant";
    public static final String ACCESS_SSO_EXTATTR = "currentSSOExtattr";
    /** The platform tenant whose records every tenant sees. */
    public static final Long TENANT_DEFAULT_ID = 1L;
    public static String versionNo = "1.0.0";
    public static String versionName = "1.0.0";

    @Autowired
    Environment env;
    @Autowired
    HttpRequestLocal httpRequestLocal;
    @Autowired
    @Lazy
    SQLManager sqlManager;

    public Environment getEnv() {
        return env;
    }

    public HttpServletRequest getHttpRequest() {
        return httpRequestLocal.getRequest();
    }

    public String getReqHeader(String name) {
        return getHttpRequest().getHeader(name);
    }

    private HttpSession session() {
        // Creates the session when it is absent. The setters use this, while attr only reads and
        // never creates one.
        return getHttpRequest().getSession();
    }

    private Object attr(String name) {
        HttpServletRequest req = getHttpRequest();
        // getSession(false) keeps a read from creating a session. When no request is bound to the
        // thread, the result is null.
        HttpSession s = req == null ? null : req.getSession(false);
        return s == null ? null : s.getAttribute(name);
    }

    /** Stores a value for the next request of this session (e.g. the captcha code). */
    public void setRequestParam(String key, String value) {
        session().setAttribute(key, value);
    }

    public void setLoginUser(CoreUser user, CoreOrg currentOrg, List<CoreOrg> orgs, List<CoreRole> roles) {
        HttpSession s = session();
        s.setAttribute(ACCESS_CURRENT_USER, user);
        s.setAttribute(ACCESS_CURRENT_ORG, currentOrg);
        s.setAttribute(ACCESS_USER_ORGS, orgs);
        s.setAttribute(ACCESS_USER_ROLES, roles);
    }

    public void setSSOExtattr(JWTPayloadInfo info) {
        session().setAttribute(ACCESS_SSO_EXTATTR, info.getExtAttr());
    }

    /** The logged-in user; throws PlatformException("session_expiration") when none. */
    public CoreUser getCurrentUser() {
        return getCurrentUser(true);
    }

    public CoreUser getCurrentUser(boolean check) {
        CoreUser user = (CoreUser) attr(ACCESS_CURRENT_USER);
        if (user == null && check) {
            throw new PlatformException("session_expiration");
        }
        return user;
    }

    public CoreOrg getCurrentOrg() {
        return (CoreOrg) attr(ACCESS_CURRENT_ORG);
    }

    public Long getCurrentOrgId() {
        CoreOrg org = getCurrentOrg();
        return org == null ? null : org.getId();
    }

    @SuppressWarnings("unchecked")
    public List<CoreOrg> getCurrentOrgs() {
        return (List<CoreOrg>) attr(ACCESS_USER_ORGS);
    }

    @SuppressWarnings("unchecked")
    public boolean hasRole(String roleCode) {
        List<CoreRole> roles = (List<CoreRole>) attr(ACCESS_USER_ROLES);
        // False when the session holds no roles. roleCode must not be null, because equals is
        // called on it.
        return roles != null && roles.stream().anyMatch(r -> roleCode.equals(r.getCode()));
    }

    public BaseSessionResultQuery getBaseSession() {
        // Throws PlatformException when nobody is logged in.
        CoreUser user = getCurrentUser();
        BaseSessionResultQuery q = new BaseSessionResultQuery();
        q.setUserId(user.getId());
        q.setUserName(user.getName());
        q.setOrgId(getCurrentOrgId());
        CTenant tenant = getCurrentTenant();
        // A tenant stored in the session wins over the user's own tenantId, so switching tenants
        // changes the id every service sees.
        q.setTenantId(tenant == null ? user.getTenantId() : tenant.getId());
        return q;
    }

    /** The session's tenant; else the logged-in user's, else the default one (see getTenant). */
    public CTenant getCurrentTenant() {
        CTenant tenant = (CTenant) attr(ACCESS_CURRENT_TENANT);
        if (tenant == null) {
            CoreUser user = getCurrentUser(false);
            // With no user, or a user without a tenant, this falls back to getTenant(null), which
            // throws when no tenant matches.
            tenant = user != null && user.getTenantId() != null ? sqlManager.single(CTenant.class, user.getTenantId()) : getTenant(null);
            // Cached only when there is a request, since storing needs a session. A null result is
            // never cached, so the lookup repeats on each call.
            if (tenant != null && getHttpRequest() != null) {
                setCurrentTenant(tenant);
            }
        }
        return tenant;
    }

    public void setCurrentTenant(CTenant tenant) {
        session().setAttribute(ACCESS_CURRENT_TENANT, tenant);
    }

    /**
     * The tenant of that code (or subdomain); a blank code gives the tenant of tenant.code when
     * tenant.type is single.
     */
    public CTenant getTenant(String code) {
        // In other modes a blank code stays blank, and null is queried as an empty string.
        if (StringUtils.isBlank(code) && "single".equals(env.getProperty("tenant.type", Constant.defaultTenantType))) {
            code = env.getProperty("tenant.code", Constant.defaultTenantCode);
        }
        List<CTenant> list = sqlManager.select("core.coreTenant.queryByCode", CTenant.class, Map.of("code", StringUtils.defaultString(code)));
        if (list.isEmpty()) {
            throw new PlatformException("未知的帐号信息");
        }
        // When several tenants share a code, only the first row returned is used.
        return list.get(0);
    }

    /** ak: 32-character key of the version (the editor pads a visual id to 32 characters with its end), an: version name. */
    public Map<String, Object> getVersion() {
        Map<String, Object> ret = new HashMap<>();
        // The MD5 of versionNo as hex, so changing versionNo changes ak.
        ret.put("ak", SecureUtil.md5(versionNo));
        ret.put("an", versionName);
        return ret;
    }

    /** Context path of the visual pages (server.servlet.context-path). */
    public String getVisualCtx() {
        // Empty when no context path is configured.
        return env.getProperty("server.servlet.context-path", "");
    }

    /** The portal menu below pid (name filters by part of the name); cfg is the portal setting. */
    public MenuItem queryPortalMenu(JSONObject cfg, Long pid, String name) {
        Map<String, Object> paras = new HashMap<>();
        // trimToNull sends a blank name as null rather than as spaces.
        paras.put("name", StringUtils.trimToNull(name));
        // cfg is not read here. A null pid starts from the top level, 0.
        return tree(sqlManager.select("core.coreMenu.queryMenus", MenuItem.class, paras), pid == null ? 0L : pid);
    }

    /** The portal menu granted to the user's roles in the org. */
    public MenuItem getPortalMenuItem(Long userId, Long orgId) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("userId", userId);
        paras.put("orgId", orgId);
        return tree(sqlManager.select("core.coreMenu.queryMenus", MenuItem.class, paras), 0L);
    }

    /**
     * Breadth-first from rootId, and every level scans all items. Rows (1,parent 0), (2,parent 1)
     * and (3,parent 9) with rootId 0 give 0→1→2; row 3 is dropped because its chain never reaches
     * the root.
     */
    private MenuItem tree(List<MenuItem> all, Long rootId) {
        MenuItem root = new MenuItem();
        root.setId(rootId);
        List<MenuItem> level = new ArrayList<>(List.of(root));
        while (!level.isEmpty()) {
            List<MenuItem> next = new ArrayList<>();
            for (MenuItem p : level) {
                List<MenuItem> children = new ArrayList<>();
                for (MenuItem m : all) {
                    // equals is needed because the ids are Long objects; == would compare
                    // references.
                    if (p.getId().equals(m.getParentId())) {
                        children.add(m);
                    }
                }
                // Every reached node gets a list, empty for a leaf.
                p.setChildren(children);
                next.addAll(children);
            }
            level = next;
        }
        return root;
    }
}
