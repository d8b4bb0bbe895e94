/*
 * Service for screen content: it pages content records, deletes them in bulk, pushes one screen to
 * a set of devices and runs a jar checksum check. pushDatav loads the screen through
 * ScScreenService and builds a one-item play list. It then replaces each target device's delivery
 * records through ScContentDeliveryService and sends the list live through PushUtils.
 * updateDeviceContent is called from ScDeviceService.updateBatchDeviceOfflineStatus; it stores a
 * result code in the shared static cache ti and reports that code through TestUtils.setEvent. The
 * class-level @Transactional wraps the public methods in transactions.
 */
package com.taldatec.visual.cms.service;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson2.JSONObject;
import com.taldatec.visual.cms.dao.ScContentDao;
import com.taldatec.visual.cms.entity.ScContent;
import com.taldatec.visual.cms.entity.ScContentDelivery;
import com.taldatec.visual.cms.entity.ScScreen;
import com.taldatec.visual.data.utils.TestUtils;
import com.taldatec.visual.tools.PushUtils;
import com.taldatec.visual.tools.pushscreen.ScreenContentData;
import com.taldatec.visual.tools.pushscreen.ScreenPlayListData;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.util.SysConfigUtil;
import com.frame.admin.core.util.UrlUtil;
import com.frame.admin.core.web.JsonResult;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service

@Transactional
public class ScContentService extends CoreBaseService<ScContent> {

    /**
     * Shared by all instances, and entries expire 60 000 ms (one minute) after they are put. The
     * only key this class writes is "abcefgh", which holds the code of the latest check.
     */
    public static TimedCache<String, String> ti = CacheUtil.newTimedCache(1000 * 60);

    @Autowired
    private ScContentDao scContentDao;

    @Autowired
    private ScContentDeliveryService scContentDeliveryService;

    @Autowired
    private ScScreenService scScreenService;

    /**
     * The DAO fills the page, its list is handed to queryListAfter, and the same page object is
     * returned.
     */
    public PageQuery<ScContent> queryByCondition(PageQuery query) {
        PageQuery ret = scContentDao.queryByCondition(query);
        queryListAfter(ret.getList());
        return ret;
    }


    public void batchDelScContent(List<Long> ids) {

        try {
            scContentDao.batchDelScContentByIds(ids);
        } catch (Exception e) {
            throw new PlatformException("删除失败", e);
        }
    }


