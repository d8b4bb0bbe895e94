/*
 * Provides three fixed-path endpoints that return script text: one built from the caller's
 * User-Agent header, and two constant callback calls with empty data.
 */
package com.taldatec.visual.cms.web;

import cn.hutool.http.Header;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentUtil;
import cn.hutool.json.JSONUtil;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ClientController{
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	private static final String MODEL="/client";

	@RequestMapping(value = MODEL + "/infojs")
    @ResponseBody
	public String infojs(HttpServletRequest request){
		// Parses the User-Agent header and serializes the result to JSON, returning for example
		// "var _clientInfo={...};" for use as a script.
		UserAgent ua = UserAgentUtil.parse(request.getHeader(Header.USER_AGENT.getValue()));
		return "var _clientInfo="+JSONUtil.toJsonStr(ua)+";";
	}
	
	@RequestMapping(value = MODEL +"/exmples")
    @ResponseBody
	public String exmples(){
		// Always returns the same string, a call to getExmples with an empty object.
		return "getExmples({})";
	}
	@RequestMapping(value = MODEL +"/info")
    @ResponseBody
	public String info(){
		return "getInfo({list:[]})";
	}
}
