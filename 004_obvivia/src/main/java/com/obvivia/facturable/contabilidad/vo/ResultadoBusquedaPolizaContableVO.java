/*
 * A serializable value object holding one row of an accounting-voucher search result, with ids,
 * date parts, the cargo and abono amounts, display strings, navigation folios and a selection
 * flag. Both constructors start idPagoMultiple at 0. The eight-argument constructor fills only the
 * keys and date fields it takes, and every other field stays null. getCells copies nine of the
 * fields, in a fixed order, into a new list of Cell objects from the toolkit.excel package.
 * toString dumps most fields for logging.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.toolkit.excel.Cell;
import com.obvivia.facturable.toolkit.excel.TiposCeldas;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ResultadoBusquedaPolizaContableVO implements Serializable {
	/**
	 * Fixed serialization version; Java compares it when reading a stored instance back, so it
	 * should change if the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private Integer idPoliza;
	private String numero;
	private Integer idEjercicio;
	private Integer mes;
	private Integer dia;
	private String descripcion;
	/**
	 * Cargo and abono are BigDecimal and stay null until set; getCells passes them through as
	 * NUMERO cells even when null.
	 */
	private BigDecimal cargo;
	private BigDecimal abono;
	private String observaciones;
	private Integer idTipoPoliza;
	private Integer idEmpresa;
	/**
	 * The String ejercicio is kept apart from idEjercicio, and nothing in this class keeps the two
	 * consistent. The same holds for mesLetra and mes.
	 */
	private String ejercicio;
	private String mesLetra;
	private String tipoPoliza;
	private String tipoPolizaClave;
	private Boolean aplicaDIOT;
	private Integer procesado;
	private Integer folioAnterior;
	private Integer folioSiguiente;
	/**
	 * Boxed Boolean, so getSelected returns null, not false, until a caller sets it.
	 */
	private Boolean selected;
	private Integer origenPoliza;
	private Integer idOrigen;
	private Integer idPagoMultiple;
	private Integer cfdProvTipoUsuario;
	private Integer numeroPoliza;

	/**
	 * Starting idPagoMultiple at 0 means getIdPagoMultiple returns 0 rather than null for an
	 * instance built this way.
	 */
	public ResultadoBusquedaPolizaContableVO(){
		this.setIdPagoMultiple(0);
	}
	
	/**
	 * Fields not in the parameter list, such as numero, descripcion, cargo, abono and tipoPoliza,
	 * stay null here.
	 */
	public ResultadoBusquedaPolizaContableVO(Integer idPoliza, Integer idOrigen, Integer origenPoliza, Integer idPagoMultiple, String ejercicio, Integer mes, Integer dia, String tipoPolizaClave){
		// The parameter assigned a few lines below replaces this 0, so passing null for
		// idPagoMultiple leaves the field null.
		this.setIdPagoMultiple(0);
		this.idPoliza = idPoliza;
		this.idOrigen = idOrigen;
		this.origenPoliza = origenPoliza;
		this.idPagoMultiple = idPagoMultiple;
		this.ejercicio = ejercicio;
		this.mes = mes;
		this.dia = dia;
		this.tipoPolizaClave = tipoPolizaClave;
	}

	public Integer getIdPoliza() {
		return idPoliza;
	}

	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza = idPoliza;
	}
	
	

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}
	
	

	public Integer getIdEjercicio() {
		return idEjercicio;
	}

	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}

	public Integer getMes() {
		return mes;
	}

	public void setMes(Integer mes) {
		this.mes = mes;
	}

	public Integer getDia() {
		return dia;
	}

	public void setDia(Integer dia) {
		this.dia = dia;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public BigDecimal getCargo() {
		return cargo;
	}

	public void setCargo(BigDecimal cargo) {
		this.cargo = cargo;
	}

	public BigDecimal getAbono() {
		return abono;
	}

	public void setAbono(BigDecimal abono) {
		this.abono = abono;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public Integer getIdTipoPoliza() {
		return idTipoPoliza;
	}

	public void setIdTipoPoliza(Integer idTipoPoliza) {
		this.idTipoPoliza = idTipoPoliza;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	
	

	public String getEjercicio() {
		return ejercicio;
	}

	public void setEjercicio(String ejercicio) {
		this.ejercicio = ejercicio;
	}

	public String getTipoPoliza() {
		return tipoPoliza;
	}

	public void setTipoPoliza(String tipoPolzia) {
		this.tipoPoliza = tipoPolzia;
	}

	public String getTipoPolizaClave() {
		return tipoPolizaClave;
	}

	public void setTipoPolizaClave(String tipoPolizaClave) {
		this.tipoPolizaClave = tipoPolizaClave;
	}
	
	public String getMesLetra() {
		return mesLetra;
	}

	public void setMesLetra(String mesLetra) {
		this.mesLetra = mesLetra;
	}
	
	public Integer getProcesado() {
		return procesado;
	}

	public void setProcesado(Integer procesado) {
		this.procesado = procesado;
	}

	
	
	public Boolean getAplicaDIOT() {
		return aplicaDIOT;
	}

	public void setAplicaDIOT(Boolean aplicaDIOT) {
		this.aplicaDIOT = aplicaDIOT;
	}

	
	
	public Integer getFolioAnterior() {
		return folioAnterior;
	}

	public void setFolioAnterior(Integer folioAnterior) {
		this.folioAnterior = folioAnterior;
	}

	public Integer getFolioSiguiente() {
		return folioSiguiente;
	}

	public void setFolioSiguiente(Integer folioSiguiente) {
		this.folioSiguiente = folioSiguiente;
	}
	
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	

	public Integer getIdOrigen() {
		return idOrigen;
	}

	public void setIdOrigen(Integer idOrigen) {
		this.idOrigen = idOrigen;
	}

	public Integer getOrigenPoliza() {
		return origenPoliza;
	}

	public void setOrigenPoliza(Integer origenPoliza) {
		this.origenPoliza = origenPoliza;
	}
	
	

	public Integer getIdPagoMultiple() {
		return idPagoMultiple;
	}

	public void setIdPagoMultiple(Integer idPagoMultiple) {
		this.idPagoMultiple = idPagoMultiple;
	}

	

	public Integer getCfdProvTipoUsuario() {
		return cfdProvTipoUsuario;
	}

	public void setCfdProvTipoUsuario(Integer cfdProvTipoUsuario) {
		this.cfdProvTipoUsuario = cfdProvTipoUsuario;
	}

	/**
	 * Builds a fresh list on each call, so changing the returned list never touches this object.
	 * The result always has nine cells in insertion order: idPoliza, TipoPoliza, numero,
	 * ejercicio, Mes, Dia, descripcion, cargos, abonos. Code that reads cells by position depends
	 * on that order.
	 */
	public ArrayList<Cell> getCells(){
		ArrayList<Cell> cells = new ArrayList<Cell>();
		cells.add(new Cell("idPoliza",TiposCeldas.NUMERO,this.getIdPoliza()));
		// Reads the tipoPoliza field directly instead of calling its getter; the value is the
		// same.
		cells.add(new Cell("TipoPoliza",TiposCeldas.TEXTO,this.tipoPoliza));
		cells.add(new Cell("numero",TiposCeldas.TEXTO,this.getNumero()));
		cells.add(new Cell("ejercicio",TiposCeldas.TEXTO,this.getEjercicio()));		
		cells.add(new Cell("Mes",TiposCeldas.NUMERO,this.getMes()));
		cells.add(new Cell("Dia",TiposCeldas.NUMERO,this.getDia()));
		cells.add(new Cell("descripcion",TiposCeldas.TEXTO,this.getDescripcion()));
		cells.add(new Cell("cargos",TiposCeldas.NUMERO,this.getCargo()));
		cells.add(new Cell("abonos",TiposCeldas.NUMERO,this.getAbono()));
		return cells;
	}

	@Override
	public String toString() {
		// The output leaves out tipoPolizaClave and numeroPoliza, so those two never appear in
		// logged text.
		return "ResultadoBusquedaPolizaContableVO [idPoliza=" + idPoliza + ", numero=" + numero + ", idEjercicio="
				+ idEjercicio + ", mes=" + mes + ", dia=" + dia + ", descripcion=" + descripcion + ", cargo=" + cargo
				+ ", abono=" + abono + ", observaciones=" + observaciones + ", idTipoPoliza=" + idTipoPoliza
				+ ", idEmpresa=" + idEmpresa + ", ejercicio=" + ejercicio + ", mesLetra=" + mesLetra + ", tipoPolzia="
				+ tipoPoliza + ", aplicaDIOT=" + aplicaDIOT + ", procesado=" + procesado + ", folioAnterior="
				+ folioAnterior + ", folioSiguiente=" + folioSiguiente + ", selected=" + selected + ", origenPoliza="
				+ origenPoliza + ", idOrigen=" + idOrigen + ", idPagoMultiple=" + idPagoMultiple + "cfdProvTipoUsuario=" + cfdProvTipoUsuario + "]";
	}

	/**
	 * numeroPoliza is an Integer kept apart from the String numero; getCells exports numero only.
	 */
	public Integer getNumeroPoliza() {
		return numeroPoliza;
	}

	public void setNumeroPoliza(Integer numeroPoliza) {
		this.numeroPoliza = numeroPoliza;
	}	
	
}
