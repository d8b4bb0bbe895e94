package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * A good carried under the carta porte 3.x complement: customs documents and the COFEPRIS data.
 */
public class MercanciaVO extends com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.MercanciaVO {

    /**
     * Versioned apart from the parent class; each class in the hierarchy carries its own
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, not null. The getter returns this live list, and the setter can replace it
     * with another list or with null.
     */
    private List<DocumentacionAduaneraVO> documentacionAduanas = new ArrayList<>();
    private String sectorCofepris;
    private String tipoMateria;
    private String descripcionMateria;
    private String ingredienteActivo;
    private String quimico;
    private String denominacionGenerica;
    private String denominacionDistintiva;
    private String fabricante;
    /**
     * cofeprisToString shows only the date part; the time is kept but never printed there.
     */
    private LocalDateTime fechaCaducidad;
    private String loteMedicamento;
    private String formaFarmaceutica;
    private String condicionesEspeciales;
    private String registroSanitario;
    private String permisoImportacion;
    private String folioVucem;
    private String numCas;
    private String razonSocialImportador;
    private String numRegSanPagCofepris;
    private String datosFabricante;
    private String datosFormulador;
    private String datosMaquilador;
    private String usoAutorizado;

    public List<DocumentacionAduaneraVO> getDocumentacionAduanas() {
        return documentacionAduanas;
    }

    public void setDocumentacionAduanas(List<DocumentacionAduaneraVO> documentacionAduanas) {
        this.documentacionAduanas = documentacionAduanas;
    }

    public String getSectorCofepris() {
        return sectorCofepris;
    }

    public void setSectorCofepris(String sectorCofepris) {
        this.sectorCofepris = sectorCofepris;
    }

    public String getTipoMateria() {
        return tipoMateria;
    }

    public void setTipoMateria(String tipoMateria) {
        this.tipoMateria = tipoMateria;
    }

    public String getDescripcionMateria() {
        return descripcionMateria;
    }

    public void setDescripcionMateria(String descripcionMateria) {
        this.descripcionMateria = descripcionMateria;
    }

    public String getIngredienteActivo() {
        return ingredienteActivo;
    }

    public void setIngredienteActivo(String ingredienteActivo) {
        this.ingredienteActivo = ingredienteActivo;
    }

    public String getQuimico() {
        return quimico;
    }

    public void setQuimico(String quimico) {
        this.quimico = quimico;
    }

    public String getDenominacionGenerica() {
        return denominacionGenerica;
    }

    public void setDenominacionGenerica(String denominacionGenerica) {
        this.denominacionGenerica = denominacionGenerica;
    }

    public String getDenominacionDistintiva() {
        return denominacionDistintiva;
    }

    public void setDenominacionDistintiva(String denominacionDistintiva) {
        this.denominacionDistintiva = denominacionDistintiva;
    }

    public String getFabricante() {
        return fabricante;
    }

    public void setFabricante(String fabricante) {
        this.fabricante = fabricante;
    }

    public LocalDateTime getFechaCaducidad() {
        return fechaCaducidad;
    }

    public void setFechaCaducidad(LocalDateTime fechaCaducidad) {
        this.fechaCaducidad = fechaCaducidad;
    }

    public String getLoteMedicamento() {
        return loteMedicamento;
    }

    public void setLoteMedicamento(String loteMedicamento) {
        this.loteMedicamento = loteMedicamento;
    }

    public String getFormaFarmaceutica() {
        return formaFarmaceutica;
    }

    public void setFormaFarmaceutica(String formaFarmaceutica) {
        this.formaFarmaceutica = formaFarmaceutica;
    }

    public String getCondicionesEspeciales() {
        return condicionesEspeciales;
    }

    public void setCondicionesEspeciales(String condicionesEspeciales) {
        this.condicionesEspeciales = condicionesEspeciales;
    }

    public String getRegistroSanitario() {
        return registroSanitario;
    }

    public void setRegistroSanitario(String registroSanitario) {
        this.registroSanitario = registroSanitario;
    }

