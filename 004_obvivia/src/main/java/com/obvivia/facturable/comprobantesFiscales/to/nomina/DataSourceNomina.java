package com.obvivia.facturable.comprobantesFiscales.to.nomina;

/**
 * Clase que contiene la informacion de percepciones y deducciones de nomina a desplegar.
 */
public class DataSourceNomina {

    /**
     * Tipo de la percepcion o deduccion 1.
     */
    private String tipo1;

    /**
     * Clave de la percepcion o deduccion 1.
     */
    private String clave1;

    /**
     * Concepto de la percepcion o deduccion 1.
     */
    private String concepto1;

    /**
     * Importe gravado de la percepcion o deduccion 1.
     */
    private String importeGravado1;

    /**
     * Importe excento de la percepcion o deduccion 1.
     */
    private String importeExento1;

    /**
     * Tipo de la percepcion o deduccion 2.
     */
    private String tipo2;

    /**
     * Clave de la percepcion o deduccion 2.
     */
    private String clave2;

    /**
     * Concepto de la percepcion o deduccion 2.
     */
    private String concepto2;

    /**
     * Importe gravado de la percepcion o deduccion 2.
     */
    private String importeGravado2;

    /**
     * Importe excento de la percepcion o deduccion 2.
     */
    private String importeExento2;

    /**
     * Constructor por omision, por default los valores son cadenas vacias.
     */
    public DataSourceNomina() {
        // All ten fields start as empty strings, so a row filled for only one side, 1 or 2, shows
        // blanks on the other side instead of nulls.
        this.setTipo1("");
        this.setClave1("");
        this.setConcepto1("");
        // The exempt and taxed amounts are kept as text, so any formatting or rounding has to be
        // done before the setters are called.
        this.setImporteExento1("");
        this.setImporteGravado1("");
        this.setTipo2("");
        this.setClave2("");
        this.setConcepto2("");
        this.setImporteExento2("");
        this.setImporteGravado2("");
    }

    /**
     * @return the tipo1
     */
    public String getTipo1() {
        // Fields ending in 1 and in 2 form two independent columns of one display row. Each column
        // holds one perception or deduction.
        return tipo1;
    }

    /**
     * @param tipo1
     *            the tipo1 to set
     */
    public void setTipo1(final String tipo1) {
        this.tipo1 = tipo1;
    }

    /**
     * @return the clave1
     */
    public String getClave1() {
        return clave1;
    }

    /**
     * @param clave1
     *            the clave1 to set
     */
    public void setClave1(final String clave1) {
        this.clave1 = clave1;
    }

    /**
     * @return the concepto1
     */
    public String getConcepto1() {
        return concepto1;
    }

    /**
     * @param concepto1
     *            the concepto1 to set
     */
    public void setConcepto1(final String concepto1) {
        this.concepto1 = concepto1;
    }

    /**
     * @return the importeGravado1
     */
    public String getImporteGravado1() {
        return importeGravado1;
    }

    /**
     * @param importeGravado1
     *            the importeGravado1 to set
     */
    public void setImporteGravado1(final String importeGravado1) {
        this.importeGravado1 = importeGravado1;
    }

    /**
     * @return the importeExento1
     */
    public String getImporteExento1() {
        return importeExento1;
    }

    /**
     * @param importeExento1
     *            the importeExento1 to set
     */
    public void setImporteExento1(final String importeExento1) {
        this.importeExento1 = importeExento1;
    }

    /**
     * @return the tipo2
     */
    public String getTipo2() {
        return tipo2;
    }

    /**
     * @param tipo2
     *            the tipo2 to set
     */
    public void setTipo2(final String tipo2) {
        this.tipo2 = tipo2;
    }

    /**
     * @return the clave2
     */
    public String getClave2() {
        return clave2;
    }

    /**
     * @param clave2
     *            the clave2 to set
     */
    public void setClave2(final String clave2) {
        this.clave2 = clave2;
    }

    /**
     * @return the concepto2
     */
    public String getConcepto2() {
        return concepto2;
    }

    /**
     * @param concepto2
     *            the concepto2 to set
     */
    public void setConcepto2(final String concepto2) {
        this.concepto2 = concepto2;
    }

    /**
     * @return the importeGravado2
     */
    public String getImporteGravado2() {
        return importeGravado2;
    }

    /**
     * @param importeGravado2
     *            the importeGravado2 to set
     */
    public void setImporteGravado2(final String importeGravado2) {
        this.importeGravado2 = importeGravado2;
    }

    /**
     * @return the importeExento2
     */
    public String getImporteExento2() {
        return importeExento2;
    }

    /**
     * @param importeExento2
     *            the importeExento2 to set
     */
    public void setImporteExento2(final String importeExento2) {
        this.importeExento2 = importeExento2;
    }

    @Override
    public String toString() {
        // Prints every field, including the empty strings, so unfilled columns show as "tipo2="
        // with no value.
        return "DataSourceNomina [tipo1=" + tipo1 + ", clave1=" + clave1 + ", concepto1=" + concepto1 + ", importeGravado1=" + importeGravado1
                + ", importeExento1=" + importeExento1 + ", tipo2=" + tipo2 + ", clave2=" + clave2 + ", concepto2=" + concepto2 + ", importeGravado2="
                + importeGravado2 + ", importeExento2=" + importeExento2 + "]";
    }

}
