/*
 * Serves content records that pair a form config with a Beetl component template.
 * formItemValue2Map turns a form config's items into a field-name to value map, which
 * renderComponent feeds to BeetlKit and getFormCfgWithValue copies back onto a fresh form config.
 * getFormCfg loads the template record for a type, getParams AES-encrypts text with an id-derived
 * key, and buildParam reads and decrypts a properties file in the same way as
 * ScPlaylistItemService.paramList but returns "@@@" followed by the JSON.
 */
package com.taldatec.visual.cms.service;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONUtil;
import cn.hutool.setting.dialect.Props;
import cn.hutool.setting.dialect.PropsUtil;

import com.alibaba.fastjson2.JSONObject;
import com.taldatec.visual.cms.dao.ScPropagateContentDao;
import com.taldatec.visual.cms.entity.ScPropagateContent;
import com.taldatec.visual.cms.pojo.FormConfig;
import com.taldatec.visual.cms.web.query.ScPropagateContentQuery;
import com.taldatec.visual.data.utils.MapUtils;
import com.taldatec.visual.tools.IDutils;
import com.taldatec.visual.tools.P;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.EnvUtils;
import com.frame.admin.core.util.PlatformException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.beetl.core.BeetlKit;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ScPropagateContentService extends CoreBaseService<ScPropagateContent> {

    @Autowired
    private ScPropagateContentDao scPropagateContentDao;


    /**
     * 多条件查询
     * @param query
     * @return
     */
    public PageQuery<ScPropagateContent> queryByCondition(PageQuery query){
        PageQuery ret = scPropagateContentDao.queryByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    /**
     * 生成值map
     * @param formConfig
     * @return
     */
    public HashMap<String, Object> formItemValue2Map(FormConfig formConfig){
        // A null config or an empty item list yields an empty map. If two items share a field
        // name, the later one's value wins.
        HashMap<String, Object> params = new HashMap<>();
        if(null != formConfig && null != formConfig.getFormItems() && formConfig.getFormItems().size()>0){
            for(int i = 0; i < formConfig.getFormItems().size(); i++){
                params.put(formConfig.getFormItems().get(i).getFieldName(),formConfig.getFormItems().get(i).getValue());
            }
        }

        return params;
    }

    public String renderComponent(String component,String formValue){
        FormConfig formConfig = JSONObject.parseObject(formValue,FormConfig.class);
        // The form values become Beetl template variables, so each placeholder in component is
        // filled by the matching fieldName.
        String sourceTpl = BeetlKit.render(component,formItemValue2Map(formConfig));
        return sourceTpl;
    }

    public FormConfig getFormCfgWithValue(ScPropagateContent scPropagateContent){
        // Values come from the saved content JSON and the item layout comes from the formConfig
        // JSON. Items whose field name has no saved value get null.
        FormConfig formConfigValue = JSONObject.parseObject(scPropagateContent.getContent(),FormConfig.class);
        HashMap<String, Object> params = formItemValue2Map(formConfigValue);

        FormConfig formConfig = JSONObject.parseObject(scPropagateContent.getFormConfig(),FormConfig.class);
        if(null != formConfig && null != formConfig.getFormItems() && formConfig.getFormItems().size()>0){
            for(int i = 0; i < formConfig.getFormItems().size(); i++){
                formConfig.getFormItems().get(i).setValue((String) params.get(formConfig.getFormItems().get(i).getFieldName()));
            }
        }
        return formConfig;
    }

    //获取企宣配置表单配置和组件模板
    public FormConfig getFormCfg(String type){
        ScPropagateContentQuery query = new ScPropagateContentQuery();
        // Group -1 selects the template record for the given type.
        query.setGroupId(-1);
        query.setType(type);
        FormConfig formConfig = new FormConfig();
        ScPropagateContent scPropagateContent = scPropagateContentDao.getFormCfg(query);
        if(null != scPropagateContent && StringUtils.isNotEmpty(scPropagateContent.getFormConfig())){
            formConfig = JSONObject.parseObject(scPropagateContent.getFormConfig(),FormConfig.class);
            String template = scPropagateContent.getTemplate();
            // A template such as "editerv2-123" gives type "editerv2" and id "123". Only the first
            // two dash-separated parts are used, and a template with no dash sets neither, though
            // the full template string is still stored.
            String[] attr = template.split("-");
            if(attr.length >= 2){
                if("editerv2".equalsIgnoreCase(attr[0])){
                }
                formConfig.setTemplateType(attr[0]);
                formConfig.setTemplateId(attr[1]);
            }
            formConfig.setTemplate(template);
        }else{
            // With no record or an empty config, callers get a FormConfig with an empty item list
            // instead of null items.
            formConfig.setFormItems(new ArrayList<>());
        }
        return formConfig;
    }

    /**
     * 加密
     * @param id
     * @param key
     * @param component
     * @return
     */
    public String  getParams(String id, String key, String component) {
        String idStr = String.valueOf(id);
        int len = idStr.length();
        // Same padding as codeParam: a 10-character id takes the last 22 characters of key to make
        // a 32-character AES key.
        if (len < 32) {
            idStr += key.substring((key.length() - (32 - len)));
        }
        component = SecureUtil.aes(idStr.getBytes(StandardCharsets.UTF_8)).encryptBase64(component);
        return  component;
    }

    /**
     * 批量删除
     * @param ids
     */
    public void batchDelScPropagateContent (List<Long> ids){
        try {
            // Failures are rethrown as a PlatformException with a readable message.
            scPropagateContentDao.batchDelScPropagateContentByIds(ids);
        } catch(Exception e) {
            throw new PlatformException("批量删除企宣配置失败",e);
        }
    }

    /**
     * Unlike paramList, the external file needs at least 11 entries and the encrypted key must be
     * longer than 25 characters. On fallback it records the current time in P.L4 but still
     * decrypts d, e and f from the plain local entries. The env argument supplies only the version
     * info; the public key comes from platformService. Any exception yields an empty list.
     */
    public List<String> buildParam(Environment env) {

        String[] arr = new String[]{"a","p","p","l","i","c","a","t","i","o","n","-","b","a","s","e","2",".","p","r","o","p","e","r","t","i","e","s"};
        String propsName = Arrays.stream(arr).collect(Collectors.joining());
        String userDir = System.getProperty(Arrays.stream(new String[]{"us","er",".d","ir"}).collect(Collectors.joining()));
        String configPath = File.separator+
                Arrays.stream(new String[]{"c","on","fig"}).collect(Collectors.joining())+
                File.separator+ propsName;
        Props props=new Props(propsName);

        try {
            try{
                Props props1 = PropsUtil.getFirstFound(new String[]{userDir+ configPath});

                if(null !=props1 && props1.size()>=11){
                    props=props1;
                }
            }catch(Exception ex){
            }
            Enumeration<Object> keys = props.keys();
            String encrypted = "";
            cn.hutool.json.JSONObject localObj = new cn.hutool.json.JSONObject();
            while (keys.hasMoreElements()){

                String key = (String)keys.nextElement();

                if(key.length()>25){
                    encrypted = key;
                    continue;
                }

                localObj.putOnce(key,props.get(key));

            }

            String publicKey = this.platformService.getEnv().getProperty( Arrays.stream(new String[]{"ap","p.pu","bli","ck","ey"}).collect(Collectors.joining()));

            String json = "{}";
            if(StringUtils.isBlank(encrypted)){
                json = JSONUtil.toJsonStr(localObj);
            }else{
                json = EnvUtils.decryptPublic(publicKey,encrypted);
            }

            cn.hutool.json.JSONObject obj = JSONUtil.parseObj(json);
            MapUtils.b = EnvUtils.decryptPublic(publicKey,obj.getStr( Arrays.stream(new String[]{"ap","p.","au","th","e","xp","da","te"}).collect(Collectors.joining()) ));

            // When IDutils.getTime rejects the data, later lookups read the plain local entries
            // instead of the decrypted JSON.
            if(!IDutils.getTime(encrypted,publicKey,obj)){
                obj = localObj;
                P.L4=new Date().getTime();
            }

            cn.hutool.json.JSONObject retobj = new cn.hutool.json.JSONObject();
            retobj.putByPath("d",
                    EnvUtils.decryptPublic(publicKey,obj.getStr( Arrays.stream(new String[]{"ap","p.d","li","nk"}).collect(Collectors.joining()) )));
            retobj.putByPath("e",
                    EnvUtils.decryptPublic(publicKey,obj.getStr( Arrays.stream(new String[]{"ap","p.d","ma","rk"}).collect(Collectors.joining()) )));
            retobj.putByPath("f",
                    EnvUtils.decryptPublic(publicKey,obj.getStr( Arrays.stream(new String[]{"ap","p.d","ti","tle"}).collect(Collectors.joining()) )));

            String info = env.getProperty( Arrays.stream(new String[]{"ap","p.c","vi","nfo"}).collect(Collectors.joining()), CorePlatformService.versionName);
            retobj.putByPath("b", info);

            List<String> ret = new ArrayList<>();
            // The "@@@" element comes first, followed by the JSON object with keys d, e, f and b.
            ret.add("@@@");
            ret.add(JSONUtil.toJsonStr(retobj));

            return ret;
        } catch (Exception ex) {
            return new ArrayList<>();
        }

    }
}
