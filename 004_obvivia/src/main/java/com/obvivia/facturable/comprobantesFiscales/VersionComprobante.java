/*
 * Maps receipt version strings to the VersionesComprobante enum, and builds per-version objects
 * that hold classpath paths of XSLT stylesheets (online, offline and, for one version, TFD).
 * getVersionFromString turns text into an enum value, and getComprobanteVersion turns that value
 * into a populated VersionComprobante. getEsquemaProveedor separately maps a version plus a
 * receipt type id to a supplier type code from TiposComprobante. The constructor is private, so
 * instances come only from the factory, but the setters are public, so callers can still replace
 * any path afterwards.
 */
package com.obvivia.facturable.comprobantesFiscales;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoComprobante;
import com.obvivia.facturable.empresa.enums.TiposComprobante;

public class VersionComprobante
{
  private static final String version1 = "1.0";
  private static final String version2 = "2.0";
  private static final String version3 = "3.0";
  private static final String version22 = "2.2";
  public static final String version32 = "3.2";
  public static final String version33 = "3.3";
  public static final String version40 = "4.0";
  /**
   * These path constants hold the same strings that getComprobanteVersion passes as literals, so
   * changing a stylesheet location means changing both places.
   */
  private static final String XSLT2 = "/com/obvivia/facturable/comprobantesFiscales/sellado/cadenaoriginal_2_0.xslt";
  private static final String XSLT3 = "/com/obvivia/facturable/comprobantesFiscales/sellado/cadenaoriginal_3_0.xslt";
  private static final String XSLT22 = "/com/obvivia/facturable/comprobantesFiscales/sellado/cadenaoriginal_2_2.xslt";
  private static final String XSLT32 = "/com/obvivia/facturable/comprobantesFiscales/sellado/cadenaoriginal_3_2.xslt";
  private static final String XSLT_OFFLINE_2 = "/com/obvivia/facturable/comprobantesFiscales/sellado/offline/cadenaoriginal_2_0.xslt";
  private static final String XSLT_OFFLINE_3 = "/com/obvivia/facturable/comprobantesFiscales/sellado/offline/cadenaoriginal_3_0.xslt";
  private static final String XSLT_OFFLINE_22 = "/com/obvivia/facturable/comprobantesFiscales/sellado/offline/cadenaoriginal_2_2.xslt";
  private static final String XSLT_OFFLINE_32 = "/com/obvivia/facturable/comprobantesFiscales/sellado/offline/cadenaoriginal_3_2.xslt";
  public static final String XSLT_NOMINA = "/com/obvivia/facturable/comprobantesFiscales/sellado/nomina11.xslt";
  /**
   * Same path that getComprobanteVersion sets as the TFD transform for CFDv32.
   */
  public static final String XSLT_TFD = "/com/obvivia/facturable/comprobantesFiscales/sellado/offline/cadenaoriginal_TFD_1_0_patch.xslt";
  private static final String XSLT_RIP_V1 = "/com/obvivia/facturable/comprobantesFiscales/sellado/retenciones.xslt";
  private static final String XSLT__RIP_OFFLINE_V1 = "/com/obvivia/facturable/comprobantesFiscales/sellado/offline/retenciones.xslt";
  /**
   * Stays null unless the matching branch of getComprobanteVersion sets it; CFDv33, CFDv40, CBB
   * and null leave it unset.
   */
  private String xsltCadenaOriginal;
  private String xsltCadenaOriginalOffline;
  /**
   * Set only for CFDv32, so every other version returns null from getXsltCadenaOriginalTFD.
   */
  private String xsltCadenaOriginalTFD;
  /**
   * Held per instance: each call to getComprobanteVersion sets it on the object it builds, and
   * toString reports that object's own version.
   */
  private String versionDocumento;
  /**
   * Holds the enum passed to the factory even when no branch matched, so for CBB getVersion
   * returns CBB while toString returns null.
   */
  private VersionesComprobante version;

  private VersionComprobante()
  {
  }

