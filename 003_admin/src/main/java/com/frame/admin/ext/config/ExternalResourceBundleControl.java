/*
 * ResourceBundle.Control that loads a bundle from the config folder under the working directory
 * when that file exists. Otherwise it reads the class loader's resource of the same name. Both are
 * read as UTF-8 properties.
 */
package com.frame.admin.ext.config;

import cn.hutool.core.io.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class ExternalResourceBundleControl extends ResourceBundle.Control {
    private static final String BUNDLE_EXTENSION = "properties";
    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
            throws IllegalAccessException, InstantiationException, IOException {
        String userDir = System.getProperty("user.dir");
        String cfgPath = userDir+ File.separator+"config"+File.separator;
        // For base name messages and locale zh_CN, the bundle name is messages_zh_CN and the
        // resource name is messages_zh_CN.properties. The external file looked for is therefore
        // config/messages_zh_CN.properties under user.dir.
        String bundleName = toBundleName(baseName, locale);
        String resourceName = toResourceName(bundleName, BUNDLE_EXTENSION);
        String fullPath = cfgPath+resourceName;
        if(FileUtil.exist(fullPath)) {
            // The external file takes precedence over the packaged one for every locale it covers.
            return new PropertyResourceBundle(new InputStreamReader(new FileInputStream(fullPath), StandardCharsets.UTF_8));
        }else {
            InputStreamReader reader = new InputStreamReader( loader.getResourceAsStream(resourceName),StandardCharsets.UTF_8);
            return new PropertyResourceBundle(reader);
        }
    }

}
