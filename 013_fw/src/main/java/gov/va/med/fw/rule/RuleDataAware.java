package gov.va.med.fw.rule;

import gov.va.med.fw.model.AbstractEntity;

import java.io.Serializable;

/**
 * The data a rule flow works on: the incoming data, the data as it was stored (pristine), and
 * the result.
 */
public interface RuleDataAware extends Serializable {

	AbstractEntity getIncomingData();

	AbstractEntity getPristineData();

	AbstractEntity getResultData();

	void setIncomingData(AbstractEntity incoming);

	void setPristineData(AbstractEntity pristine);

	void setResultData(AbstractEntity result);
}
