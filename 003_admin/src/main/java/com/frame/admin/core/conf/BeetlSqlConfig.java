package com.frame.admin.core.conf;

import com.zaxxer.hikari.HikariDataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The application's DataSource (spring.datasource.*), made here rather than by Spring Boot's
 * auto-configuration: the BeetlSQL starter (SQLManager and the DAOs) is only set up when a
 * DataSource bean already exists when the starter is evaluated, which is before Boot's own.
 */
@Configuration
public class BeetlSqlConfig {

    @Bean
    @ConfigurationProperties("spring.datasource.hikari")
    public HikariDataSource dataSource(DataSourceProperties properties) {
        // The pool is built from the url, user and password in DataSourceProperties. The
        // @ConfigurationProperties above then binds spring.datasource.hikari.* onto it.
        return properties.initializeDataSourceBuilder().type(HikariDataSource.class).build();
    }
}
