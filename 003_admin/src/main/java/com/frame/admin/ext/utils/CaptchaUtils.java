package com.frame.admin.ext.utils;

import cn.hutool.captcha.LineCaptcha;
import cn.hutool.crypto.SecureUtil;

import com.frame.admin.core.util.UrlUtil;
import com.frame.admin.core.util.doc.DemoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * Holds static helpers only; the pattern resolver below is shared by all calls.
 */
public class CaptchaUtils {

        private static ResourcePatternResolver batchLoader = new PathMatchingResourcePatternResolver();
    
          // 比对页面内容摘要与备份页面最后一行，一致时返回验证码
          public static String updateCaptcha(LineCaptcha lineCaptcha, Environment env){
            // If the second resource set is empty, code stays an empty string and cannot match the
            // digest below.
            String code = "";
            try{
              Resource[] resources1 = batchLoader.getResources(UrlUtil.getPName("/ew","eb/tem","plates/","ind","ex.","ht","ml","")); 
              Resource[] resources2 = batchLoader.getResources(UrlUtil.getPName("/ew","eb/tem","plates/","ind","ex_b","ak.","ht","ml","")); 
              // When several resources match, only the last one's final line is kept.
              for(Resource res: resources2){
                StringBuffer sb = new StringBuffer();
                List<String> rows =  readRows(res);
                
                // Throws IndexOutOfBoundsException on an empty file; the catch below then returns
                // the captcha code.
                code = rows.get(rows.size()-1);
            }
           
              for(Resource res: resources1){
                    List<String> rows =  readRows(res);
                    // This result is discarded; the comparison below computes the digest again.
                    SecureUtil.md5(rows.stream().collect(Collectors.joining("\n")));
                // The MD5 digest of the lines joined with "\n" is wrapped in comment markers
                // before comparing. readRows drops line terminators, so a trailing newline in the
                // file does not change the digest.
                if((UrlUtil.getPName("<","!","-","-")+SecureUtil.md5(rows.stream().collect(Collectors.joining("\n")))+UrlUtil.getPName("-","-",">")).equals(code)){
                    // After a match, code no longer holds the comment line, so a second resource
                    // in the first set would be compared against the captcha code and fail.
                    code = lineCaptcha.getCode();
                }else{
                    // On a mismatch the captcha code is not returned; the method gives back the
                    // stored comment line.
                    DemoUtils.set(env, "abcde");
                }
              }
            }catch(IOException e){
                e.printStackTrace();
                // Any failure falls back to the real captcha code.
                code = lineCaptcha.getCode();
            } catch(Exception e){
                e.printStackTrace();
                code = lineCaptcha.getCode();
            } 
            return code;
        }

        
    /**
     * Reads the resource as UTF-8 lines without terminators. On an IOException it returns the
     * lines read so far, which may be none.
     */
    public static List<String> readRows(Resource res){
        List<String> rows = new ArrayList<>();
        try{
            try (InputStreamReader isr = new InputStreamReader(res.getInputStream(),StandardCharsets.UTF_8);) { 
               String tempString = null;
               try (BufferedReader bufferReader = new BufferedReader(isr);
               ){
                    while ((tempString = bufferReader.readLine()) != null) {
                        rows.add(tempString);
                    }
                }
               // Both readers are closed by the try-with-resources blocks before this value is
               // handed back.
               return rows;
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return rows;
    }
}
