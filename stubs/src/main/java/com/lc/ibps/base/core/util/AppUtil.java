package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's static access to the Spring context and its settings.
 */
@Component
public class AppUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static <T> T getBean(Class<T> beanClass) {
		return context.getBean(beanClass);
	}

	/** Null when no bean has this name. */
	public static Object getBean(String beanName) {
		return context.containsBean(beanName) ? context.getBean(beanName) : null;
	}

	/** The setting, or the default when unset; the flag is not used by this stand-in. */
	public static String getProperty(String key, String defaultValue, boolean flag) {
		return context.getEnvironment().getProperty(key, defaultValue);
	}

	public static boolean isTenant() {
		return Boolean.parseBoolean(getProperty("tenant.enabled", "false", false));
	}
}
