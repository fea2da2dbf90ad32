/*
 * Starts the Spring Boot service; @ServletComponentScan also registers the servlets, filters and
 * listeners declared by annotation under this package.
 */
package cn.js.icode;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;

/**
 * 服务启动类
 */
@SpringBootApplication
@ServletComponentScan
public class Application {
	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}
}
