/*
 * Integration tests for business-object definitions and their database tables, run against a live
 * MySQL schema through the BoConfig Spring context. Each test builds definition JSON with the attr
 * and def helpers and saves it through BoDefRepository, either directly or via save. It then
 * checks the physical columns through ITableMeta and the metadata rows through the table and
 * column repositories. The @BeforeAll cleanup removes everything with codes starting t4 that
 * earlier runs left, so reruns start from an empty state. Each test uses its own definition code,
 * so the tests do not share rows.
 */
package com.lc.ibps.base.bo.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import com.lc.ibps.api.bo.service.IBoTableService;
import com.lc.ibps.base.bo.config.BoConfig;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.builder.BoTableBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.entity.BoTablePo;
import com.lc.ibps.base.bo.repository.BoColumnRepository;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.framework.table.ITableMeta;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;

@SpringJUnitConfig(BoConfig.class)
class BoTableTest {

	/**
	 * Attribute JSON shared by every definition here. It maps code id to column ID_ as a varchar
	 * of 64, and each definition names it as its pk.
	 */
	private static final String ID = attr("id", "ID_", "varchar", 64, "Y");

	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private BoTableRepository boTableRepository;
	@Resource
	private BoColumnRepository boColumnRepository;
	@Resource
	private IBoTableService boTableService;
	@Resource
	private ITableMeta tableMeta;
	@Resource
	private JdbcTemplate jdbc;

	/** Drops what earlier runs of this class left: physical tables and metadata rows of codes t4*. */
	@BeforeAll
	static void clean(@Autowired JdbcTemplate jdbc) {
		// The underscore in T\_ is escaped so LIKE matches it literally and not as any single
		// character. The pattern catches generated T_t4 tables as well as bare t4 tables that
		// tests create by hand; DATABASE() and the backticks below are MySQL syntax.
		for (String t : jdbc.queryForList("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE()"
				+ " AND (TABLE_NAME LIKE 'T\\_t4%' OR TABLE_NAME LIKE 't4%')", String.class)) {
			jdbc.execute("DROP TABLE `" + t + "`");
		}
		String tables = "(SELECT ID_ FROM IBPS_BO_TABLE WHERE DEF_CODE_ LIKE 't4%')";
		String defs = "(SELECT ID_ FROM IBPS_BO_DEF WHERE CODE_ LIKE 't4%')";
		// Child rows (columns, table relations, attributes, definition relations) are deleted
		// before the table and definition rows. The subqueries select ids from those parent rows,
		// so deleting a parent first would make its subquery find nothing and leave the child rows
		// behind.
		for (String sql : new String[] { "IBPS_BO_COLUMN WHERE TABLE_ID_ IN " + tables, "IBPS_BO_TABLE_REL WHERE PARENT_ID_ IN " + tables,
				"IBPS_BO_TABLE WHERE DEF_CODE_ LIKE 't4%'", "IBPS_BO_ATTR WHERE DEF_ID_ IN " + defs, "IBPS_BO_ATTR_COLUMN WHERE DEF_ID_ IN " + defs,
				"IBPS_BO_DEF_REL WHERE PARENT_ID_ IN " + defs, "IBPS_BO_DEF WHERE CODE_ LIKE 't4%'" }) {
			jdbc.update("DELETE FROM " + sql);
		}
	}

	/**
	 * Builds one attribute object with name equal to code and precision fixed at 2. For example,
	 * attr("qty","QTY_","number",10,"Y") yields code qty, fieldName QTY_, dataType number,
	 * attrLength 10, precision 2, isNull Y.
	 */
	private static String attr(String code, String field, String type, int length, String isNull) {
		return "{\"code\":\"" + code + "\",\"fieldName\":\"" + field + "\",\"name\":\"" + code + "\",\"dataType\":\"" + type
				+ "\",\"attrLength\":" + length + ",\"precision\":2,\"isNull\":\"" + isNull + "\"}";
	}

	/** An object-type definition flagged isCreateTable Y; id null for a new one. */
	private static String def(String id, String code, String attrs, String subs) {
		// The attrs and subs strings are spliced in raw, so subs must be complete comma-separated
		// objects or empty. The result is a one-element array.
		return "[{" + (id == null ? "" : "\"id\":\"" + id + "\",") + "\"code\":\"" + code + "\",\"name\":\"" + code
				+ "\",\"pk\":\"id\",\"isCreateTable\":\"Y\",\"attrs\":[" + attrs + "],\"subBoDefs\":[" + subs + "]}]";
	}

	/**
	 * The built po is returned so its ids, filled in by the build and save, can be reused to save
	 * the same definition again as an update.
	 */
	private BoDefPo save(String json) {
		BoDefPo po = BoDefBuilder.build(json, null);
		boDefRepository.newInstance(po).save();
		return po;
	}

