/*
 * Integration tests of saving, versioning, copying and deleting business object definitions
 * through the repository, the domain object and the services. Results are checked against both the
 * read API and the IBPS_BO_* tables via JdbcTemplate. Each test uses codes unique to the run, so
 * no cleanup is needed between runs.
 */
package com.lc.ibps.base.bo.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import com.lc.ibps.api.bo.service.IBoAttrColumnService;
import com.lc.ibps.api.bo.service.IBoDefService;
import com.lc.ibps.base.bo.config.BoConfig;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoAttrColumnPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.exception.BaseException;

@SpringJUnitConfig(BoConfig.class)
class BoDefTest {

	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private IBoDefService boDefService;
	@Resource
	private IBoAttrColumnService boAttrColumnService;
	@Resource
	private JdbcTemplate jdbcTemplate;

	/** Definition JSON with attributes id and title; extra is added to the definition object. */
	private static String json(String code, String id, String name, String extra) {
		return "[{\"code\":\"" + code + "\",\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"pk\":\"id\",\"attrs\":["
				+ "{\"code\":\"id\",\"fieldName\":\"id_\",\"name\":\"Id\",\"dataType\":\"varchar\",\"attrLength\":64},"
				+ "{\"code\":\"title\",\"fieldName\":\"title_\",\"name\":\"Title\",\"dataType\":\"varchar\",\"attrLength\":100}]" + extra + "}]";
	}

	/**
	 * Builds the sub-definition fragment passed as json's extra. Id "" with state new creates the
	 * sub-definition; an existing id with state exist updates it. Its only attribute, orderId,
	 * links back through fromAttr id.
	 */
	private static String sub(String code, String id, String state) {
		return ",\"subBoDefs\":[{\"code\":\"" + code + "\",\"id\":\"" + id + "\",\"state\":\"" + state + "\",\"name\":\"Item\",\"fk\":\"orderId\","
				+ "\"fromAttr\":\"id\",\"relation\":\"one2many\",\"attrs\":[{\"code\":\"orderId\",\"fieldName\":\"ORDER_ID_\",\"name\":\"Order\",\"dataType\":\"varchar\",\"attrLength\":64}]}]";
	}

	/** Codes unique to this class and run. */
	private static String code(String name) {
		// Appending the base-36 nanosecond clock keeps codes distinct across tests and reruns.
		return "i3" + name + Long.toString(System.nanoTime(), 36);
	}

	private BoDefPo save(String json, String saveType) {
		// A null saveType saves in place, while deploy creates a new version. The returned po
		// carries the ids assigned by save, which the tests read back.
		BoDefPo po = BoDefBuilder.build(json, saveType);
		boDefRepository.newInstance(po).save();
		return po;
	}

	private int count(String table, String column, String id) {
		// Counts rows whose column equals the id; table and column are fixed names from the tests,
		// and the id is a bound parameter.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?", Integer.class, id);
	}

	@Test
	void saveStoresTheTreeAndSavingAgainUpdatesIt() {
		String code = code("save");
		BoDefPo po = save(json(code, "", "Order", sub(code + "i", "", "new")), null);

		BoDefPo back = (BoDefPo) boDefService.getByCode(code);
		assertEquals(po.getId(), back.getId());
		// Field names come back upper-cased: title_ is stored as TITLE_.
		assertEquals("TITLE_", back.getAttr("title").getFieldName());
		BoDefPo sub = back.getSubDefList().get(0);
		assertEquals(code + "i", sub.getCode());
		assertEquals("orderId", sub.getFk());
		// A sub-definition's path is the parent id, a dot, then its own id.
		assertEquals(po.getId() + "." + sub.getId(), sub.getPath());
		assertEquals("ORDER_ID_", ((BoAttrColumnPo) boAttrColumnService.getByDefIdAttrCode(sub.getId(), "orderId")).getFieldName());
		assertEquals(2, boAttrColumnService.findByDefId(po.getId()).size());
		assertEquals(Arrays.asList(po.getId()), boDefService.findParents(sub.getId()).stream().map(p -> ((BoDefPo) p).getId()).toList());
		// load finds by code when a code is given, and by id when the code is null.
		assertEquals(po.getId(), ((BoDefPo) boDefService.load(code, "none")).getId());
		assertEquals(2, ((BoDefPo) boDefService.load(null, po.getId())).getAttrList().size());

		// a cached read before the update must not hide it
		assertEquals("Order", boDefRepository.get(po.getId()).getName());
		// Saving again with the stored ids and state exist updates the same rows: still one
		// definition, the same sub id, one relation row and two attribute columns.
		save(json(code, po.getId(), "Order 2", sub(code + "i", sub.getId(), "exist")), null);
		assertEquals("Order 2", boDefRepository.get(po.getId()).getName());
		assertEquals(1, boDefRepository.findByCode(code).size());
		BoDefPo again = (BoDefPo) boDefService.getById(po.getId());
		assertEquals(1, again.getSubDefList().size());
		assertEquals(sub.getId(), again.getSubDefList().get(0).getId());
		assertEquals(1, count("IBPS_BO_DEF_REL", "PARENT_ID_", po.getId()));
		assertEquals(2, count("IBPS_BO_ATTR_COLUMN", "DEF_ID_", po.getId()));
	}

