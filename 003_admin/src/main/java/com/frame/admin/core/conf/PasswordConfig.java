package com.frame.admin.core.conf;

import cn.hutool.crypto.digest.DigestUtil;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * How user passwords are stored: SHA-256 hex of the password.
 */
@Configuration
public class PasswordConfig {

    public interface PasswordEncryptService {
        String password(String pwd);
    }

    @Bean
    public PasswordEncryptService passwordEncryptService() {
        // Deterministic: equal passwords give equal hashes. Stored hashes match only while this
        // digest stays unchanged.
        return DigestUtil::sha256Hex;
    }
}
