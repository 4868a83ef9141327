package com.bea.content.federated.internal;

import com.bea.content.ID;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.Property;
import com.bea.content.PropertyChoice;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.Value;
import com.bea.content.internal.client.common.NestedHelper;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/** 
 * Internal Validator class responsible for validating Property objects.
 */
public class PropertyValidator {

  private static final Debug DEBUG = Debug.getInstance(PropertyValidator.class);
  private static final InternalAPIExceptionTextFormatter textFormatter = 
    new InternalAPIExceptionTextFormatter();
  
  /** 
   * Validate property set
   * @param properties
   * @param definitions
   */
  public static void validateProperties(Property[] properties, PropertyDefinition[] definitions) throws RepositoryException {
    // Null or empty arrays and null entries pass silently. Top-level properties have no container
    // definition.
    if (properties != null && properties.length > 0) {
      for (Property property : properties) {
        if (property != null) {
          // A name with no matching definition yields null, which validateProperty turns into
          // NoSuchPropertyException.
          PropertyDefinition def = getPropertyDefinition(property.getName(), definitions);
          validateProperty(property, def, definitions, null);
        }
      }
    }
  }

  /**
   * Validate single property against its corresponding property definition
   * <p>Note - This call is used recursively by validateNestedProperty
   * @param property
   * @param definition must be the correct PropertyDefinition corresponding to property
   * @param definitions
   * @param containerPropDef the container property if the given property is a nested property
   */
  public static void validateProperty(Property property, PropertyDefinition definition,
      PropertyDefinition[] definitions, PropertyDefinition containerPropDef) throws RepositoryException {

    // Check if property exists in definitions first
    if (definition == null) 
      throw new NoSuchPropertyException(textFormatter.invalidPropDefNameError(property.getName()));

    // Now we know the definition, at least confirm the property type (-1 is unknown)
    if (property.getType() == -1) property.setType(definition.getType());

    // If it is a nested property (type 6) validate its nested properties
    if (property.getType() == Property.NESTED)
      validateNestedProperty(property, definitions, definition);

    // An unknown (-1) type was replaced by the definition's type above, so this check can only
    // fail on an explicit mismatch. Note that validation mutates the property's type.
    if (property.getType() != -1 &&
        property.getType() != definition.getType())
      throw new RepositoryException(
          textFormatter.propTypeError(property.getName(), property.getType(), definition.getType()));
    // A present raw value must be readable as the property's type. A null raw value is left for
    // the mandatory check.
    if (property.getValue() != null &&
        property.getValue().getValue() != null &&
        property.getValue().getValueByType(property.getType()) == null)
      throw new RepositoryException(
          textFormatter.propValueTypeError(property.getName(), property.getValue().getValue(), definition.getType()));

    // validate required basic properties. Mandatory basic properties must have a non-null value embedded in the property
    validateMandatoryProperty(property, definition.isMandatory(), definition.getType());

    //if the property type is link (7), then validate its repository and nodeuid
    if (definition.getType() == Property.LINK) {
      // Null values and null link IDs are skipped. Each non-null link must name a repository and
      // carry a UID.
      Value[] values = property.getValues();
      if (values != null) {
        for(Value value : values) {
          if(value != null) {
            ID linkValue = value.getLinkValue();
            if(linkValue != null) {
              if(linkValue.getRepositoryName() == null)
                throw new RepositoryException(textFormatter.linkPropertyRepoMissingError(property.getName()));
              if(!linkValue.hasUid())
                throw new RepositoryException(textFormatter.linkPropertyNodeUidMissingError(property.getName()));
            }
          }
        }
      }
    }

    // check if property's multiValue flag is same in definitions and the actual property
    if (definition.isMultiValued()) {
      // binary (5) properties can't be multi-valued
      if (property.getType() == Property.BINARY) 
        throw new RepositoryException(textFormatter.multiValuedBinaryError(property.getName()));

      // boolean (0) properties can't be multi-valued
      if (property.getType() == Property.BOOLEAN)
        throw new RepositoryException(textFormatter.multiValuedBooleanError(property.getName()));

    }  else {
      // More than one value on a single-valued definition is allowed only when the property is
      // nested inside a multi-valued container.
      if (property.getValues() != null && property.getValues().length > 1) {
        if (containerPropDef == null ||
            (containerPropDef != null && !containerPropDef.isMultiValued()))
        throw new RepositoryException(
            textFormatter.notMultiValuedError(property.getName()));
      }
    }

    // validate restricted property
    if (definition.isRestricted()) {
      ArrayList<Object> choiceValues = new ArrayList<Object>();
      // With no choices the list stays empty, so every non-null value of a restricted property is
      // rejected.
      PropertyChoice[] choices = definition.getPropertyChoices();
      if (choices != null)
        for (PropertyChoice choice : choices) choiceValues.add(choice.getValue());
      if (DEBUG.ON) DEBUG.out("Restricted Values: " + choiceValues);
      if (hasValue(property)) {
        Value[] propValues = property.getValues();
        for (Value value : propValues) {
          // A null entry is checked as an empty Value instead of throwing a NullPointerException.
          if (value == null) value = new Value();
          if (DEBUG.ON) DEBUG.out("Restricted Value: " + value);
          // dates (4) are compared by year, month and day only
          if (definition.getType() == Property.CALENDAR) {
            Calendar calendarValue = value.getCalendarValue();
            if (calendarValue != null) {
                boolean isContained = false;              
                for(Iterator<Object> values = choiceValues.iterator();
                    values.hasNext() && ! isContained; ) {
                  // Choices of a date definition are cast to Calendar; any other choice type
                  // throws ClassCastException.
                  Calendar calendarChoice = (Calendar) values.next();
                  // Time of day is ignored: 2020-05-01 10:00 matches a choice of 2020-05-01 00:00.
                  if (calendarChoice != null &&
                      (calendarChoice.get(Calendar.YEAR) == calendarValue.get(Calendar.YEAR) &&
                       calendarChoice.get(Calendar.MONTH) == calendarValue.get(Calendar.MONTH) &&
                       calendarChoice.get(Calendar.DAY_OF_MONTH) == calendarValue.get(Calendar.DAY_OF_MONTH))) 
                    isContained = true;  
                }
                // A date with no matching choice is rejected; a null calendar value is not
                // checked.
                if (! isContained)
                  throw new RepositoryException(textFormatter.notRestrictedValueError(property.getName()));               
            }            
          } else
            if (value.getValue() != null)
              if (! choiceValues.contains(value.getValue()))              
                throw new RepositoryException(textFormatter.notRestrictedValueError(property.getName()));          
        }
      }
    }

  }

