/*
 * Reads the host's network interfaces through Hutool, keeps those that expose a hardware address,
 * and walks them in order until one carries a non-loopback site-local address. Results land in the
 * public static fields rather than the return value, so callers read them after get() has run.
 * interfaceName and ipAddress stay empty when no interface qualifies.
 */
package com.frame.admin.core.gen;

import cn.hutool.core.net.NetUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class M {
	/**
	 * 网络接口名称
	 */
	public static String interfaceName="";
	/**
	 * IP地址
	 */
	public static String ipAddress="";
	/**
	 * MAC地址,"-"分隔
	 */
	public static String macWithDash="";
	/**
	 * MAC地址,":"分隔
	 */
	public static String macWithColon="";
	
	public static void main(String[] args) {
	}

	public static String get() {
		Collection<NetworkInterface> list = NetUtil.getNetworkInterfaces();

		// 过滤MAC地址为空的网络接口
		List<NetworkInterface> activeInterfaces = list.stream().filter(item -> {
			try {
				return null != item.getHardwareAddress();
			} catch (SocketException e) {
				e.printStackTrace();
				return false;
			}
		}).collect(Collectors.toList());

		// Stays -1 until a site-local address is seen; the check at the loop's end then stops the
		// walk, so the MAC fields describe that interface, or the last one visited.
		int index = -1;
		for (int i = 0; i < activeInterfaces.size(); i++) {
			byte[] mac = null;

			try {
				mac = activeInterfaces.get(i).getHardwareAddress();

				List<InetAddress> addresses = Collections.list(activeInterfaces.get(i).getInetAddresses());

				// 记录非回环的站点本地地址
				for (InetAddress address : addresses) {
					if (!address.isLoopbackAddress()) {
						if (InetAddress.getByName(address.getHostAddress()).isSiteLocalAddress()) {
							interfaceName = activeInterfaces.get(activeInterfaces.size() - 1).getName();
							ipAddress = address.getHostAddress();
							index = i;
						}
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
					// Masking with 0xFF turns the signed byte into 0–255, and a single digit is
					// padded: byte 0x0A gives "a", and 0 + "a" concatenates to "0a".
					String hex = Integer.toHexString(mac[k] & 0xFF);
					sb.append(hex.length() == 1 ? 0 + hex : hex);
				}
				macWithDash = sb.toString();
				macWithColon = macWithDash.replaceAll("-", ":");
			}

			if (index >= 0) {
				break;
			}
		}
		// Always null.
		return null;
	}

}
