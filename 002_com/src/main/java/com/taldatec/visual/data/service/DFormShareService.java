/*
 * Stores the share settings of dynamic forms and decides, for the current request, whether the
 * caller may view, input, save, query or update a form. Saving merges a request object and an
 * entity into a new share record, forces each status flag to 0 or 1, and updates or inserts it by
 * id. getParam reads the operation and form id from the request URI, and checkSharePermission
 * loads the share record for that id. It then runs, in order, the creator, IP whitelist, listed
 * user or role, login, session password and public-access checks. checkSharePwd marks a session
 * that gave the right password in VisualShareUtils, and the password check in checkSharePermission
 * reads that mark back.
 */
package com.taldatec.visual.data.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.extra.servlet.ServletUtil;

import com.taldatec.visual.data.dao.DFormShareDao;
import com.taldatec.visual.data.dao.DFormShareItemDao;
import com.taldatec.visual.data.entity.DFormShare;
import com.taldatec.visual.data.entity.DFormShareItem;
import com.taldatec.visual.data.entity.DFormTableDesc;
import com.taldatec.visual.data.pojo.DFormParam;
import com.taldatec.visual.data.pojo.DFormPermission;
import com.taldatec.visual.data.pojo.DFormSharePo;
import com.taldatec.visual.tools.UrlUtils;
import com.taldatec.visual.tools.VisualShareUtils;
import com.frame.admin.core.entity.CoreUser;
import com.frame.admin.core.service.CoreBaseService;
import com.frame.admin.core.service.CorePlatformService;
import com.frame.admin.core.util.PlatformException;
import com.frame.admin.ext.utils.IpUtils;

import java.beans.PropertyDescriptor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
 * 看板分享
 */
@Service
@Transactional
public class DFormShareService extends CoreBaseService<DFormShare> {

	@Autowired
	private DFormShareItemDao dFormShareItemDao;
	@Autowired
	private DFormShareDao dFormShareDao;
	
	@Autowired
	CorePlatformService platformService;
	
	/**
	 * The rows of the page are passed to the inherited queryListAfter before the page is returned.
	 */
	public PageQuery<DFormShare> queryByCondition(PageQuery query){
		PageQuery ret = dFormShareDao.queryByCondition(query);
		queryListAfter(ret.getList());
		return ret;
	}
	
	/**
	 * Any exception from the DAO is wrapped in a PlatformException with a fixed message.
	 */
	public void batchDelShare(List<Long> ids){
		try{
			dFormShareDao.batchDelShareByIds(ids);
		}catch(Exception e){
			throw new PlatformException("批量删除看板分享失败",e);
		}
	}
	
	/**
	 * Collects the names of all bean properties whose value is null. Callers pass the result as an
	 * ignore list so null fields do not overwrite values during a copy. Example: a source with
	 * name "a" and toPwd null yields ["toPwd"]. The order of the result is unspecified because it
	 * comes from a HashSet.
	 */
	public static String[] getNullPropertyNames(Object source) {
       final BeanWrapper src = new BeanWrapperImpl(source);
       PropertyDescriptor[] pds = src.getPropertyDescriptors();

       Set<String> emptyNames = new HashSet<String>();
       for(PropertyDescriptor pd : pds) {
           Object srcValue = src.getPropertyValue(pd.getName());
           if (null==srcValue) emptyNames.add(pd.getName());
       }
       String[] result = new String[emptyNames.size()];
       return emptyNames.toArray(result);
   }
	