	@Test
	void nestedNewSubDefinitionKeepsItsWholePathAndShowsInTheTree() {
		String code = code("nest");
		String grand = "{\"code\":\"" + code + "g\",\"name\":\"Grand\",\"state\":\"new\",\"relation\":\"one2many\",\"attrs\":[]}";
		// Replacing the sub's closing }]}] splices the grandchild into the sub-definition's own
		// subBoDefs, giving root, sub and leaf three levels deep.
		BoDefPo po = save("[{\"code\":\"" + code + "\",\"name\":\"Root\",\"attrs\":[]" + sub(code + "s", "", "new").replace("}]}]",
				"}],\"subBoDefs\":[" + grand + "]}]") + "}]", null);

		BoDefPo back = boDefRepository.getByDefId(po.getId());
		BoDefPo sub = back.getSubDefList().get(0), leaf = sub.getSubDefList().get(0);
		// The whole path of ids is both returned and stored in PATH_.
		assertEquals(po.getId() + "." + sub.getId() + "." + leaf.getId(), leaf.getPath());
		assertEquals(leaf.getPath(), jdbcTemplate.queryForObject("SELECT PATH_ FROM IBPS_BO_DEF WHERE ID_ = ?", String.class, leaf.getId()));

		// A definition without attributes still lists its sub-definitions.
		assertEquals(Arrays.asList(code, code + "s", code + "s", code + "g"),
				BoDefBuilder.buildBoTree(back, "0").stream().map(n -> n.getDefCode()).toList());
	}

	@Test
	void deployMakesTheNewVersionMainNumberedMaxPlusOne() {
		String code = code("dep");
		BoDefPo v1 = save(json(code, "", "Order", sub(code + "i", "", "new")), null);
		String subId = v1.getSubDefList().get(0).getId();
		// Deploying with v1's id and the existing sub id creates version 2 and makes it main.
		BoDefPo v2 = save(json(code, v1.getId(), "Order", sub(code + "i", subId, "exist")), "deploy");

		assertEquals(2, v2.getVersion());
		assertEquals(v2.getId(), ((BoDefPo) boDefService.getByCode(code)).getId());
		BoDefPo old = (BoDefPo) boDefService.getByCode(code, 1);
		assertEquals(v1.getId(), old.getId());
		// The old version keeps its row and its sub-definition; it only loses the main flag.
		assertEquals("N", old.getIsMain());
		assertEquals(1, old.getSubDefList().size());
		BoDefPo subV2 = boDefRepository.getByDefId(v2.getId()).getSubDefList().get(0);
		assertEquals(2, subV2.getVersion());
		// The sub-definition is versioned along with its parent and gets a path under the new
		// parent id.
		assertEquals(v2.getId() + "." + subV2.getId(), subV2.getPath());
		assertEquals(2, boDefRepository.getVersionCountCode(code));
		assertEquals(2, BoDefBuilder.buildList(boDefRepository.findByCode(code)).get(0).getVersionCount());

		BoDef boDef = boDefRepository.newInstance();
		// Switching the main version back to v1 clears the flag on v2.
		boDef.setMainVersion(v1.getId());
		assertEquals(v1.getId(), boDefRepository.getByCode(code).getId());
		assertEquals("N", boDefRepository.get(v2.getId()).getIsMain());
		// deploying from version 1 gives max + 1, not 2
		BoDefPo v3 = save(json(code, v1.getId(), "Order", ""), "deploy");
		assertEquals(3, v3.getVersion());
		// Only version 3 is main after this deploy, even though main had been moved back to v1.
		assertEquals(List.of("N", "N", "Y"), boDefRepository.findByCode(code).stream().map(BoDefPo::getIsMain).toList());
		assertTrue(boDefRepository.isExistsCode(code, null, "3"));
		// With v3's own id passed, the check no longer counts v3, so it reports false.
		assertFalse(boDefRepository.isExistsCode(code, v3.getId(), "3"));
	}

	@Test
	void takenCodeAndRepeatedPathAreRefused() {
		String code = code("uniq");
		BoDefPo po = save(json(code, "", "Order", ""), null);
		// A new definition under a taken code is refused, leaving only the first row.
		assertThrows(BaseException.class, () -> save(json(code, "", "Other", ""), null));
		assertEquals(1, boDefRepository.findByCode(code).size());

		// a definition listed as its own sub-definition
		assertThrows(BoBaseException.class, () -> save(json(code, po.getId(), "Cycle", sub(code, po.getId(), "exist")), null));
		// The refused save leaves nothing behind: the name, the cached copy and the empty sub list
		// are all unchanged.
		BoDefPo back = boDefRepository.getByDefId(po.getId());
		assertEquals("Order", back.getName());
		assertEquals("Order", boDefRepository.get(po.getId()).getName());
		assertTrue(back.getSubDefList().isEmpty());
	}

