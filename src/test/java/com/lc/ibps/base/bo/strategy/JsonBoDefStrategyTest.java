/*
 * Checks three things inside the BoConfig Spring context. The first is a business-object
 * definition's round trip through the JSON strategy. The second is that the factory refuses a
 * format with no registered strategy. The third is building a definition from a database table
 * description.
 */
package com.lc.ibps.base.bo.strategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import com.lc.ibps.base.bo.config.BoConfig;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.example.BoExample;
import com.lc.ibps.base.bo.exception.NoMatchStrategyFoundException;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;

@SpringJUnitConfig(BoConfig.class)
class JsonBoDefStrategyTest {

	@Test
	void parsedDefinitionLoadsBackWithItsSubDefinition() {
		BoDefPo po = BoDefBuilder.build(BoExample.ORDER, null);
		BoDefStrategy strategy = BoDefStrategyFactory.get(DataFormat.JSON);
		// Whatever load produces is fed straight back to parse, so the asserts below check only
		// what survives load followed by parse.
		BoDefPo back = strategy.parse(strategy.load(po));

		assertEquals("exOrder", back.getCode());
		assertEquals("TITLE_", back.getAttr("title").getFieldName());
		BoDefPo sub = back.getSubDefList().get(0);
		assertEquals("exOrderItem", sub.getCode());
		assertEquals("orderId", sub.getFk());
		assertEquals(3, sub.getAttrList().size());
		// This uses assertSame, not assertEquals, because the sub-definition's foreign-key
		// attribute must be the very attribute object of the parsed parent.
		assertSame(back.getAttr("id"), sub.getFkRelAttribute());
	}

	@Test
	void unknownFormatHasNoStrategy() {
		assertThrows(NoMatchStrategyFoundException.class, () -> BoDefStrategyFactory.get(DataFormat.XML));
	}

	@Test
	void definitionFromDatabaseTableKeepsColumnNames() {
		BoDefPo po = BoDefBuilder.buildFromDB("[{\"tableName\":\"t_cust\",\"tableDesc\":\"Customer\",\"pk\":\"CUST_ID\","
				+ "\"attrs\":[{\"code\":\"CUST_ID\",\"dataType\":\"varchar\",\"attrLength\":32}]}]", null);

		// The table's pk CUST_ID is expected as the camel-case code custId, while the attribute's
		// field name keeps the column name as given.
		assertEquals("custId", po.getPk());
		assertEquals("custId", po.getAttrList().get(0).getCode());
		assertEquals("CUST_ID", po.getAttrList().get(0).getFieldName());
	}
}
