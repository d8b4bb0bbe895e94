/*
 * Spring Boot startup runner, ordered 9, that calls N.get() once. It ignores any exception so
 * startup continues.
 */
package com.taldatec.visual.apiediter;

import com.taldatec.visual.cms.pojo.winclient.N;

import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(9)
public class Editer implements CommandLineRunner {


    @Override
    public void run(String... args) throws Exception {
        try {
            N.get();
        } catch (Exception e) {
        }

    }
}
