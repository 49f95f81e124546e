/*
 * Runnable example that starts the BoConfig context and builds an order definition with a
 * one-to-many item sub-definition. It prints the definition as loaded back through the JSON
 * strategy. On the first run only, it saves the definition and generates its tables. It then
 * creates, reads, updates and removes one order in "table" mode through DefaultBoInstanceService.
 * The try-with-resources block closes the context once the example finishes.
 */
package com.lc.ibps.base.bo.example;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.lc.ibps.base.bo.config.BoConfig;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.builder.BoDefBuilder;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.bo.repository.BoTableRepository;
import com.lc.ibps.base.bo.service.impl.DefaultBoInstanceService;
import com.lc.ibps.base.bo.strategy.BoDefStrategyFactory;

/**
 * Starts the module's wiring and runs one definition with a sub-definition through its jobs.
 */
public class BoExample {

	/**
	 * The item's fk orderId and fromAttr id link each item row to the order's id. qty is a number
	 * of length 10 with precision 2, so 2.5 fits.
	 */
	public static final String ORDER = "[{\"code\":\"exOrder\",\"name\":\"Order\",\"pk\":\"id\",\"attrs\":["
			+ "{\"code\":\"id\",\"fieldName\":\"ID_\",\"name\":\"Id\",\"dataType\":\"varchar\",\"attrLength\":64},"
			+ "{\"code\":\"title\",\"fieldName\":\"TITLE_\",\"name\":\"Title\",\"dataType\":\"varchar\",\"attrLength\":100}],"
			+ "\"subBoDefs\":[{\"code\":\"exOrderItem\",\"name\":\"Item\",\"pk\":\"id\",\"fk\":\"orderId\",\"fromAttr\":\"id\",\"relation\":\"one2many\",\"attrs\":["
			+ "{\"code\":\"id\",\"fieldName\":\"ID_\",\"name\":\"Id\",\"dataType\":\"varchar\",\"attrLength\":64},"
			+ "{\"code\":\"orderId\",\"fieldName\":\"ORDER_ID_\",\"name\":\"Order\",\"dataType\":\"varchar\",\"attrLength\":64},"
			+ "{\"code\":\"qty\",\"fieldName\":\"QTY_\",\"name\":\"Quantity\",\"dataType\":\"number\",\"attrLength\":10,\"precision\":2}]}]}]";

	public static void main(String[] args) {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(BoConfig.class)) {
			BoDefPo po = BoDefBuilder.build(ORDER, null);
			System.out.println("Definition loaded back: " + BoDefStrategyFactory.get(DataFormat.JSON).load(po));

			BoDefRepository defs = context.getBean(BoDefRepository.class);
			// The code lookup keeps reruns from saving the definition again or regenerating tables
			// that already exist.
			if (defs.getByCode("exOrder") == null) {
				defs.newInstance(po).save();
				defs.newInstance(po).genBoTable();
			}
			BoTableRepository tables = context.getBean(BoTableRepository.class);
			System.out.println("Tables: " + tables.getByDefCode("exOrder").getName() + ", " + tables.getByDefCode("exOrderItem").getName());

			DefaultBoInstanceService service = context.getBean(DefaultBoInstanceService.class);
			// Item data goes under the sub-definition code exOrderItem as a list of rows.
			DataObjectModel order = service.createDataObject("exOrder", "{\"title\":\"First\",\"exOrderItem\":[{\"qty\":1},{\"qty\":2.5}]}");
			String id = service.save("table", order).getResultId();
			DataObjectModel back = service.getDataObject("table", id, "exOrder");
			System.out.println("Saved and read back: " + back.getData());
			back.set("exOrder.title", "Changed");
			// Setting the item path to a one-element list replaces both stored items with a single
			// row.
			back.set("exOrder.exOrderItem", "[{\"qty\":3}]");
			System.out.println("Updated (" + service.save("table", back).getAction() + "): " + service.getDataObject("table", id, "exOrder").getData());
			service.removeDataObject("table", "exOrder", new String[] { id });
			// The removed id is read back once more to show what remains of the data after
			// removal.
			System.out.println("Deleted, read back: " + service.getDataObject("table", id, "exOrder").getData());
		}
	}
}