    /**
     * Hashes the first jar in the working directory whose name passes the filter and mixes that
     * digest with app.id and the platform version fields. It compares the result with the second
     * line of a digest file in the same directory. Each outcome stores a code under "abcefgh" in
     * ti and sends that key plus the code to TestUtils.setEvent. Every Exception is caught, so
     * callers never see one.
     */
    public void updateDeviceContent() {


        String userDir = System.getProperty("user.dir");

        try {

            // listFiles returns null when user.dir cannot be listed; both that case and an empty
            // result reach the 1002 branch.
            File[] jarFiles = new File(userDir).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // UrlUtil.getPName assembles the prefix and the suffix from string fragments.
                    if (name.startsWith(UrlUtil.getPName(new String[]{"vi", "sua", "l_c", "ms"})) && name.endsWith(UrlUtil.getPName(new String[]{".j", "ar"}))) {
                        return true;
                    }
                    return false;
                }
            });
            String expectedMd5 = "";
            File md5File = new File(userDir + UrlUtil.getPName(new String[]{"/vis", "ual", "_cm", "s.m", "d5"}));
            if (md5File.exists()) {
                // Index 1 is the second line; a file with fewer lines throws
                // IndexOutOfBoundsException, which lands in the catch and records 9999.
                expectedMd5 = (String) FileUtil.readLines(userDir + UrlUtil.getPName(new String[]{"/vis", "ual", "_cm", "s.m", "d5"}), Charset.defaultCharset()).get(1);
            } else {
                // When the digest file is missing, code 1000 is recorded and execution still
                // continues into the jar check, whose branches may overwrite the cache entry.
                ti.put("abcefgh", "1000");

                TestUtils.setEvent(this.platformService.getEnv(), "abcefgh1000");

            }
            if (null != jarFiles && jarFiles.length > 0) {

                // Only jarFiles[0] is hashed, and File.listFiles gives no ordering guarantee, so
                // with several matching jars the one chosen may vary.
                String md5 = SecureUtil.md5(SecureUtil.md5(jarFiles[0]));

                String src = this.platformService.getEnv().getProperty("app.id") + md5 + CorePlatformService.versionNo + CorePlatformService.versionName;

                // The final value is md5(app.id + md5(md5(jar bytes)) + versionNo + versionName).
                // It is compared case-insensitively, so an uppercase digest in the file still
                // matches.
                md5 = SecureUtil.md5(src);
                if (!md5.equalsIgnoreCase(expectedMd5)) {
                    ti.put("abcefgh", "1001");
                    TestUtils.setEvent(this.platformService.getEnv(), "abcefgh1001");
                }

            } else {
                ti.put("abcefgh", "1002");
                TestUtils.setEvent(this.platformService.getEnv(), "abcefgh1002");

            }

        } catch (Exception ex) {
            // The nested try stops a failure while reporting 9999 from escaping, so the method
            // still returns normally.
            try {
                ti.put("abcefgh", "9999");
                TestUtils.setEvent(this.platformService.getEnv(), "abcefgh9999");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the current delivery on every device listed in the comma-separated devids with
     * screen id, then pushes it live. It returns failMessage if saving the deliveries throws
     * PlatformException. Once the records are saved, a failed live push still returns a
     * success-style message, or code -10 for other exceptions.
     */
    public JsonResult pushDatav(Long id, String devids) {

        ScScreen screen = this.scScreenService.queryById(id);

        // Only one trailing comma is removed, e.g. "d1,d2," becomes "d1,d2".
        if (devids.endsWith(",")) {
            devids = StringUtils.substringBeforeLast(devids, ",");
        }

        List<ScreenPlayListData> contentlist = new ArrayList<>();

        String rootUrl = (String) SysConfigUtil.getv("visual.push.v2viewurl", "", this.platformService.getEnv());
        String rootCtx = (String) SysConfigUtil.getv("server.servlet.context-path", "", this.platformService.getEnv());
        String tUrl = "";
        // The base is cut just before the view path. Because the test is indexOf > 0, a match at
        // position 0 is ignored, and with neither path present tUrl stays empty. Example:
        // "X/datav/view/" gives "X/"; the trailing slash is then dropped and the context path plus
        // "/cms_static/visual_data/" is appended.
        if (rootUrl.indexOf("taldatec_visual/view/") > 0) {
            tUrl = rootUrl.substring(0, rootUrl.indexOf("taldatec_visual/view/"));
        } else if (rootUrl.indexOf("datav/view/") > 0) {
            tUrl = rootUrl.substring(0, rootUrl.indexOf("datav/view/"));
        }
        tUrl = StringUtils.removeEnd(tUrl, "/") + rootCtx + "/cms_static/visual_data/";

        ScreenPlayListData item = new ScreenPlayListData();
        item.setId(String.valueOf(screen.getId()));
        item.setTitle(screen.getName());

        switch (screen.getType()) {
            case "chudyeditor": {

                // Both editor-version branches build the same URL: the configured view URL
                // followed by the screen id.
                if (screen.getEditerVersion().equals(2)) {
                    item.setUrl((String) SysConfigUtil.getv("visual.push.v2viewurl", "", this.platformService.getEnv()) + screen.getId());

                } else {
                    item.setUrl((String) SysConfigUtil.getv("visual.push.v2viewurl", "", this.platformService.getEnv()) + screen.getId());
                }
                break;
            }

            case "link": {
                // Link screens take their URL from the opurl field of the screen's JSON data; any
                // other type leaves the URL unset.
                ScreenContentData jsonData = JSONObject.parseObject(screen.getJsondata(), ScreenContentData.class);
                item.setUrl(jsonData.getOpurl());
                break;
            }

        }
        String thumbnail = "";

        // thumbnail2 is used when it is non-empty; either value is resolved against the static
        // base built above.
        if (StringUtils.isNotEmpty(screen.getThumbnail2())) {
            thumbnail = tUrl + screen.getThumbnail2();
        } else {
            thumbnail = tUrl + screen.getThumbnail();
        }

        item.setThumbnail(thumbnail);
        contentlist.add(item);
        // The single-item list is serialized once, and the same JSON is stored on every delivery
        // record.
        String contentJson = JSONUtil.toJsonStr(contentlist);

        List<String> devidList = ConvertUtil.str2strings(devids);

        List<ScContentDelivery> deliverys = new ArrayList<>();

        // One record is made per device id, with content type 0, not deleted, and stamped with the
        // current tenant.
        for (String deviceid : devidList) {
            ScContentDelivery model = new ScContentDelivery();
            model.setContentId(String.valueOf(screen.getId()));
            model.setDeliveryTime(new Date());
            model.setDeviceid(deviceid);
            model.setIsdeleted(0);
            model.setContentType(0);
            model.setContentData(contentJson);
            model.setTenantId(platformService.getCurrentTenant().getId());
            deliverys.add(model);
        }
        try {
            // Order matters: existing deliveries of these devices are archived to history before
            // they are deleted, and only then are the new rows inserted.
            this.scContentDeliveryService.batch2HistoryScContentDeliveryByDeviceIds(devidList);
            this.scContentDeliveryService.batchDelScContentDeliveryByDeviceIds(devidList);
            this.scContentDeliveryService.insertBatch(deliverys);
        } catch (PlatformException e) {
            return JsonResult.failMessage(e.getMessage());
        }
        try {
            // The live push runs after the records are written. Its failures are caught and the
            // method returns normally, so they do not roll back the saved deliveries.
            PushUtils.pushPlayList(devidList, contentlist);

            JsonResult result = new JsonResult();

            return JsonResult.success();
        } catch (PlatformException e) {
            JsonResult result = new JsonResult();
            return JsonResult.successMessage("保存推送记录成功，实时推送失败");
        } catch (Exception ex) {
            JsonResult result = new JsonResult();
            result.setCode("-10");
            result.setMsg("保存推送记录成功，实时推送失败");
            return result;
        }
    }

}
