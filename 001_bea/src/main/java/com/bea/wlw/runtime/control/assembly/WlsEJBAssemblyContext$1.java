/*
 * Declares an empty package-private class with no fields, methods or behaviour.
 */
package com.bea.wlw.runtime.control.assembly;

class WlsEJBAssemblyContext$1 {
}