  /**
   * Uses exact, case-sensitive equals: "3.3" gives CFDv33, while " 3.3" or "3.30" give null. A
   * null argument throws NullPointerException because equals is called on it. "1.0" maps to CBB,
   * not CFDRIPv1, so a CFDRIPv1 object's toString value ("1.0") round-trips to CBB. The empty
   * string that CBB and CFDRIPv1 carry in their enum maps to null.
   */
  public static VersionesComprobante getVersionFromString(String version)
  {
    VersionesComprobante resultado = null;

    if (version.equals("1.0")) {
      resultado = VersionesComprobante.CBB;
    } else if (version.equals("2.0")) {
      resultado = VersionesComprobante.CFDv2;
    } else if (version.equals("3.0")) {
      resultado = VersionesComprobante.CFDv3;
    } else if (version.equals("2.2")) {
      resultado = VersionesComprobante.CFDv22;
    } else if (version.equals("3.2")) {
      resultado = VersionesComprobante.CFDv32;
    } else if (version.equals("3.3")) {
      resultado = VersionesComprobante.CFDv33;
    } else if (version.equals("4.0")) {
      resultado = VersionesComprobante.CFDv40;
    }

    return resultado;
  }

  /**
   * Builds the XSLT paths for the original-string transform of the given version. CFDv33 and
   * CFDv40 set no paths, so their getters return null. Only CFDv32 sets a TFD transform. CBB and
   * null fall through every branch and leave versionDocumento null.
   */
  public static VersionComprobante getComprobanteVersion(VersionesComprobante version)
  {
    VersionComprobante vc = new VersionComprobante();
    vc.version = version;
    // Enum constants are singletons, so == comparison is enough and also tolerates a null
    // argument.
    if (VersionesComprobante.CFDv2 == version) {
      vc.setXsltCadenaOriginal("/com/obvivia/facturable/comprobantesFiscales/sellado/cadenaoriginal_2_0.xslt");
      vc.setXsltCadenaOriginalOffline("/com/obvivia/facturable/comprobantesFiscales/sellado/offline/cadenaoriginal_2_0.xslt");
      vc.versionDocumento = "2.0";
    } else if (VersionesComprobante.CFDv22 == version) {
      vc.setXsltCadenaOriginal("/com/obvivia/facturable/comprobantesFiscales/sellado/cadenaoriginal_2_2.xslt");
      vc.setXsltCadenaOriginalOffline("/com/obvivia/facturable/comprobantesFiscales/sellado/offline/cadenaoriginal_2_2.xslt");
      vc.versionDocumento = "2.2";
    } else if (VersionesComprobante.CFDv3 == version) {
      vc.setXsltCadenaOriginal("/com/obvivia/facturable/comprobantesFiscales/sellado/cadenaoriginal_3_0.xslt");
      vc.setXsltCadenaOriginalOffline("/com/obvivia/facturable/comprobantesFiscales/sellado/offline/cadenaoriginal_3_0.xslt");
      vc.versionDocumento = "3.0";
    } else if (VersionesComprobante.CFDv32 == version) {
      vc.setXsltCadenaOriginal("/com/obvivia/facturable/comprobantesFiscales/sellado/cadenaoriginal_3_2.xslt");
      vc.setXsltCadenaOriginalOffline("/com/obvivia/facturable/comprobantesFiscales/sellado/offline/cadenaoriginal_3_2.xslt");
      vc.setXsltCadenaOriginalTFD("/com/obvivia/facturable/comprobantesFiscales/sellado/offline/cadenaoriginal_TFD_1_0_patch.xslt");
      vc.versionDocumento = "3.2";
    } else if (VersionesComprobante.CFDv33 == version) {
      vc.versionDocumento = "3.3";
    } else if (VersionesComprobante.CFDv40 == version) {
      vc.versionDocumento = "4.0";
    } else if (VersionesComprobante.CFDRIPv1 == version) {
      vc.setXsltCadenaOriginal("/com/obvivia/facturable/comprobantesFiscales/sellado/retenciones.xslt");
      vc.setXsltCadenaOriginalOffline("/com/obvivia/facturable/comprobantesFiscales/sellado/offline/retenciones.xslt");
      // CFDRIPv1's enum getVersion returns "" but its document version here is "1.0".
      vc.versionDocumento = "1.0";
    }

    return vc;
  }

  public String getXsltCadenaOriginal() {
    return this.xsltCadenaOriginal;
  }

  public void setXsltCadenaOriginal(String xsltCadenaOriginal) {
    this.xsltCadenaOriginal = xsltCadenaOriginal;
  }

  public String getXsltCadenaOriginalOffline() {
    return this.xsltCadenaOriginalOffline;
  }

