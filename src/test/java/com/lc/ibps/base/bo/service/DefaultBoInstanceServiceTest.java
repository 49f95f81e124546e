/*
 * Integration tests for DefaultBoInstanceService, built on one d6Order definition that has a
 * one-to-many d6Item and a one-to-one d6Note. @BeforeAll deletes earlier d6 metadata and tables,
 * then saves the definition and generates its tables once for all tests. The tests cover argument
 * checks, model creation and merging, and saving and reading in "table" mode (physical rows) and
 * "instance" mode (IBPS_BO_INSTANCE rows). They also cover version increments and page-version
 * conflicts, form options that draw numbers and rewrite dates, and removal together with child
 * rows. Most tests use their own titles, so counting rows by title does not pick up rows from
 * other tests.
 */
package com.lc.ibps.base.bo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import com.lc.ibps.base.bo.config.BoConfig;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.handler.PhysicalTableDataHandler;
import com.lc.ibps.base.bo.model.BoResultVo;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.model.SqlMapVo;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoInstanceRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;

@SpringJUnitConfig(BoConfig.class)
class DefaultBoInstanceServiceTest {

	private static final String ORDER = "d6Order";
	/**
	 * Two item rows; the second qty of 2.5 exercises the precision of 2.
	 */
	private static final String ITEMS = "[{\"qty\":1},{\"qty\":2.5}]";

	@Resource
	private DefaultBoInstanceService service;
	@Resource
	private BoInstanceRepository boInstanceRepository;
	@Resource
	private JdbcTemplate jdbc;
	@Resource
	private PhysicalTableDataHandler handler;

	/**
	 * Length is 10 for number and 64 for every other type, including int and date. Precision is
	 * always 2.
	 */
	private static String attr(String code, String field, String type) {
		return "{\"code\":\"" + code + "\",\"fieldName\":\"" + field + "\",\"name\":\"" + code + "\",\"dataType\":\"" + type
				+ "\",\"attrLength\":" + ("number".equals(type) ? 10 : 64) + ",\"precision\":2}";
	}

	/** d6Order (with a version attribute) has one-to-many d6Item and one-to-one d6Note. */
	@BeforeAll
	static void generateTables(@Autowired BoDefRepository boDefRepository, @Autowired JdbcTemplate jdbc) {
		String defs = "(SELECT ID_ FROM IBPS_BO_DEF WHERE CODE_ LIKE 'd6%')", tables = "(SELECT ID_ FROM IBPS_BO_TABLE WHERE DEF_CODE_ LIKE 'd6%')";
		// Same delete order as elsewhere: child rows go first, because their subqueries select ids
		// from the table and definition rows deleted later.
		for (String sql : new String[] { "IBPS_BO_COLUMN WHERE TABLE_ID_ IN " + tables, "IBPS_BO_TABLE_REL WHERE PARENT_ID_ IN " + tables,
				"IBPS_BO_TABLE WHERE DEF_CODE_ LIKE 'd6%'", "IBPS_BO_ATTR WHERE DEF_ID_ IN " + defs, "IBPS_BO_ATTR_COLUMN WHERE DEF_ID_ IN " + defs,
				"IBPS_BO_DEF_REL WHERE PARENT_ID_ IN " + defs, "IBPS_BO_DEF WHERE CODE_ LIKE 'd6%'" }) {
			jdbc.update("DELETE FROM " + sql);
		}
		// IF EXISTS lets the first run pass when the tables were never created.
		jdbc.execute("DROP TABLE IF EXISTS T_d6Order, T_d6Item, T_d6Note");
		String id = attr("id", "ID_", "varchar"), fk = attr("orderId", "ORDER_ID_", "varchar");
		// The definition includes a version attribute; the tests below show the stored version
		// rising from 1 to 2 on update.
		String json = "[{\"code\":\"d6Order\",\"name\":\"Order\",\"pk\":\"id\",\"dataFormat\":\"json\",\"attrs\":[" + id + "," + attr("version", "VERSION_", "int") + ","
				+ attr("title", "TITLE_", "varchar") + "," + attr("no", "NO_", "varchar") + "," + attr("day", "DAY_", "date") + "],\"subBoDefs\":["
				+ "{\"code\":\"d6Item\",\"name\":\"Item\",\"pk\":\"id\",\"fk\":\"orderId\",\"relation\":\"one2many\",\"attrs\":[" + id + "," + fk + ","
				+ attr("qty", "QTY_", "number") + "]},"
				+ "{\"code\":\"d6Note\",\"name\":\"Note\",\"pk\":\"id\",\"fk\":\"orderId\",\"relation\":\"one2one\",\"attrs\":[" + id + "," + fk + ","
				+ attr("text", "TEXT_", "varchar") + "]}]}]";
		BoDefPo po = BoDefBuilder.build(json, null);
		boDefRepository.newInstance(po).save();
		boDefRepository.newInstance(po).genBoTable();
	}

