package com.frame.admin.core.service;

import com.frame.admin.core.conf.PasswordConfig;
import com.frame.admin.core.dao.CoreOrgDao;
import com.frame.admin.core.dao.CoreUserDao;
import com.frame.admin.core.dao.CoreUserRoleDao;
import com.frame.admin.core.entity.CoreOrg;
import com.frame.admin.core.entity.CoreRole;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.rbac.UserLoginInfo;
import com.frame.admin.ext.entity.CTenant;
import com.frame.admin.ext.pojo.UserLogin;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Users: login by code and password, and the user's orgs and roles.
 */
@Service
@Transactional
public class CoreUserService extends CoreBaseService<CoreUser> {
    @Autowired
    CoreUserDao userDao;
    @Autowired
    CoreOrgDao orgDao;
    @Autowired
    CoreUserRoleDao userRoleDao;
    @Autowired
    PasswordConfig.PasswordEncryptService passwordEncryptService;

    /** The user with the orgs and roles when code and password match, else null. */
    public UserLoginInfo login(UserLogin login) {
        // A missing or non-numeric tenant id means no tenant filter. Digits beyond the long range
        // make Long.valueOf throw NumberFormatException.
        Long tenantId = StringUtils.isNumeric(login.getTenantId()) ? Long.valueOf(login.getTenantId()) : null;
        CoreUser user = userDao.getUserByCode(login.getCode(), tenantId);
        // A null password is rejected before encoding. An unknown user and a wrong password both
        // return null, so the caller cannot tell them apart.
        if (user == null || login.getPassword() == null
                || !passwordEncryptService.password(login.getPassword()).equals(user.getPassword())) {
            return null;
        }
        UserLoginInfo info = new UserLoginInfo();
        info.setUser(user);
        // Orgs and roles are scoped by the user's home orgId. currentOrg is left unset.
        info.setOrgs(getUserOrg(user.getId(), user.getOrgId()));
        info.setRoles(getUserRoles(user.getId(), user.getOrgId()));
        return info;
    }

    public CoreUser getUserByCode(String code, CTenant tenant) {
        return userDao.getUserByCode(code, tenant == null ? null : tenant.getId());
    }

    public CoreUser getUserByCode(String code) {
        // Passes no tenant, so the lookup is not limited to one tenant.
        return userDao.getUserByCode(code, null);
    }

    public CoreUser getUserById(Long id) {
        return queryById(id);
    }

    public CoreOrg getOrgById(Long id) {
        return orgDao.single(id);
    }

    public List<CoreOrg> getUserOrg(Long userId, Long orgId) {
        return orgDao.queryUserOrgs(userId, orgId);
    }

    public List<CoreRole> getUserRoles(Long userId, Long orgId) {
        return userRoleDao.queryRoles(userId, orgId);
    }
}
