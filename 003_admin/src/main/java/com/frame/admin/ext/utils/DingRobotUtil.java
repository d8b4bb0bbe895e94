package com.frame.admin.ext.utils;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.mail.MailUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.resource.FileResourceLoader;
import org.beetl.core.resource.StringTemplateResourceLoader;

/**
 * Builds and renders mail templates: one engine reads files, the other treats the given string
 * itself as the template.
 */
public class DingRobotUtil {

    public static GroupTemplate file_gt = null;
    public static GroupTemplate string_gt = null;
    static {
        // Template files are read from template/pushmsg under the working directory at class load
        // time.
        String root = System.getProperty("user.dir")+File.separator+"template"+File.separator+"pushmsg";
        FileResourceLoader resourceLoader = new FileResourceLoader(root,"utf-8");
        Configuration cfg = null;
        try{
            // If loading the default configuration fails, cfg stays null and the engines below are
            // built with a null configuration.
            cfg = Configuration.defaultConfiguration();
        }catch(IOException e){
            e.printStackTrace();
        }
        file_gt = new GroupTemplate(resourceLoader, cfg); 
        string_gt = new GroupTemplate(new StringTemplateResourceLoader(), cfg);
    }

    public static void main(String[] args) {
        String content = "<p>尊敬的xxx领导：</p>\n"+
                        "<p>&nbsp; &nbsp; &nbsp; &nbsp; 今天是 ${WEEK_ZH1},本年度 第${WEEK_NUM}周，${DATE}，请点击下方链接查看周报！</p>\n"+
                        "<p>&nbsp; &nbsp; &nbsp; &nbsp; <strong><a title=\"XXX周报\" href=\"${B_DATAV_URL}?pname=${DATE}\">XXX周报</a></strong></p>"+
                        "<p><iframe width=\"1920\" height=\"1080\" src=\"${B_DATAV_URL}?pname=${DATE}\"></iframe></p>"
                        ;
        HashMap<String,String> bizParam = new HashMap<>();
        bizParam.put("CREATENAME", "张三");
        bizParam.put("NAME", "XX车间生产周报");
        bizParam.put("DATAV_URL", "http://datav.example/datav/view/1561986594313863168");
        // sendType 0 means the address string is split into several recipients.
        sendByFileTemplate("user1@mail.example;user2@mail.example",0, "${DATE},${B_NAME}", content, bizParam);
    }
    public static void send(String to,String subject,String content){
        // The final true sends the content as HTML.
        MailUtil.send(to, subject, content, true);
    }

