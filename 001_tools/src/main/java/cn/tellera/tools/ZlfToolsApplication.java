/*
 * Boots the Spring application and registers the mapper interfaces under cn.tellera.tools.mapper
 * with MyBatis, so services can inject them.
 */
package cn.tellera.tools;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@MapperScan("cn.tellera.tools.mapper")

public class ZlfToolsApplication {

	public static void main(String[] args) {
		SpringApplication.run(ZlfToolsApplication.class, args);
	}

}
