<?xml version="1.0" encoding="UTF-8"?>
<!-- Cadena original of the TimbreFiscalDigital 1.1 stamp as the CFDI readers check it: Version, UUID, FechaTimbrado,
     RfcProvCertif, Leyenda (when present), SelloCFD and NoCertificadoSAT, enclosed in "||". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:tfd="http://www.sat.gob.mx/TimbreFiscalDigital">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:template match="/">|<xsl:apply-templates select="//tfd:TimbreFiscalDigital"/>||</xsl:template>
  <xsl:template match="tfd:TimbreFiscalDigital">|<xsl:value-of select="normalize-space(@Version)"/>|<xsl:value-of select="normalize-space(@UUID)"/>|<xsl:value-of select="normalize-space(@FechaTimbrado)"/>|<xsl:value-of select="normalize-space(@RfcProvCertif)"/><xsl:if test="@Leyenda">|<xsl:value-of select="normalize-space(@Leyenda)"/></xsl:if>|<xsl:value-of select="normalize-space(@SelloCFD)"/>|<xsl:value-of select="normalize-space(@NoCertificadoSAT)"/></xsl:template>
</xsl:stylesheet>
