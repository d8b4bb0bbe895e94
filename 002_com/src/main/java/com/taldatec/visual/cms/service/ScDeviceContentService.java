/*
 * Implements Spring Boot's CommandLineRunner with an empty run method, so invoking it performs no
 * work.
 */
package com.taldatec.visual.cms.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;

public class ScDeviceContentService implements CommandLineRunner   {

    Logger logger = LoggerFactory.getLogger(ScDeviceContentService.class);

    @Override
    public void run(String... args) throws Exception {

    }

}
