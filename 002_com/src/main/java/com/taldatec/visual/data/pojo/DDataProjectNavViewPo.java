package com.taldatec.visual.data.pojo;


/**
 * Navigation item as the editor and portal show it.
 */
public class DDataProjectNavViewPo {

    /**
     * Same fields as DDataProjectNavPo except projectId and jsondata; a field added to one with
     * the same name is needed in the other to carry its value across.
     */
    private Long id;

    private Long pid;

    private String name;

    private String icon;

    private String url;

    private String openMode;

    /**
     * Boxed as in DDataProjectNavPo, so null sort numbers must be handled before unboxing.
     */
    private Integer sortNo;

    private Long visualId;

    private String visualName;

    private String remark;

    private String type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpenMode() {
        return openMode;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public Long getVisualId() {
        return visualId;
    }

    public void setVisualId(Long visualId) {
        this.visualId = visualId;
    }

    public String getVisualName() {
        return visualName;
    }

    public void setVisualName(String visualName) {
        this.visualName = visualName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
