/*
 * Builds, loads, merges, saves and removes business object data models through
 * BoInstanceRepository, after checking required arguments and throwing BoBaseException with a
 * fixed message when one is empty. Saving is the involved path: for an existing record it can
 * reject a stale page version, then can run server-side validation, each switched on by a "Y" flag
 * under "attrs" in the model's form options JSON. Only after both pass does it ask the repository
 * for a fresh BoInstance to write the model.
 */
package com.lc.ibps.base.bo.service.impl;

import com.lc.ibps.base.bo.domain.BoInstance;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.exception.DataObjectException;
import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.validator.DataObjectErrors;
import com.lc.ibps.base.bo.validator.DataObjectValidator;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;
import org.springframework.validation.Errors;

/**
 * <pre>
 * 描述：默认业务对象实例服务
 * </pre>
 */
@Service
public class DefaultBoInstanceService {
	private static final Logger logger = LoggerFactory.getLogger(DefaultBoInstanceService.class);
	//bo定义编码为空
	private static final String BO_CODE_NULL = "bo定义编码为空";
	//bo定义版本为空
	private static final String BO_VERSION_NULL = "bo定义版本为空";
	//bo定义数据为空
	private static final String BO_DATA_NULL = "bo定义数据为空";
	//bo数据保存模式为空
	private static final String BO_DATA_MODE_NULL = "bo数据保存模式为空";

	@Resource
	private BoInstanceRepository boInstanceRepository;
	@Autowired
	private DataObjectValidator dataObjectValidator;
	/**
	 * Wraps the injected MessageSource; set by setMessages and passed to each DataObjectErrors
	 * built during save.
	 */
	private MessageSourceAccessor messages;

	@Autowired
	public void setMessages(MessageSource messageSource) {
		this.messages = new MessageSourceAccessor(messageSource);
	}

	public DataObjectModel createDataObject(String code) {
		// Each createDataObject overload checks code, then version, then data, so the first empty
		// argument decides which message is thrown.
		if(BeanUtils.isEmpty(code)){ throw new BoBaseException(BO_CODE_NULL); }

		return boInstanceRepository.getDataObjectModelByCode(code);
	}

	public DataObjectModel createDataObject(String code, Integer version) {
		if(BeanUtils.isEmpty(code)){ throw new BoBaseException(BO_CODE_NULL); }
		if(BeanUtils.isEmpty(version)){ throw new BoBaseException(BO_VERSION_NULL); }

		return boInstanceRepository.getDataObjectModelByCode(code, version);
	}

	public DataObjectModel createDataObject(String code, Object data) {
		if(BeanUtils.isEmpty(code)){ throw new BoBaseException(BO_CODE_NULL); }
		if(BeanUtils.isEmpty(data)){ throw new BoBaseException(BO_DATA_NULL); }

		logger.debug("data is #### {} ####", data);

		return boInstanceRepository.getDataObjectModelByCode(code, data);
	}

	public DataObjectModel createDataObject(String code, Integer version, Object data) {
		if(BeanUtils.isEmpty(code)){ throw new BoBaseException(BO_CODE_NULL); }
		if(BeanUtils.isEmpty(version)){ throw new BoBaseException(BO_VERSION_NULL); }
		if(BeanUtils.isEmpty(data)){ throw new BoBaseException(BO_DATA_NULL); }

		logger.debug("data is #### {} ####", data);

		return boInstanceRepository.getDataObjectModelByCode(code, version, data);
	}

	public BoResultVo save(String saveMode, DataObjectModel dataObject) {
		if(BeanUtils.isEmpty(saveMode)) { throw new BoBaseException(BO_DATA_MODE_NULL); }
		if(BeanUtils.isEmpty(dataObject)) { throw new BoBaseException("bo数据对象为空"); }
		// The conflict check applies only to models with an ID; a model without one is treated as
		// new and skips it.
		if(BeanUtils.isNotEmpty(dataObject.getId())) {
			if(isOpenConflict(dataObject.getFormOptions())) {	//开启版本控制
				int version = dataObject.getVersion();
				int pageVersion = dataObject.getPageVersion();
				// A pageVersion of 0 skips the comparison: version 3 with pageVersion 0 passes,
				// while version 3 with pageVersion 2 throws.
				if(pageVersion!=0&&BeanUtils.isNotEmpty(version)&&(pageVersion != version)) {
					throw new BoBaseException("版本发生变化，数据已经被修改！");
				}
			}
		}
		// Validation runs after the conflict check, so a stale page fails on version before field
		// errors are collected; all errors go into one DataObjectErrors and are reported together
		// as a DataObjectException.
		if(isOpenFormValidate(dataObject)) {	//业务对象开启服务器校验
			Errors result = new DataObjectErrors(messages);
			dataObjectValidator.validate(dataObject, result);
			if (result.hasErrors()) {
				throw new DataObjectException(result.toString());
			}
		}
		// A new BoInstance is taken from the repository on every save rather than held in a field.
		BoInstance boInstance = boInstanceRepository.newInstance();
		return boInstance.saveDataObjectModel(saveMode, dataObject);
	}

