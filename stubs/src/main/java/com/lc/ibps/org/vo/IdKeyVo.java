// Stand-in for the org module's id list request.
package com.lc.ibps.org.vo;

import java.util.List;

public class IdKeyVo {
	private final List<String> ids;

	public IdKeyVo(List<String> ids) {
		this.ids = ids;
	}

	public List<String> getIds() {
		return ids;
	}
}
