/*
 * Lets scripts push messages to display screens over the WebSocket server and trigger broadcasts
 * of content and playlists. Spring injects three services into instance fields, and init copies
 * them into static fields so the static script functions can reach them; before init runs, those
 * statics are null. Group pushes turn a group into a list of screen ids through the screen
 * service. That list is cached in DataCache's data LRU cache under "visualGroup" plus the group
 * name and reused on later calls.
 */
package com.taldatec.visual.apiediter.func;

import com.taldatec.visual.apiediter.cache.DataCache;
import com.taldatec.visual.cms.entity.ScScreen;
import com.taldatec.visual.cms.service.ScContentService;
import com.taldatec.visual.cms.service.ScPlaylistItemService;
import com.taldatec.visual.cms.service.ScScreenService;
import com.taldatec.visual.data.ws.WebSocketServer;
import com.frame.admin.core.web.JsonResult;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.ssssssss.magicapi.core.config.MagicFunction;
import org.ssssssss.script.annotation.Comment;
import org.ssssssss.script.annotation.Function;

/**
 <p>Desc: 大屏推送及广播函数
 */
@Component
public class RobotFunc implements MagicFunction {

    @Autowired
    private ScScreenService scScreenService;
    /**
     * Static copy set by init, read by the static functions.
     */
    private static ScScreenService service;

    @Autowired
    private ScContentService scContentService;
    private static ScContentService contentService;

    @Autowired
    private ScPlaylistItemService scPlaylistItemService;
    private static ScPlaylistItemService playlistItemService;


    @PostConstruct
    public void init() {

        service = scScreenService;
        contentService = scContentService;
        playlistItemService = scPlaylistItemService;
    }

    @Function
    @Comment("推送数据到大屏")
    public static Integer pushData2Visual(String msg, List<String> bizIds) {
        // Passes the result of sendInfo back unchanged.
        Integer sent = WebSocketServer.sendInfo(msg, bizIds);
        return sent;
    }

    @Function
    @Comment("按分组推送数据到大屏，缓存分组下的看板列表")
    public static Integer pushData2Group(String msg, String group) {

        // The two-argument form always allows the cached id list to be used.
        return pushData2Group(msg, group, true);
    }

    @Function
    @Comment("按分组推送数据到大屏")
    public static Integer pushData2Group(String msg, String group, boolean cache) {
        List<String> bizIdList = new ArrayList<>();
        boolean cached = false;

        // 如果缓存了，就直接查询缓存
        if (cache) {
            // Group "A1" uses key "visualGroupA1". This key lives in the same cache that
            // CacheFunc.setDataCache writes, so a script writing that key changes which screens
            // are targeted.
            Object cachedIds = DataCache.getDataLRUCache("visualGroup" + group);
            if (null != cachedIds) {
                // Unchecked cast: the entry must hold a List of String ids.
                bizIdList = (List<String>) cachedIds;
                cached = true;
            } else {
                cached = false;
            }
        }


        // 缓存未查到，才通过分组查询，然后缓存
        if (cached == false) {
            // Runs on a cache miss or when cache is false; in both cases the fresh list then
            // replaces the cached one.
            List<ScScreen> list = service.findByVgroupId(group);
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    bizIdList.add(String.valueOf(list.get(i).getId()));
                }
                // The message is sent before the list is cached, so a failed send leaves the cache
                // unchanged.
                Integer sent = WebSocketServer.sendInfo(msg, bizIdList);

                DataCache.setDataLRUCache("visualGroup" + group, bizIdList);

                return sent;


            } else {
                // A group with no screens returns null and caches nothing, so the next call
                // queries again.
                return null;
            }
        } else {
            // A cached list can be up to 8 hours old, so screens added to the group since then are
            // not reached until the entry expires or is evicted.
            Integer sent = WebSocketServer.sendInfo(msg, bizIdList);
            return sent;
        }

    }

    @Function
    @Comment("广播推送看板到大屏展示客户端")
    public static JsonResult broadcast(Long contentId, String orgIds) {
        // Uses the static service copied in init.
        return contentService.pushDatav(contentId, orgIds);
    }

    @Function
    @Comment("广播推送轮播列表到大屏展示客户端")
    public static JsonResult broadcastList(Long id, String orgIds) {
        // Same pattern as broadcast, but delegates to the playlist item service.
        return playlistItemService.pushDatav(id, orgIds);
    }


}