	/**
	 * 是否开启了版本控制
	 */
	private boolean isOpenConflict(String formOptions) {
		// formOptions is parsed by Jackson into a map and rewrapped as a json-lib JSONObject; only
		// attrs.conflict equal to "Y" in any case turns the check on, e.g.
		// {"attrs":{"conflict":"y"}} gives true, while a missing attrs or any other value gives
		// false.
		if(JsonUtil.isEmpty(formOptions)){ return false; }
		JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(formOptions));
		JSONObject attrs = JsonUtil.getJSONobject(jsonObject, "attrs");
		if(JsonUtil.isEmpty(attrs)){ return false; }
		String conflict = JsonUtil.getString(attrs, "conflict");	//获取版本控制设置
		if(JsonUtil.isNotEmpty(conflict)&&"Y".equalsIgnoreCase(conflict)) {	//开启版本控制
			return true;
		}
		return false;
	}

	/**
	 * 是否开启服务器校验
	 * @return true:开启服务器校验, false:不开启服务器校验
	 */
	private boolean isOpenFormValidate(DataObjectModel dataObject) {
		// Same parsing as isOpenConflict but reads attrs.validated, and a null model also gives
		// false.
		if(BeanUtils.isEmpty(dataObject)) { return false; }
		String formOptions = dataObject.getFormOptions();
		if(JsonUtil.isEmpty(formOptions)){ return false; }
		JSONObject jsonObject = JSONObject.fromObject(JacksonUtil.toMap(formOptions));
		JSONObject attrs = JsonUtil.getJSONobject(jsonObject, "attrs");
		if(JsonUtil.isEmpty(attrs)){ return false; }
		String validated = JsonUtil.getString(attrs, "validated");
		if(JsonUtil.isNotEmpty(validated)&&"Y".equalsIgnoreCase(validated)) { return true; }
		return false;
	}

	public void mergerDataObject(DataObjectModel dataObject, Object data) {
		if(BeanUtils.isEmpty(dataObject)){ throw new BoBaseException("bo数据对象为空"); }
		if(BeanUtils.isEmpty(data)){ throw new BoBaseException(BO_DATA_NULL); }

		logger.debug("data is #### {} ####", data);

		// Unlike createDataObject, this works on an existing model rather than building one from a
		// code.
		boInstanceRepository.mergeDataObjectModel(dataObject, data);
	}

	public DataObjectModel getDataObject(String saveMode, String bizId, String code) {
		if(BeanUtils.isEmpty(saveMode)) { throw new BoBaseException(BO_DATA_MODE_NULL); }
		if(BeanUtils.isEmpty(bizId)){ throw new BoBaseException("业务ID为空"); }
		if(BeanUtils.isEmpty(code)){ throw new BoBaseException(BO_CODE_NULL); }
		// The versioned overload below also requires a non-empty version; this one leaves the
		// version choice to the repository.
		return boInstanceRepository.getDataObjectModel(saveMode, bizId, code);
	}

	public DataObjectModel getDataObject(String saveMode, String bizId, String code, Integer version) {
		if(BeanUtils.isEmpty(saveMode)) { throw new BoBaseException(BO_DATA_MODE_NULL); }
		if(BeanUtils.isEmpty(bizId)){ throw new BoBaseException("业务ID为空"); }
		if(BeanUtils.isEmpty(code)){ throw new BoBaseException(BO_CODE_NULL); }
		if(BeanUtils.isEmpty(version)){ throw new BoBaseException(BO_VERSION_NULL); }
		return boInstanceRepository.getDataObjectModel(saveMode, bizId, code, version);
	}

	public void removeDataObject(String saveMode, String code, String[] ids) {
		// No argument checks here: empty saveMode, code or ids reach BoInstance unchanged.
		BoInstance boInstance = boInstanceRepository.newInstance();
		boInstance.removeDataObject(saveMode, code, ids);
	}

	public void removeDataObject(String saveMode, String code, Integer version, String[] ids) {
		BoInstance boInstance = boInstanceRepository.newInstance();
		boInstance.removeDataObject(saveMode, code, version, ids);
	}
}
