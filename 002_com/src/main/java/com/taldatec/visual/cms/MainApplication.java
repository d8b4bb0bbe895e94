/*
 * Boots the application either as a Spring Boot executable through main or as a deployable WAR
 * through SpringBootServletInitializer, with scheduled tasks and caching enabled.
 */
package com.taldatec.visual.cms;

import com.taldatec.visual.data.utils.DateUtilConfig;

import org.apache.catalina.util.ServerInfo;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.WebApplicationInitializer;

/**
 * Auto-configuration scans only the apiediter config package; the explicit ComponentScan below
 * widens the bean scan to the frame and taldatec packages.
 */
@SpringBootApplication(scanBasePackages = {"com.taldatec.visual.apiediter.config"})
@EnableScheduling
@EnableCaching
@ComponentScan(
    basePackages = {"com.frame", "com.frame.admin", "com.frame.admin.ext.scheduler", "com.taldatec.visual", "com.taldatec.danalysis", "com.taldatec.crm"}
)
public class MainApplication extends SpringBootServletInitializer implements WebApplicationInitializer {
    public MainApplication() {
    }

    // A container that boots the WAR through the servlet initializer does not call main, so the
    // steps after SpringApplication.run happen only when the application is launched directly.
    public static void main(String[] args) {
        SpringApplication.run(MainApplication.class, args);
        // Runs only after run() returns and the context has started, so code that executes during
        // startup runs before this initialization.
        DateUtilConfig.init();
        // Reports the version of the Tomcat classes on the classpath.
        String tomcatVersion = ServerInfo.getServerInfo();
        System.out.println("Tomcat Version: " + tomcatVersion);
    }
}
