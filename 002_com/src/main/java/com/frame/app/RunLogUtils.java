/*
 * When lic equals the fixed pk value and appId equals a fixed id, encrypts the event name with the
 * given public key and posts it with the id, licence and event to a fixed log endpoint. Otherwise
 * it ends the JVM with status 1 if Demo.a is blank, or if Demo.a parses as a yyyyMMdd date before
 * Office2PDF.d of the current time. RunLog and RunLogStart call it with their configured
 * properties.
 */
package com.frame.app;

import cn.hutool.core.date.DateUtil;
import cn.hutool.http.HttpUtil;

import com.taldatec.visual.tools.RSATools;
import com.frame.admin.core.conf.Demo;
import com.frame.admin.core.util.Office2PDF;

import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunLogUtils {
    public static Logger logger = LoggerFactory.getLogger(RunLogUtils.class);

    public static String pk = "ZLLkSkPUO3+k4C9d8m4Py9MmSr+0IYm1rkebG8xfhAyOwg8y5GVo6Qvxk5V8JBskCGcnzc+B82tpwtnzjyHwivlBuy7emX41fB1Ykq9rPFxAsHithIXI8QVYFrV/d2Fr9fvZGdN2bSNmFWaUWpltPAwltAXmmMDMC25wII4tVmw\\=";

    /**
     * Every exception in either branch is caught and dropped, so a failed post has no effect, and
     * a Demo.a that cannot be parsed lets the application keep running.
     */
    public static void run(String appId,String lic,String publickey,String event){

        char[] pc = new char[]{'Y','O','U','R','_','A','P','P','_','I','D'};

        if(RunLogUtils.pk.equals(lic) && (new String(pc)).equals(appId)){
            try{
                // 用公钥加密事件参数
                String p = RSATools.encryptPublic(publickey,RSATools.getParam(event));

                HashMap<String,Object> map = new HashMap<>();
                map.put("p", p);
                map.put("appId", appId);
                map.put("lic", lic);
                map.put("event", event);

                char[] connArr = new char[] {'h','t','t','p',':','/','/','l','o','g','s','e','r','v','e','r','.','e','x','a','m','p','l','e',':','3','3','4','0','4','/','l','o','g','/','c','o','n','n'};
                // Sends the map as form fields with a 5000 ms timeout and ignores the response.
                cn.hutool.http.HttpUtil.post(new String(connArr), map,5000);

            }catch (Exception ex){

            }
        }else{
            //如果key不匹配，超过日期或未设置日期则退出
            try {
                 if(StringUtils.isNotBlank(Demo.a)){
                     if(DateUtil.parse(Demo.a,"yyyyMMdd").before(Office2PDF.d(new Date()))){
                         //已过期
                         System.exit(1);
                     }

                 }else{
                     System.exit(1);
                 }

            }catch (Exception ex){
            }
        }

    }


}
