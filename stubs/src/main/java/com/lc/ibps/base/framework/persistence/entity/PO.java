package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;

/**
 * Stand-in for the platform framework's persistent-object contract: every Po has an id.
 */
public interface PO<PK extends Serializable> extends Serializable {

	PK getId();

	void setId(PK id);
}