	/**
	 * Reads the live column list on each call and compares names case-sensitively. It returns null
	 * when no column matches.
	 */
	private Column physical(String table, String name) {
		for (Column col : tableMeta.getColumnsByTableName(table)) {
			if (col.getName().equals(name)) {
				return col;
			}
		}
		return null;
	}

	@Test
	void savingFlaggedDefinitionAgainGeneratesTablesAndMetadata() {
		String item = "\"code\":\"t4GenItem\",\"name\":\"Item\",\"pk\":\"id\",\"fk\":\"orderId\",\"relation\":\"one2many\",\"attrs\":["
				+ ID + "," + attr("orderId", "ORDER_ID_", "varchar", 64, "Y") + "," + attr("qty", "QTY_", "number", 10, "Y") + "]";
		String attrs = ID + "," + attr("title", "TITLE_", "varchar", 100, "Y");
		BoDefPo po = save(def(null, "t4Gen", attrs, "{" + item + "}"));
		// Although the definition is flagged isCreateTable Y, the first save stores only metadata.
		assertFalse(tableMeta.isTableExist("T_t4Gen"));

		// Resending the sub-definition with its stored id and state exist makes the second save
		// refer to the existing item definition rather than adding another.
		String subId = po.getSubDefList().get(0).getId();
		save(def(po.getId(), "t4Gen", attrs, "{\"id\":\"" + subId + "\",\"state\":\"exist\"," + item + "}"));

		assertTrue(tableMeta.isTableExist("T_t4Gen"));
		// The qty attribute has length 10 and precision 2, which gives a number column with intLen
		// 10 and decimalLen 2.
		Column qty = physical("T_t4GenItem", "QTY_");
		assertEquals("number", qty.getColumnType());
		assertEquals(10, qty.getIntLen());
		assertEquals(2, qty.getDecimalLen());
		assertEquals("Y", physical("T_t4GenItem", "ID_").getIsPk());
		assertEquals("Y", boDefRepository.getByCode("t4Gen").getIsCreateTable());
		assertEquals("Y", boDefRepository.getByCode("t4GenItem").getIsCreateTable());
	}

	@Test
	void tableIsLookedUpWithColumnsKeysAndSubTables() {
		String item = "{\"code\":\"t4LookItem\",\"name\":\"Item\",\"pk\":\"id\",\"fk\":\"lookId\",\"relation\":\"one2many\",\"attrs\":["
				+ ID + "," + attr("lookId", "LOOK_ID_", "varchar", 64, "Y") + "]}";
		BoDefPo po = save(def(null, "t4Look", ID + "," + attr("title", "TITLE_", "varchar", 100, "Y"), item));
		// genBoTable creates both physical tables right after the first save, without a second
		// save.
		boDefRepository.newInstance(po).genBoTable();

		BoTablePo table = (BoTablePo) boTableService.getByDefCode("t4Look", 1);
		assertEquals("T_t4Look", table.getName());
		// Two columns: ID_ and TITLE_.
		assertEquals(2, table.getColumnList().size());
		assertEquals("ID_", table.getPrimayKey().get(0).getName());
		BoTablePo sub = table.getSubTableByName("T_t4LookItem");
		// The sub table joins to its parent through LOOK_ID_, which points at the parent's ID_.
		assertEquals("LOOK_ID_", sub.getForeignKey().get(0).getName());
		assertEquals("ID_", sub.getFkRelColumn().getName());
		assertEquals("one2many", sub.getRelation());

		assertEquals(table.getId(), boTableRepository.getByDefCode("t4Look").getId());
		// This lookup fills in the table row but leaves its column list empty.
		BoTablePo bare = boTableRepository.getByDefCodeWithOutColumn("t4Look");
		assertEquals("T_t4Look", bare.getName());
		assertTrue(bare.getBoColumnList().isEmpty());
	}

