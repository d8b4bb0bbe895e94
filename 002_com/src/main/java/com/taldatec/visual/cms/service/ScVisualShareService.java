/*
 * Stores share settings for a visual screen and decides whether the current request may open it.
 * saveScVisualShare merges two inputs into one record, sets each status flag to 0 or 1, and
 * upserts the record. checkSharePwd marks a passed password for the current session in
 * VisualShareUtils. checkSharePermission gets the mode and the screen id from the Referer through
 * getParam, lets the screen creator in at once, and otherwise runs IP, user, login, password and
 * open checks for view requests, or checkBuildPermission for build requests. Share items from
 * ScVisualShareItemDao grant access to users directly or through their roles.
 */
package com.taldatec.visual.cms.service;

import cn.hutool.core.bean.BeanUtil;

import com.taldatec.visual.cms.dao.ScVisualShareDao;
import com.taldatec.visual.cms.dao.ScVisualShareItemDao;
import com.taldatec.visual.cms.entity.ScScreen;
import com.taldatec.visual.cms.entity.ScVisualShare;
import com.taldatec.visual.cms.entity.ScVisualShareItem;
import com.taldatec.visual.cms.pojo.VisualParam;
import com.taldatec.visual.cms.pojo.VisualPermission;
import com.taldatec.visual.cms.pojo.VisualSharePo;
import com.taldatec.visual.tools.UrlUtils;
import com.taldatec.visual.tools.VisualShareUtils;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.core.util.SysConfigUtil;
import com.frame.admin.ext.utils.IpUtils;

import java.beans.PropertyDescriptor;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.beetl.sql.core.engine.PageQuery;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 说明：看板分享表
 */
@Service
@Transactional
public class ScVisualShareService extends CoreBaseService<ScVisualShare> {

    @Autowired
    private ScVisualShareItemDao scVisualShareItemDao;
    @Autowired
    private ScVisualShareDao scVisualShareDao;

    /**
     * Supplies the current user, request headers, the HTTP request with its session id, the visual
     * context path and the environment used for config lookups.
     */
    @Autowired
    CorePlatformService platformService;

    /**
     *PageQuery<ScVisualShare> query:通用的分页查询 需要自己拼装queryParams 之后根据queryParams自己通过注解的方式写sql进行查询
     */
    public PageQuery<ScVisualShare> queryByCondition(final PageQuery query) {
        final PageQuery ret = this.scVisualShareDao.queryByCondition(query);
        this.queryListAfter(ret.getList());
        return ret;
    }

    /**
     * @Description: 批量删除
     */
    public void batchDelScVisualShare(final List<Long> ids) {
        try {
            this.scVisualShareDao.batchDelScVisualShareByIds(ids);
        } catch (final Exception e) {
            throw new PlatformException("批量删除看板分享失败", e);
        }
    }

    /**
     * Reads every bean property through its getter and collects the names whose value is null, so
     * BeanUtil.copyProperties can skip them and leave existing target values in place; the names
     * come back in HashSet order.
     */
    public static String[] getNullPropertyNames(Object source) {
        final BeanWrapper src = new BeanWrapperImpl(source);
        PropertyDescriptor[] pds = src.getPropertyDescriptors();
        Set<String> emptyNames = new HashSet<String>();
        for (java.beans.PropertyDescriptor pd : pds) {
            Object srcValue = src.getPropertyValue(pd.getName());
            if (srcValue == null) emptyNames.add(pd.getName());
        }
        String[] result = new String[emptyNames.size()];
        return emptyNames.toArray(result);
    }