    public boolean saveDFormShare(DFormSharePo formSharePo,DFormShare formShare){
		try{
			 DFormShare dFormShare = new DFormShare();
			 BeanUtil.copyProperties(formSharePo, dFormShare,getNullPropertyNames(formSharePo));
			 // formShare is copied after formSharePo, so its non-null values win. Example: toPwd
			 // "x" on the po and "y" on the entity gives "y".
			 BeanUtil.copyProperties(formShare, dFormShare,getNullPropertyNames(formShare));
			 // The record id is taken from objId, so saving again for the same objId updates that
			 // row instead of adding another.
			 dFormShare.setId(dFormShare.getObjId());
			 // This and the following checks turn any value other than 1, including null, into 0.
			 if(null==dFormShare.getPwdStatus()||dFormShare.getPwdStatus()!=1){
				  dFormShare.setPwdStatus(0);//非密码验证
			 }
			 if(null==dFormShare.getOpenStatus()||dFormShare.getOpenStatus()!=1){
				  dFormShare.setOpenStatus(0);//非公开
			 }
			 if(null==dFormShare.getTokenStatus()||1!=dFormShare.getTokenStatus()){
				  dFormShare.setTokenStatus(0);//非token
			 }
			 if(null==dFormShare.getUserStatus()||dFormShare.getUserStatus()!=1){
				  dFormShare.setUserStatus(0);//非固定人员
			 }
			 if(null==dFormShare.getLoginStatus()||dFormShare.getLoginStatus()!=1){
				  dFormShare.setLoginStatus(0);//非登录
			 }
			 if(null==dFormShare.getExt1Status()||dFormShare.getExt1Status()!=1){
				  dFormShare.setExt1Status(0);//非ip限制
			 }
			 // A blank IP whitelist is stored as "*".
			 if(StringUtils.isBlank(dFormShare.getExt1())){
				 dFormShare.setExt1("*");
			 }
			 // If the update touches 0 rows, the record is inserted without a generated key, so
			 // the id set above is kept.
			 Integer result=dFormShareDao.updateTemplateById(dFormShare);
			 if(result==0) {
				 dFormShareDao.insert(dFormShare,false);
			 }
			 // Returns true whenever no exception is thrown. Failures come back as
			 // PlatformException instead.
			 return true;
		 }catch(Exception e){
			 throw new PlatformException("保存信息失败",e);
		 }
	}
	
    public PageQuery<DFormShareItem> queryUserByObjId(PageQuery query){
		PageQuery ret = dFormShareItemDao.queryUserByObjId(query);
		return ret;
	}
    
    public List<DFormShare> queryShareListByObjId(DFormSharePo dFormSharePo){
    	List<DFormShare> ret = dFormShareDao.queryShareListByObjId(dFormSharePo);
		return ret;
	}
    
    public DFormShare getShareById(Long objId){
    	return  dFormShareDao.single(objId);
    }
    
    public DFormParam getParam() {
		DFormParam param=new DFormParam();
		platformService.getVisualCtx();
		//获取当前请求路径
		String referer="";
		// referer is always blank at this point, so the request URI (path only, no query) is
		// always used.
		if(StringUtils.isBlank(referer)) {
			referer=platformService.getHttpRequest().getRequestURI();
		}
		if(StringUtils.isNotEmpty(referer)) {
			String query=platformService.getHttpRequest().getQueryString();
			// The query string is appended back so the _ak token can be read from the full URL.
			param.setToken( UrlUtils.getParamValue(StringUtils.isBlank(query)?referer:referer+"?"+query, "_ak"));
			param.setReferer(referer);
			// Prefixes are tested in order and the first match wins. An id that is not numeric
			// makes Long.valueOf throw NumberFormatException.
			if(referer.indexOf("/data/dform/v/")>=0) {
				param.setView(true);
				if(referer.indexOf(";jsessionid")>=0) {
					// Example: "/data/dform/v/42;jsessionid=AB" yields id 42 because the cut stops
					// at ";jsessionid".
					String id=referer.substring(referer.indexOf("/data/dform/v/")+"/data/dform/v/".length(), referer.indexOf(";jsessionid")>0?referer.indexOf(";jsessionid"):referer.length());
					param.setId(Long.valueOf(id));
				}else {
				  param.setId(Long.valueOf(referer.substring(referer.indexOf("/data/dform/v/")+"/data/dform/v/".length(), referer.indexOf("?")>0?referer.indexOf("?"):referer.length())));
				}
				param.setOpName("view");
				param.setOpType(1);
			}
			else if(referer.indexOf("/data/dform/i/")>=0) {
				param.setInput(true);
				param.setId(Long.valueOf(referer.substring(referer.indexOf("/data/dform/i/")+"/data/dform/i/".length(), referer.indexOf("?")>0?referer.indexOf("?"):referer.length())));
				param.setOpName("input");
				param.setOpType(2);
			}else if(referer.indexOf("/data/dform/save/")>=0) {
				param.setSave(true);
				// ".json" is removed before the id is cut out. Example: "/data/dform/save/7.json"
				// yields id 7.
				String treferer=referer.replace(".json", "");
				param.setId(Long.valueOf(treferer.substring(treferer.indexOf("/data/dform/save/")+"/data/dform/save/".length(), treferer.indexOf("?")>0?treferer.indexOf("?"):treferer.length())));
				param.setOpName("save");
				param.setOpType(5);
			}else if(referer.indexOf("/data/dform/save1/")>=0) {
				param.setSave(true);
				String treferer=referer.replace(".json", "");
				param.setId(Long.valueOf(treferer.substring(treferer.indexOf("/data/dform/save1/")+"/data/dform/save1/".length(), treferer.indexOf("?")>0?treferer.indexOf("?"):treferer.length())));
				param.setOpName("save");
				param.setOpType(5);
			}
			else if(referer.indexOf("/data/dform/q/")>=0) {
				param.setQuery(true);
				param.setId(Long.valueOf(referer.substring(referer.indexOf("/data/dform/q/")+"/data/dform/q/".length(), referer.indexOf("?")>0?referer.indexOf("?"):referer.length())));
				param.setOpName("query");
				param.setOpType(3);
			}else if(referer.indexOf("/data/dform/u/")>=0) {
				param.setUpdate(true);
				param.setId(Long.valueOf(referer.substring(referer.indexOf("/data/dform/u/")+"/data/dform/u/".length(), referer.indexOf("?")>0?referer.indexOf("?"):referer.length())));
				param.setOpName("update");
				param.setOpType(4);
			}else {
				// An unknown path gets opType -1 but, unlike an empty URI, does not set the none
				// flag.
				param.setOpName("none");
				param.setOpType(-1);
			}
		}else {
			param.setOpType(-1);
			param.setNone(true);
		}
		return param;
	}
     
