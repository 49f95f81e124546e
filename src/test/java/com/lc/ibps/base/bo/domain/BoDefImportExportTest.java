/*
 * Integration tests, run against the BoConfig Spring context, for exporting definitions to XML
 * files and importing them from a folder through the repository. They check that a round trip
 * restores the attributes, the sub-definition link and version 1. They also check that importing
 * an existing code adds a new main version, and that a folder holding a non-XML file is rejected.
 */
package com.lc.ibps.base.bo.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import com.lc.ibps.base.bo.config.BoConfig;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;

@SpringJUnitConfig(BoConfig.class)
class BoDefImportExportTest {

	/**
	 * Builds definition JSON with attributes id and qty; a non-null sub adds a one-to-many
	 * sub-definition joined from orderId to id.
	 */
	private static String def(String code, String sub) {
		return "[{\"code\":\"" + code + "\",\"name\":\"Order\",\"pk\":\"id\",\"attrs\":["
				+ "{\"code\":\"id\",\"fieldName\":\"ID_\",\"name\":\"Id\",\"dataType\":\"varchar\",\"attrLength\":64},"
				+ "{\"code\":\"qty\",\"fieldName\":\"QTY_\",\"name\":\"Qty\",\"dataType\":\"number\",\"attrLength\":10,\"precision\":2}],"
				+ "\"subBoDefs\":[" + (sub == null ? "" : "{\"code\":\"" + sub + "\",\"name\":\"Item\",\"pk\":\"id\",\"fk\":\"orderId\","
				+ "\"fromAttr\":\"id\",\"relation\":\"one2many\",\"attrs\":["
				+ "{\"code\":\"id\",\"fieldName\":\"ID_\",\"name\":\"Id\",\"dataType\":\"varchar\",\"attrLength\":64},"
				+ "{\"code\":\"orderId\",\"fieldName\":\"ORDER_ID_\",\"name\":\"Order\",\"dataType\":\"varchar\",\"attrLength\":64}]}") + "]}]";
	}

	@Autowired
	private BoDefRepository repo;

	/** Saves a fresh definition, removing what an earlier run left under its codes. */
	private BoDefPo save(String json, String... codes) {
		for (String code : codes) {
			String[] ids = repo.findByCode(code).stream().map(BoDefPo::getId).toArray(String[]::new);
			repo.newInstance().deleteByIds(BoDef.DELETE_ALL_VERSION, false, ids);
		}
		BoDefPo po = BoDefBuilder.build(json, null);
		repo.newInstance(po).save();
		// Returns the main definition of the first code, which callers pass as the parent.
		return repo.getByCode(codes[0]);
	}

	/**
	 * Builds a fingerprint of the attributes in list order, such as qty:QTY_:number:10:2. Two
	 * definitions compare equal only when codes, field names, types, lengths and precisions all
	 * match.
	 */
	private static String attrs(BoDefPo po) {
		return po.getAttrList().stream().map(a -> a.getCode() + ":" + a.getFieldName() + ":" + a.getDataType()
				+ ":" + a.getAttrLength() + ":" + a.getPrecision()).collect(Collectors.joining(","));
	}

	@Test
	void exportedDefinitionImportsIntoCleanState(@TempDir Path dir) throws Exception {
		BoDefPo saved = save(def("x5Order", "x5Item"), "x5Order", "x5Item");
		String subId = saved.getSubDefList().get(0).getId();
		// The file sits in a subfolder while import is given the parent folder, so the test relies
		// on import reaching files in subfolders.
		Path file = Files.createDirectories(dir.resolve("sub")).resolve("x5.xml");
		repo.exportBo(Arrays.asList(saved.getId()), file.toString());

		repo.newInstance().deleteByIds(BoDef.DELETE_ALL_VERSION, false, saved.getId(), subId);
		// Both codes are gone before the import, so the restored rows cannot be leftovers.
		assertEquals(0, repo.findByCode("x5Order").size() + repo.findByCode("x5Item").size());
		repo.newInstance().importBo(dir.toString());

		BoDefPo back = repo.getByCode("x5Order");
		assertEquals(attrs(saved), attrs(back));
		assertEquals(Integer.valueOf(1), back.getVersion());
		BoDefPo sub = back.getSubDefList().get(0);
		BoDefPo savedSub = saved.getSubDefList().get(0);
		assertEquals("x5Item", sub.getCode());
		assertEquals(attrs(savedSub), attrs(sub));
		// The path is rebuilt from the new ids, parent id then sub id, since the XML carries no
		// ids.
		assertEquals("orderId|id|one2many|" + back.getId() + "." + sub.getId(),
				sub.getFk() + "|" + sub.getFromAttr() + "|" + sub.getRelation() + "|" + sub.getPath());
		assertEquals("Y", repo.getByCode("x5Item").getIsMain());
	}

	@Test
	void importOfExistingCodeAddsMainVersion(@TempDir Path dir) {
		BoDefPo saved = save(def("x5Again", null), "x5Again");
		// An upper-case .XML extension is still taken as XML by import.
		repo.exportBo(Arrays.asList(saved.getId()), dir.resolve("x5.XML").toString());
		repo.newInstance().importBo(dir.toString());

		BoDefPo main = repo.getByCode("x5Again");
		// The code already had version 1, so import adds version 2 as main and leaves version 1 as
		// non-main.
		assertEquals(Integer.valueOf(2), main.getVersion());
		assertEquals(attrs(saved), attrs(main));
		assertEquals("N", repo.getByCode("x5Again", 1).getIsMain());
		assertEquals(2, repo.findByCode("x5Again").size());
	}

	@Test
	void folderWithOtherFileIsRefused(@TempDir Path dir) throws Exception {
		// A non-XML file anywhere under the folder makes import fail with the message checked
		// below.
		Files.write(Files.createDirectories(dir.resolve("sub")).resolve("x5.json"), "[]".getBytes());
		BoBaseException e = assertThrows(BoBaseException.class, () -> repo.newInstance().importBo(dir.toString()));
		assertEquals("文件格式不是[xml]！", e.getMessage());
	}
}