    public boolean saveScVisualShare(VisualSharePo visualSharePo, ScVisualShare visualShare){
        try{
            ScVisualShare scVisualShare = new ScVisualShare();
            // visualSharePo's non-null fields are copied first and visualShare's second, so when
            // both set a field the value from visualShare wins.
            BeanUtil.copyProperties(visualSharePo,scVisualShare,getNullPropertyNames(visualSharePo));
            BeanUtil.copyProperties(visualShare,scVisualShare,getNullPropertyNames(visualShare));
            // The share row's primary key is the screen's objId, so each objId maps to at most one
            // share record.
            scVisualShare.setId(scVisualShare.getObjId());
            //存值扭转
            if(null==scVisualShare.getPwdStatus() || scVisualShare.getPwdStatus()!=1){
                scVisualShare.setPwdStatus(0);
            }
            if(null==scVisualShare.getOpenStatus() || scVisualShare.getOpenStatus()!=1){
                scVisualShare.setOpenStatus(0);
            }
            if(null==scVisualShare.getTokenStatus() || 1!=scVisualShare.getTokenStatus()){
                scVisualShare.setTokenStatus(0);
            }
            if(null==scVisualShare.getUserStatus() || scVisualShare.getUserStatus()!=1){
                scVisualShare.setUserStatus(0);
            }
            if(null==scVisualShare.getLoginStatus() || scVisualShare.getLoginStatus()!=1){
                scVisualShare.setLoginStatus(0);
            }
            if(null==scVisualShare.getStaticAuth() || scVisualShare.getStaticAuth()!=1){
                scVisualShare.setStaticAuth(0);
            }
            // A blank whitelist is saved as "*", so checkSharePermission never falls back to the
            // visual.view.ips config for a saved share.
            if(StringUtils.isBlank(scVisualShare.getExt1())){
                scVisualShare.setExt1("*");
            }
            // Upsert: update the non-null columns by id, and when no row matched (result 0) insert
            // the record instead.
            Integer result = scVisualShareDao.updateTemplateById(scVisualShare);
            if( result==0){
                scVisualShareDao.insert(scVisualShare,false);
            }
            return true;
        }catch (Exception e){
            throw new PlatformException("保存分享信息失败",e);
        }

    }

    /**
     * Returns the DAO page as it is, without the queryListAfter step that queryByCondition
     * applies.
     */
    public PageQuery<ScVisualShareItem> queryUserByObjId(PageQuery query) {
        final PageQuery ret = this.scVisualShareItemDao.queryUserByObjId(query);
        return ret;
    }

    public List<ScVisualShare> queryShareListByObjId(VisualSharePo visualSharePo){
        final List<ScVisualShare> ret = this.scVisualShareDao.queryShareListByObjId(visualSharePo);
        return ret;
    }

    /**
     * Returns null when no share exists for objId, and checkSharePermission treats that null as no
     * share being configured.
     */
    public ScVisualShare getShareById(Long objId) {
        return this.scVisualShareDao.single(objId);
    }

    public VisualParam getParam(){
        VisualParam param = new VisualParam();
        String visualCtx = platformService.getVisualCtx();
        String referer = platformService.getReqHeader("referer");
        if (StringUtils.isNotEmpty(referer)){
            param.setToken(UrlUtils.getParamValue(referer,"_ak"));
            param.setReferer(referer);
            if (referer.indexOf(visualCtx + "/view/")>0){
                param.setView(true);
                if (referer.indexOf(";jsessionid")>0){
                    // The id ends before ";jsessionid"; for example
                    // ".../vis/view/42;jsessionid=AB" gives 42.
                    String id = referer.substring( referer.indexOf(visualCtx + "/view/")+(visualCtx + "/view/").length(),referer.indexOf(";jsessionid")>0 ? referer.indexOf(";jsessionid"):referer.length() );
                    param.setId(Long.valueOf(id));
                }else{
                    param.setId(Long.valueOf(referer.substring( referer.indexOf(visualCtx + "/view/")+(visualCtx + "/view/").length(),referer.indexOf("?")>0 ? referer.indexOf("?"):referer.length() )));
                }
                param.setOpName("view");
                param.setOpType(1);
            }else if (referer.indexOf(visualCtx + "/build/")>0){
                param.setBuild(true);
                param.setId(Long.valueOf(referer.substring( referer.indexOf(visualCtx + "/build/")+(visualCtx + "/build/").length(),referer.indexOf("?")>0 ? referer.indexOf("?"):referer.length() )));
                param.setOpName("build");
                param.setOpType(2);
            }else if (referer.indexOf(visualCtx + "/viewchart/")>0){
                param.setViewChart(true);
                param.setId(Long.valueOf(referer.substring( referer.indexOf(visualCtx + "/viewchart/")+(visualCtx + "/viewchart/").length(),referer.indexOf("?")>0 ? referer.indexOf("?"):referer.length() )));
                param.setOpName("view");
                param.setOpType(1);
            }else if (referer.indexOf(visualCtx + "/buildchart/")>0){
                param.setBuildChart(true);
                param.setId(Long.valueOf(referer.substring( referer.indexOf(visualCtx + "/buildchart/")+(visualCtx + "/buildchart/").length(),referer.indexOf("?")>0 ? referer.indexOf("?"):referer.length() )));
                param.setOpName("build");
                param.setOpType(2);
            }else{
                param.setOpName("none");
                param.setOpType(-1);
            }
        }else{
            // With no Referer, none is set and opType is -1, so neither the view nor the build
            // branch of checkSharePermission runs.
            param.setOpType(-1);
            param.setNone(true);
        }
        return param;
    }

