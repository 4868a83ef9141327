package gov.va.med.fw.rule.impl;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.rule.RuleDataAware;
import gov.va.med.fw.rule.RuleException;
import gov.va.med.fw.rule.RuleFlowNameAware;
import gov.va.med.fw.rule.RuleMethod;
import gov.va.med.fw.rule.RuleParameter;
import gov.va.med.fw.rule.RuleParameterNameAware;
import gov.va.med.fw.rule.RuleSession;
import gov.va.med.fw.rule.RuleState;
import gov.va.med.fw.service.AbstractComponent;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Implements every RuleParameter operation by forwarding to one of five collaborators: data,
 * helper methods, session, flow name and parameter names. The constructor installs the Simple*
 * defaults and the setters replace them. A collaborator set to null makes every method that
 * forwards to it throw NullPointerException.
 */
public abstract class AbstractRuleParameter extends AbstractComponent implements RuleParameter {
	
	private static final long serialVersionUID = -1370346746640850300L;

	private RuleFlowNameAware ruleFlowNameAware = null;
	
	private RuleParameterNameAware ruleParameterNameAware = null;

	private RuleMethod ruleMethod = null;

	private RuleSession ruleSession = null;

	private RuleDataAware ruleDataAware = null;

	
	/**
	 * The overridable initialize() runs from this constructor, so an override executes before the
	 * subclass's own field initializers and constructor body and must not rely on subclass state.
	 */
	protected AbstractRuleParameter() {
	    initialize();
	}
	
	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleDataAware#getIncomingData()
	 */
	public AbstractEntity getIncomingData() {
		return ruleDataAware.getIncomingData();
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleDataAware#getPristineData()
	 */
	public AbstractEntity getPristineData() {
		return ruleDataAware.getPristineData();
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleDataAware#getResultData()
	 */
	public AbstractEntity getResultData() {
		return ruleDataAware.getResultData();
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleDataAware#setIncomingData(gov.va.med.fw.model.AbstractEntity)
	 */
	public void setIncomingData(AbstractEntity incoming) {
		ruleDataAware.setIncomingData(incoming);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleDataAware#setPristineData(gov.va.med.fw.model.AbstractEntity)
	 */
	public void setPristineData(AbstractEntity pristine) {
		ruleDataAware.setPristineData(pristine);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleDataAware#setResultData(gov.va.med.fw.model.AbstractEntity)
	 */
	public void setResultData(AbstractEntity result) {
		ruleDataAware.setResultData(result);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isDateBetween(java.util.Date, java.util.Date, java.util.Date)
	 */
	public boolean isDateBetween(Date dateToCheck, Date lowerDate, Date upperDate) {
		return ruleMethod.isDateBetween(dateToCheck, lowerDate, upperDate);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isSameDay(java.util.Date, java.util.Date)
	 */
	public boolean isSameDay(Date date1, Date date2) {
		return ruleMethod.isSameDay(date1, date2);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isAfter(java.util.Date, java.util.Date)
	 */
	public boolean isAfter(Date value, Date lower) {
		return ruleMethod.isAfter(value, lower);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isBefore(java.util.Date, java.util.Date)
	 */
	public boolean isBefore(Date value, Date upper) {
		return ruleMethod.isBefore(value, upper);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isCalendarEqual(java.util.Calendar, java.util.Calendar, int)
	 */
	public boolean isCalendarEqual(Calendar arg1, Calendar arg2, int field) throws RuleException {
		return ruleMethod.isCalendarEqual(arg1, arg2, field);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isEmpty(java.util.Collection)
	 */
	public boolean isEmpty(Collection collection) {
		return ruleMethod.isEmpty(collection);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isEqual(java.lang.Object, java.lang.Object)
	 */
	public boolean isEqual(Object arg1, Object arg2) {
		return ruleMethod.isEqual(arg1, arg2);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isGreaterThan(java.lang.Integer, int)
	 */
	public boolean isGreaterThan(Integer value, int lower) {
		return ruleMethod.isGreaterThan(value, lower);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isInRange(java.lang.Integer, int, int)
	 */
	public boolean isInRange(Integer value, int lower, int upper) {
		return ruleMethod.isInRange(value, lower, upper);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isInRange(java.math.BigDecimal, double, double)
	 */
	public boolean isInRange(BigDecimal value, double lower, double upper) {
		return ruleMethod.isInRange(value, lower, upper);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isLessThan(java.lang.Integer, int)
	 */
	public boolean isLessThan(Integer value, int upper) {
		return ruleMethod.isLessThan(value, upper);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isPartOf(java.lang.String, java.lang.String)
	 */
	public boolean isPartOf(String value, String pattern) {
		return ruleMethod.isPartOf(value, pattern);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#toCalendar(java.util.Date)
	 */
	public Calendar toCalendar(Date date) {
		return ruleMethod.toCalendar(date);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#toCalendar(java.util.Date, java.util.TimeZone)
	 */
	public Calendar toCalendar(Date date, TimeZone timezone) {
		return ruleMethod.toCalendar(date, timezone);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#toInteger(java.lang.Number)
	 */
	public Integer toInteger(Number value) {
		return ruleMethod.toInteger(value);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleSession#getState()
	 */
	public RuleState getState() {
		return ruleSession.getState();
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleSession#isContinueOnFail()
	 */
	public boolean isContinueOnFail() {
		return ruleSession.isContinueOnFail();
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleSession#isDebugEnabled()
	 */
	public boolean isDebugEnabled() {
		return ruleSession.isDebugEnabled();
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleSession#setContinueOnFail(boolean)
	 */
	public void setContinueOnFail(boolean continueOnFail) {
		ruleSession.setContinueOnFail(continueOnFail);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleSession#setState(gov.va.med.fw.rule.RuleState)
	 */
	public void setState(RuleState state) {
		ruleSession.setState(state);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#getRuleDataAware()
	 */
	public RuleDataAware getRuleDataAware() {
		return ruleDataAware;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#setRuleDataAware(gov.va.med.fw.rule.RuleDataAware)
	 */
	public void setRuleDataAware(RuleDataAware ruleData) {
		ruleDataAware = ruleData;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#getRuleMethod()
	 */
	public RuleMethod getRuleMethod() {
		return ruleMethod;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#setRuleMethod(gov.va.med.fw.rule.RuleMethod)
	 */
	public void setRuleMethod(RuleMethod ruleMethod) {
		this.ruleMethod = ruleMethod;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#getRuleParameterNameAware()
	 */
	public RuleParameterNameAware getRuleParameterNameAware() {
		return ruleParameterNameAware;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#setRuleParameterNameAware(gov.va.med.fw.rule.RuleParameterNameAware)
	 */
	public void setRuleParameterNameAware(RuleParameterNameAware ruleParameterName) {
		ruleParameterNameAware = ruleParameterName;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#getRuleSession()
	 */
	public RuleSession getRuleSession() {
		return ruleSession;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#setRuleSession(gov.va.med.fw.rule.RuleSession)
	 */
	public void setRuleSession(RuleSession ruleSession) {
		this.ruleSession = ruleSession;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#getRuleFlowNameAware()
	 */
	public RuleFlowNameAware getRuleFlowNameAware() {
		return this.ruleFlowNameAware;
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#setRuleFlowNameAware(gov.va.med.fw.rule.RuleFlowNameAware)
	 */
	public void setRuleFlowNameAware(RuleFlowNameAware ruleFlowNameAware) {
		this.ruleFlowNameAware = ruleFlowNameAware;		
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#getRuleFlowName()
	 */
	public String getRuleFlowName() {
		// After initialize() the rule state holds this same flow name collaborator, so a name set
		// here is also seen through the state until setRuleFlowNameAware swaps in another
		// instance.
		return ruleFlowNameAware.getRuleFlowName();
	}
	
	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#setRuleFlowName(java.lang.String)
	 */
	public void setRuleFlowName(String name) {
		ruleFlowNameAware.setRuleFlowName(name);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#getInputName()
	 */
	public String getInputName() {		
		// Only a null name falls back to the default built from the class or interface name; any
		// name set explicitly is returned unchanged.
		String name = ruleParameterNameAware.getInputName();
		return  name == null 
				? this.getDefaultInputName()    // return default input name
			    : name;                         // return the explicitly set param name
	}
	
	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#getOutputName()
	 */
	public String getOutputName() {
		// Unlike the input name, the output name has no default and may be null.
		return ruleParameterNameAware.getOutputName();
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#setInputName(java.lang.String)
	 */
	public void setInputName(String name) {
		ruleParameterNameAware.setInputName(name);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleParameter#setOutputName(java.lang.String)
	 */
	public void setOutputName(String name) {
		ruleParameterNameAware.setOutputName(name);
	}
	
    /* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#getCurrentDate()
	 */
    public Date getCurrentDate() {
        return ruleMethod.getCurrentDate();
    }

    /* (non-Javadoc)
     * @see gov.va.med.fw.rule.RuleMethod#getLoggedInUser()
     */
    public String getLoggedInUser() {
        return ruleMethod.getLoggedInUser();
    }
    
	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#getSize(java.util.Collection)
	 */
	public int getSize(Collection collection) {
	    return ruleMethod.getSize(collection);
	}
	
	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#isEqual(java.math.BigDecimal, int)
	 */
	public boolean isEqual(BigDecimal arg1, int arg2) {
	    return ruleMethod.isEqual(arg1, arg2);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#toDate(java.lang.String)
	 */
	public Date toDate(String value) throws ParseException {
	    return ruleMethod.toDate(value);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#toDate(java.lang.String, int)
	 */
	public Date toDate(String value, int pattern) throws ParseException {
	    return ruleMethod.toDate(value, pattern);
	}

	/* (non-Javadoc)
	 * @see gov.va.med.fw.rule.RuleMethod#toInteger(int)
	 */
	public Integer toInteger(int value) {
	    return ruleMethod.toInteger(value);
	}

	public boolean isGreaterThan(BigDecimal value, BigDecimal lower) {
	    return ruleMethod.isGreaterThan(value, lower);
	}

	/**
	 * Creates fresh default collaborators. Calling it again discards any collaborators set through
	 * the setters and gives the parameter a new session and state.
	 */
	protected void initialize() {
		setRuleDataAware(new SimpleRuleDataAware());
		setRuleMethod(new SimpleRuleMethod());
		setRuleFlowNameAware(new SimpleRuleFlowNameAware());
		setRuleParameterNameAware(new SimpleRuleParameterNameAware());

		// The session and the flow name collaborator must both be in place before the state is
		// wired below.
		setRuleSession(new SimpleRuleSession());
		// Share the rule flow name & rule parameter
		RuleState state = getRuleSession().getState();
		// The state keeps this exact instance. A later setRuleFlowNameAware on the parameter does
		// not reach the state, so the two would then report different flow names.
		state.setRuleFlowNameAware(getRuleFlowNameAware());
		// The state receives this parameter while construction is still under way, before any
		// subclass fields are set.
		state.setRuleParameter(this);
	}

	// Resolves the default input parameter name from the class or its first interface
	protected String getDefaultInputName() {
		// get the class name
		String name = ClassUtils.getShortClassName(this.getClass());
		
		// now, see if a business interface can be found for use as the parameter name
		List interfaces = ClassUtils.getAllInterfaces(this.getClass());
		// Interfaces are listed from the concrete class upward, each class's own in declaration
		// order. The first interface declared by the most-derived class that declares any
		// therefore takes the place of the class name.
		if(interfaces != null && interfaces.size() > 0) {
			name = ClassUtils.getShortClassName((Class) interfaces.get(0));  // use the biz interface name
		}
		
		// Example: a class whose first listed interface is FooInput yields "fooInput".
		return StringUtils.uncapitalize(name);
	}
}
