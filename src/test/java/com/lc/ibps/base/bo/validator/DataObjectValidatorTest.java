/*
 * Checks that saving a data object whose form has validation switched on runs the rules of FORM
 * before anything is written. Good data is saved. Bad data throws a DataObjectException whose
 * message joins one text per failing field, in form order, with full-width semicolons. A
 * definition with a unique code is created first. Saved rows are then counted directly in
 * IBPS_BO_INSTANCE to show that rejected saves write nothing.
 */
package com.lc.ibps.base.bo.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import com.lc.ibps.base.bo.config.BoConfig;
import com.lc.ibps.base.bo.exception.DataObjectException;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;

@SpringJUnitConfig(BoConfig.class)
class DataObjectValidatorTest {
	/** Title (required, 2-6 capitals) sits in a grid; the table, whose qty column follows a layout entry, and its number column omit the optional flags. */
	private static final String FORM = "{\"attrs\":{\"validated\":\"Y\"},\"fields\":["
			+ "{\"name\":\"g\",\"field_type\":\"grid\",\"field_options\":{\"columns\":[{\"fields\":["
			+ "{\"name\":\"title\",\"field_type\":\"text\",\"label\":\"Title\",\"field_options\":{\"required\":true,"
			+ "\"min_length\":2,\"max_length\":6,\"data_format\":\"custom\",\"data_format_value\":\"[A-Z]+\",\"data_format_msg\":\"capitals\"}}]}]}},"
			+ "{\"name\":\"amount\",\"field_type\":\"number\",\"label\":\"Amount\",\"field_options\":{\"is_min\":true,\"min\":1,\"is_max\":true,\"max\":100}},"
			+ "{\"name\":\"due\",\"field_type\":\"datePicker\",\"label\":\"Due\",\"field_options\":{\"datefmt_type\":\"custom\",\"datefmt\":\"dd/MM/yyyy\"}},"
			+ "{\"name\":\"tags\",\"field_type\":\"checkbox\",\"label\":\"Tags\",\"field_options\":{\"options\":[{\"val\":\"a\"},{\"val\":\"b\"}]}},"
			+ "{\"name\":\"lines\",\"field_type\":\"table\",\"label\":\"Lines\",\"field_options\":{\"columns\":[{\"name\":\"row\",\"field_type\":\"grid\"},"
			+ "{\"name\":\"qty\",\"field_type\":\"number\",\"label\":\"Qty\",\"field_options\":{\"required\":true}}]}}]}";

	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private DefaultBoInstanceService boInstanceService;
	@Resource
	private DataSource dataSource;

	@Test
	void saveChecksEveryFieldAndSavesOnlyGoodData() {
		// nanoTime in base 36 makes the code unique per run, so the counts below see only this
		// test's instances.
		String code = "v7form" + Long.toString(System.nanoTime(), 36);
		BoDefPo def = BoDefBuilder.build("[{\"code\":\"" + code + "\",\"name\":\"Form\",\"pk\":\"id\",\"attrs\":["
				+ "{\"code\":\"id\",\"fieldName\":\"ID_\",\"name\":\"Id\",\"dataType\":\"varchar\",\"attrLength\":64},"
				+ "{\"code\":\"title\",\"fieldName\":\"TITLE_\",\"name\":\"Title\",\"dataType\":\"varchar\",\"attrLength\":100}]}]", null);
		boDefRepository.newInstance(def).save();

		// These are values at the limits that pass: amount 100 equals the max, due matches
		// dd/MM/yyyy, each tag is a listed option and the one line has its required qty.
		assertNotNull(save(code, "{\"title\":\"ABC\",\"amount\":100,\"due\":\"31/01/2024\",\"tags\":[\"a\",\"b\"],\"lines\":[{\"qty\":2}]}"));
		// Empty optional fields pass.
		assertNotNull(save(code, "{\"title\":\"AB\",\"amount\":\"\",\"due\":\"\",\"tags\":[],\"lines\":[]}"));
		assertEquals(2, count(def.getId()));

		// Each field here breaks one rule. The lowercase title fails [A-Z]+, amount is not a
		// number, due is in ISO form rather than dd/MM/yyyy, tag z is not an option and the second
		// line lacks qty. All five appear in the one message.
		String message = assertThrows(DataObjectException.class, () -> save(code, "{\"title\":\"abc\",\"amount\":\"x\","
				+ "\"due\":\"2024-01-31\",\"tags\":[\"a\",\"z\"],\"lines\":[{\"qty\":1},{}]}")).getMessage();
		assertEquals("Title：请输入正确capitals；Amount 只能输入数字；Due 不是正确的日期；Tags 的选项 z 不可选；Lines-Qty：必填", message);
		// ABCDEFG has 7 characters, over the max of 6, and gives only the length message, not the
		// pattern one. 0.5 is below the min of 1. The absent due, tags and lines are optional and
		// add nothing.
		message = assertThrows(DataObjectException.class, () -> save(code, "{\"title\":\"ABCDEFG\",\"amount\":0.5}")).getMessage();
		assertEquals("Title 长度为 2 到 6 个字符；Amount 为 1 到 100 之间的数字", message);
		message = assertThrows(DataObjectException.class, () -> save(code, "{\"amount\":101}")).getMessage();
		// With title missing, its required message comes first, ahead of the range message for
		// 101.
		assertTrue(message.startsWith("Title：必填；Amount 为 1 到 100"), message);
		// The count is still 2, so none of the three rejected saves added a row.
		assertEquals(2, count(def.getId()));
	}

	private String save(String code, String data) {
		DataObjectModel model = boInstanceService.createDataObject(code, data);
		// Form options are set between createDataObject and save, so the form's rules are in place
		// when the save checks the data.
		model.setFormOptions(FORM);
		return boInstanceService.save("instance", model).getResultId();
	}

	private int count(String defId) {
		// Counts instances by definition id through plain JDBC on the injected data source,
		// independent of the service under test.
		return new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM IBPS_BO_INSTANCE WHERE DEF_ID_ = ?", Integer.class, defId);
	}
}
