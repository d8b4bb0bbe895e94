/*
 * Produces captcha images for the admin extension. The handler draws a line captcha and writes the
 * image straight to the response. It then passes the captcha and the platform environment to
 * CaptchaUtils and stores the returned string as the request parameter "session_captcha_code".
 */
package com.frame.admin.ext.web;

import cn.hutool.captcha.CaptchaUtil;
import cn.hutool.captcha.LineCaptcha;

import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.ext.utils.CaptchaUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
/**
 * 验证码相关
 */
public class VerificationCodeController {
    private final Logger log = LoggerFactory.getLogger(getClass());
    private static final String MODEL = "/adminExt/vcode";
    /**
     * 资源文件批量加载器
     */
    private ResourcePatternResolver batchLoader = new PathMatchingResourcePatternResolver();
    
    @Autowired
	CorePlatformService platformService;
    
    /**
     * 生成验证码
     */
    @RequestMapping(MODEL + "/captcha")
    @ResponseBody
    public void captcha(HttpServletRequest request, HttpServletResponse response) {
        //生成验证码 包含 codeStr
        LineCaptcha lineCaptcha = CaptchaUtil.createLineCaptcha(200, 60, 4, 15);
        // The captcha is 200 by 60 pixels with 4 characters and 15 noise lines; the image is
        // written before the code is recorded, so an IOException during the write skips both
        // updateCaptcha and setRequestParam and only prints the stack trace.
        try {
            lineCaptcha.write(response.getOutputStream());
            String captchaRandomStr = CaptchaUtils.updateCaptcha(lineCaptcha, platformService.getEnv());
			platformService.setRequestParam("session_captcha_code", captchaRandomStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
