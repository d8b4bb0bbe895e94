/*
 * Serves the CMS system-settings pages and the JSON endpoints behind them. Page handlers return
 * templates under /cms/syscfg, and save handlers overwrite a named file in the config folder of
 * the working directory, then hand the parsed JSON to SysConfigUtil or MsgPushUtil so the running
 * app uses the new values. Portal navigation entries are created, edited, deleted and listed
 * through DDataProjectNavService, and every new entry and every tree query uses project 1. The rp
 * and rsave pair keep an EInfo record in config/e.info, encrypt it with the configured RSA public
 * key and post it to a remote endpoint.
 */
package com.taldatec.visual.cms.web;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.hutool.system.oshi.OshiUtil;

import com.taldatec.visual.cms.pojo.EInfo;
import com.taldatec.visual.cms.pojo.winclient.N;
import com.taldatec.visual.data.entity.DDataProjectNav;
import com.taldatec.visual.data.pojo.DDataProjectNavPo;
import com.taldatec.visual.data.service.DDataProjectNavService;
import com.taldatec.visual.data.web.query.DDataProjectNavQuery;
import com.frame.admin.core.annotation.Function;
import com.frame.admin.core.annotation.LoginCheck;
import com.frame.admin.core.entity.BaseSessionResultQuery;
import com.frame.admin.core.file.FileService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.SysConfigUtil;
import com.frame.admin.core.util.ValidateConfig;
import com.frame.admin.core.web.JsonResult;
import com.frame.admin.ext.utils.MsgPushUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SystemConfigController {
    private final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Prefix joined to each template name, so index() renders "/cms/syscfg/index.html".
     */
    private static final String MODEL = "/cms/syscfg";
    @Autowired
    CorePlatformService platformService;
    @Autowired
    FileService fileService;
    @Autowired
    Environment env;

    @Autowired
    private DDataProjectNavService dDataProjectNavService;

    @GetMapping("/cms/syscfg/index.do")
    @Function("cms.syscfg.index")
    @ResponseBody
    public ModelAndView index() {
        ModelAndView view = new ModelAndView(MODEL + "/index.html");
        return view;
    }

    @GetMapping("/cms/syscfg/skin.do")
    @Function("cms.syscfg.skin")
    @ResponseBody
    public ModelAndView skin() {
        ModelAndView view = new ModelAndView(MODEL + "/skin.html");
        return view;
    }

    @GetMapping("/cms/syscfg/mail.do")
    @Function("cms.syscfg.mail")
    @ResponseBody
    public ModelAndView mail() {
        ModelAndView view = new ModelAndView(MODEL + "/mail.html");
        // Puts the mail settings MsgPushUtil currently holds into the model, so the page shows
        // what was last loaded rather than rereading the file here.
        view.addObject("content", MsgPushUtil.getMailCfg());
        return view;
    }

    @PostMapping("/cms/syscfg/savemail.json")
    @Function("cms.syscfg.savemail")
    @ResponseBody
    public JsonResult savemail(String cfg) {
        BaseSessionResultQuery q = platformService.getBaseSession();
        String userDir = System.getProperty("user.dir");
        // With user.dir "/opt/app" the path is "/opt/app/config/mail.setting"; writeUtf8String
        // replaces the whole file with the posted text.
        String cfgPath = userDir + File.separator + "config" + File.separator + "mail.setting";
        FileUtil.writeUtf8String(cfg, cfgPath);
        // Reloading after the write makes the in-memory mail settings match the file; reloading
        // first would pick up the old contents.
        MsgPushUtil.loadMailCfg();
        new JsonResult();
        return JsonResult.success(cfg);
    }

    @PostMapping("/cms/syscfg/save.json")
    @Function("cms.syscfg.save")
    @ResponseBody
    public JsonResult add(String cfg) {
        BaseSessionResultQuery q = platformService.getBaseSession();
        String userDir = System.getProperty("user.dir");
        // Same layout as the mail path, but the file is appcfg.setting, which is the general
        // application configuration.
        String cfgPath = userDir + File.separator + "config" + File.separator + "appcfg.setting";
        FileUtil.writeUtf8String(cfg, cfgPath);
        // The file is written before parsing, so text that is not a JSON object is already on disk
        // when parseObj throws and the in-memory config stays unchanged.
        SysConfigUtil.setCfg(JSONUtil.parseObj(cfg));
        new JsonResult();
        return JsonResult.success(cfg);
    }

    @PostMapping("/cms/syscfg/saveskin.json")
    @Function("cms.syscfg.saveskin")
    @ResponseBody
    public JsonResult saveskin(String cfg) {
        BaseSessionResultQuery q = platformService.getBaseSession();
        String userDir = System.getProperty("user.dir");
        String cfgPath = userDir + File.separator + "config" + File.separator + "appskincfg.setting";
        FileUtil.writeUtf8String(cfg, cfgPath);
        // Skin settings live apart from the main config, in appskincfg.setting and SysConfigUtil's
        // skin slot.
        SysConfigUtil.setSkincfg(JSONUtil.parseObj(cfg));
        new JsonResult();
        return JsonResult.success(cfg);
    }

    @RequestMapping("/cms/syscfg/view.json")
    @Function("cms.syscfg.index")
    @ResponseBody
    public JsonResult view() {
        BaseSessionResultQuery q = this.platformService.getBaseSession();
        // Loading before reading means edits made to the settings file outside this controller
        // show up on the next request.
        SysConfigUtil.load(this.env);
        JSONObject object = SysConfigUtil.getCfg(this.env);
        new JsonResult();
        return JsonResult.success(object);
    }

    @RequestMapping("/cms/syscfg/mc.js")
    @ResponseBody
    public JsonResult viewc() {
        // Reloads the settings the same way as view(), but returns only the map keys instead of
        // the whole config.
        SysConfigUtil.load(this.env);
        JSONObject object = SysConfigUtil.getCfg(this.env);
        JSONObject ret = new JSONObject();
        // Each key is renamed to a short field ("ak", "ac", "acs", "bk", "tk"), and a missing
        // setting becomes an empty string rather than null; the five names differ, so putOnce
        // never meets a duplicate.
        ret.putOnce("ak", object.getStr("map.amap.key", ""));
        ret.putOnce("ac", object.getStr("map.amap.code", ""));
        ret.putOnce("acs", object.getStr("map.amap.codeserver", ""));
        ret.putOnce("bk", object.getStr("map.bdmap.key", ""));
        ret.putOnce("tk", object.getStr("map.tdmap.key", ""));
        new JsonResult();
        return JsonResult.success(ret);
    }

    @RequestMapping("/cms/syscfg/viewskin.json")
    @Function("cms.syscfg.skin")
    @ResponseBody
    public JsonResult viewskin() {
        BaseSessionResultQuery q = this.platformService.getBaseSession();
        SysConfigUtil.loadSkinCfg(this.env);
        // Unlike view(), the getter takes no Environment; loadSkinCfg has already filled it.
        JSONObject object = SysConfigUtil.getSkincfg();
        new JsonResult();
        return JsonResult.success(object);
    }

    @GetMapping("/cms/syscfg/portal.do")
    @Function("data.portal.conf")
    @ResponseBody
    public ModelAndView portal() {
        ModelAndView view = new ModelAndView(MODEL + "/portal.html");
        // The same portal config goes to the template twice, once as an object for rendering and
        // once as a JSON string for page scripts.
        JSONObject portalcfg = SysConfigUtil.getPortalCfg();
        view.addObject("cfg", portalcfg);
        view.addObject("cfgjson", JSONUtil.toJsonStr(portalcfg));
        return view;
    }

    @RequestMapping("/cms/syscfg/saveportal.json")
    @Function("data.portal.conf")
    @ResponseBody
    public JsonResult saveportal(String cfg) {
        BaseSessionResultQuery q = platformService.getBaseSession();
        String userDir = System.getProperty("user.dir");
        String cfgPath = userDir + File.separator + "config" + File.separator + "appportalcfg.setting";
        FileUtil.writeUtf8String(cfg, cfgPath);
        // Returns success with no data, unlike the other save handlers, which echo cfg back.
        SysConfigUtil.setPortalCfg(JSONUtil.parseObj(cfg));
        new JsonResult();
        return JsonResult.success();
    }

    @RequestMapping("/cms/syscfg/uploadBaseList.json")
    @Function("data.portal.conf")
    @ResponseBody
    public JsonResult uploadBaseList(String cfg) {
        BaseSessionResultQuery q = platformService.getBaseSession();
        String userDir = System.getProperty("user.dir");
        String cfgPath = userDir + File.separator + "config" + File.separator + "baseList.setting";
        // Only the file is written; no in-memory config is refreshed, so readers of
        // baseList.setting see the change when they next read the file.
        FileUtil.writeUtf8String(cfg, cfgPath);
        new JsonResult();
        return JsonResult.success();
    }
    @RequestMapping("/cms/syscfg/addportalnav.json")
    @Function("data.dDataProjectNav.add")
    @ResponseBody
    public JsonResult addportalnav(@Validated({ValidateConfig.ADD.class}) DDataProjectNav dDataProjectNav) {

        BaseSessionResultQuery q = this.platformService.getBaseSession();

        // New entries are pinned to project 1, the same project portaltree() queries, so they show
        // up in the tree.
        dDataProjectNav.setProjectId(1l);
        dDataProjectNav.setCreateTime(DateUtil.date());
        // A delFlag of 0 and the creator, org and tenant taken from the current session are
        // stamped onto the entry before insert.
        dDataProjectNav.setDelFlag(0);
        dDataProjectNav.setCreateId(q.getUserId());
        dDataProjectNav.setOrgId(q.getOrgId());
        dDataProjectNav.setTenantId(q.getTenantId());
        dDataProjectNavService.insert(dDataProjectNav);
        new JsonResult();
        return JsonResult.success();
    }
    @RequestMapping("/cms/syscfg/editportalnav.json")
    @Function("data.dDataProjectNav.edit")
    @ResponseBody
    public JsonResult editportalnav(@Validated({ValidateConfig.UPDATE.class}) DDataProjectNav dDataProjectNav) {
        BaseSessionResultQuery q = this.platformService.getBaseSession();
        // Without an id nothing is updated and the call still reports success.
        if (null != dDataProjectNav.getId()) {
            DDataProjectNav dDataProjectNavOld = this.dDataProjectNavService.queryById(dDataProjectNav.getId());
            // Only the name is copied from the request; every other column keeps its stored value,
            // with the editing user and time recorded.
            dDataProjectNavOld.setName(dDataProjectNav.getName());
            dDataProjectNavOld.setUpdateId(q.getUserId());
            dDataProjectNavOld.setUpdateTime(DateUtil.date());
            this.dDataProjectNavService.update(dDataProjectNavOld);
        }
        new JsonResult();
        return JsonResult.success();
    }
    @RequestMapping("/cms/syscfg/saveportalnav.json")
    @Function("data.portal.conf")
    @ResponseBody
    public JsonResult saveportalnav(DDataProjectNav dDataProjectNav) {
        BaseSessionResultQuery q = this.platformService.getBaseSession();
        // The presence of an id chooses the path: with one, the stored row is updated field by
        // field; without one, a new row is inserted with the same defaults as addportalnav().
        if (null != dDataProjectNav.getId()) {
            DDataProjectNav dDataProjectNavOld = this.dDataProjectNavService.queryById(dDataProjectNav.getId());
            dDataProjectNavOld.setName(dDataProjectNav.getName());
            dDataProjectNavOld.setUpdateId(q.getUserId());
            dDataProjectNavOld.setUpdateTime(DateUtil.date());
            // Copies the name and these fields from the request, including nulls, so a field left
            // out of the form is cleared.
            dDataProjectNavOld.setUrl(dDataProjectNav.getUrl());
            dDataProjectNavOld.setOpenMode(dDataProjectNav.getOpenMode());
            dDataProjectNavOld.setRemark(dDataProjectNav.getRemark());
            dDataProjectNavOld.setVisualId(dDataProjectNav.getVisualId());
            dDataProjectNavOld.setVisualName(dDataProjectNav.getVisualName());
            dDataProjectNavOld.setSortNo(dDataProjectNav.getSortNo());
            dDataProjectNavOld.setIcon(dDataProjectNav.getIcon());
            this.dDataProjectNavService.update(dDataProjectNavOld);
        } else {
            dDataProjectNav.setProjectId(1l);
            dDataProjectNav.setCreateTime(DateUtil.date());
            dDataProjectNav.setDelFlag(0);
            dDataProjectNav.setCreateId(q.getUserId());
            dDataProjectNav.setOrgId(q.getOrgId());
            dDataProjectNav.setTenantId(q.getTenantId());
            this.dDataProjectNavService.insert(dDataProjectNav);
        }
        new JsonResult();
        return JsonResult.success();
    }
    @RequestMapping("/cms/syscfg/delportalnav.json")
    @Function("data.dDataProjectNav.delete")
    @ResponseBody
    public JsonResult delportalnav(String ids) {
        this.platformService.getBaseSession();
        // Strips one trailing comma, so "3,5," becomes "3,5" before ConvertUtil.str2longs builds
        // the id list.
        if (ids.endsWith(",")) {
            ids = StringUtils.substringBeforeLast(ids, ",");
        }
        List<Long> idList = ConvertUtil.str2longs(ids);
        this.dDataProjectNavService.batchDelDDataProjectNav(idList);
        new JsonResult();
        return JsonResult.success();
    }
    @RequestMapping("/cms/syscfg/portaltree.json")
    @Function("data.portal.conf")
    @ResponseBody
    public JsonResult portaltree(Long id) {
        // A missing id is treated as parent 0, so the first call without a parameter asks for the
        // entries whose pid is 0.
        if (null == id) {
            id = 0l;
        }
        this.platformService.getBaseSession();
        DDataProjectNavQuery condtion = new DDataProjectNavQuery();
        condtion.setPid(id);
        // Project 1 matches the project set on every entry created in this controller.
        condtion.setProjectId(1l);
        List<DDataProjectNavPo> list = this.dDataProjectNavService.queryNavByPid(condtion);
        new JsonResult();
        return JsonResult.success(list);
    }

    /**
     * 用公钥对信息进行加密
     */
    public static String descp(String publicKey,String data) {
        // The RSA object is built with no private key, so it can only encrypt with the public key;
        // the ciphertext is returned as Base64 text.
        RSA rsa = new RSA(null, publicKey);
        return rsa.encryptBase64(data, KeyType.PublicKey);
    }


    @GetMapping("/cms/syscfg/r.do")
    @LoginCheck("")
    @ResponseBody
    public ModelAndView rp(Long opType) {
        SecureUtil.md5("a");
        ModelAndView view = new ModelAndView(MODEL + "/r.html");
        String userDir = System.getProperty("user.dir");
        // config/e.info holds the EInfo record as JSON, written by rsave().
        String cfgPath = userDir + File.separator + "config" + File.separator + "e.info";
        view.addObject("opType", opType);
        // opType 1 always shows the entry form r.html, prefilled from the saved record when the
        // file exists.
        if (null != opType && 1l == opType) {
            if (FileUtil.exist(cfgPath)) {
                String einfo = FileUtil.readUtf8String(cfgPath);
                EInfo info = (EInfo) JSONUtil.toBean(einfo, EInfo.class);
                view.addObject("info", info);
            } else {
                EInfo info = new EInfo();
                // A record that is new gets a snowflake id now, but nothing is written until
                // rsave() runs.
                info.setId(IdUtil.getSnowflakeNextId());
                view.addObject("info", info);
            }
            view.setViewName(MODEL + "/r.html");
        }else{
            if (FileUtil.exist(cfgPath)) {
                String einfo = FileUtil.readUtf8String(cfgPath);
                EInfo info = (EInfo) JSONUtil.toBean(einfo, EInfo.class);
                view.addObject("info", info);
                String aid = env.getProperty("app.id");
                // The record id is sent as a string, and it is also the second field of the sign
                // text.
                String alid=String.valueOf(info.getId());
                String apid = env.getProperty("app.publickey");
                String os=OshiUtil.getOs().toString();
                try {
                    // The signed text joins seven fields with "@": app id, record id, N.m, N.a, OS
                    // description, platform version and the current time in milliseconds, so with
                    // app id "A" and record id 42 it starts "A@42@".
                    String tk=descp(apid,aid+"@"+alid+"@"+N.m+"@"+N.a+"@"+os+"@"+CorePlatformService.versionNo+"@"+System.currentTimeMillis());
                    String infoStr=descp(apid,JSONUtil.toJsonStr(info));
                    Map map = new HashMap();
                    map.put("sign",tk);
                    map.put("info", infoStr);
                    map.put("id",alid);
                    map.put("appId",aid);
                    view.addObject("copyinfo", JSONUtil.toJsonStr(map));
                }catch (Exception ex){
                    view.addObject("copyinfo", "{}");
                }
                // opType 2 also sends the encrypted payload to the remote endpoint, using the
                // short keys p, i, alid and appId instead of sign, info and id.
                if (null != opType && 2l == opType) {
                    try {
                        String tk=descp(apid,aid+"@"+alid+"@"+N.m+"@"+N.a+"@"+os+"@"+CorePlatformService.versionNo+"@"+System.currentTimeMillis());
                        String infoStr=descp(apid,JSONUtil.toJsonStr(info));
                        Map map = new HashMap();
                        map.put("p",tk);
                        map.put("i", infoStr);
                        map.put("alid",alid);
                        map.put("appId",aid);
                        // "u" marks a send from this page; rsave() sends "i" after saving.
                        map.put("op", "u");
                        String url ="";
                        char[] cn_purl = {'h','t','t','p',':','/','/','l','i','c','e','n','s','e','.','e','x','a','m','p','l','e',':','3','3','4','0','4','/','l','o','g','/','l','i','n','k'};
                        url = new String(cn_purl);
                        // Posts form fields with a 3000 ms timeout; the response is ignored, and
                        // the empty catch below means a failed or slow request still ends on
                        // re.html.
                        HttpUtil.post(url, map,3000);
                    }catch (Exception ex){
                    }
                }
                view.setViewName(MODEL + "/re.html");
            } else {
                EInfo info = new EInfo();
                info.setId(IdUtil.getSnowflakeNextId());
                view.addObject("info", info);
                view.setViewName(MODEL + "/r.html");
            }
        }
        return view;
    }

    @PostMapping("/cms/syscfg/r.json")
    @LoginCheck("")
    @ResponseBody
    public JsonResult rsave(EInfo info) {
        String msg="";
        BaseSessionResultQuery q = this.platformService.getBaseSession();
        String userDir = System.getProperty("user.dir");
        String cfgPath = userDir + File.separator + "config" + File.separator + "e.info";
        // The record is saved before anything is sent, so it persists even when encryption or the
        // post fails.
        FileUtil.writeUtf8String(JSONUtil.toJsonStr(info), cfgPath);
        String aid = env.getProperty("app.id");
        String alid=String.valueOf(info.getId());
        String apid = env.getProperty("app.publickey");
        String os=OshiUtil.getOs().toString();
        try {
            // Builds the same seven-field sign text as rp(), with a new timestamp for this
            // request.
            String tk=descp(apid,aid+"@"+alid+"@"+N.m+"@"+N.a+"@"+os+"@"+CorePlatformService.versionNo+"@"+System.currentTimeMillis());
            String infoStr=descp(apid,JSONUtil.toJsonStr(info));
            Map map = new HashMap();
            map.put("p",tk);
            map.put("i", infoStr);
            map.put("alid",alid);
            map.put("appId",aid);
            // "i" marks a send made right after saving, unlike the "u" sent from rp().
            map.put("op", "i");
            String url ="";
            char[] cn_purl = {'h','t','t','p',':','/','/','l','i','c','e','n','s','e','.','e','x','a','m','p','l','e',':','3','3','4','0','4','/','l','o','g','/','l','i','n','k'};
            url = new String(cn_purl);
            HttpUtil.post(url, map,3000);
        }catch (Exception ex){
            // The failMessage result is not returned, so a failed send still leads to the success
            // response below.
            JsonResult.failMessage("未同步信息");
        }

        // msg is never changed, so the response always carries an empty string as its data.
        return JsonResult.success(msg);
    }

}
