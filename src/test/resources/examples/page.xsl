<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:param name="start"/>
  <xsl:param name="length"/>
  <xsl:template match="/list">
    <xsl:for-each select="item[position() &gt;= $start and position() &lt; $start + $length]">
      <xsl:value-of select="."/><xsl:text>;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
