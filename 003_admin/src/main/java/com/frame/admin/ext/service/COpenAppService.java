package com.frame.admin.ext.service;

import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.ext.entity.COpenApp;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Open apps that log users in by SSO JWT.
 */
@Service
@Transactional
public class COpenAppService extends CoreBaseService<COpenApp> {

    public COpenApp getByAppId(String appId) {
        COpenApp q = new COpenApp();
        q.setAppId(appId);
        // Matches on appId alone, as every other field of q is null. No row gives null; several
        // give the first.
        List<COpenApp> list = sqlManager.template(q);
        return list.isEmpty() ? null : list.get(0);
    }
}