    /**
     * The supplied password is compared with the stored toPwd as UTF-8 bytes through
     * MessageDigest.isEqual. A missing share, a null pwd or a null stored password returns false.
     */
    public boolean checkSharePwd(Long id,String pwd,Integer time) {
    	DFormShare scVisualShare= getShareById(id);
		String sessionid=platformService.getHttpRequest().getRequestedSessionId();
		if(null!=scVisualShare && null!=pwd && null!=scVisualShare.getToPwd()
				&& MessageDigest.isEqual(pwd.getBytes(StandardCharsets.UTF_8), scVisualShare.getToPwd().getBytes(StandardCharsets.UTF_8))) {
		   // Marks this form and session as unlocked. The password branch of checkSharePermission
		   // checks for this mark with getFormData.
		   VisualShareUtils.setFormData(id, sessionid);
		   return true;
    	}else {
    		return false;
    	}
    }
    
    public DFormPermission checkSharePermission(DFormTableDesc dFormTableDesc) {
		DFormParam param=getParam();
		// The client IP is written into dFormTableDesc under "ip", and the whitelist check below
		// reads it from there.
		dFormTableDesc.set("ip", ServletUtil.getClientIP(platformService.getHttpRequest(), null));
		DFormPermission permission=new DFormPermission();
		DFormShare dFormShare=getShareById(param.getId());
		// Checks run only when the share exists and its ext1Status (IP restriction flag) is 1.
		// Otherwise access is denied and open is set to false.
		if(null!=dFormShare&&1==dFormShare.getExt1Status()){
			platformService.getCurrentOrgs();
			// The form's creator is allowed at once, whatever the operation.
			boolean createUserAllow = checkCreateUserPermission(param,dFormShare, dFormTableDesc);
			if(createUserAllow){
				permission.setAllow(true);
			}else {
				// For input or save, each check that passes returns allowed at once. A check that
				// fails only sets hint flags, and later checks may overwrite them. Example: a user
				// who is not listed, is logged out and lacks the session password ends with login
				// and pwd true, unless the share is public.
				if(param.isInput() ||  param.isSave()) {
                   if(null==dFormShare) {
                	   permission.setAllow(false);
                   }else {
                		String ipw=dFormShare.getExt1();
						if(StringUtils.isBlank(ipw)) {
							ipw="";
						}
						// A failed whitelist check denies at once, before any user, login,
						// password or public check.
						boolean passIp=IpUtils.checkWhiteIplist(String.valueOf(dFormTableDesc.get("ip")), ipw);
						if(!passIp) {
							permission.setAllow(false);
		                	   return permission;
						}
						//用户分享权限验证
						if(1==dFormShare.getUserStatus()){
							// Results: 1 means the user is listed directly or through a role, 0
							// means logged in but not listed, 2 means not logged in.
							int userAllow = checkUserPermission(param,dFormShare, dFormTableDesc);
							if(userAllow == 1){
								permission.setAllow(true);
								return permission;
							}else if(userAllow == 0) {
								permission.setLogin(false);
								permission.setAllow(false);
							}else if(userAllow == 2) {
								permission.setLogin(true);
								permission.setAllow(false);
							}
						}
						//登录用户分享权限验证
						if(1==dFormShare.getLoginStatus()){
							CoreUser user=platformService.getCurrentUser(false);
							if(null!=user) {
								permission.setAllow(true);
								return permission;
							}else {
								permission.setAllow(false);
								permission.setLogin(true);
							}
						}
						//token
						if(1==dFormShare.getTokenStatus()&&StringUtils.isNotEmpty(param.getToken())) {
						}
						//密码验证
						if(1==dFormShare.getPwdStatus()){
							// The requested session id must match the one recorded by
							// checkSharePwd.
							String sessionid=platformService.getHttpRequest().getRequestedSessionId();
							if(null!=VisualShareUtils.getFormData(param.getId(), sessionid)){
								permission.setAllow(true);
								return permission;
							}else {
								permission.setAllow(false);
								permission.setPwd(true);
							}
						}
						//公开
						if(1==dFormShare.getOpenStatus()){
							permission.setAllow(true);
							permission.setPwd(false);
			    			permission.setLogin(false);
			    			return permission;
						}
                   }
                   // Reached when no enabled check granted access.
                   permission.setAllow(false);
            	   return permission;
				}else if(param.isView()) {
					//建造者验证
					boolean userAllow = checkBuildPermission(param,dFormShare, dFormTableDesc);
					if(userAllow){
						permission.setAllow(true);
					}else {
						permission.setAllow(false);
						permission.setLogin(true);
					}
					return permission;
				}
				// Query, update and unmatched operations come back with no flags set by this
				// method.
				return permission;
			}
		}else {
			permission.setAllow(false);
			permission.setOpen(false);
		}
    	return permission;
    }
    
