package com.frame.admin.ext.web;

import com.frame.admin.ext.service.LoginService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * The entry of a browser user: the login page (LoginService.getLoginPage) while nobody is logged
 * in, then the home page listing the user's menu; logout leads back to the login page.
 */
@Controller
public class LoginController {
    /** The home page (ScreenHomeController of the visual CMS). */
    static final String HOME = "/cms/home/index.do";

    @Autowired
    LoginService loginService;

    @GetMapping("/")
    public ModelAndView index(HttpServletRequest request) {
        // A logged-in user is redirected home. Anyone else gets the login page at this same URL,
        // without a redirect.
        return loginService.isLogin(null) ? new ModelAndView("redirect:" + HOME) : login(request);
    }

    @GetMapping("/login.do")
    public ModelAndView login(HttpServletRequest request) {
        // The view name is the page from LoginService with a leading "/".
        return new ModelAndView("/" + loginService.getLoginPage(request));
    }

    /**
     * This mapping takes any HTTP method, unlike the two GET mappings above.
     */
    @RequestMapping("/logout.do")
    public ModelAndView logout(HttpServletRequest request) {
        loginService.logout(request);
        // The redirect changes the browser's URL to the login page.
        return new ModelAndView("redirect:/login.do");
    }
}