	/**
	 * Saves one order with two items and a note in table mode and returns the generated main row
	 * id.
	 */
	private String saveOrder(String title) {
		DataObjectModel model = service.createDataObject(ORDER, "{\"title\":\"" + title + "\",\"d6Item\":" + ITEMS + ",\"d6Note\":{\"text\":\"n\"}}");
		return service.save("table", model).getResultId();
	}

	/**
	 * The value is bound as a parameter, while the table and column names are concatenated into
	 * the SQL.
	 */
	private int rows(String table, String column, String id) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?", Integer.class, id);
	}

	@Test
	void emptyArgumentsAreRefusedBeforeAnythingRuns() {
		// A valid model is made first so each refusal below is caused only by the empty or null
		// argument under test.
		DataObjectModel model = service.createDataObject(ORDER, "{\"title\":\"refused\"}");
		assertThrows(BoBaseException.class, () -> service.createDataObject(""));
		assertThrows(BoBaseException.class, () -> service.createDataObject(ORDER, (Integer) null));
		assertThrows(BoBaseException.class, () -> service.createDataObject(ORDER, 1, ""));
		assertThrows(BoBaseException.class, () -> service.mergerDataObject(model, null));
		assertThrows(BoBaseException.class, () -> service.save("", model));
		assertThrows(BoBaseException.class, () -> service.getDataObject(null, "1", ORDER));
		assertThrows(BoBaseException.class, () -> service.getDataObject("table", "1", ORDER, null));
		assertEquals(0, rows("T_d6Order", "TITLE_", "refused"));
	}

	@Test
	void createGivesModelOfMainOrGivenVersionWithDataMerged() {
		DataObjectModel model = service.createDataObject(ORDER);
		assertEquals(1, model.getBoDef().getVersion());
		assertEquals("{}", model.getData());
		// An unknown version gives null rather than an exception.
		assertNull(service.createDataObject(ORDER, 2));

		model = service.createDataObject(ORDER, 1, "{\"d6Order\":{\"title\":\"a\"}}");
		// Data passed at create time is wrapped under the definition code, while the merged JSON
		// is flat. Both end up under d6Order, and the merged items can be read by index, so item 1
		// has qty 2.5.
		service.mergerDataObject(model, "{\"no\":\"7\",\"d6Item\":" + ITEMS + "}");
		assertEquals("a", model.getString("d6Order.title"));
		assertEquals("7", model.getString("d6Order.no"));
		assertEquals(2.5, ((Number) model.get("$.d6Item[1].qty")).doubleValue());
		assertEquals(model.getBoDef().getId(), service.createDataObject(ORDER, 1).getDefId());
	}

	@Test
	void savedObjectReadsBackWithItsSubObjects() {
		String id = saveOrder("read");

		DataObjectModel back = service.getDataObject("table", id, ORDER);
		assertEquals("read", back.getString("d6Order.title"));
		assertEquals(1, back.getVersion());
		assertEquals("n", back.getString("d6Order.d6Note.text"));
		// On save, the note's orderId is filled with the main row id.
		assertEquals(id, back.getString("d6Order.d6Note.orderId"));
		List<DataObjectModel> items = boInstanceRepository.getDataObjectModels(back, "d6Order.d6Item");
		assertEquals(2, items.size());
		assertEquals(id, items.get(0).getString("d6Item.orderId"));
		assertEquals("n", boInstanceRepository.getDataObjectModel(back, "d6Order.d6Note").getString("d6Note.text"));

		// The third item is appended only to the in-memory model; nothing is saved afterwards.
		boInstanceRepository.putDataObjectModel(back, "d6Order.d6Item", service.createDataObject("d6Item", "{\"qty\":3}"));
		assertEquals(3, boInstanceRepository.getDataObjectModels(back, "d6Order.d6Item").size());
		assertEquals(id, service.getDataObject("table", id, ORDER, 1).getId());
	}

	@Test
	void savingReadBackObjectUpdatesItAndReplacesChildRows() {
		String id = saveOrder("before");
		DataObjectModel back = service.getDataObject("table", id, ORDER, 1);
		String firstItem = back.getString("$.d6Item[0].id");
		back.set("d6Order.title", "after");
		back.set("d6Order.d6Item", "[{\"qty\":9}]");

		// A read-back object already carries an id, so saving it updates the row and reports
		// action upd.
		BoResultVo result = service.save("table", back);
		assertEquals("upd", result.getAction());
		DataObjectModel again = service.getDataObject("table", id, ORDER);
		assertEquals("after", again.getString("d6Order.title"));
		assertEquals(2, again.getVersion());
		// The two old items are replaced by one new row with a new id. The one-to-one note is kept
		// and not duplicated.
		assertEquals(1, rows("T_d6Item", "ORDER_ID_", id));
		assertNotEquals(firstItem, again.getString("$.d6Item[0].id"));
		assertEquals(1, rows("T_d6Note", "ORDER_ID_", id));
	}

	@Test
	void conflictingPageVersionIsRefused() {
		String id = saveOrder("conflict");
		DataObjectModel back = service.getDataObject("table", id, ORDER, 1);
		// The conflict check turns on through the form option attrs.conflict Y. A page version of
		// 2 against a stored 1 is refused; the matching version 1 saves and raises the stored
		// version to 2.
		back.setFormOptions("{\"attrs\":{\"conflict\":\"Y\"}}");
		back.setPageVersion(2);
		assertThrows(BoBaseException.class, () -> service.save("table", back));
		back.setPageVersion(1);
		service.save("table", back);
		assertEquals(2, service.getDataObject("table", id, ORDER).getVersion());
	}

	@Test
	void formOptionsDrawNumbersAndRewriteCustomDates() {
		// A random alias gives a fresh number sequence on each run, so the first drawn number is
		// 000001.
		String alias = "d6" + UUID.randomUUID();
		String day = "{\"name\":\"day\",\"field_type\":\"datePicker\",\"field_options\":{\"datefmt_type\":\"custom\",\"datefmt\":\"dd/MM/yyyy\"}}";
		String options = "{\"fields\":[{\"name\":\"no\",\"field_type\":\"autoNumber\",\"field_options\":{\"identity\":\"" + alias + "\"}}," + day + "]}";
		DataObjectModel bad = service.createDataObject(ORDER, "{\"title\":\"bad\",\"d6Item\":[{\"qty\":\"x\"}]}");
		bad.setFormOptions(options);
		// A non-numeric qty makes the save throw, and not even the order row is left behind.
		assertThrows(RuntimeException.class, () -> service.save("table", bad));
		assertEquals(0, rows("T_d6Order", "TITLE_", "bad"));

		DataObjectModel good = service.createDataObject(ORDER, "{\"title\":\"good\",\"day\":\"05/03/2024\"}");
		good.setFormOptions(options);
		String id = service.save("table", good).getResultId();
		DataObjectModel back = service.getDataObject("table", id, ORDER);
		assertEquals("000001", back.getString("d6Order.no"));
		// With the custom pattern dd/MM/yyyy, 05/03/2024 means 5 March 2024, which is stored as
		// 2024-03-05 00:00:00.
		assertEquals("2024-03-05 00:00:00", back.getString("d6Order.day"));

		// A custom date in table rows (here inside a grid) is rewritten where a row has it; the other rows are kept.
		DataObjectModel rows = service.createDataObject(ORDER, "{\"title\":\"rows\",\"d6Item\":[{\"qty\":1,\"day\":\"05/03/2024\"},{\"qty\":2},{\"qty\":3,\"day\":null}]}");
		rows.setFormOptions("{\"fields\":[{\"name\":\"d6Item\",\"field_type\":\"table\",\"field_options\":{\"columns\":[{\"name\":\"g\",\"field_type\":\"grid\","
				+ "\"field_options\":{\"columns\":[{\"fields\":[" + day + "]}]}}]}}]}");
		// This goes through instance mode. The row with a null day keeps its other values, for
		// example qty 3.
		DataObjectModel saved = service.getDataObject("instance", service.save("instance", rows).getResultId(), ORDER);
		assertEquals("2024-03-05 00:00:00", saved.getString("$.d6Item[0].day"));
		assertEquals(3, ((Number) saved.get("$.d6Item[2].qty")).intValue());
	}

	@Test
	void postgresUpdateBindsTheVersionAsItsSqlReadsIt() {
		BoTablePo table = new BoTablePo();
		table.setName("T_d6Pg");
		table.setDefCode("d6Pg");
		for (String[] c : new String[][] { { "ID_", "id", "varchar", "Y" }, { "VERSION_", "version", "number", "N" } }) {
			BoColumnPo col = new BoColumnPo();
			col.setName(c[0]);
			col.setAttrCode(c[1]);
			col.setColumnType(c[2]);
			col.setIsPk(c[3]);
			col.setIntLen(10);
			col.setDecimalLen(0);
			table.getBoColumnList().add(col);
		}
		// The URL is set only for this call and cleared in finally, so other tests never see a
		// postgres URL.
		System.setProperty("jdbc.url", "jdbc:postgresql://localhost/bo");
		try {
			// Generates update SQL for a two-column table from data keyed by the definition code,
			// with the submitted version 3.
			SqlMapVo vo = handler.genSqlMap(table, Map.of("d6Pg", Map.of("id", "1", "version", 3)), "upd", Map.of("version", 3)).get(0);
			// A submitted Number takes the plain placeholder, so the new version is bound as a number too.
			assertFalse(vo.getSql().contains("to_number"), vo.getSql());
			// The first bound value is the submitted version 3 plus one.
			assertEquals(4, vo.getParams().get(0)[0]);
		} finally {
			System.clearProperty("jdbc.url");
		}
	}

	@Test
	void instanceIsSavedReadUpdatedAndRemoved() {
		DataObjectModel model = service.createDataObject(ORDER, "{\"title\":\"inst\",\"d6Item\":" + ITEMS + "}");
		BoResultVo result = service.save("instance", model);
		String id = result.getResultId();
		DataObjectModel back = service.getDataObject("instance", id, ORDER);
		assertEquals("inst", back.getString("d6Order.title"));
		assertEquals(2, boInstanceRepository.getDataObjectModels(back, "d6Order.d6Item").size());

		back.set("d6Order.title", "inst2");
		assertEquals("upd", service.save("instance", back).getAction());
		assertEquals("inst2", service.getDataObject("instance", id, ORDER, 1).getString("d6Order.title"));

		service.removeDataObject("instance", ORDER, new String[] { id });
		// Removal in instance mode deletes the instance row itself.
		assertEquals(0, rows("IBPS_BO_INSTANCE", "ID_", id));
	}

	@Test
	void removeDeletesRowsWithTheirChildRows() {
		String first = saveOrder("del1"), second = saveOrder("del2");
		service.getDataObject("table", first, ORDER);

		service.removeDataObject("table", ORDER, new String[] { first });
		// The versioned overload removes with the same effect as the plain one.
		service.removeDataObject("table", ORDER, 1, new String[] { second });
		for (String id : new String[] { first, second }) {
			assertEquals(0, rows("T_d6Order", "ID_", id));
			assertEquals(0, rows("T_d6Item", "ORDER_ID_", id));
			assertEquals(0, rows("T_d6Note", "ORDER_ID_", id));
		}
		// A removed id reads back as an empty {} rather than null or an exception.
		assertEquals("{}", service.getDataObject("table", first, ORDER).getData());

		// Mode all writes both a physical row and an instance row. The result id is the instance
		// id, so the physical row id is looked up by title.
		String instance = service.save("all", service.createDataObject(ORDER, "{\"title\":\"all\"}")).getResultId();
		String row = jdbc.queryForObject("SELECT ID_ FROM T_d6Order WHERE TITLE_ = 'all'", String.class);
		assertEquals(1, rows("IBPS_BO_INSTANCE", "ID_", instance));
		// Passing both ids in mode all removes the physical row and the instance row.
		service.removeDataObject("all", ORDER, new String[] { row, instance });
		assertEquals(0, rows("T_d6Order", "ID_", row) + rows("IBPS_BO_INSTANCE", "ID_", instance));
	}
}
