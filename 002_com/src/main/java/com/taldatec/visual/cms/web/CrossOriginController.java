/*
 * Relays an incoming request to the URL named in its __url parameter and returns the remote
 * response body as a string. Every other request parameter and every incoming header are copied
 * onto the outbound request, which is built with Hutool's HttpUtil. GET sends the parameters in
 * the query string, while POST sends them as a form, plus the raw body for JSON. After each remote
 * call the shared Hutool cookie store is emptied.
 */
package com.taldatec.visual.cms.web;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.CookieManager;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CrossOriginController {
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private static final String MODEL = "/crossOrigin";

    /**
     * Spring injects a proxy bound to the current thread's request, so this singleton controller
     * reads the right request on each call.
     */
    @Autowired
    private HttpServletRequest request;

    @Autowired
    private HttpServletResponse response;

    /**
     * Name of the parameter that holds the target URL; it is removed before the remaining
     * parameters are forwarded.
     */
    private  String urlkey="__url";

    /**
     * Connection timeout in milliseconds, passed to each outbound request.
     */
    private Integer connectionTimeout=6000;

    @RequestMapping(value = MODEL + "/data.json")
    @ResponseBody
    public String crossOrigin() {
        String url=request.getParameter(urlkey);
        String method=request.getMethod();
        String contentType=request.getHeader("Content-Type");
        log.info("contentType="+contentType+";method="+method+";url="+url);
        Enumeration<String> names = request.getParameterNames();
        Map<String, Object> parameters  = new HashMap<>();
        while (names.hasMoreElements())
        {
            String pname = names.nextElement();
            parameters.put(pname, request.getParameter(pname));
            log.info(pname+" = "+parameters.get(pname));
        }
        // Removes the target URL parameter so that it is not forwarded to the remote host.
        parameters.remove(urlkey);

        String result="";

        Map header=new HashMap();
        Enumeration<String> headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements())
        {
            String hname = headerNames.nextElement();
            header.put(hname, request.getHeader(hname));
        }

        if("get".equalsIgnoreCase(method)){
            String queryStr="?1=1";
            if(url.indexOf("?")>=0){
                queryStr="";
            }
            Iterator iterator = parameters.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                queryStr+="&"+key+ "=" + parameters.get(key).toString();
            }
            log.info(url+queryStr);

            HttpRequest req= HttpUtil.createGet(url+queryStr);
            req.setConnectionTimeout(connectionTimeout);
            req=req.addHeaders(header);
            HttpResponse r=req.execute();
            // Hutool keeps one cookie store for all requests, so clearing it stops cookies set by
            // this response from being sent on later relayed calls.
            CookieManager manager = HttpRequest.getCookieManager();
            manager.getCookieStore().removeAll();
            result=r.body();
        }else if("post".equalsIgnoreCase(method)){
            // Reads the body line by line and joins the lines without separators, then sets the
            // result as the outbound request body.
            if(contentType.indexOf("application/json")>=0){
                String body="";
                try {
                    BufferedReader br = request.getReader();
                    String str = "";
                    while ((str = br.readLine()) != null) {
                        body += str;
                    }
                    System.out.println(body);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                HttpRequest req= HttpUtil.createPost(url);
                req.setConnectionTimeout(connectionTimeout);
                req=req.addHeaders(header).form(parameters).body(body);
                HttpResponse r=req.execute();
                CookieManager manager = HttpRequest.getCookieManager();
                manager.getCookieStore().removeAll();
                result=r.body();

            }else if(contentType.indexOf("multipart/form-data")>=0){
                // Multipart and url-encoded posts are forwarded the same way, as form fields built
                // from the request parameters.
                HttpRequest req= HttpUtil.createPost(url);
                req.setConnectionTimeout(connectionTimeout);
                req=req.addHeaders(header).form(parameters);
                HttpResponse r=req.execute();
                CookieManager manager = HttpRequest.getCookieManager();
                manager.getCookieStore().removeAll();
                result=r.body();

            }else if(contentType.indexOf("application/x-www-form-urlencoded")>=0){
                HttpRequest req= HttpUtil.createPost(url);
                req.setConnectionTimeout(connectionTimeout);
                req=req.addHeaders(header).form(parameters);
                HttpResponse r=req.execute();
                CookieManager manager = HttpRequest.getCookieManager();
                manager.getCookieStore().removeAll();
                result=r.body();
            }
        }else{
            // Methods other than GET and POST yield an empty string, as do POSTs whose content
            // type matches none of the three branches.
            result="";
        }

        return result;
    }
}
