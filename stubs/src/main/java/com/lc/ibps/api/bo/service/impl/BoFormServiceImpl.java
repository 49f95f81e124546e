// Stand-in for the form module's IBoFormService: records each definition it is told about.
package com.lc.ibps.api.bo.service.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.bo.model.IBoDef;
import com.lc.ibps.api.bo.service.IBoFormService;

@Service("boFormService")
public class BoFormServiceImpl implements IBoFormService {
	private final List<IBoDef> updatedForms = new CopyOnWriteArrayList<IBoDef>();

	@Override
	public void updateForm(IBoDef boDef) {
		updatedForms.add(boDef);
	}

	public List<IBoDef> getUpdatedForms() {
		return updatedForms;
	}
}
