package com.taldatec.visual.data.pojo;


/**
 * What the current request does on an online form (from its url): form id, operation and share token.
 */
public class DFormParam {

    private Long id;

    private String token;

    private String referer;

    private String opName;

    /**
     * Boxed, so opType may be null while the flags are set; nothing here keeps it in step with
     * them.
     */
    private Integer opType;

    /**
     * Each flag is an independent primitive boolean, false by default; nothing here stops several
     * from being true at once or all being false.
     */
    private boolean view;

    private boolean input;

    private boolean save;

    private boolean query;

    private boolean update;

    private boolean none;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public Integer getOpType() {
        return opType;
    }

    public void setOpType(Integer opType) {
        this.opType = opType;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public boolean isQuery() {
        return query;
    }

    public void setQuery(boolean query) {
        this.query = query;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isNone() {
        return none;
    }

    public void setNone(boolean none) {
        this.none = none;
    }
}
