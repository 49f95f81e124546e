package com.lc.ibps.base.framework.validation;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidation;

/**
 * Stand-in for the platform framework's uniqueness check that a DAO runs on create and update.
 */
public interface IUniquePropertyValidator {

	void setValidation(UniquePropertyValidation validation);

	void setRepository(IRepository<?, ?, ?> repository);

	/** Skips the check for this thread until removeSkipValidation. */
	void setSkipValidation();

	void removeSkipValidation();

	/** Throws a BaseException naming the column label and value when the po would break uniqueness. */
	void validate(Object po, boolean insert);
}
