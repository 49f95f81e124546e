package com.lc.ibps.base.framework.validation.impl;

import java.util.function.Function;

import org.springframework.beans.BeanWrapperImpl;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.validation.IUniquePropertyValidator;

/**
 * Stand-in for the platform framework's uniqueness check, one per DAO. The existence functions
 * decide; without a validation nothing is checked.
 */
public class UniquePropertyValidator implements IUniquePropertyValidator {

	private UniquePropertyValidation validation;
	private IRepository<?, ?, ?> repository;
	private Function<Object, Boolean> existInDBExecutionForInsert;
	private Function<Object, Boolean> existInDBExecutionForUpdate;
	private final ThreadLocal<Boolean> skip = new ThreadLocal<Boolean>();

	@Override
	public void setValidation(UniquePropertyValidation validation) {
		this.validation = validation;
	}

	@Override
	public void setRepository(IRepository<?, ?, ?> repository) {
		this.repository = repository;
	}

	public void setExistInDBExecutionForInsert(Function<Object, Boolean> existInDBExecutionForInsert) {
		this.existInDBExecutionForInsert = existInDBExecutionForInsert;
	}

	public void setExistInDBExecutionForUpdate(Function<Object, Boolean> existInDBExecutionForUpdate) {
		this.existInDBExecutionForUpdate = existInDBExecutionForUpdate;
	}

	@Override
	public void setSkipValidation() {
		skip.set(Boolean.TRUE);
	}

	@Override
	public void removeSkipValidation() {
		skip.remove();
	}

	@Override
	public void validate(Object po, boolean insert) {
		Function<Object, Boolean> exist = insert ? existInDBExecutionForInsert : existInDBExecutionForUpdate;
		if (validation == null || exist == null || Boolean.TRUE.equals(skip.get())) {
			return;
		}
		if (Boolean.TRUE.equals(exist.apply(po))) {
			BeanWrapperImpl bean = new BeanWrapperImpl(po);
			StringBuilder msg = new StringBuilder();
			for (Column col : validation.getColumns()) {
				msg.append(col.getComment()).append("【").append(bean.getPropertyValue(col.getAttrCode())).append("】");
			}
			throw new BaseException(msg.append("已存在！").toString());
		}
	}
}
