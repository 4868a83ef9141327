/*
 * Plain bean; the name-only constructor leaves id null so that it is assigned from the sequence on
 * save.
 */
package gov.va.med.fw.persistent.hibernate;

import gov.va.med.fw.model.AbstractEntity;

import java.math.BigDecimal;

/** A mapped entity for the Hibernate tests (Item.hbm.xml). */
public class Item extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	private BigDecimal id;

	private String name;

	/**
	 * Hibernate needs a no-argument constructor to build instances when reading rows.
	 */
	public Item() {
	}

	public Item(String name) {
		this.name = name;
	}

	public BigDecimal getId() {
		return id;
	}

	public void setId(BigDecimal id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
