/*
 * Assigns each internal property type an integer code and converts between codes, enum constants
 * and type names.
 */
package com.bea.content.internal.server.common;

/**
   Internal property types and their integer type codes.
*/

public enum PropertyType {
    BOOLEAN    (0), 
    LONG       (1), 
    DOUBLE     (2), 
    STRING     (3), 
    CALENDAR   (4), 
    BINARY     (5),
    NESTED     (6),
    LINKED     (7), 
    UNDEFINED (-1);

    private final int type;   
    PropertyType(final int type ){
	this.type = type;
    }


    public final int type(){ return type; }
    /**
     * Overloads rather than overrides Object.equals and compares codes; a null argument throws
     * NullPointerException.
     */
    public boolean equals(  final PropertyType other ){
	return ( other.type()) == this.type;
    }

    public boolean equals( final int type ){
	return (this.type == type );
    }
    
    /**
     * Searches every constant in turn, so -1 gives "UNDEFINED", and a code with no constant
     * throws.
     */
    public static String getTypeString(int type) {
	PropertyType[] types = values();
	for(PropertyType pt : types) {
	    if(pt.type == type) return pt.name();
	}
	throw new IllegalArgumentException("Invalid type: "+type);
    }
    
    // Maps a JSR-170 type name to a type code; DATE maps to CALENDAR,
    // PATH and NAME map to STRING.
    public static int getTypeForJsr170(String typeName) {
      PropertyType[] allTypes = PropertyType.values();
      String name = typeName.toUpperCase();
      for(PropertyType pt : allTypes) {
        if(name.equals(pt.name()))
          return pt.type();
      }
      // Upper-casing makes the match case-insensitive, so "long" gives 1 and "Date" gives
      // CALENDAR's ordinal 4, which equals its code.
      if(name.equals("DATE"))
        return PropertyType.CALENDAR.ordinal();
      else if(name.equals("PATH"))
        return PropertyType.STRING.ordinal();
      else if(name.equals("NAME"))
        return PropertyType.STRING.ordinal();
      else
        return PropertyType.UNDEFINED.type();
    }
}
