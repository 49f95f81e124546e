// Stand-in for the platform's request context: current user and tenant ids of the thread, none by default.
package com.lc.ibps.api.base.context;

import org.springframework.stereotype.Component;

@Component
public class CurrentContext {
	private final ThreadLocal<CurrentUser> currentUser = new ThreadLocal<CurrentUser>();
	private final ThreadLocal<String> currentTenantIds = new ThreadLocal<String>();

	public CurrentUser getCurrentUser() {
		return currentUser.get();
	}

	public void setCurrentUser(CurrentUser user) {
		currentUser.set(user);
	}

	/**
	 * Comma-separated tenant ids of the current user.
	 */
	public String getCurrentTenantIds() {
		return currentTenantIds.get();
	}

	public void setCurrentTenantIds(String tenantIds) {
		currentTenantIds.set(tenantIds);
	}

	public void clear() {
		currentUser.remove();
		currentTenantIds.remove();
	}
}
