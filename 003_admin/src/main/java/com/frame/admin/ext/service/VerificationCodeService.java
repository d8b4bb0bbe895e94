/*
 * Checks a submitted captcha against the code stored in the HTTP session, consuming the stored
 * code on every call.
 */
package com.frame.admin.ext.service;

import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.ext.pojo.UserLogin;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VerificationCodeService {
    @Autowired
    CorePlatformService platformService;

    public boolean verifyCode(UserLogin userlogin){

        String vcode = (String) platformService.getHttpRequest().getSession().getAttribute("session_captcha_code");
        // The code is removed before the comparison, so each stored code can be tried only once. A
        // wrong guess also discards it, and any retry fails until a new code is stored.
        platformService.getHttpRequest().getSession().removeAttribute("session_captcha_code");
        // A null submitted code, or no stored code, ends in the exception; the method never
        // returns false.
        if(null != userlogin.getVerificationCode() && userlogin.getVerificationCode().equalsIgnoreCase(vcode)){
            return true;
        }else{
            throw new PlatformException("verification_code_expiration");
        }
    }
}
