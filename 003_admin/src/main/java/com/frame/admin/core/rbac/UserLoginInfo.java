package com.frame.admin.core.rbac;

import com.frame.admin.core.entity.CoreOrg;
import com.frame.admin.core.entity.CoreRole;
import com.frame.admin.core.entity.CoreUser;

import java.util.List;

/**
 * A logged-in user with the current org, the user's orgs and roles.
 */
public class UserLoginInfo {
    private CoreUser user;
    /**
     * CoreUserService.login fills only user, orgs and roles, so this stays null until a caller
     * sets it.
     */
    private CoreOrg currentOrg;
    private List<CoreOrg> orgs;
    private List<CoreRole> roles;

    public CoreUser getUser() {
        return user;
    }

    public void setUser(CoreUser user) {
        this.user = user;
    }

    public CoreOrg getCurrentOrg() {
        return currentOrg;
    }

    public void setCurrentOrg(CoreOrg currentOrg) {
        this.currentOrg = currentOrg;
    }

    public List<CoreOrg> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<CoreOrg> orgs) {
        this.orgs = orgs;
    }

    public List<CoreRole> getRoles() {
        return roles;
    }

    public void setRoles(List<CoreRole> roles) {
        this.roles = roles;
    }
}