	@Test
	void deleteSingleRemovesOneVersionAndAllRemovesEvery() {
		String code = code("del");
		BoDefPo v1 = save(json(code, "", "Order", sub(code + "i", "", "new")), null);
		String subId = v1.getSubDefList().get(0).getId();
		BoDefPo v2 = save(json(code, v1.getId(), "Order", sub(code + "i", subId, "exist")), "deploy");
		BoDefPo v3 = save(json(code, v2.getId(), "Order", ""), "deploy");

		BoDef boDef = boDefRepository.newInstance();
		// DELETE_CURR_VERSION removes only v1 with its attribute and relation rows, so v2 and v3
		// remain.
		boDef.deleteByIds(BoDef.DELETE_CURR_VERSION, false, v1.getId());
		assertNull(boDefRepository.get(v1.getId()));
		assertEquals(0, count("IBPS_BO_ATTR", "DEF_ID_", v1.getId()));
		assertEquals(0, count("IBPS_BO_DEF_REL", "PARENT_ID_", v1.getId()));
		assertEquals(2, boDefRepository.findByCode(code).size());

		// DELETE_ALL_VERSION given v3's id removes every version of the code, v2 as well,
		// including their attribute, attribute-column and relation rows.
		boDef.deleteByIds(BoDef.DELETE_ALL_VERSION, false, v3.getId());
		assertTrue(boDefRepository.findByCode(code).isEmpty());
		assertNull(boDefRepository.get(v2.getId()));
		for (String id : new String[] { v2.getId(), v3.getId() }) {
			assertEquals(0, count("IBPS_BO_ATTR", "DEF_ID_", id));
			assertEquals(0, count("IBPS_BO_ATTR_COLUMN", "DEF_ID_", id));
			assertEquals(0, count("IBPS_BO_DEF_REL", "PARENT_ID_", id));
		}
	}

	@Test
	void copyMakesANewDefinitionAndRefusesTakenCodeAndOutType() {
		String code = code("copy");
		BoDefPo po = save(json(code, "", "Order", ""), null);
		BoDef boDef = boDefRepository.newInstance();

		// Copies to a new code as version 1, created by the given user and holding the same two
		// attributes; copying to that code again is refused.
		boDef.copy(po.getId(), code + "c", "Copy", false, "u1");
		BoDefPo copy = boDefRepository.getByCode(code + "c");
		assertEquals("u1", copy.getCreateBy());
		assertEquals(1, copy.getVersion());
		assertEquals(2, copy.getAttrList().size());
		assertThrows(BoBaseException.class, () -> boDef.copy(po.getId(), code + "c", "Copy", false, "u1"));

		boDef.copy(new String[] { po.getId() }, false, "u2");
		// The bulk copy picks its own code. The LIKE pattern matches the original code followed by
		// a literal underscore, so the code+c copy is not counted.
		List<String> ids = jdbcTemplate.queryForList("SELECT ID_ FROM IBPS_BO_DEF WHERE CODE_ LIKE ?", String.class, code + "\\_%");
		assertEquals(1, ids.size());
		assertEquals(2, boDefRepository.getByDefId(ids.get(0)).getAttrList().size());

		// Sets the type id on every listed definition.
		boDef.updateDefineType("t3", Arrays.asList(po.getId(), ids.get(0)));
		assertEquals("t3", boDefRepository.get(po.getId()).getTypeId());
		assertEquals("t3", boDefRepository.get(ids.get(0)).getTypeId());

		String out = code("out");
		BoDefPo outPo = save(json(out, "", "Out", ",\"boType\":\"out\""), null);
		// Definitions of boType out cannot be copied by either form of copy.
		assertThrows(BoBaseException.class, () -> boDef.copy(outPo.getId(), out + "c", "Copy", false, "u1"));
		assertThrows(BoBaseException.class, () -> boDef.copy(new String[] { outPo.getId() }, false, "u1"));
	}

	@Test
	void attrColumnLookupsRefuseEmptyArguments() {
		// An empty or null definition id or attribute code is refused with BoBaseException.
		assertThrows(BoBaseException.class, () -> boAttrColumnService.findByDefId(""));
		assertThrows(BoBaseException.class, () -> boAttrColumnService.getByDefIdAttrCode(null, "id"));
		assertThrows(BoBaseException.class, () -> boAttrColumnService.getByDefIdAttrCode("1", ""));
	}
}
