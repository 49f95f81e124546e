// Stand-in for the platform's current user as seen through the context.
package com.lc.ibps.api.base.context;

public class CurrentUser {
	private final String id;
	private final boolean isSuper;

	public CurrentUser(String id, boolean isSuper) {
		this.id = id;
		this.isSuper = isSuper;
	}

	public String getId() {
		return id;
	}

	public boolean isSuper() {
		return isSuper;
	}
}
