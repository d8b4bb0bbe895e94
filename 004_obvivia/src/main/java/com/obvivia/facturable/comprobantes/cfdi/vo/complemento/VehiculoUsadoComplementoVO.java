/*
 * Holds the data of a used-vehicle complement: acquisition and sale amounts, vehicle
 * identification fields, a value, and a list of customs records. The fields are set one by one
 * through setters. isCompleto then says whether the required subset is present, and toString
 * prints everything, including the customs list. The version starts as "1".
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class VehiculoUsadoComplementoVO implements Serializable {
	 
	private static final long serialVersionUID = -8019996851402471153L;
	private final Integer SCALE = 2;
    private final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;

	/**
	 * Default version carried by every new instance until setVersion replaces it.
	 */
	private String version = "1";
	private BigDecimal montoAdquisicion;
	private BigDecimal montoEnajenacion;
	private String claveVehicular;
	private String marca;
	private String tipo;
	private String modelo;
	private String numeroMotor;
	private String numeroSerie;
	private String niv;
	/**
	 * isCompleto requires valor along with the two amounts; a zero valor still counts as present.
	 */
	private BigDecimal valor;
	private ArrayList<InformacionAduaneraVehiculoUsadoComplementoVO> informacionAduaneraLista;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public BigDecimal getMontoAdquisicion() {
		return montoAdquisicion;
	}

	public void setMontoAdquisicion(BigDecimal montoAdquisicion) {
		this.montoAdquisicion = montoAdquisicion;
	}

	public BigDecimal getMontoEnajenacion() {
		return montoEnajenacion;
	}

	public void setMontoEnajenacion(BigDecimal montoEnajenacion) {
		this.montoEnajenacion = montoEnajenacion;
	}

	public String getClaveVehicular() {
		return claveVehicular;
	}

	public void setClaveVehicular(String claveVehicular) {
		this.claveVehicular = claveVehicular;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getNumeroMotor() {
		return numeroMotor;
	}

	public void setNumeroMotor(String numeroMotor) {
		this.numeroMotor = numeroMotor;
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	public String getNiv() {
		return niv;
	}

	public void setNiv(String niv) {
		this.niv = niv;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public ArrayList<InformacionAduaneraVehiculoUsadoComplementoVO> getInformacionAduaneraLista() {
		return informacionAduaneraLista;
	}

	public void setInformacionAduaneraLista(
			ArrayList<InformacionAduaneraVehiculoUsadoComplementoVO> informacionAduaneraLista) {
		this.informacionAduaneraLista = informacionAduaneraLista;
	}

	@JsonIgnore
	public boolean isCompleto() {
		return montoAdquisicion != null && montoEnajenacion != null && claveVehicular != null
				&& !claveVehicular.isEmpty() && marca != null && !marca.isEmpty() && tipo != null && !tipo.isEmpty()
				&& modelo != null && !modelo.isEmpty() && valor != null;
	}

	/**
	 * Prints informacionAduaneraLista through the list's toString, so its records appear inline
	 * after valor.
	 */
	@Override
	public String toString() {
		return "VehiculoUsadoComplementoVO [version=" + version + ", montoAdquisicion=" + montoAdquisicion
				+ ", montoEnajenacion=" + montoEnajenacion + ", claveVehicular=" + claveVehicular + ", marca=" + marca
				+ ", tipo=" + tipo + ", modelo=" + modelo + ", numeroMotor=" + numeroMotor + ", numeroSerie="
				+ numeroSerie + ", niv=" + niv + ", valor=" + valor + ", informacionAduaneraLista="
				+ informacionAduaneraLista + "]";
	}

}
