package com.frame.admin.ext.utils;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.extra.mail.MailAccount;
import cn.hutool.extra.mail.MailUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;
import cn.hutool.setting.Setting;

import com.frame.admin.ext.entity.CTimedPushMsg;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.resource.StringTemplateResourceLoader;
import org.springframework.core.env.Environment;

/**
 * Sends a timed push message now. Title and content are Beetl templates over the date fields of
 * getTplDataParam. sendMode 1: mail to receiver (addresses separated by "," or ";") with the
 * account in user.dir/config/mail.setting; 2: DingTalk robot, 3 and 4: WeCom robot, both a
 * markdown message posted to webhook; any other: a new instance of pushClass (a Runnable) is run.
 */
public class MsgPushUtil {
    /**
     * Text of the mail settings file, kept until loadMailCfg reads it again.
     */
    private static String mailCfg;
    private static GroupTemplate gt;

    private static File mailFile() {
        return new File(System.getProperty("user.dir") + File.separator + "config" + File.separator + "mail.setting");
    }

    /** The text of the mail settings file ("" when absent). */
    public static String getMailCfg() {
        if (mailCfg == null) {
            loadMailCfg();
        }
        return mailCfg;
    }

    public static void loadMailCfg() {
        File f = mailFile();
        mailCfg = f.isFile() ? FileUtil.readUtf8String(f) : "";
    }

    public static void sendTimePushMsg(CTimedPushMsg msg, Environment env) {
        // No extra data is passed, so templates see only the date fields.
        Map<String, Object> vars = getTplDataParam(new Date(), null);
        String title = render(StringUtils.defaultString(msg.getTitle()), vars);
        String content = render(StringUtils.defaultString(msg.getContentTpl()), vars);
        // A null send mode counts as 0 and so falls through to the pushClass branch.
        int mode = msg.getSendMode() == null ? 0 : msg.getSendMode();
        if (mode == 1) {
            // The account is built from the file on every send, not from the cached mailCfg text.
            MailAccount account = new MailAccount(new Setting(mailFile().getAbsolutePath(), StandardCharsets.UTF_8, false));
            // Semicolons become commas so both separators work in receiver. The last argument
            // sends the content as HTML.
            MailUtil.send(account, msg.getReceiver().replace(';', ','), title, content, true);
        } else if (mode == 2) {
            // The DingTalk markdown carries both title and text.
            JSONObject markdown = new JSONObject().set("title", title).set("text", content);
            post(msg.getWebhook(), new JSONObject().set("msgtype", "markdown").set("markdown", markdown));
        } else if (mode == 3 || mode == 4) {
            // The WeCom markdown carries only content, so the rendered title is not sent in modes
            // 3 and 4.
            JSONObject markdown = new JSONObject().set("content", content);
            post(msg.getWebhook(), new JSONObject().set("msgtype", "markdown").set("markdown", markdown));
        } else {
            try {
                ((Runnable) Class.forName(msg.getPushClass()).getDeclaredConstructor().newInstance()).run();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("pushClass " + msg.getPushClass(), e);
            }
        }
    }

    private static void post(String url, JSONObject body) {
        // The post waits at most 10 seconds.
        String ret = HttpRequest.post(url).body(body.toString(), "application/json").timeout(10000).execute().body();
        // Any reply lacking "errcode":0, written exactly so with no spaces, counts as a failure,
        // including a reply that is an error page.
        if (!ret.contains("\"errcode\":0")) {
            throw new IllegalStateException("robot answered " + ret);
        }
    }

    /**
     * Synchronized, so the shared GroupTemplate is created once and used by one thread at a time.
     */
    private static synchronized String render(String tpl, Map<String, Object> vars) {
        try {
            if (gt == null) {
                gt = new GroupTemplate(new StringTemplateResourceLoader(), Configuration.defaultConfiguration());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // With the string resource loader, the template text itself serves as the template key.
        Template t = gt.getTemplate(tpl);
        t.binding(vars);
        return t.render();
    }

    /** Date fields YEAR, MONTH, DAY, DATE, TIME, WEEK_ZH, WEEK_ZH1, WEEK_ZH2, WEEK_NUM, and each data key as B_&lt;key&gt;. */
    public static HashMap<String, Object> getTplDataParam(Date now, HashMap<String, Object> data) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("YEAR", String.valueOf(DateUtil.year(now)));
        // Base one, so January is 1, not 0.
        p.put("MONTH", String.valueOf(DateUtil.monthEnum(now).getValueBaseOne()));
        p.put("DAY", String.valueOf(DateUtil.dayOfMonth(now)));
        p.put("DATE", DateUtil.formatDate(now));
        p.put("TIME", DateUtil.formatTime(now));
        // For a Monday, the three fields are "一", "星期一" and "周一".
        p.put("WEEK_ZH", DateUtil.dayOfWeekEnum(now).toChinese(""));
        p.put("WEEK_ZH1", DateUtil.dayOfWeekEnum(now).toChinese());
        p.put("WEEK_ZH2", DateUtil.dayOfWeekEnum(now).toChinese("周"));
        p.put("WEEK_NUM", String.valueOf(DateUtil.weekOfYear(now)));
        if (data != null) {
            // The B_ prefix keeps data keys from replacing the date fields.
            data.forEach((k, v) -> p.put("B_" + k, v));
        }
        return p;
    }
}
