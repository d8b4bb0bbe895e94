/*
 * Registers a Spring Boot startup runner at order 40 whose run body is empty, so application start
 * passes through it with no effect.
 */
package com.frame.db.upgrade;

import com.frame.admin.ext.scheduler.PushMsgScheduler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(value = 40)
public class DbUpGradeRunnerImpl implements CommandLineRunner {

	Logger logger = LoggerFactory.getLogger(DbUpGradeRunnerImpl.class);

	@Autowired
	PushMsgScheduler pushMsgScheduler;

	@Override
	public void run(String... args) throws Exception {
	}
}
