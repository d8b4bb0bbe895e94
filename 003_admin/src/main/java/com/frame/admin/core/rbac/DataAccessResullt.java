package com.frame.admin.core.rbac;

import java.util.List;

/**
 * Result of a data-scope rule: the orgs and users visible.
 */
public class DataAccessResullt {
    /**
     * Both lists are null until set, so readers must handle null.
     */
    private List<Long> orgIds;
    private List<Long> userIds;

    public List<Long> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<Long> orgIds) {
        this.orgIds = orgIds;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
