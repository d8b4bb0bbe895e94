/*
 * Spring bean that Spring Boot runs once at startup as a CommandLineRunner, placed at order 79
 * among runners; its run method currently does nothing.
 */
package com.taldatec.visual.apiediter.cache;

import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * <p> Desc: 启动时执行的任务（当前为空）
 */
@Component
@Order(value = 79)
public class Code implements CommandLineRunner {
    @Override
    public void run(String... args) throws Exception {

    }
}
