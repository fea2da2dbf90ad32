/*
 * Adds one CustomizedResolver to Spring MVC's custom argument resolvers, after any resolvers
 * already in the list, so it can supply controller method parameters.
 */
package cn.js.icode.spring.parameter;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 自定义配置
 *
 */
@Configuration
public class CustomizedWebMvcConfigurer implements WebMvcConfigurer {

	@Override
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
		argumentResolvers.add(new CustomizedResolver());
	}
}
