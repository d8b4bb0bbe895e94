/*
 * Startup runner that loads system and portal configuration into the cache, then checks the
 * installed package against a digest stored in a file beside it, and stops the JVM when they
 * differ. @Order(30) places it among the other CommandLineRunner beans. The check is skipped when
 * the working directory path contains a given marker, and any exception raised during the check is
 * swallowed, so startup then continues.
 */
package com.taldatec.visual.data.ws;

import cn.hutool.core.io.FileUtil;
import cn.hutool.crypto.SecureUtil;

import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.SysConfigUtil;
import com.frame.admin.core.util.UrlUtil;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.Charset;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
@Order(30)
public class WdataVisualRun implements CommandLineRunner {

    Logger logger = LoggerFactory.getLogger(WdataVisualRun.class);

    @Autowired
    Environment env;

    @Override
    public void run(String... args) throws Exception {

        // 系统配置加载到缓存
        SysConfigUtil.load(env);
        SysConfigUtil.loadPortalCfg(env);
        
        String pp = System.getProperty("user.dir");
        // indexOf greater than 0 means the marker occurs after the first character of the working
        // directory; in that case the method returns after the configuration load, with no check.
        if(pp.indexOf("git_workspace_code") > 0 ) {
            return;
        }
        // 校验程序包的MD5与授权文件中的值是否一致，不一致则退出
        try {
            // Only the working directory itself is scanned, at depth 1, keeping files whose names
            // match a prefix and a suffix assembled by UrlUtil.getPName.
            List<File> list =
                    FileUtil.loopFiles(new File(pp), 1, new FileFilter() {
                        @Override
                        public boolean accept(File f) {
                            if (f.getName().startsWith(UrlUtil.getPName(new String[]{"vi", "sua", "l_c", "ms"})) && f.getName().endsWith(UrlUtil.getPName(new String[]{".j", "ar"}))) {
                                return true;
                            }
                            return false;
                        }
                    });
            String fileMd5 = "";
            // The expected digest is the first line of a file whose path is assembled here; when
            // that file is absent the process exits with status 0.
            if(FileUtil.exist(pp + UrlUtil.getPName(new String[]{"/vis","ual","_cm","s.m","d5"}))) {
                fileMd5 = FileUtil.readLines(pp + UrlUtil.getPName(new String[]{"/vis","ual","_cm","s.m","d5"}), Charset.defaultCharset()).get(0);
            }else {
                System.exit(0);
            }
            if(null != list && list.size() > 0) {
                String md5 = SecureUtil.md5(list.get(0));
                // The digest is built in steps: the MD5 of the first matched file, with app.id
                // before it and the platform version number and name after it, then the MD5 of
                // that string doubled; the comparison ignores case.
                md5 = env.getProperty("app.id") + md5 + CorePlatformService.versionNo + CorePlatformService.versionName;
                md5 = SecureUtil.md5(md5+md5);
                if(!md5.equalsIgnoreCase(fileMd5)) {
                    System.exit(0);
                }
            }else {
                // With no matching package file, the process also exits; when several files match,
                // only the first one in the list is hashed.
                System.exit(0);
            }
        }catch (Exception e) {
        }
    }

}