    /**
     * Compares pwd with the stored password without regard to case. On a match it stores a marker
     * under this screen id and the requested session id, which the password step of
     * checkSharePermission later reads. A null pwd or a missing share throws NullPointerException.
     */
    public boolean checkSharePwd(Long id, String pwd, Integer time) {
        ScVisualShare scVisualShare = getShareById(id);
        String sessionid = platformService.getHttpRequest().getRequestedSessionId();
        if (pwd.equalsIgnoreCase(scVisualShare.getToPwd())){

            VisualShareUtils.setData(id,sessionid);
            return true;
        }
        return false;
    }

    /***
     * 鉴权方式分以下几种模式，访问时依次校验
     *
     * 1、用户鉴权，当前登录用户在分享对象（用户或角色）中则可访问
     * 2、登录鉴权，当前用户已登录则可访问，未登录时提示登录
     * 3、token鉴权，url链接中携带_ak参数
     * 4、密码鉴权，当前会话已通过密码验证则可访问
     * 5、打开鉴权，任何人都能打开访问
     *
     */
    public VisualPermission checkSharePermission(ScScreen scScreen) {
        VisualParam param = getParam();

        VisualPermission permission = new VisualPermission();
        // param.getId() comes from the Referer, so the share looked up belongs to the screen the
        // browser came from, and it may be null.
        ScVisualShare scVisualShare = getShareById(param.getId());

        // The creator check comes first, so the creator gets past the IP whitelist and every share
        // flag.
        boolean createUserAllow = checkCreateUserPermission(param,scVisualShare,scScreen);

        if (createUserAllow){ // 大屏创建者直接放行
            permission.setAllow(true);
            return permission;
        }else if (param.isView()){ // 访问鉴权
            if (null == scVisualShare){ // 默认鉴权
                // With no share row, the config value visual.view.open equal to "1" builds an
                // open-only share in memory; any other value denies access.
                String tmp = (String) SysConfigUtil.getv("visual.view.open", "", platformService.getEnv());
                if (StringUtils.isNotBlank(tmp) && "1".equalsIgnoreCase(tmp)){
                    scVisualShare = new ScVisualShare();
                    scVisualShare.setOpenStatus(1);
                    scVisualShare.setLoginStatus(0);
                    scVisualShare.setPwdStatus(0);
                    scVisualShare.setTokenStatus(0);
                    scVisualShare.setUserStatus(0);
                }else{
                    permission.setAllow(false);
                    return permission;
                }
            }

            // IP白名单校验
            String ipw = scVisualShare.getExt1();
            if (StringUtils.isBlank(ipw)){
                ipw = (String) SysConfigUtil.getv("visual.view.ips", "", platformService.getEnv());
            }
            boolean passIp = IpUtils.checkWhiteIplist(String.valueOf(scScreen.get("ip")),ipw);
            if (!passIp){ // ip不在白名单内则拒绝
                permission.setAllow(false);
                return permission;
            }

            // 用户鉴权
            if (1 == scVisualShare.getUserStatus()) {
                boolean userAllow = checkUserPermission(param,scVisualShare,scScreen);
                if (userAllow){
                    permission.setAllow(true);
                    return permission;
                }else{
                    permission.setLogin(true);
                    permission.setAllow(false);
                }
            }

            if (1 == scVisualShare.getLoginStatus()) { // 登陆鉴权
                CoreUser user = platformService.getCurrentUser(false);
                if (null != user) {
                    permission.setAllow(true);
                    return permission;
                } else {
                    permission.setAllow(false);
                    permission.setLogin(true);
                }
            }

            if (1 == scVisualShare.getTokenStatus()) { // token鉴权
                 if (StringUtils.isNotEmpty(param.getToken())) {
                     // token鉴权暂未实现
                 }
            }

            // Passes when checkSharePwd has already stored a marker for this screen id and the
            // current requested session id.
            if (1 == scVisualShare.getPwdStatus()) { // 密码鉴权
                String sessionid = platformService.getHttpRequest().getRequestedSessionId();
                Object data = VisualShareUtils.getData(param.getId(), sessionid);
                if (null != data) {
                    permission.setAllow(true);
                    return permission;
                }else{
                    permission.setAllow(false);
                    permission.setPwd(true);
                }
            }

            // The last view step decides: when open is off, allow is false and any login or pwd
            // hints set earlier stay for the caller.
            if (1 == scVisualShare.getOpenStatus()) { // 打开鉴权
                permission.setAllow(true);
                permission.setPwd(false);
                permission.setLogin(false);
                return permission;
            }else{
                permission.setAllow(false);
            }

        }else if (param.isBuild()){
            boolean userAllow = checkBuildPermission(param,scVisualShare,scScreen);
            if (userAllow){
                permission.setAllow(true);
            }else{
                permission.setAllow(false);
                permission.setLogin(true);
            }
        }

        // Requests that are neither view nor build reach this point without allow being set here.
        return permission;
    }

