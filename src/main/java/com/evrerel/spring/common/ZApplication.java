/*
 * Boots the Spring application; the static block sets a default network proxy before the context
 * starts.
 */
package com.evrerel.spring.common;

import cmri.utils.web.NetworkHelper;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ZApplication {

    static {
        NetworkHelper.setDefaultProxy();
    }

	public static void main(String[] args) {
        SpringApplication.run(ZApplication.class, args);
   	}
}
