package com.taldatec.visual.cms.web.query;

import com.frame.admin.core.web.query.PageParam;

/**
 * 播放列表项查询
 */
public class ScPlaylistItemQuery extends PageParam {

   /**
    * listId is the only filter here. It is boxed, so an unsent listId is null.
    */
   private Long listId;

   public Long getListId() {
      return listId;
   }

   public void setListId(Long listId) {
      this.listId = listId;
   }

}
