/*
 * Serves the data portal: page views that render the shared-list template, and JSON endpoints for
 * screens shared with the current user, publicly shared screens, portal report menus and a screen
 * picker. Before each list query, fixed filter values are written onto the bound query object. For
 * the per-user lists, the current user's id is also written there. The query object is then turned
 * into a PageQuery, which the screen service fills in place. The sharedreport endpoint then
 * rebuilds each row as JSON carrying an access URL. The two report endpoints add the viewer base
 * URL to the portal config, ask the platform service for the portal menu, and return that menu's
 * children.
 */
package com.taldatec.visual.data.web;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.taldatec.visual.cms.entity.ScScreen;
import com.taldatec.visual.cms.service.ScScreenService;
import com.taldatec.visual.cms.service.ScVisualShareService;
import com.taldatec.visual.cms.web.query.ScScreenQuery;
import com.taldatec.visual.data.service.DDataProjectRelatedService;
import com.taldatec.visual.data.web.query.DSharedwithmeQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.rbac.tree.MenuItem;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.SysConfigUtil;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.service.LoginService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.beetl.sql.core.engine.PageQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DDataPortalController {
    /** 日志 */
    private final Logger log = LoggerFactory.getLogger(getClass());
    /** 模块 */
    private static final String MODEL = "/data/portal";
    @Autowired
    private ScScreenService scScreenService;
    @Autowired
    private DDataProjectRelatedService dDataProjectRelatedService;
    @Autowired
    private ScVisualShareService scVisualShareService;
    /**
     * Supplies the current user, the environment key used for config lookups, and the portal menu
     * tree.
     */
    @Autowired
    CorePlatformService platformService;
    @Autowired
    LoginService loginService;
    @Autowired
    FileService fileService;
    @Autowired
    Environment env;

    /**
     * 我的共享页面
     */
    @GetMapping(value = MODEL + "/myshared.do")
    @LoginCheck("data.portal.myshared")
    @ResponseBody
    public ModelAndView myshared(Long groupId, Long projectId, Boolean viewProject) {
        // Passes the fully qualified class name of ScScreenQuery as "search", and passes the three
        // request parameters through to the view unchanged, including when they are null.
        ModelAndView view = new ModelAndView("/data/dPortal/shareList.html");
        view.addObject("search", ScScreenQuery.class.getName());
        view.addObject("groupId", groupId);
        view.addObject("projectId", projectId);
        view.addObject("viewProject", viewProject);
        return view;
    }

    /**
     * 共享给我的报表列表，附带访问地址
     */
    @RequestMapping(value = MODEL + "/sharedreport.json")
    @LoginCheck("data.portal.sharedreport")
    @ResponseBody
    public JsonResult<PageQuery> sharedreport(DSharedwithmeQuery condtion) {
        // These values replace whatever the client sent: group 0, share type "-1", and the user id
        // taken from the current session rather than from the request.
        condtion.setGroupId(0L);
        condtion.setShareType("-1");
        condtion.setUserId(platformService.getCurrentUser().getId());
        PageQuery page = condtion.getPageQuery();
        // The service fills this page's list in place. Its return value is not used, and the rows
        // are read back from page below.
        scScreenService.querySharedwithmeByCondition(page);
        // Viewer base URL comes from config key visual.editer.v2viewurl for the current
        // environment, with an empty string as the default. Rows whose jsondata is not a JSON
        // object get this base URL with their id appended.
        String viewBaseUrl = (String) SysConfigUtil.getv("visual.editer.v2viewurl", "", platformService.getEnv());
        List<JSONObject> list = new ArrayList<>();
        // The list is raw-typed, so each element is cast to ScScreen. After this loop the page
        // holds JSONObjects instead of entities.
        Iterator iterator = page.getList().iterator();

        while (iterator.hasNext()) {
            ScScreen screen = (ScScreen) iterator.next();
            // Serializing the entity and parsing it back gives a mutable JSON copy of all its
            // fields. The password entry is dropped so it does not appear in the response.
            JSONObject report = JSONUtil.parseObj(JSONUtil.toJsonStr(screen));
            report.remove("password");
            String visualId = String.valueOf(screen.getId());
            // Access URL is chosen in three cases. If jsondata is object text such as
            // {"opurl":"/a"}, the URL is its opurl value as a string, here "/a", with conversion
            // errors ignored. If jsondata is non-null text that is not an object, the URL is base
            // "B" plus id 12, giving "B12". If jsondata is null, the URL is an empty string.
            if (null != screen.getJsondata() && JSONUtil.isTypeJSONObject(screen.getJsondata())) {
                String jsondata = screen.getJsondata();
                JSONObject obj = JSONUtil.parseObj(jsondata);
                report.set("accessUrl", obj.get("opurl", String.class, true));
            } else if (null != screen.getJsondata()) {
                report.set("accessUrl", viewBaseUrl + visualId);
            } else {
                report.set("accessUrl", "");
            }

            // Blanks jsondata after the access URL has been read from it, so the screen body is
            // not sent with the list.
            report.set("jsondata", "");
            list.add(report);
        }

        // Swaps the entity rows for the JSON rows, so clients see accessUrl and no password.
        page.setList(list);
        return JsonResult.success(page);
    }

    /**
     * 获取报表列表
     */
    @RequestMapping(value = MODEL + "/report.json")
    @LoginCheck("data.portal.myreport")
    @ResponseBody
    public JsonResult<Object> myreport(Long pid, String name) {
        // Copies the viewer base URL into the portal config under visual_editer_v2viewurl, so the
        // menu query can build report links from it.
        JSONObject cfg = SysConfigUtil.getPortalCfg();
        cfg.putByPath("visual_editer_v2viewurl",
                SysConfigUtil.getv("visual.editer.v2viewurl", "", platformService.getEnv()));
        // Starts the menu from node pid, filtered by name, and returns only the children of that
        // node, not the node itself.
        MenuItem menuportal = platformService.queryPortalMenu(cfg, pid, name);
        return JsonResult.success(menuportal.getChildren());
    }

    /**
     * 获取报表列表
     */
    @RequestMapping(value = MODEL + "/reportcatalog.json")
    @LoginCheck("data.portal.reportcatalog")
    @ResponseBody
    public JsonResult<Object> reportcatalog() {
        JSONObject cfg = SysConfigUtil.getPortalCfg();
        cfg.putByPath("visual_editer_v2viewurl",
                SysConfigUtil.getv("visual.editer.v2viewurl", "", platformService.getEnv()));
        // Same as myreport, but starts from root id 0 with no name filter, which yields the
        // top-level catalog.
        MenuItem menuportal = platformService.queryPortalMenu(cfg, 0L, null);
        return JsonResult.success(menuportal.getChildren());
    }

    /**
     * 共享给我的报表列表查询
     */
    @PostMapping(value = MODEL + "/sharedreport1.json")
    @LoginCheck("data.portal.sharedreport1")
    @ResponseBody
    public JsonResult<PageQuery> sharedreport1(DSharedwithmeQuery condtion) {
        // Applies the same forced filters and query as sharedreport, but returns the rows exactly
        // as the service produced them, with no accessUrl added and no fields removed.
        condtion.setGroupId(0L);
        condtion.setShareType("-1");
        condtion.setUserId(platformService.getCurrentUser().getId());
        PageQuery page = condtion.getPageQuery();
        scScreenService.querySharedwithmeByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 共享我的
     */
    @GetMapping(value = MODEL + "/sharedwithme.do")
    @LoginCheck("data.portal.sharedwithme")
    @ResponseBody
    public ModelAndView sharedwithme(Long groupId, Long projectId, Boolean viewProject) {
        // Unlike myshared, the three request parameters are not put on the view. Only the search
        // class and the list mode "sharedwithme" are set, which the template reads through
        // loadVisualShareList.
        ModelAndView view = new ModelAndView("/data/dPortal/shareList.html");
        view.addObject("search", DSharedwithmeQuery.class.getName());
        view.addObject("loadVisualShareList", "sharedwithme");
        return view;
    }

    /**
     * 共享我的列表查询
     */
    @PostMapping(value = MODEL + "/sharedwithme.json")
    @LoginCheck("data.portal.sharedwithmeQuery")
    @ResponseBody
    public JsonResult<PageQuery> sharedwithmeQuery(DSharedwithmeQuery condtion) {
        // Same forced filters and per-user query as sharedreport1.
        condtion.setGroupId(0L);
        condtion.setShareType("-1");
        condtion.setUserId(platformService.getCurrentUser().getId());
        PageQuery page = condtion.getPageQuery();
        scScreenService.querySharedwithmeByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 公共共享
     */
    @GetMapping(value = MODEL + "/publicsharing.do")
    @ResponseBody
    public ModelAndView publicsharing(Long groupId, Long projectId, Boolean viewProject) {
        // Has no @LoginCheck, unlike the per-user views. It sets list mode "publicsharing" and
        // does not pass the request parameters on.
        ModelAndView view = new ModelAndView("/data/dPortal/shareList.html");
        view.addObject("search", DSharedwithmeQuery.class.getName());
        view.addObject("loadVisualShareList", "publicsharing");
        return view;
    }

    /**
     * 公共共享列表查询
     */
    @PostMapping(value = MODEL + "/publicsharing.json")
    @ResponseBody
    public JsonResult<PageQuery> publicsharingQuery(DSharedwithmeQuery condtion) {
        // No user id is set, so the public-sharing query is not narrowed to the caller. Group 0
        // and share type "-1" still override the client's values.
        condtion.setGroupId(0L);
        condtion.setShareType("-1");
        PageQuery page = condtion.getPageQuery();
        scScreenService.queryPublicsharingByCondition(page);
        return JsonResult.success(page);
    }

    /**
     * 可视化大屏选择列表，不返回配置与数据内容
     */
    @PostMapping(value = MODEL + "/selectList.json")
    @Function("cms.scScreen.query")
    @ResponseBody
    public JsonResult<PageQuery> selectList(ScScreenQuery condtion) {
        // Forces the screen type to "chudyeditor", whatever the client sent.
        condtion.setType("chudyeditor");
        PageQuery page = condtion.getPageQuery();
        scScreenService.queryByCondition(page);
        Iterator iterator = page.getList().iterator();

        while (iterator.hasNext()) {
            ScScreen screen = (ScScreen) iterator.next();
            // Clears jsonconfig and jsondata on the entities in the returned page, so each picker
            // row carries only metadata.
            screen.setJsonconfig(null);
            screen.setJsondata(null);
        }

        return JsonResult.success(page);
    }

}
