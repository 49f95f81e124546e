/*
 * Tests how stored codes get readable labels in an extra field whose name ends in Label. Each
 * dictionary code maps to its dictionary name and each user-selector id to its employee name.
 * Records go through BoInstanceRepository.executeControlTransfer, which rewrites the model's data
 * string. Template rows go through FormAndDataTemplateOptimizeUtil.dataTemplateControlTransfer,
 * which changes the row maps in place. The dictionary and employee services are filled before each
 * test, so every lookup resolves from those entries.
 */
package com.lc.ibps.base.bo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import com.lc.ibps.base.bo.config.BoConfig;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.common.service.DictionaryServiceImpl;
import com.lc.ibps.org.service.PartyEmployeeServiceImpl;

@SpringJUnitConfig(BoConfig.class)
class FormAndDataTemplateOptimizeUtilTest {

	/**
	 * The four attribute codes match the field names in FIELDS, so each form field finds a stored
	 * value to label.
	 */
	private static final String DEF = "[{\"code\":\"i8Leave\",\"name\":\"Leave\",\"pk\":\"id\",\"attrs\":["
			+ "{\"code\":\"id\",\"fieldName\":\"ID_\",\"name\":\"Id\",\"dataType\":\"varchar\",\"attrLength\":64},"
			+ "{\"code\":\"kind\",\"fieldName\":\"KIND_\",\"name\":\"Kind\",\"dataType\":\"varchar\",\"attrLength\":64},"
			+ "{\"code\":\"approver\",\"fieldName\":\"APPROVER_\",\"name\":\"Approver\",\"dataType\":\"varchar\",\"attrLength\":200},"
			+ "{\"code\":\"dept\",\"fieldName\":\"DEPT_\",\"name\":\"Dept\",\"dataType\":\"varchar\",\"attrLength\":64}]}]";
	// A user selector storing ids, an org selector (no label) and a dictionary field.
	private static final String FIELDS = "[{\"name\":\"kind\",\"field_type\":\"dictionary\",\"field_options\":"
			+ "{\"dictionary\":\"i8Kind\",\"display_mode\":\"path\",\"split\":\"/\"}},"
			+ "{\"name\":\"approver\",\"field_type\":\"selector\",\"field_options\":{\"selector_type\":\"user\",\"store\":\"id\"}},"
			+ "{\"name\":\"dept\",\"field_type\":\"selector\",\"field_options\":{\"selector_type\":\"org\",\"store\":\"id\"}},"
			+ "{\"name\":\"id\",\"field_type\":\"text\"}]";

	@Autowired
	private BoInstanceRepository boInstanceRepository;
	@Autowired
	private DictionaryServiceImpl dictionaryService;
	@Autowired
	private PartyEmployeeServiceImpl employeeService;

	/**
	 * Runs before each test, and the entries put here are the only names labels can come from:
	 * kind codes a and s, and employees i8u1 and i8u2.
	 */
	@BeforeEach
	void fill() {
		dictionaryService.put("i8Kind", "a", "Annual");
		dictionaryService.put("i8Kind", "s", "Sick");
		employeeService.put("i8u1", "Ann");
		employeeService.put("i8u2", "Bob");
	}

	/**
	 * Builds a fresh definition and model on each call, so data rewritten by one transfer is not
	 * seen by the next. formOptions may be null, which the second test relies on.
	 */
	private DataObjectModel model(String formOptions, String data) {
		BoDefPo def = BoDefBuilder.build(DEF, null);
		DataObjectModel model = boInstanceRepository.getDataObjectModelFromDefData(def, data, null);
		model.setFormOptions(formOptions);
		return model;
	}

	@Test
	void formRecordGetsDictionaryAndUserLabels() {
		// "z" is in no dictionary and adds nothing; "a" listed twice is asked once and named twice.
		DataObjectModel model = model("{\"fields\":" + FIELDS + "}",
				"{\"id\":\"1\",\"kind\":\"a,z,s,a\",\"approver\":\"i8u2,i8u1\",\"dept\":\"d1\"}");
		boInstanceRepository.executeControlTransfer(model);

		JSONObject data = JSONObject.fromObject(model.getData());
		assertEquals("Annual,Sick,Annual", data.getString("kindLabel"));
		// Labels follow the stored order, not the order the employees were put: i8u2 then i8u1
		// gives Bob,Ann.
		assertEquals("Bob,Ann", data.getString("approverLabel"));
		assertEquals("d1", data.getString("dept"));
		// The org selector keeps its raw id and gets no label, and the plain text field id gets
		// none either.
		assertFalse(data.has("deptLabel"));
		assertFalse(data.has("idLabel"));

		// Fields holding null get no label.
		model = model("{\"fields\":" + FIELDS + "}", "{\"id\":\"2\",\"kind\":null,\"approver\":null}");
		boInstanceRepository.executeControlTransfer(model);
		data = JSONObject.fromObject(model.getData());
		assertFalse(data.has("kindLabel") || data.has("approverLabel"));
	}

	@Test
	void modelWithoutDictionaryOrSelectorIsLeftUnchanged() {
		String data = "{\"id\":\"1\",\"kind\":\"a\",\"approver\":\"i8u1\"}";
		DataObjectModel model = model("{\"fields\":[{\"name\":\"kind\",\"field_type\":\"text\"}]}", data);
		String before = model.getData();
		boInstanceRepository.executeControlTransfer(model);
		// A form whose only field is text gives nothing to label, so the whole data text must come
		// back unchanged.
		assertEquals(before, model.getData());

		// The same data with no form options at all must not throw and must also leave the data as
		// it was.
		DataObjectModel noOptions = model(null, data);
		boInstanceRepository.executeControlTransfer(noOptions);
		assertEquals(before, noOptions.getData());
	}

	@Test
	void templateRowsGetLabelsFromOneRequestPerService() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String[] r : new String[][] { { "a,s", "i8u1", "d1" }, { "a", "i8u1,i8u2", "" }, { "", null, null } }) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("kind", r[0]);
			row.put("approver", r[1]);
			row.put("dept", r[2]);
			rows.add(row);
		}
		// Template settings carry the same column descriptions under display_columns instead of
		// fields.
		FormAndDataTemplateOptimizeUtil.dataTemplateControlTransfer(rows, JSONObject.fromObject("{\"display_columns\":" + FIELDS + "}"));

		// "a" and "i8u1" shared by two rows are sent once, so each row is named once per value.
		assertEquals("Annual,Sick", rows.get(0).get("kindLabel"));
		assertEquals("Ann", rows.get(0).get("approverLabel"));
		assertEquals("Annual", rows.get(1).get("kindLabel"));
		assertEquals("Ann,Bob", rows.get(1).get("approverLabel"));
		// The third row has an empty kind and null selectors, so no label key is added and it
		// keeps only its three original keys.
		assertEquals(3, rows.get(2).size());
		assertFalse(rows.get(0).containsKey("deptLabel"));
	}
}
