package com.obvivia.facturable.comprobantes.cfdi.enums;

/**
 * The CFDI complements: catalog id (the ids of ComplementosActivos), name used as prefix of the
 * stored parameters, key of the stored JSON, JAXB package, namespace and schema file.
 */
public enum Complemento implements IComplemento {
    /**
     * These ids are the keys that getFromInt resolves. They must stay unique, and changing one
     * changes which constant an existing id resolves to.
     */
    DONATARIA(1, "Donataria", InfoExtraDocumento.DONATARIA, "v33.complemento.donataria", "http://www.sat.gob.mx/donat", "donat11.xsd"),
    CONSTRUCCION(2, "Construccion", InfoExtraDocumento.CONSTRUCCION, "v33.complemento.construccion", "http://www.sat.gob.mx/servicioparcialconstruccion", "servicioparcialconstruccion.xsd"),
    VEHICULO_USADO(3, "VehiculoUsado", InfoExtraDocumento.VEHICULO_USADO, "v33.complemento.vehiculousado", "http://www.sat.gob.mx/vehiculousado", "vehiculousado.xsd"),
    COMERCIO_EXTERIOR(4, "ComercioExterior", InfoExtraDocumento.COMERCIO_EXTERIOR, "v33.complemento.comercioexterior", "http://www.sat.gob.mx/ComercioExterior11", "ComercioExterior11.xsd"),
    INE(5, "INE", InfoExtraDocumento.INE, "v33.complemento.ine", "http://www.sat.gob.mx/ine", "INE11.xsd"),
    IMPUESTOS_LOCALES(6, "ImpuestosLocales", InfoExtraDocumento.IMPUESTOS_LOCALES, "v33.complemento.impuestoslocales", "http://www.sat.gob.mx/implocal", "implocal.xsd"),
    /**
     * The only entry whose package sits under retenciones rather than a v33 or v40 package.
     */
    DIVIDENDO(7, "Dividendos", InfoExtraDocumento.DIVIDENDO, "retenciones.complemento.dividendos", "http://www.sat.gob.mx/esquemas/retencionpago/1/dividendos", "dividendos.xsd"),
    NOMINA(8, "Nomina", InfoExtraDocumento.NOMINA, "v33.complemento.nomina12", "http://www.sat.gob.mx/nomina12", "nomina12.xsd"),
    PAGO(9, "Pagos", InfoExtraDocumento.PAGO, "v33.complemento.pagos", "http://www.sat.gob.mx/Pagos", "Pagos10.xsd"),
    /**
     * No InfoExtraDocumento key, so getInfoExtra() returns null for this constant and callers must
     * handle null.
     */
    TIMBRE_FISCAL_DIGITAL(10, "TimbreFiscalDigital", null, "v33.complemento.timbrefiscal", "http://www.sat.gob.mx/TimbreFiscalDigital", "TimbreFiscalDigitalv11.xsd"),
    IEDU(11, "IEDU", InfoExtraDocumento.IEDU, "v33.conceptos.complemento.iedu", "http://www.sat.gob.mx/iedu", "iedu.xsd"),
    LEYENDAS(12, "LeyendasFiscales", InfoExtraDocumento.LEYENDA_FISCAL, "v33.complemento.leyendas", "http://www.sat.gob.mx/leyendasFiscales", "leyendasFisc.xsd"),
    CARTA_PORTE(13, "CartaPorte", InfoExtraDocumento.CARTA_PORTE_COMPLEMENTO, "v33.complemento.cartaporte", "http://www.sat.gob.mx/CartaPorte", "CartaPorte.xsd"),
    CARTA_PORTE20(14, "CartaPorte20", InfoExtraDocumento.CARTA_PORTE_20_COMPLEMENTO, "v33.complemento.cartaporte20", "http://www.sat.gob.mx/CartaPorte20", "CartaPorte20.xsd"),
    PAGO_20(15, "Pagos20", InfoExtraDocumento.PAGO_20, "v40.complemento.pagos20", "http://www.sat.gob.mx/Pagos20", "Pagos20.xsd"),
    ECC12(16, "ECC12", InfoExtraDocumento.ECC12, "v40.complemento.combustible", "http://www.sat.gob.mx/EstadoDeCuentaCombustible12", "ecc12.xsd"),
    CARTA_PORTE30(17, "CartaPorte30", InfoExtraDocumento.CARTA_PORTE_30_COMPLEMENTO, "v40.complemento.cartaporte30", "http://www.sat.gob.mx/CartaPorte30", "CartaPorte30.xsd"),
    COMERCIO_EXTERIOR_20(18, "ComercioExterior20", InfoExtraDocumento.COMERCIO_EXTERIOR_20, "v40.complemento.comercioexterior20", "http://www.sat.gob.mx/ComercioExterior20", "ComercioExterior20.xsd"),
    CARTA_PORTE31(19, "CartaPorte31", InfoExtraDocumento.CARTA_PORTE_31_COMPLEMENTO, "v40.complemento.cartaporte31", "http://www.sat.gob.mx/CartaPorte31", "CartaPorte31.xsd");

    /**
     * Prefix for the relative package names. For example, PAGO_20 resolves to
     * com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.
     */
    private static final String BASE = "com.obvivia.facturable.comprobantes.cfdi.";

    private final int id;
    private final String nombre;
    private final InfoExtraDocumento infoExtra;
    private final String jaxbContext;
    private final String schema;
    private final String xsd;

    Complemento(int id, String nombre, InfoExtraDocumento infoExtra, String jaxbContext, String schema, String xsd) {
        this.id = id;
        this.nombre = nombre;
        this.infoExtra = infoExtra;
        // Only the JAXB package gets the prefix. The namespace and the xsd file name are stored
        // exactly as passed.
        this.jaxbContext = BASE + jaxbContext;
        this.schema = schema;
        this.xsd = xsd;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public InfoExtraDocumento getInfoExtra() {
        return infoExtra;
    }

    @Override
    public String getJaxbContext() {
        return jaxbContext;
    }

    @Override
    public String getSchema() {
        return schema;
    }

    @Override
    public String getXsd() {
        return xsd;
    }

    /**
     * The complement with the given catalog id, or null when no constant has it.
     */
    public static Complemento getFromInt(int id) {
        // Linear scan in declaration order, so if two constants shared an id the earlier one would
        // win.
        for (Complemento c : values()) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }
}
