/*
 * Checks AbstractRuleParameter and its comparison helpers, the static functions of
 * SimpleRuleHelperUtils, SimpleRuleMethod's user lookup and SimpleRuleExceptionHandler's policy,
 * using plain values and a fake security context.
 */
package gov.va.med.fw.rule.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.va.med.fw.rule.RuleException;
import gov.va.med.fw.security.SecurityContext;
import gov.va.med.fw.security.SecurityContextHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import testsupport.Fakes;

/** The rule parameter, the helper functions, the exception policy. */
public class RuleTest {

	@Test
	public void parameterSharesItsFlowNameWithItsStateAndHandsOnToTheHelpers() {
		// An empty anonymous subclass is enough to reach the inherited behaviour.
		AbstractRuleParameter parameter = new AbstractRuleParameter() {
			private static final long serialVersionUID = 1L;
		};
		parameter.setRuleFlowName("enrollment");
		// The state reports the flow name set on the parameter and refers back to the parameter
		// itself.
		assertEquals("enrollment", parameter.getState().getRuleFlowNameAware().getRuleFlowName());
		assertSame(parameter, parameter.getState().getRuleParameter());
		assertEquals("ruleParameter", parameter.getInputName());
		parameter.setInputName("patient");
		assertEquals("patient", parameter.getInputName());
		assertTrue(parameter.isGreaterThan(Integer.valueOf(5), 3));
		// The comparison is strict, so equal values give false.
		assertFalse(parameter.isLessThan(Integer.valueOf(5), 5));
		// 5.00 equals 5 by numeric value despite the different scale.
		assertTrue(parameter.isEqual(new BigDecimal("5.00"), 5));
		assertTrue(parameter.isInRange(new BigDecimal("2.5"), 1.0, 3.0));
	}

	@Test
	public void aDateIsNotEqualToAValueOfAnotherType() {
		// Values of different types compare unequal instead of failing.
		assertFalse(SimpleRuleHelperUtils.isEqual(new Date(0), "1970-01-01"));
	}

	@Test
	public void helpersRoundCalendarsByFieldAndFindTheLoggedInUser() throws Exception {
		Calendar ten = new GregorianCalendar(2014, Calendar.MARCH, 3, 10, 0);
		Calendar eleven = new GregorianCalendar(2014, Calendar.MARCH, 3, 11, 0);
		// 10:00 and 11:00 on the same day agree at DATE precision and differ at HOUR precision,
		// while HOUR_OF_DAY is not accepted and raises RuleException.
		assertTrue(SimpleRuleHelperUtils.isCalendarEqual(ten, eleven, Calendar.DATE));
		assertFalse(SimpleRuleHelperUtils.isCalendarEqual(ten, eleven, Calendar.HOUR));
		try {
			SimpleRuleHelperUtils.isCalendarEqual(ten, ten, Calendar.HOUR_OF_DAY);
			fail();
		} catch (RuleException expected) {
		}

		// The fake context answers getUserName, and it is reset in finally so that no later test
		// sees a user.
		SecurityContextHelper.setSecurityContext(Fakes.of(SecurityContext.class, Collections.singletonMap("getUserName", "nurse1")));
		try {
			assertEquals("nurse1", new SimpleRuleMethod().getLoggedInUser());
		} finally {
			SecurityContextHelper.setSecurityContext(null);
		}
		// With no context set, the user is null.
		assertNull(SimpleRuleHelperUtils.getLoggedInUser());
	}

	@Test
	public void failedConditionsAreFalseAndOnlyRuntimeFailuresOfActionsPropagate() {
		SimpleRuleExceptionHandler handler = new SimpleRuleExceptionHandler();
		// A failing condition counts as false.
		assertFalse(handler.handleConditionException(new IllegalStateException()));
		// A checked exception from an action is swallowed, while the runtime one below is rethrown
		// as the same instance.
		handler.handleActionException(new IOException());
		IllegalStateException failure = new IllegalStateException();
		try {
			handler.handleActionException(failure);
			fail();
		} catch (IllegalStateException e) {
			assertSame(failure, e);
		}
	}
}
