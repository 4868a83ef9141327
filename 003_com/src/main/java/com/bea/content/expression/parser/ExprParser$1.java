/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bea.content.expression.parser;

class ExprParser$1 {
}