    /**
     * True only for a logged-in user whose id equals the form's createId.
     */
    public boolean checkCreateUserPermission(DFormParam param,DFormShare dFormShare,DFormTableDesc dFormTableDesc){
		CoreUser user = platformService.getCurrentUser(false);
		if(null != user && user.getId().equals(dFormTableDesc.getCreateId().longValue())){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns 2 when nobody is logged in or the share is not limited to users. Otherwise it
	 * returns 1 for a direct user entry (uType 1) or a role entry (uType 3) under this share id,
	 * and 0 for neither. The same query object is reused, and only uType is changed between the
	 * two lookups.
	 */
	public int checkUserPermission(DFormParam param,DFormShare dFormShare,DFormTableDesc dFormTableDesc){
		CoreUser user = platformService.getCurrentUser(false);
		if(null != user && 1 == dFormShare.getUserStatus()){
			DFormShareItem dFormShareItem = new DFormShareItem();
			dFormShareItem.setSId(param.getId());
			dFormShareItem.setUId(user.getId());
			dFormShareItem.setUType(1);
			List list = dFormShareItemDao.queryShareItemByUid(dFormShareItem);
			if(null != list && list.size()>0){
				return 1;
			}else{
				dFormShareItem.setUType(3);
				List listR = dFormShareItemDao.queryShareItemRoleByUid(dFormShareItem);
				if(null != listR && listR.size()>0){
					return 1;
				}else{
					return 0;
				}
			}
		}else {
			return 2;
		}
	}
	
	/**
	 * Grants the creator, or a user listed directly (uType 1) when userStatus is 1. Role entries
	 * are not consulted here.
	 */
	public boolean checkViewSharePermission(DFormParam param,DFormShare dFormShare,DFormTableDesc dFormTableDesc){
		CoreUser user = platformService.getCurrentUser(false);
		boolean flag=false;
		if(null != user && user.getId().equals(dFormTableDesc.getCreateId().longValue())){
			return true;
		}
		if(null != user && 1 == dFormShare.getUserStatus()){
			DFormShareItem scVisualShareItem = new DFormShareItem();
			scVisualShareItem.setSId(param.getId());
			scVisualShareItem.setUId(user.getId());
			scVisualShareItem.setUType(1);
			List list = dFormShareItemDao.queryShareItemByUid(scVisualShareItem);
			if(null != list && list.size()>0){
				return true;
			}else{
				flag=false;
			}
		}
		return flag;
	}
	
	
	public boolean checkBuildPermission(DFormParam param,DFormShare dFormShare,DFormTableDesc dFormTableDesc){
		CoreUser user = platformService.getCurrentUser(false);
		if(null == user){
			return false;
		}
		// the creator, a user of the form's tenant, or a user the form is shared with
		if(user.getId().equals(dFormTableDesc.getCreateId().longValue()) || (null != user.getTenantId() && user.getTenantId().equals(dFormTableDesc.getTenantId()))){
			return true;
		}
		// checkUserPermission returns 1 only when the share's userStatus is 1 and the user is
		// listed directly or through a role.
		return 1 == checkUserPermission(param, dFormShare, dFormTableDesc);
	}
}