	@Test
	void savingAgainAltersOnlyWhatChangedAndRefusesTypeChanges() {
		String title = attr("title", "TITLE_", "varchar", 100, "Y");
		// The default is added by replacing the closing brace, which works because attr output
		// contains exactly one }.
		String amount = attr("amount", "AMOUNT_", "number", 10, "Y").replace("}", ",\"defValue\":\"5\"}");
		BoDefPo po = save(def(null, "t4Chg", ID + "," + title + "," + amount, ""));
		boDefRepository.newInstance(po).genBoTable();
		// A column that is modified gets its comment back from the attribute name.
		jdbc.execute("ALTER TABLE T_t4Chg MODIFY COLUMN TITLE_ VARCHAR(100) COMMENT 'kept', MODIFY COLUMN AMOUNT_ DECIMAL(12,2) DEFAULT 5 COMMENT 'kept'");

		// Resaving the unchanged definition leaves both hand-set comments in place. This holds
		// even though AMOUNT_ was changed by hand to DECIMAL(12,2).
		save(def(po.getId(), "t4Chg", ID + "," + title + "," + amount, ""));
		assertEquals("kept", physical("T_t4Chg", "TITLE_").getComment());
		assertEquals("kept", physical("T_t4Chg", "AMOUNT_").getComment());

		// TITLE_ is widened to 200 and made not null, and a new NOTE_ attribute is added. AMOUNT_
		// is unchanged, so its comment must survive.
		save(def(po.getId(), "t4Chg", ID + "," + attr("title", "TITLE_", "varchar", 200, "N") + "," + amount + ","
				+ attr("note", "NOTE_", "varchar", 50, "Y"), ""));
		Column changed = physical("T_t4Chg", "TITLE_");
		assertEquals(200, changed.getCharLen());
		assertEquals("N", changed.getIsNull());
		assertEquals("kept", physical("T_t4Chg", "AMOUNT_").getComment());
		assertEquals(50, physical("T_t4Chg", "NOTE_").getCharLen());
		// ID_, TITLE_, AMOUNT_ and NOTE_ appear both in the table and in the metadata.
		assertEquals(4, tableMeta.getColumnsByTableName("T_t4Chg").size());
		assertEquals(4, boTableRepository.getByDefCode("t4Chg").getBoColumnList().size());

		// A default given to a column without one, and a default taken away, reach the table.
		save(def(po.getId(), "t4Chg", ID + "," + attr("title", "TITLE_", "varchar", 200, "N").replace("}", ",\"defValue\":\"x\"}") + ","
				+ attr("amount", "AMOUNT_", "number", 10, "Y") + "," + attr("note", "NOTE_", "varchar", 50, "Y"), ""));
		assertEquals("x", physical("T_t4Chg", "TITLE_").getDefaultValue());
		// amount is now given without a defValue, so the stored default of 5 is cleared.
		assertNull(physical("T_t4Chg", "AMOUNT_").getDefaultValue());

		// Changing title from varchar to number throws. The message lists
		// code:field:oldType-->newType, and the column keeps its varchar type.
		BoBaseException e = assertThrows(BoBaseException.class,
				() -> save(def(po.getId(), "t4Chg", ID + "," + attr("title", "TITLE_", "number", 10, "Y") + "," + amount, "")));
		assertTrue(e.getMessage().contains("暂不支持修改字段类型！title:TITLE_:varchar-->number"), e.getMessage());
		assertEquals("varchar", physical("T_t4Chg", "TITLE_").getColumnType());
	}

	@Test
	void syncRemovesColumnRecordsThatLeftTheDefinition() {
		String title = attr("title", "TITLE_", "varchar", 100, "Y");
		BoDefPo po = save(def(null, "t4Sync", ID + "," + title, ""));
		boDefRepository.newInstance(po).genBoTable();

		// Sync uses a definition with the same id that keeps only the id attribute.
		boDefRepository.newInstance(BoDefBuilder.build(def(po.getId(), "t4Sync", ID, ""), null)).sync();

		List<BoColumnPo> columns = boColumnRepository.findByTableId(boTableRepository.getByDefCode("t4Sync").getId());
		assertEquals(1, columns.size());
		assertEquals("ID_", columns.get(0).getName());
		// Sync removes only the column record: the physical TITLE_ column stays in the table.
		assertNotNull(physical("T_t4Sync", "TITLE_"));
	}