    public String getPermisoImportacion() {
        return permisoImportacion;
    }

    public void setPermisoImportacion(String permisoImportacion) {
        this.permisoImportacion = permisoImportacion;
    }

    public String getFolioVucem() {
        return folioVucem;
    }

    public void setFolioVucem(String folioVucem) {
        this.folioVucem = folioVucem;
    }

    public String getNumCas() {
        return numCas;
    }

    public void setNumCas(String numCas) {
        this.numCas = numCas;
    }

    public String getRazonSocialImportador() {
        return razonSocialImportador;
    }

    public void setRazonSocialImportador(String razonSocialImportador) {
        this.razonSocialImportador = razonSocialImportador;
    }

    public String getNumRegSanPagCofepris() {
        return numRegSanPagCofepris;
    }

    public void setNumRegSanPagCofepris(String numRegSanPagCofepris) {
        this.numRegSanPagCofepris = numRegSanPagCofepris;
    }

    public String getDatosFabricante() {
        return datosFabricante;
    }

    public void setDatosFabricante(String datosFabricante) {
        this.datosFabricante = datosFabricante;
    }

    public String getDatosFormulador() {
        return datosFormulador;
    }

    public void setDatosFormulador(String datosFormulador) {
        this.datosFormulador = datosFormulador;
    }

    public String getDatosMaquilador() {
        return datosMaquilador;
    }

    public void setDatosMaquilador(String datosMaquilador) {
        this.datosMaquilador = datosMaquilador;
    }

    public String getUsoAutorizado() {
        return usoAutorizado;
    }

    public void setUsoAutorizado(String usoAutorizado) {
        this.usoAutorizado = usoAutorizado;
    }

    /**
     * The COFEPRIS data that are filled, as "label: value" pairs joined by commas.
     */
    public String cofeprisToString() {
        StringBuilder sb = new StringBuilder();
        // The row order is the output order. "Fabricante" labels both fabricante and
        // datosFabricante, so it can appear twice. tipoMateria, descripcionMateria and
        // documentacionAduanas are not listed and never reach the output.
        String[][] datos = {{"Sector COFEPRIS", sectorCofepris}, {"Ingrediente activo", ingredienteActivo}, {"Nombre químico", quimico},
                {"Denominación genérica", denominacionGenerica}, {"Denominación distintiva", denominacionDistintiva}, {"Fabricante", fabricante},
                {"Lote", loteMedicamento}, {"Forma farmacéutica", formaFarmaceutica}, {"Condiciones especiales", condicionesEspeciales},
                {"Registro sanitario", registroSanitario}, {"Permiso de importación", permisoImportacion}, {"Folio VUCEM", folioVucem},
                {"Número CAS", numCas}, {"Importador", razonSocialImportador}, {"Registro sanitario plaguicidas", numRegSanPagCofepris},
                {"Fabricante", datosFabricante}, {"Formulador", datosFormulador}, {"Maquilador", datosMaquilador}, {"Uso autorizado", usoAutorizado}};
        for (String[] dato : datos) {
            // Null and empty values are skipped without leaving a gap. A value of only spaces is
            // not empty and is printed.
            if (dato[1] != null && !dato[1].isEmpty()) {
                // The separator goes before every item but the first, so there is no leading or
                // trailing comma. For example, sector "X" and lote "L1" give "Sector COFEPRIS: X,
                // Lote: L1". Values are appended as they are, so a comma inside a value looks like
                // a separator.
                sb.append(sb.length() > 0 ? ", " : "").append(dato[0]).append(": ").append(dato[1]);
            }
        }
        // Caducidad always comes last, after every string field, whatever the order of the array.
        if (fechaCaducidad != null) {
            // toLocalDate drops the time, and LocalDate prints as year-month-day in ISO form.
            sb.append(sb.length() > 0 ? ", " : "").append("Caducidad: ").append(fechaCaducidad.toLocalDate());
        }
        // Returns an empty string, never null, when no field is filled.
        return sb.toString();
    }
}
