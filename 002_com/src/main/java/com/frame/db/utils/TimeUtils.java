/*
 * Groups static helpers: one formats a network interface's hardware address, and one issues IDs
 * from a shared Snowflake. Two getTStr overloads stamp the current time with an admission digit
 * decided by UrlUtils.timedCache, and a third compares a decrypted value with an MD5 built from
 * M.macWithDash. The two admission overloads differ only in reading their settings from an
 * Environment or from a JSONObject. Both read and write the same timedCache, so calls through
 * either one affect the other.
 */
package com.frame.db.utils;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.net.NetUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONObject;

import com.taldatec.visual.tools.RSATools;
import com.taldatec.visual.tools.UrlUtils;
import com.frame.admin.core.gen.M;
import com.frame.admin.core.util.UrlUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;

public class TimeUtils {

	/**
	 * A Hutool snowflake with worker id 1 and datacenter id 1, shared by every caller in the
	 * process.
	 */
	public static Snowflake snowflake = IdUtil.createSnowflake(1, 1);

	public static void main(String[] args) {
		System.out.println("MAC Address: " + TimeUtils.getLocAdd());
	}

	/**
	 * 获取系统服务器唯一地址
	 * @return
	 */
	public static String getLocAdd() {
		Collection<NetworkInterface> list = NetUtil.getNetworkInterfaces();
		// Keeps interfaces that report a hardware address; an interface whose lookup throws is
		// dropped, which does not stop the method.
		List<NetworkInterface> list1 = list.stream().filter(item -> {
			try {
				return null != item.getHardwareAddress();
			} catch (SocketException e1) {
				e1.printStackTrace();
			}
			return false;
		}).collect(Collectors.toList());
		if (list1.size() > 0) {
			byte[] mc = null;//网络接口的硬件地址（MAC地址）
			try {
				// The last matching interface in enumeration order is used. If its address lookup
				// throws, mc stays null and the method returns null.
				mc = list1.get(list1.size() - 1).getHardwareAddress();

				List<InetAddress> addresses = Collections.list(list1.get(list1.size() - 1).getInetAddresses());
				for (InetAddress address : addresses) {
					if (InetAddress.getByName(address.getHostAddress()).isSiteLocalAddress()) {
						System.out.println("Interface: " + list1.get(list1.size() - 1).getName());
						System.out.println("IP: " + address.getHostAddress());
					}


				}

			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			String c = "";
			if (null != mc) {
				StringBuilder sb = new StringBuilder();
				for (int j = 0; j < mc.length; j++) {
					if (j != 0) {
						sb.append("-");
					}
					String s = Integer.toHexString(mc[j] & 0xFF);
					// Pads single hex digits, since 0 + s concatenates: byte 0x0A becomes "0a",
					// and six bytes give a form like 00-1a-2b-3c-4d-5e.
					sb.append(s.length() == 1 ? 0 + s : s);
				}
				c = sb.toString();
				return c;
			}
		}
		return null;
	}

	/**
	 * 运用雪花算法获取唯一ID
	 * @return
	 */
	public static Long getLongId() {
		return snowflake.nextId();
	}


	/**
	 * 检查请求中的时间戳是否有效
	 *
	 * @param k   用户ID
	 * @param url 地址
	 * @return 返回整形字符
	 */
	public static String getTStr(String k, String url, Environment env) {
		StringBuilder ts = new StringBuilder(String.valueOf(System.currentTimeMillis()));

		long n = RSATools.getn(env.getProperty(UrlUtil.getPName(new String[]{"a", "pp.", "publ", "ickey"})), env.getProperty(UrlUtil.getPName(new String[]{"ap", "p.e", "xt", "1"})));
		// The ninth character of the millisecond string becomes 9 when k is already cached, or
		// when the cache size is below the limit n from RSATools.getn, in which case k is stored.
		// Otherwise it becomes 8. Example: with n = 5 and five other keys cached, a new k gets 8.
		if (null != UrlUtils.timedCache.get(k, true)) {
			ts.replace(8, 9, "9");//ur列表中存在（重复）
		} else if (UrlUtils.timedCache.size() >= 0 && UrlUtils.timedCache.size() < n) {
			UrlUtils.timedCache.put(k, k);
			ts.replace(8, 9, "9");//空间未满的放入ur列表
		} else {
			ts.replace(8, 9, "8");//超过最大处理（并发）次数抛弃
		}
		return ts.toString();
	}

	public static String getTStr(String k, String url, JSONObject obj) {
		StringBuilder ts = new StringBuilder(String.valueOf(System.currentTimeMillis()));

		long n = RSATools.getn(obj.getStr(UrlUtil.getPName(new String[]{"a", "pp.", "publ", "ickey"})), obj.getStr(UrlUtil.getPName(new String[]{"ap", "p.e", "xt", "1"})));
		// Same admission rule as the Environment overload, but the two settings are read as
		// strings from obj.
		if (null != UrlUtils.timedCache.get(k, true)) {
			ts.replace(8, 9, "9");//ur列表中存在（重复）
		} else if (UrlUtils.timedCache.size() >= 0 && UrlUtils.timedCache.size() < n) {
			UrlUtils.timedCache.put(k, k);
			ts.replace(8, 9, "9");//空间未满的放入ur列表
		} else {
			ts.replace(8, 9, "8");//超过最大处理（并发）次数抛弃
		}
		return ts.toString();
	}

	/**
	 * 获取检测MD5值是否复合要求
	 *
	 * @param m
	 * @param b
	 * @param kl
	 * @return
	 */
	public static String getTStr(String m, JSONObject b, String kl) {
		// Returns "false" only when the joined key is present in b and its public-key decryption
		// with kl differs from the MD5 of M.macWithDash repeated twice. Otherwise it returns an empty
		// string.
		String o = M.macWithDash;
		// The MD5 hex is taken of the address string joined to itself, so "ab" is hashed as
		// "abab".
		String n = SecureUtil.md5(o + o);

		if (!StringUtils.isBlank(b.getStr(Arrays.stream(new String[]{"a", "p", "p.", "e", "x", "t2"}).collect(Collectors.joining()))) && !n.equals(RSATools.decryptPublic(kl, b.getStr(Arrays.stream(new String[]{"a", "p", "p.", "e", "x", "t2"}).collect(Collectors.joining()))))) {
			return "false";
		}
		return "";
	}
}
