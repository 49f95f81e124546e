/*
 * Collects validation errors for a business object that has no bound target, and renders them as
 * one readable line.
 */
package com.lc.ibps.base.bo.validator;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.validation.AbstractBindingResult;
import org.springframework.validation.ObjectError;

/**
 * 
 * <pre> 
 * 描述：业务对象数据验证错误；toString 给出可读的错误消息
 * </pre>
 */
public class DataObjectErrors extends AbstractBindingResult {
	private static final long serialVersionUID = 1L;
	private final transient MessageSourceAccessor messages;

	public DataObjectErrors(MessageSourceAccessor messages) {
		super("dataObject");
		this.messages = messages;
	}

	@Override
	public Object getTarget() {
		return null;
	}

	/**
	 * With no target, field errors added through rejectValue record a null rejected value.
	 */
	@Override
	protected Object getActualFieldValue(String field) {
		return null;
	}

	/**
	 * One message per error, "标签：消息" unless the message already names the label.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (ObjectError error : getAllErrors()) {
			// Resolves the error's codes through the message source, falling back to its default
			// message.
			String message = messages.getMessage(error).trim();
			Object[] args = error.getArguments();
			String label = args == null || args.length == 0 || args[0] == null ? "" : args[0].toString();
			if (sb.length() > 0) {
				sb.append("；");
			}
			// A blank label is contained in any message, so such a message is used alone. For
			// example, label 数量 with "数量 只能输入数字" stays as is, while "只能输入数字" becomes "数量：只能输入数字".
			sb.append(message.contains(label) ? message : label + "：" + message);
		}
		return sb.toString();
	}
}
