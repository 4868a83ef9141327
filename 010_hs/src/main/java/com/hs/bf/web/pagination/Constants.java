package com.hs.bf.web.pagination;

/** Stylesheets of the pagination list. */
public class Constants {

	/**
	 * Takes the distinct values of the column $colname out of an HWRECORDSET, in their first
	 * order, as a record set named $setname whose $itemname records hold the value in an element
	 * named after the column.
	 */
	public static String getColValuesExtractorXSL() {
		return "<?xml version=\"1.0\"?>"
			+ "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">"
			+ "<xsl:param name=\"setname\" select=\"'HWColumnValues'\"/>"
			+ "<xsl:param name=\"itemname\" select=\"'HWCOLUMNVALUE'\"/>"
			+ "<xsl:param name=\"colname\" select=\"'NAME'\"/>"
			+ "<xsl:template match=\"/\">"
			+ "<HWRECORDSET NAME=\"{$setname}\" RECORD=\"{$itemname}\"><HWRECBODY>"
			+ "<xsl:for-each select=\"HWRECORDSET/HWRECBODY/*/*[name()=$colname]\">"
			+ "<xsl:variable name=\"v\" select=\"string(.)\"/>"
			+ "<xsl:if test=\"not(../preceding-sibling::*/*[name()=$colname][string(.)=$v])\">"
			+ "<xsl:element name=\"{$itemname}\"><xsl:element name=\"{$colname}\"><xsl:value-of select=\"$v\"/></xsl:element></xsl:element>"
			+ "</xsl:if>"
			+ "</xsl:for-each>"
			+ "</HWRECBODY></HWRECORDSET>"
			+ "</xsl:template>"
			+ "</xsl:stylesheet>";
	}
}
