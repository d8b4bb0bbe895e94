package com.taldatec.visual.cms.pojo.winclient;

/**
 * 本机网络标识: a 为局域网IP, m 为横线分隔的MAC, mb 为冒号分隔的MAC; 由 get() 经 NetworkInfo 取得
 */
public class N {

   /**
    * These start as empty strings so get() can test isEmpty() without a null check. a and mb stay
    * empty until get() has run once.
    */
   public static String a = "";
   public static String m = "";
   public static String mb = "";

   /**
    * 首次调用时查找本机地址, 返回横线分隔的MAC
    */
   public static String get() {
      // Only m is tested, so the lookup runs again on every call while m is still empty.
      if (m.isEmpty()) {
         NetworkInfo.findLocalAddress();
         a = NetworkInfo.hostAddress;
         m = NetworkInfo.macWithDash;
         mb = NetworkInfo.macWithColon;
      }
      return m;
   }
}
