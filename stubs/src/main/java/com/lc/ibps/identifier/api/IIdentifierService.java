// Stand-in for the identifier module's serial number service API.
package com.lc.ibps.identifier.api;

import com.lc.ibps.cloud.entity.APIResult;

public interface IIdentifierService {

	APIResult<String> getNextIdByAlias(String alias);

	APIResult<String> recoverByAlias(String alias);
}
