/*
 * Adds an "app" entry to the Spring Boot actuator info endpoint holding fixed name and description
 * text, the platform's version fields and the time the bean was created.
 */
package com.taldatec.visual.tools;

import cn.hutool.core.date.DateUtil;

import com.frame.admin.core.service.CorePlatformService;

import java.util.HashMap;

import org.springframework.boot.actuate.info.InfoContributor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * actuator 通过实现InfoContributor 来监控自定义属性
 *
 */
@Configuration
public class ActuatorInfoConfig {
	@Bean
	public InfoContributor customInfoContributor() {
		// The map is filled once, when the bean is created, so startTime and startTimestamp record
		// startup and not the moment of each info request. The two DateUtil.date() calls are
		// separate and can differ by a millisecond.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("name", "acme datav");
		map.put("description", "数据可视化平台");
		map.put("startTime", DateUtil.date());
		map.put("startTimestamp", DateUtil.date().getTime());
		map.put("ver", CorePlatformService.versionName);
		map.put("verno", CorePlatformService.versionNo);
		map.put("author", "acmecloud");
		map.put("contact", "acmecloud.example");
		return builder -> builder.withDetail("app", map);
	}
}