	@Test
	void deletingAllVersionsDropsTheTableButSystemAndExternalTablesAreKept() {
		BoDefPo po = save(def(null, "t4Del", ID, ""));
		boDefRepository.newInstance(po).genBoTable();
		String tableId = boTableRepository.getByDefCode("t4Del").getId();

		// Deleting as called here removes the definition, its table record and the physical table.
		boDefRepository.newInstance().deleteByIds("all", true, po.getId());
		assertFalse(tableMeta.isTableExist("T_t4Del"));
		assertNull(boTableRepository.get(tableId));
		assertNull(boDefRepository.getByCode("t4Del"));

		// The table is registered and then dropped behind the module's back, so the physical drop
		// in deleteWithPhysicalTable fails. The assertions show the exception leaves the table
		// record in place.
		jdbc.execute("CREATE TABLE t4gone (ID_ VARCHAR(64))");
		BoTablePo gone = new BoTablePo();
		gone.setName("t4gone");
		gone.setDefCode("t4gone");
		boTableRepository.newInstance().saveFromDB(gone);
		jdbc.execute("DROP TABLE t4gone");
		BoBaseException failed = assertThrows(BoBaseException.class,
				() -> boTableRepository.newInstance().deleteWithPhysicalTable(gone.getId()));
		assertEquals("删除物理表【t4gone】失败", failed.getMessage());
		assertNotNull(boTableRepository.get(gone.getId()));

		// Each row gives a table name, an isExternal flag and text expected in the refusal
		// message. IBPS_T4SYS with N is refused as a system table, and t4ext with Y as an external
		// data source.
		for (String[] t : new String[][] { { "IBPS_T4SYS", "N", "系统表" }, { "t4ext", "Y", "外部数据源" } }) {
			jdbc.execute("CREATE TABLE " + t[0] + " (ID_ VARCHAR(64))");
			BoTablePo table = new BoTablePo();
			table.setName(t[0]);
			// The code is prefixed t4 so the cleanup in later runs finds these records.
			table.setDefCode("t4" + t[0]);
			table.setIsExternal(t[1]);
			BoTable boTable = boTableRepository.newInstance();
			boTable.saveFromDB(table);
			BoBaseException e = assertThrows(BoBaseException.class, () -> boTable.deleteWithPhysicalTable(table.getId()));
			assertTrue(e.getMessage().contains(t[2]), e.getMessage());
			// Both delete methods refuse, and the test drops the physical table itself at the end
			// of each pass.
			assertThrows(BoBaseException.class, () -> boTable.deletePhysicalTable(table.getId()));
			assertTrue(tableMeta.isTableExist(t[0]));
			assertNotNull(boTableRepository.get(table.getId()));
			jdbc.execute("DROP TABLE " + t[0]);
		}
	}

	@Test
	void existingTableIsRegisteredWithoutDdl() {
		jdbc.execute("CREATE TABLE t4reg (cust_id VARCHAR(32) NOT NULL PRIMARY KEY, cust_name VARCHAR(50), note VARCHAR(10))");
		// The JSON registers two of the table's three columns and gives cust_name length 80, while
		// the column is VARCHAR(50). With boType out, saving registers the table without DDL, so
		// the column stays at 50.
		String json = "[{\"tableName\":\"t4reg\",\"tableDesc\":\"Customer\",\"pk\":\"cust_id\",\"boType\":\"out\",\"attrs\":["
				+ "{\"code\":\"cust_id\",\"name\":\"Id\",\"dataType\":\"varchar\",\"attrLength\":32},"
				+ "{\"code\":\"cust_name\",\"name\":\"Name\",\"dataType\":\"varchar\",\"attrLength\":80}]}]";
		BoDefPo def = BoDefBuilder.buildFromDB(json, null);
		boDefRepository.newInstance(def).save();

		BoTablePo stored = boTableRepository.getByDefCode("t4reg");
		assertEquals("Y", stored.getIsExternal());
		assertEquals(2, stored.getBoColumnList().size());
		assertEquals(50, physical("t4reg", "cust_name").getCharLen());

		// Registering the same table again from the JSON, with each column tied to the definition,
		// still leaves two column records and the three physical columns.
		BoTablePo table = BoTableBuilder.buildFromDB(json);
		for (BoColumnPo col : table.getBoColumnList()) {
			col.setDefId(def.getId());
		}
		boTableRepository.newInstance().saveFromDB(table);
		assertEquals(2, boColumnRepository.findByTableId(table.getId()).size());
		assertEquals(3, tableMeta.getColumnsByTableName("t4reg").size());

		BoDefPo po = boDefRepository.get(def.getId());
		List<Column> columns = tableMeta.getColumnsByTableName("t4reg");
		// An anonymous Table wraps the live column list, keyed by the definition id, and supplies
		// no keys. updateFromTable adds note as a third attribute, and the camel-case code
		// custName shows attribute codes are derived from the column names.
		BoDefBuilder.updateFromTable(po, Collections.singletonMap(po.getId(), new Table() {
			public String getName() { return "t4reg"; }
			public String getComment() { return null; }
			public List<Column> getColumnList() { return columns; }
			public List<Column> getPrimayKey() { return null; }
			public List<Column> getForeignKey() { return null; }
		}));
		assertEquals(3, po.getAttrList().size());
		assertEquals("note", po.getAttrList().get(2).getFieldName());
		assertEquals("custName", po.getAttrList().get(1).getCode());
		boDefRepository.newInstance(po).save();
		// Saving the updated definition records the third column without adding any column to the
		// table.
		assertEquals(3, boTableRepository.getByDefCode("t4reg").getBoColumnList().size());
		assertEquals(3, tableMeta.getColumnsByTableName("t4reg").size());
	}
}