    /**
     * The user is the creator when their id equals the screen's createId converted to Long; an
     * anonymous user (null) never matches.
     */
    public boolean checkCreateUserPermission(VisualParam param,ScVisualShare scVisualShare,ScScreen scScreen){
        // 创建者判定
        CoreUser user = platformService.getCurrentUser(false);
        if ( null!=user && user.getId().equals( Long.valueOf(scScreen.getCreateId()))){
            return true;
        }
        return false;
    }

    /**
     * Needs a logged-in user and userStatus 1 on the share. It first looks for a share item for
     * this share id and user with uType 1, then repeats the lookup with uType 3 through the role
     * query; either non-empty result grants access.
     */
    public boolean checkUserPermission(VisualParam param,ScVisualShare scVisualShare,ScScreen scScreen){
        CoreUser user = platformService.getCurrentUser(false);
        if ( null!=user && 1==scVisualShare.getUserStatus() ){
            ScVisualShareItem scVisualShareItem = new ScVisualShareItem();
            scVisualShareItem.setSId(param.getId());
            scVisualShareItem.setUId(user.getId());
            scVisualShareItem.setUType(1);
            List list = scVisualShareItemDao.queryShareItemByUid(scVisualShareItem);
            if (null!=list && list.size() > 0){
                return true;
            }
            scVisualShareItem.setUType(3);
            List listR = scVisualShareItemDao.queryShareItemRoleByUid(scVisualShareItem);
            if (null!=listR && listR.size() > 0){
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Allows the creator or a direct user share item (uType 1) only, with no role lookup, unlike
     * checkUserPermission.
     */
    public boolean checkViewSharePermission(VisualParam param,ScVisualShare scVisualShare,ScScreen scScreen){
        CoreUser user = platformService.getCurrentUser(false);
        boolean flag = false;
        if ( null!=user && user.getId().equals( Long.valueOf(scScreen.getCreateId()))){
            return true;
        }

        if (null != user && 1==scVisualShare.getUserStatus()){
            ScVisualShareItem scVisualShareItem = new ScVisualShareItem();
            scVisualShareItem.setSId(param.getId());
            scVisualShareItem.setUId(user.getId());
            scVisualShareItem.setUType(1);
            List list = scVisualShareItemDao.queryShareItemByUid(scVisualShareItem);
            if (null!=list && list.size() > 0){
                return true;
            }
            flag = false;
        }
        return flag;
    }

    public boolean checkBuildPermission(VisualParam param,ScVisualShare scVisualShare,ScScreen scScreen){
        CoreUser user = platformService.getCurrentUser(false);
        if ( null==user){
            return false;
        }
        // the creator, a user of the screen's tenant, or a user the screen is shared with
        if (user.getId().equals( Long.valueOf(scScreen.getCreateId())) || (null != user.getTenantId() && user.getTenantId().equals(scScreen.getTenantId()))){
            return true;
        }
        // Without a share row, a user who is neither the creator nor in the screen's tenant is
        // refused; with one, checkUserPermission decides through user or role items.
        return null!=scVisualShare && checkUserPermission(param,scVisualShare,scScreen);
    }
}
