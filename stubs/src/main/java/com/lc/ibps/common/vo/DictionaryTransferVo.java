// Stand-in for the common module's dictionary transfer request/answer.
package com.lc.ibps.common.vo;

import java.util.Objects;

public class DictionaryTransferVo {
	private final String displayMode;
	private final String displaySplit;
	private final String dictionaryKey;
	private final String value;
	private String dictionaryName;

	public DictionaryTransferVo(String displayMode, String displaySplit, String dictionaryKey, String value) {
		this.displayMode = displayMode;
		this.displaySplit = displaySplit;
		this.dictionaryKey = dictionaryKey;
		this.value = value;
	}

	public String getDictionaryKey() {
		return dictionaryKey;
	}

	public String getValue() {
		return value;
	}

	public String getDictionaryName() {
		return dictionaryName;
	}

	/**
	 * A copy of this request carrying the name.
	 */
	public DictionaryTransferVo withName(String name) {
		DictionaryTransferVo vo = new DictionaryTransferVo(displayMode, displaySplit, dictionaryKey, value);
		vo.dictionaryName = name;
		return vo;
	}

	/**
	 * Only the four request fields count; the name does not.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DictionaryTransferVo)) {
			return false;
		}
		DictionaryTransferVo vo = (DictionaryTransferVo) o;
		return Objects.equals(displayMode, vo.displayMode) && Objects.equals(displaySplit, vo.displaySplit)
				&& Objects.equals(dictionaryKey, vo.dictionaryKey) && Objects.equals(value, vo.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayMode, displaySplit, dictionaryKey, value);
	}
}