  /**
   * Validate nested property sets. Each nested property is looked up in the
   * definitions and validated against its own definition.
   */
  private static void validateNestedProperty(Property property, PropertyDefinition[] definitions, PropertyDefinition propDef)
  throws RepositoryException {
    Value[] values = null;
    if (property.getValues() != null) {
      values = property.getValues();
      for (Value value : values) {
        // Each nested property is resolved against the same flat definitions array as the top
        // level, not against a per-container set.
        if (value != null && value.getNestedValue() != null) {
          Property[] nestedValue = value.getNestedValue();
          for (Property nestedProperty : nestedValue) {
            if (nestedProperty != null) {              
              PropertyDefinition nesetdPropDef = getPropertyDefinition(nestedProperty.getName(), definitions);
              if(nesetdPropDef == null)
                throw new NoSuchPropertyException(textFormatter.invalidPropDefNameError(nestedProperty.getName()));              
              // Deeper nesting recurses first; then the nested property is validated with this
              // definition as its container.
              if (NestedHelper.hasNested(nesetdPropDef))
                validateNestedProperty(nestedProperty, definitions, nesetdPropDef);
              validateProperty(nestedProperty, nesetdPropDef, definitions, propDef);              
            }
          }
        }
      }
    }
  }

  /**
   * Validate Required mandatory properties. Validation items include - has value
   * and property is not empty string type if the property is of string type 
   * @param property
   * @param isMandatory flag for required property
   */
  public static void validateMandatoryProperty(Property property, boolean isMandatory, int type) 
  throws RepositoryException {
    if(isMandatory){
      // At least one non-null Value entry is required. Each entry must then carry a non-null raw
      // value, and a string (3) must not be "", though whitespace-only is accepted.
      if (! hasValue(property))
        throw new RepositoryException(textFormatter.propertyRequiredError(property.getName()));
      Value[] values = property.getValues();
      for (Value value : values) {
        if (value == null || value.getValue() == null) 
          throw new RepositoryException(textFormatter.propertyRequiredError(property.getName()));
        // type 3 is string
        if (type == Property.STRING && value.getStringValue().length() == 0) 
          throw new RepositoryException(textFormatter.propertyRequiredError(property.getName()));     
      }
    }    
  }

  /**
   * The first definition whose name equals the given name wins. The method returns null when there
   * is none or when the array is null or empty.
   */
  private static PropertyDefinition getPropertyDefinition(String name, PropertyDefinition[] definitions) {
    PropertyDefinition definition = null;
    if (definitions != null && definitions.length > 0)
      for (PropertyDefinition def : definitions)
        if (def.getName().equals(name)) {
          definition = def;
          break;
        }
    return definition;
  }

  /**
   * Return true if has a non-null value.
   */
  public static boolean hasValue(Property property) {

    // Inner raw values are not inspected: [null, v] gives true, while [null] and [] give false.
    Value[] values = property.getValues();
    if (values == null || values.length == 0)
      return false;

    for (Value value: values)
      if (value != null)
        return true;

    return false;

  }

}