    /**
     * Returns null for blank input. Commas take priority over semicolons, so an input that mixes
     * both is split only on commas.
     */
    private static List<String> splitAddress(String addresses){
        if (StrUtil.isBlank(addresses)) {
            return null;
        }
        List<String> result;
        if (StrUtil.contains(addresses, ',')) {
            result = StrUtil.splitTrim(addresses, ',');
        } else if (StrUtil.contains(addresses, ';')) {
            result = StrUtil.splitTrim(addresses, ';');
        } else {
            result = CollUtil.newArrayList(addresses);
        }
        return result;
    }
    private static HashMap<String, String>  getDateParam(Date now){
        String nowDate = DateUtil.formatDate(now);
        String nowTime = DateUtil.formatTime(now);
        HashMap<String,String> timeParam = new HashMap<>();
        // Keys are regular expressions for ${NAME} placeholders, used with replaceAll in
        // sendByTemplate.
        timeParam.put("\\$\\{YEAR\\}", String.valueOf(DateUtil.year(now)));
        timeParam.put("\\$\\{MONTH\\}",String.valueOf(DateUtil.monthEnum(now).getValueBaseOne()));
        timeParam.put("\\$\\{DAY\\}",String.valueOf(DateUtil.dayOfMonth(now)));
        timeParam.put("\\$\\{DATE\\}",nowDate);
        timeParam.put("\\$\\{TIME\\}",nowTime);
        timeParam.put("\\$\\{WEEK_ZH\\}",DateUtil.dayOfWeekEnum(now).toChinese(""));
        timeParam.put("\\$\\{WEEK_ZH1\\}",DateUtil.dayOfWeekEnum(now).toChinese());
        timeParam.put("\\$\\{WEEK_ZH2\\}",DateUtil.dayOfWeekEnum(now).toChinese("周"));
        // The week number comes from the current clock, not from now, so it can disagree with the
        // other fields for a date that is not today.
        timeParam.put("\\$\\{WEEK_NUM\\}",String.valueOf(DateUtil.thisWeekOfYear()));
        return timeParam;
    }
    /**
     * The same date fields as getDateParam, but with plain keys for template binding.
     */
    private static HashMap<String, String>  getTplDataParam(Date now,HashMap<String,String> data){
        String nowDate = DateUtil.formatDate(now);
        String nowTime = DateUtil.formatTime(now);
        HashMap<String,String> timeParam = new HashMap<>();
        timeParam.put("YEAR", String.valueOf(DateUtil.year(now)));
        timeParam.put("MONTH",String.valueOf(DateUtil.monthEnum(now).getValueBaseOne()));
        timeParam.put("DAY",String.valueOf(DateUtil.dayOfMonth(now)));
        timeParam.put("DATE",nowDate);
        timeParam.put("TIME",nowTime);
        timeParam.put("WEEK_ZH",DateUtil.dayOfWeekEnum(now).toChinese(""));
        timeParam.put("WEEK_ZH1",DateUtil.dayOfWeekEnum(now).toChinese());
        timeParam.put("WEEK_ZH2",DateUtil.dayOfWeekEnum(now).toChinese("周"));
        timeParam.put("WEEK_NUM",String.valueOf(DateUtil.thisWeekOfYear()));
        // 业务数据，键名加 B_ 前缀
        if(null!=data){
            for (String key:data.keySet()) {
                // A null value in data throws a NullPointerException here.
                String value = data.get(key).toString();
                // The B_ prefix stops business keys from overwriting the date keys; for example
                // NAME is bound as B_NAME.
                String rkey = "B_"+key;
                timeParam.put(rkey, value);
            } 
        }
        return timeParam;
    }
    
    public static void sendByTemplate(String to,Integer sendType,String subject,String template,HashMap<String,String> data){
        List<String> tos = new ArrayList<>();
        Date now = DateUtil.date();
        HashMap<String,String> timeParam = getDateParam(now);
        
        System.out.println("timeParam="+timeParam);
        
        // 遍历key，用value替换
        for(String key:timeParam.keySet()){
            String value = timeParam.get(key).toString();
            // 执行替换操作
            subject = subject.replaceAll(key,value);
            template = template.replaceAll(key,value);
        }
        if(null!=data){
            for (String key:data.keySet()) {
                String value = data.get(key).toString();
                // A key is not regex-escaped, so special characters in it change what gets
                // matched.
                String rkey = "\\$\\{B_"+key+"\\}";
                subject = subject.replaceAll(rkey,value);
                template = template.replaceAll(rkey,value);
            }
        }
        System.out.println("template="+template);
        System.out.println("subject="+subject);
        if(0==sendType){
            // Leaves tos null for a blank address.
            tos = splitAddress(to);
        }else{
            // 单个
            tos.add(to);
        }
    }

    /**
     * The template argument is ignored; the body always comes from email.tpl in the file template
     * root.
     */
    public static void sendByFileTemplate(String to,Integer sendType,String subject,String template,HashMap<String,String> data){
        List<String> tos = new ArrayList<>();
        Date now = DateUtil.date();
        HashMap<String,String> timeParam = getTplDataParam(now,data);
        Template t_content =file_gt.getTemplate("/email.tpl");
        t_content.binding(timeParam);
        String content=t_content.render();
        
        // The subject string is itself compiled as a template, so ${DATE} and ${B_NAME} inside it
        // are filled in.
        Template t_subject =string_gt.getTemplate(subject);
        t_subject.binding(timeParam);
        subject = t_subject.render();

        if(0==sendType){
            // A blank address makes tos null, and the loop below then throws a
            // NullPointerException.
            tos = splitAddress(to);
        }else{
            // 单个
            tos.add(to);
        }
        for (final String t : tos) 
        {
            // Each recipient only prints the content; no mail is sent from this method.
            System.out.println("sendByTemplate,"+content+",");
        }
    }
    
}
