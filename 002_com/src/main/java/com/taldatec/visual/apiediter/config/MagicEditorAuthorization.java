package com.taldatec.visual.apiediter.config;

import com.frame.admin.core.service.CorePlatformService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Component;
import org.ssssssss.magicapi.core.context.MagicUser;
import org.ssssssss.magicapi.core.interceptor.Authorization;
import org.ssssssss.magicapi.core.interceptor.AuthorizationInterceptor;

/**
 * The magic-api editor (served at magic-api.web) works for the user logged in to this app: its
 * requests are allowed while the session holds the app's user, refused otherwise.
 */
@Component
public class MagicEditorAuthorization implements AuthorizationInterceptor {

    @Override
    public boolean allowVisit(MagicUser magicUser, HttpServletRequest request, Authorization authorization) {
        // getSession(false) does not create a session for an anonymous request. A null session
        // means no login, and the visit is refused.
        HttpSession session = request.getSession(false);
        // Only the presence of the user attribute is checked. magicUser and authorization do not
        // affect the result.
        return null != session && null != session.getAttribute(CorePlatformService.ACCESS_CURRENT_USER);
    }
}
