/*
 * Serves playlist items: paged queries, deletes by id or by list, pushing a playlist to devices,
 * and building an encrypted script payload. pushDatav loads a list's items and looks up each
 * item's screen to build a ScreenPlayListData with URL and thumbnail. It serialises the whole list
 * to JSON once, replaces every target device's delivery record with a new one holding that JSON,
 * and then hands the list to PushUtils. paramList reads a properties file, preferring one in a
 * config folder under user.dir, and decrypts its entries with a public key taken from the
 * environment. It stores some decrypted values in static fields of other classes and AES-encrypts
 * a JSON payload through codeParam, keyed on an id taken from the Referer header.
 */
package com.taldatec.visual.cms.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.UnicodeUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.hutool.setting.dialect.Props;
import cn.hutool.setting.dialect.PropsUtil;

import com.taldatec.visual.cms.dao.ScPlaylistItemDao;
import com.taldatec.visual.cms.entity.ScContentDelivery;
import com.taldatec.visual.cms.entity.ScPlaylistItem;
import com.taldatec.visual.cms.entity.ScScreen;
import com.taldatec.visual.data.utils.TestUtils;
import com.taldatec.visual.data.ws.ClientInfo;
import com.taldatec.visual.tools.IDutils;
import com.taldatec.visual.tools.PushUtils;
import com.taldatec.visual.tools.ScreenUtils;
import com.taldatec.visual.tools.pushscreen.ScreenContentData;
import com.taldatec.visual.tools.pushscreen.ScreenPlayListData;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.ConvertUtil;
import com.frame.admin.core.util.EnvUtils;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.util.SysConfigUtil;
import com.frame.admin.core.util.UrlUtil;
import com.frame.admin.core.web.JsonResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ScPlaylistItemService extends CoreBaseService<ScPlaylistItem> {

    /**
     * Used only for the version-info property in paramList; the other methods read configuration
     * through platformService.getEnv().
     */
    @Autowired
    Environment env;
    @Autowired
    private ScPlaylistItemDao scPlaylistItemDao;

    @Autowired
    private ScScreenService scScreenService;

    @Autowired
    private ScContentDeliveryService scContentDeliveryService;

    /**
     * 多条件查询
     * @param query
     * @return
     */
    public PageQuery<ScPlaylistItem> queryByCondition(PageQuery query){

        PageQuery ret = scPlaylistItemDao.queryByCondition(query);

        // The page's rows go through the inherited queryListAfter before the same PageQuery object
        // is returned.
        this.queryListAfter(ret.getList());
        return ret;
    }

    public List<String> paramList(HttpServletRequest request) {
        // This value becomes the filler in codeParam, so its tail pads a short id up to a
        // 32-character AES key.
        String version = (String) platformService.getVersion().get(UrlUtil.getPName(new String[]{"a","k"}));

        String referer = request.getHeader("Referer");
        String id = "";
        if(null != referer && !"null".equals(referer)){
            int buildIndex = referer.lastIndexOf("build/");
            int viewIndex = referer.lastIndexOf("view/");
            id  = referer.substring(buildIndex>0?buildIndex+6:viewIndex+5,referer.lastIndexOf("?")>0?referer.lastIndexOf("?"):referer.length());
            // The id is appended to a script variable name in the result, so anything other than
            // letters, digits, '_' or '$' resets it to an empty string.
            if(!isIdentifierPart(id)){
                id = "";
            }
        }

        String[] arr = new String[]{"a","p","p","l","i","c","a","t","i","o","n","-","b","a","s","e","2",".","p","r","o","p","e","r","t","i","e","s"};
        String propsName = Arrays.stream(arr).collect(Collectors.joining());
        // Props built from a bare name load the file from the classpath; this copy stays in use
        // unless the external file below qualifies.
        Props props=new Props(propsName);
        String userDir = System.getProperty(Arrays.stream(new String[]{"u","s","er",".d","ir"}).collect(Collectors.joining()));
        String configPath = File.separator+Arrays.stream(new String[]{"c","o","n","fi","g"}).collect(Collectors.joining())+File.separator+ propsName;

        try {
            try{
                // The file under user.dir/config replaces the classpath copy only if it is found
                // and has at least 10 entries; any error while loading it is swallowed and the
                // classpath copy is kept.
                Props props1 = PropsUtil.getFirstFound(new String[]{userDir+ configPath});

                if(null !=props1 && props1.size()>=10){
                    props=props1;
                }
            }catch(Exception ex){
            }
            Enumeration<Object> keys = props.keys();
            String encrypted = "";
            JSONObject localObj = new JSONObject();
            while (keys.hasMoreElements()){

                String key = (String)keys.nextElement();

                // Keys longer than 20 characters are treated as the encrypted block rather than as
                // settings. If several qualify, the last one enumerated wins, and it is not copied
                // into localObj.
                if(key.length()>20){
                    encrypted = key;
                    continue;
                }

                localObj.putOnce(key,props.get(key));

            }

            String publicKey = this.platformService.getEnv().getProperty( Arrays.stream(new String[]{"ap","p.pu","bli","ck","ey"}).collect(Collectors.joining()));

            String json = "{}";
            // With no long key, the plain local entries become the JSON; otherwise the long key
            // itself is decrypted to JSON with the public key.
            if(StringUtils.isBlank(encrypted)){
                json = JSONUtil.toJsonStr(localObj);
            }else{
                json = EnvUtils.decryptPublic(publicKey,encrypted);
            }

            JSONObject obj = JSONUtil.parseObj(json);
            ClientInfo.c = EnvUtils.decryptPublic(publicKey,obj.getStr( Arrays.stream(new String[]{"ap","p.","au","th","e","xp","da","te"}).collect(Collectors.joining()) ));

            JSONObject retobj = new JSONObject();
            // When IDutils.getTime rejects the data, obj falls back to the plain local entries and
            // d, e and f come from UrlUtil values. Otherwise all three are decrypted from the
            // parsed JSON.
            if(!IDutils.getTime(encrypted,publicKey,obj)){
                obj = localObj;
                
                ScreenUtils.df= DateUtil.current();
                HashMap<String, String[]> urls = UrlUtil.a();
                retobj.putByPath("d", UnicodeUtil.toString(UrlUtil.getPName(urls.get("e"))));
                retobj.putByPath("e",UnicodeUtil.toString(UrlUtil.getPName(urls.get("b"))));
                retobj.putByPath("f",UnicodeUtil.toString(UrlUtil.getPName(urls.get("b"))));
            }else{
                retobj.putByPath("d",
                        EnvUtils.decryptPublic(publicKey,obj.getStr( Arrays.stream(new String[]{"ap","p.d","li","nk"}).collect(Collectors.joining()) )));
                retobj.putByPath("e",
                        EnvUtils.decryptPublic(publicKey,obj.getStr( Arrays.stream(new String[]{"ap","p.d","ma","rk"}).collect(Collectors.joining()) )));
                retobj.putByPath("f",
                        EnvUtils.decryptPublic(publicKey,obj.getStr( Arrays.stream(new String[]{"ap","p.d","ti","tle"}).collect(Collectors.joining()) )));
            }
            // Read from whichever obj was chosen above, so in the fallback case it comes from the
            // plain local entries.
            TestUtils.j  = 
                    EnvUtils.decryptPublic(publicKey,obj.getStr( Arrays.stream(new String[]{"a","pp.","a","u","t","h","v","","",""}).collect(Collectors.joining()) ));

            // This getTime overload takes the Referer id, an empty string and the environment; its
            // result is stored under "t".
            retobj.putByPath("t", IDutils.getTime(id,"",this.platformService.getEnv()));

            // Falls back to CorePlatformService.versionName when the property is absent.
            String info = this.env.getProperty( Arrays.stream(new String[]{"ap","p.c","vi","nfo"}).collect(Collectors.joining()), CorePlatformService.versionName);
            retobj.putByPath("b", info);

            // Concatenated in order, the parts form window._CDYDATAV<id> = "<Base64 ciphertext>";,
            // so the ciphertext must not contain a double quote. Base64 output never does.
            List<String> ret = new ArrayList<>();
            ret.add(Arrays.stream(new String[]{"w","in","d","ow."}).collect(Collectors.joining()));
            ret.add(Arrays.stream(new String[]{"_CD","Y","DA","TAV"}).collect(Collectors.joining()));
            ret.add( id);
            ret.add(" = \"");
            ret.add(codeParam(id,version,JSONUtil.toJsonStr(retobj)));
            ret.add("\";");

            return ret;

        }catch(Exception ex){
            List<String> ret = new ArrayList<>();
            ret.add(Arrays.stream(new String[]{"w","in","d","ow."}).collect(Collectors.joining()));
            ret.add(Arrays.stream(new String[]{"_CD","Y","DA","TAV"}).collect(Collectors.joining()));
            ret.add( id);
            ret.add(" = \"");
            ret.add(codeParam(id,version,""));
            ret.add("\";");

            return ret;
        }
    }

    /**
     * An empty string passes because the loop never runs.
     */
    private static boolean isIdentifierPart(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$') {
                return false;
            }
        }
        return true;
    }

    /**
     * 批量删除
     * @param ids
     */
    public void batchDelScPlaylistItem (List<Long> ids){
        // Any DAO failure is rethrown as a PlatformException with a readable message, unlike
        // deleteByListId below.
        try {
            scPlaylistItemDao.batchDelScPlaylistItemByIds(ids);
        } catch(Exception e) {
            throw new PlatformException("批量删除节目单明细失败",e);
        }
    }

    /**
     * 根据ListId查询所有的item
     * @param listId
     * @return
     */
    public List<ScPlaylistItem> findListByListId (Long listId){
        List<ScPlaylistItem> list = scPlaylistItemDao.findListByListId(listId);
        return list;
    }

    public void deleteByListId(Long listId) {
        scPlaylistItemDao.deleteByListId(listId);
    }

    /**
     * 用filler尾部将key补足32位作为AES密钥，加密内容并返回Base64
     */
    public String codeParam(String key,String filler,String content){

        // Example: a 6-character key takes the last 26 characters of filler, giving 32 characters
        // and so a 256-bit AES key when all are ASCII. A key of 32 or more characters is used
        // unchanged.
        int keyLen = key.length();

        if(keyLen<32){
            key = key+filler.substring(filler.length()-(32-keyLen));
        }

        // The result is Base64 text, so it can be embedded directly in a quoted script string.
        return SecureUtil.aes(key.getBytes(StandardCharsets.UTF_8)).encryptBase64(content);
    }

    /**
     * 推送轮播列表到设备
     *
     * @param id
     * @param devids   设备ids
     * @return
     */
    public JsonResult pushDatav(Long id, String devids) {
        // Only one trailing comma is removed: "a,b," becomes "a,b".
        if (devids.endsWith(",")) {
            devids = StringUtils.substringBeforeLast(devids, ",");
        }

        List<ScPlaylistItem> playlistItems = findListByListId(id);
        // Returns before any delivery records are touched, so devices keep their previous content.
        if (null == playlistItems || playlistItems.size() == 0) {
            return JsonResult.failMessage("轮播列表为空，请先添加大屏到轮播列表!");
        }

        List<String> devidList = ConvertUtil.str2strings(devids);

        List<ScreenPlayListData> contentlist = new ArrayList<>();
        String rootUrl = (String) SysConfigUtil.getv("visual.push.v2viewurl", "", this.platformService.getEnv());
        String rootCtx = (String) SysConfigUtil.getv("server.servlet.context-path", "", this.platformService.getEnv());
        String tUrl = "";
        if(rootUrl.indexOf("taldatec_visual/view/")>0){
            tUrl = rootUrl.substring(0, rootUrl.indexOf("taldatec_visual/view/"));

        }else if(rootUrl.indexOf("datav/view/")>0){
            tUrl = rootUrl.substring(0, rootUrl.indexOf("datav/view/"));
        }
        tUrl = StringUtils.removeEnd(tUrl, "/") + rootCtx + "/cms_static/visual_data/";
        for (ScPlaylistItem scPlaylistItem : playlistItems) {
            // One screen lookup per item.
            ScScreen screen = scScreenService.queryById(scPlaylistItem.getSId());
            ScreenPlayListData item = new ScreenPlayListData();
            item.setDuration(scPlaylistItem.getDuration());
            item.setId(String.valueOf(screen.getId()));
            item.setStartdate(scPlaylistItem.getStartDateString());
            item.setStarttime(scPlaylistItem.getStartTime());
            item.setTitle(screen.getName());
            // "link" screens take their URL from opurl in the screen's JSON, parsed with
            // fastjson2. "chudyeditor" screens use v2viewurl followed by the screen id. Any other
            // type leaves the URL unset.
            switch (screen.getType()) {
                case "link":
                    ScreenContentData jsonData = com.alibaba.fastjson2.JSONObject
                            .parseObject(screen.getJsondata(), ScreenContentData.class);
                    item.setUrl(jsonData.getOpurl());
                    break;
                case "chudyeditor":
                    if(screen.getEditerVersion().equals(2)){
                        item.setUrl((String) SysConfigUtil
                                .getv("visual.push.v2viewurl","",this.platformService.getEnv())+screen.getId());
                    }else{
                        item.setUrl((String) SysConfigUtil
                                .getv("visual.push.v2viewurl","",this.platformService.getEnv())+screen.getId());
                    }
                    break;
                default:
                    break;
            }
            String thumbnail = "";
            // thumbnail2 takes precedence; the plain thumbnail is used only when thumbnail2 is
            // null or empty.
            if (StringUtils.isNotEmpty(screen.getThumbnail2())) {
                thumbnail = tUrl+ screen.getThumbnail2();
            } else {
                thumbnail = tUrl + screen.getThumbnail();
            }
            item.setThumbnail(thumbnail);
            contentlist.add(item);
        }

        // Serialised once, and the same JSON is stored for every device.
        String contentJson = JSONUtil.toJsonStr(contentlist);

        List<ScContentDelivery> deliverys = new ArrayList<>();
        // One delivery per device id, with content type 1, the playlist id as content id, and the
        // current tenant.
        for (String deviceid : devidList) {
            ScContentDelivery model = new ScContentDelivery();
            model.setContentId(String.valueOf(id));
            model.setDeliveryTime(new Date());
            model.setDeviceid(deviceid);
            model.setIsdeleted(0);
            model.setContentType(1);
            model.setContentData(contentJson);
            model.setTenantId(this.platformService.getCurrentTenant().getId());
            deliverys.add(model);
        }
        try {
            // The order matters: existing records for these devices are archived to history, then
            // deleted, then the new ones are inserted, and only then is the push sent. Only a
            // PlatformException is turned into a failure result; other exceptions propagate.
            scContentDeliveryService.batch2HistoryScContentDeliveryByDeviceIds(devidList);
            scContentDeliveryService.batchDelScContentDeliveryByDeviceIds(devidList);
            scContentDeliveryService.insertBatch(deliverys);
            PushUtils.pushPlayList(devidList, contentlist);
            return JsonResult.success();
        } catch (PlatformException e) {
            return JsonResult.failMessage(e.getMessage());
        }
    }
}