  public void setXsltCadenaOriginalOffline(String xsltCadenaOriginalOffline)
  {
    this.xsltCadenaOriginalOffline = xsltCadenaOriginalOffline;
  }

  public String getXsltCadenaOriginalTFD() {
    return this.xsltCadenaOriginalTFD;
  }

  public void setXsltCadenaOriginalTFD(String xsltCadenaOriginalTFD) {
    this.xsltCadenaOriginalTFD = xsltCadenaOriginalTFD;
  }

  public VersionesComprobante getVersion() {
    return this.version;
  }

  /**
   * Returns this instance's version string, which is null for versions that set none.
   */
  @Override
  public String toString() {
    return versionDocumento;
  }

  /**
   * Checks version and type pairs in order, and the first match wins. Example: CFDv32 with the
   * EGRESO id returns PROVEEDOR_NOTACFDI, while CFDv40 with EGRESO matches nothing and returns 0.
   * PAGO is matched only for CFDv33. A null version throws NullPointerException. A null
   * idTipoComprobante throws only when the version part of a test is true, because &&
   * short-circuits before intValue.
   */
  public static int getEsquemaProveedor(VersionesComprobante version, Integer idTipoComprobante) {
    if (((version.equals(VersionesComprobante.CFDv2)) || (version.equals(VersionesComprobante.CFDv22))) && 
      (idTipoComprobante.intValue() == TipoComprobante.INGRESO.getTipo())) {
      return TiposComprobante.PROVEEDOR_CFD.getTipo();
    }
    if (((version.equals(VersionesComprobante.CFDv2)) || (version.equals(VersionesComprobante.CFDv22))) && 
      (idTipoComprobante.intValue() == TipoComprobante.EGRESO.getTipo())) {
      return TiposComprobante.PROVEEDOR_NOTACFD.getTipo();
    }
    if (((version.equals(VersionesComprobante.CFDv3)) || (version.equals(VersionesComprobante.CFDv32))) && 
      (idTipoComprobante.intValue() == TipoComprobante.INGRESO.getTipo())) {
      return TiposComprobante.PROVEEDOR_CFDI.getTipo();
    }
    if (((version.equals(VersionesComprobante.CFDv3)) || (version.equals(VersionesComprobante.CFDv32))) && 
      (idTipoComprobante.intValue() == TipoComprobante.EGRESO.getTipo())) {
      return TiposComprobante.PROVEEDOR_NOTACFDI.getTipo();
    }
    if ((version.equals(VersionesComprobante.CFDv33)) && 
      (idTipoComprobante.intValue() == TipoComprobante.INGRESO.getTipo())) {
      return TiposComprobante.PROVEEDOR_CFDI_33.getTipo();
    }
    if ((version.equals(VersionesComprobante.CFDv33)) && 
      (idTipoComprobante.intValue() == TipoComprobante.EGRESO.getTipo())) {
      return TiposComprobante.PROVEEDOR_NOTA_CREDITO_33.getTipo();
    }
    if ((version.equals(VersionesComprobante.CFDv33)) && 
      (idTipoComprobante.intValue() == TipoComprobante.PAGO.getTipo())) {
      return TiposComprobante.CFDI_PAGO_PROVEEDOR.getTipo();
    }
    if ((version.equals(VersionesComprobante.CFDv40)) && 
      (idTipoComprobante.intValue() == TipoComprobante.INGRESO.getTipo())) {
      return TiposComprobante.PROVEEDOR_CFDI_40.getTipo();
    }

    // Reached for CBB, CFDRIPv1 and any version paired with a type id not listed above; callers
    // must treat 0 as no supplier type.
    return 0;
  }

  /**
   * Each constant carries a version string that getVersion returns. CBB and CFDRIPv1 carry "",
   * which differs from VersionComprobante.toString, where CFDRIPv1 gives "1.0" and CBB gives null.
   */
  public static enum VersionesComprobante
  {
    CBB("")
    , CFDv2("2.0")
    , CFDv3("3.0")
    , CFDv22("2.2")
    , CFDv32("3.2")
    , CFDv33("3.3")
    , CFDv40("4.0")
    , CFDRIPv1("");

    private String version;

    private VersionesComprobante(String version) {
      this.version = version;
    }

    public String getVersion() {
      return this.version;
    }
  }
}
