/*
 * Finds a LAN address and MAC of this host from Java's network interfaces, listed through Hutool's
 * NetUtil. Neither method gives back the address itself: both write into the public static fields,
 * so callers read those fields after the call, and a later call from either method overwrites an
 * earlier one.
 */
package com.taldatec.visual.cms.pojo.winclient;

import cn.hutool.core.net.NetUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 获取当前局域网ip及mac地址
 */
public class NetworkInfo {

   /**
    * State shared by both methods. Each field stays "" until a matching interface or address is
    * found, and it keeps the last written value across calls.
    */
   public static String interfaceName = "";
   public static String hostAddress = "";
   public static String macWithDash = "";
   public static String macWithColon = "";
   public static String unusedValue = "";

   public static void main(String[] args) {
   }


   /**
    * Returns null on every path; its results go only into the static fields. It stops at the first
    * interface that has a non-loopback site-local address, but the MAC fields are rewritten for
    * every interface it passes, so they end up holding the matched interface's MAC, or the last
    * scanned one when none match.
    */
   public static String findLocalAddress() {
      Collection<NetworkInterface> interfaces = NetUtil.getNetworkInterfaces();
      // Keeps only interfaces that report a hardware address; one whose lookup throws
      // SocketException is logged and dropped.
      List<NetworkInterface> activeInterfaces = interfaces.stream().filter(item -> {
         try {
            return null != item.getHardwareAddress();
         } catch (SocketException ex) {
            ex.printStackTrace();
         }
         return false;
      }).collect(Collectors.toList());
       // Stays -1 until an address matches, and the break below tests it after each interface has
       // been handled.
       int index = -1;
       for (int i = 0; i < activeInterfaces.size(); i++) {
         byte[] mac = null;
         try {
            mac = activeInterfaces.get(i).getHardwareAddress();
            List<InetAddress> addresses = Collections.list(activeInterfaces.get(i).getInetAddresses());
            for (InetAddress address : addresses) {
               // getByName on a literal IP string parses it without a DNS lookup, and
               // isSiteLocalAddress accepts the private ranges 10/8, 172.16/12 and 192.168/16; if
               // one interface has several matches, the last one wins.
               if (!address.isLoopbackAddress() && InetAddress.getByName(address.getHostAddress()).isSiteLocalAddress()) {
                  interfaceName = activeInterfaces.get(i).getName();
                  hostAddress = address.getHostAddress();
                  index = i;
               }
            }
         } catch (SocketException e) {
            e.printStackTrace();
         } catch (UnknownHostException e) {
            e.printStackTrace();
         }
         if (null != mac) {
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < mac.length; k++) {
                if (k != 0) {
                    sb.append("-");
                }
                // Masking with 0xFF turns the signed byte into 0..255, so byte -16 gives "f0";
                // byte 10 gives "a", which the next line pads to "0a" by string concatenation,
                // yielding for example "00-1a-2b-3c-4d-5e".
                String hex = Integer.toHexString(mac[k] & 0xFF);
                sb.append(hex.length() == 1 ? 0 + hex : hex);
            }
            macWithDash = sb.toString();
            // Same text with colons, so "00-1a-2b" becomes "00:1a:2b".
            macWithColon = macWithDash.replaceAll("-", ":");
         }
         if (index>=0){
             break;
         }
      }
      return null;
   }

   /**
    * 获取系统最后一个网卡信息
    */
   public static String getLastLocalAddress() {
      Collection<NetworkInterface> interfaces = NetUtil.getNetworkInterfaces();
      List<NetworkInterface> activeInterfaces = interfaces.stream().filter(item -> {
         try {
            return null != item.getHardwareAddress();
         } catch (SocketException ex) {
            ex.printStackTrace();
         }
         return false;
      }).collect(Collectors.toList());

      if (activeInterfaces.size() > 0) {

         byte[] mac = null;
         try {
            // Uses only the last interface in the filtered list; the order is whatever NetUtil
            // returned.
            mac = activeInterfaces.get(activeInterfaces.size() - 1).getHardwareAddress();
            List<InetAddress> addresses = Collections.list(activeInterfaces.get(activeInterfaces.size() - 1).getInetAddresses());
            for (InetAddress address : addresses) {
               // Unlike findLocalAddress, this has no loopback check, and every site-local address
               // of the interface overwrites hostAddress, so the last one wins.
               if (!InetAddress.getByName(address.getHostAddress()).isSiteLocalAddress()) {
                  continue;
               } else {
                  interfaceName = activeInterfaces.get(activeInterfaces.size() - 1).getName();
                  hostAddress = address.getHostAddress();
               }
            }
         } catch (SocketException e) {
            e.printStackTrace();
         } catch (UnknownHostException e) {
            e.printStackTrace();
         }

         String result = "";
         if (null != mac) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < mac.length; j++) {
               if (j != 0) {
                  sb.append("-");
               }
               String hex = Integer.toHexString(mac[j] & 0xFF);
               sb.append(hex.length() == 1 ? 0 + hex : hex);
            }
            // Same lowercase, zero-padded, dash-separated form that findLocalAddress builds, and
            // it is also stored in macWithDash.
            result = sb.toString();

            macWithDash = sb.toString();
            macWithColon = macWithDash.replaceAll("-", ":");
            return result;
         }
      }
      return null;
   }
}
