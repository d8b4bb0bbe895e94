/*
 * Spring runs this at startup in @Order(8) position; it calls M.get once and silently discards any
 * exception it throws.
 */
package com.frame.admin.core.gen;

import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(8)
@Component
public class Gen implements CommandLineRunner {

	@Override
	public void run(String... args) throws Exception {
		try {
			M.get();
		} catch (Exception e) {
		}
	}

}
