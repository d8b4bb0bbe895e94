/*
 * Serves the JSON endpoints under /cms/visual that the visual designer calls for login,
 * current-user details, logout, localized designer text and the navigation tree. Login and logout
 * go to LoginService. User info and the tree are built from the session state that
 * CorePlatformService exposes. Navigation rows come from DDataProjectNavService, and every query
 * is fixed to project 1. When a config flag is on, login also keeps the requested id in the HTTP
 * session.
 */
package com.taldatec.visual.cms.web;

import com.taldatec.visual.cms.pojo.UserInfo;
import com.taldatec.visual.data.pojo.DDataProjectNavViewPo;
import com.taldatec.visual.data.service.DDataProjectNavService;
import com.taldatec.visual.data.web.query.DDataProjectNavQuery;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.entity.CoreOrg;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.rbac.tree.MenuItem;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.config.ExternalResourceBundleControl;
import com.frame.admin.ext.pojo.UserLogin;
import com.frame.admin.ext.service.LoginService;
import com.frame.admin.ext.utils.IpUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ScVisualController {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    
    /**
     * Path prefix shared by every mapping in this controller.
     */
    private static final String MODEL = "/cms/visual";

    @Autowired
    LoginService loginService;

    @Autowired
    CorePlatformService platformService;

    @Autowired
    private DDataProjectNavService dDataProjectNavService;

    @PostMapping(value=MODEL+"/login.json")
    @ResponseBody
    public JsonResult<Object> login(Long id,UserLogin userlogin) {
        // Authentication is handed to LoginService first; if it throws, the session attribute
        // below is never written and no success response is sent.
        this.loginService.login(userlogin);
        // Reads a boolean from the Spring environment and defaults to false when the key is
        // absent, so by default the requested id is not kept.
        boolean flag = (boolean)platformService.getEnv().getProperty("visual.login.homepage.disable", Boolean.class, false);
		if(flag){
            // Stores the id as text under login_visual_id; a missing id is stored as the string
            // "null", since String.valueOf of a null object yields that.
            platformService.getHttpRequest().getSession().setAttribute("login_visual_id", String.valueOf(id));
		}
        return JsonResult.success();
    }

    @RequestMapping(value=MODEL+"/userInfo.json")
    @ResponseBody
    public JsonResult<Object> userInfo(Long id){
        UserInfo info = new UserInfo();
        // A null user is treated as an anonymous caller, whose response carries only the client
        // IP.
        CoreUser user = this.platformService.getCurrentUser(false);
        if(null==user){
            info.setIp(IpUtils.getIpAddr(platformService.getHttpRequest()));
        }else{
            // For a logged-in user the current org must be available, because its name is read
            // below without a null check.
            CoreOrg org = platformService.getCurrentOrg();
            // The avatar is always sent empty; the other fields are copied from the user, plus the
            // org name and client IP.
            info.setAvatar("");
            info.setCode(user.getCode());
            info.setGender(user.getGender());
            info.setCreateTime(user.getCreateTime());
            info.setName(user.getName());
            info.setJobType0(user.getJobType0());
            info.setJobType1(user.getJobType1());
            info.setOrgId(user.getOrgId());
            info.setState(user.getState());
            info.setOrgName(org.getName());
            info.setIp(IpUtils.getIpAddr(platformService.getHttpRequest()));
        }
        return JsonResult.success(info);
    }

    @RequestMapping(value=MODEL+"/logout.json")
    @ResponseBody
    public JsonResult<Object> logout(HttpServletRequest request) {
        loginService.logout(request);
        return JsonResult.success();
    }

    @RequestMapping(value=MODEL+"/lang.json")
    @ResponseBody
    public JsonResult<Object> lang(Locale locale,String code){
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        String language = "";
        // Builds a language_COUNTRY tag: zh with CN gives "zh_CN", en with no country gives "en",
        // a blank language with US gives "_US", and two blank parts leave it empty.
        if (!StringUtils.isBlank(lang) || !StringUtils.isBlank(country)) {
			language = lang;
			if (StringUtils.isNotBlank(country)) {
				language += "_" + country;
			}
        }
        Map<String,String> propertiesMap = new HashMap<>();
        try {
            ExternalResourceBundleControl control = new ExternalResourceBundleControl();
            // Loads the i18n/designer bundle for the request locale through the custom Control
            // rather than the default lookup.
            ResourceBundle bundle = ResourceBundle.getBundle("i18n/designer", locale, control);   
            // ResourceBundle.getKeys also yields keys inherited from parent bundles, so fallback
            // entries are copied into the map as well.
            for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
                String key = keys.nextElement();
                String value = bundle.getString(key);
                propertiesMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonResult ret = JsonResult.success(propertiesMap);
        // The message field carries the locale tag built above, next to the key-to-text map.
        ret.setMsg(language);
        return ret;
    }

    /**
     * t=1 returns the portal menu, t=0 all navigation of project 1,
     * otherwise the navigation children of the given id.
     */
    @RequestMapping(value = MODEL+"/portaltree.json")
    @LoginCheck(value = "")
    @ResponseBody
    public JsonResult portaltree(Long id,Long t) {
        BaseSessionResultQuery q = this.platformService.getBaseSession();
        // A null t matches neither branch and falls through to the child lookup at the end.
        if(null!=t && t.longValue()==1L){
            MenuItem menuItem = this.platformService.getPortalMenuItem(q.getUserId(),q.getOrgId());
            JsonResult ret = new JsonResult();
            return JsonResult.success(menuItem);
        }else if(null!=t && t.longValue()==0L){
            DDataProjectNavQuery condtion = new DDataProjectNavQuery();
            condtion.setProjectId(1L);
            List<DDataProjectNavViewPo> list = this.dDataProjectNavService.queryNavByPidV2(condtion);
            JsonResult ret = new JsonResult();
            return JsonResult.success(list);
        }
        // A missing id is treated as parent 0, so t=2 with no id returns the children of pid 0 in
        // project 1.
        if(null==id) id = 0L;
        DDataProjectNavQuery condtion = new DDataProjectNavQuery();
        condtion.setPid(id);
        condtion.setProjectId(1L);
        List<DDataProjectNavViewPo> list = this.dDataProjectNavService.queryNavByPidV2(condtion);
        JsonResult ret = new JsonResult();
		return JsonResult.success(list);
    }
}
