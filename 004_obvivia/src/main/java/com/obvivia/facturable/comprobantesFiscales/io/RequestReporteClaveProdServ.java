/*
 * Serializable request bean that carries a company id, a voucher date, two flags (entrada and
 * suma) and a list of ReporteClaveProdSerVO entries. Every field has a plain getter and setter,
 * and toString prints all five fields.
 */
package com.obvivia.facturable.comprobantesFiscales.io;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ReporteClaveProdSerVO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class RequestReporteClaveProdServ implements Serializable {

	/**
	 * The fixed serialVersionUID keeps earlier serialized forms readable after a recompile, as
	 * long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = -1747531039905418497L;

	private int idEmpresa;
	private LocalDateTime fechaComprobante;
	private boolean entrada;
	private boolean suma;

	/**
	 * The setter stores the caller's list reference and the getter returns that same list, so
	 * changes made through either side show up in this request.
	 */
	private List<ReporteClaveProdSerVO> claves;

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public LocalDateTime getFechaComprobante() {
        return fechaComprobante;
    }

    public void setFechaComprobante(LocalDateTime fechaComprobante) {
        this.fechaComprobante = fechaComprobante;
    }

    public boolean isEntrada() {
        return entrada;
    }

    public void setEntrada(boolean entrada) {
        this.entrada = entrada;
    }

    public boolean isSuma() {
        return suma;
    }

    public void setSuma(boolean suma) {
        this.suma = suma;
    }

    public List<ReporteClaveProdSerVO> getClaves() {
        return claves;
    }

    public void setClaves(List<ReporteClaveProdSerVO> claves) {
        this.claves = claves;
    }

    /**
     * The claves list is printed through its own toString, so the output grows with the list and
     * depends on how ReporteClaveProdSerVO renders itself.
     */
    @Override
    public String toString() {
        return "RequestReporteClaveProdServ [idEmpresa=" + idEmpresa + ", fechaComprobante=" + fechaComprobante
                + ", entrada=" + entrada + ", suma=" + suma + ", claves=" + claves + "]";
    }


}
