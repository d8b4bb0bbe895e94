/*
 * Serializable balance row for one company, fiscal year, month and account, broken down by
 * business unit, cost centre, project and a higher-level account id. It holds the opening balance,
 * the charges, the credits and the closing balance as four BigDecimals, each starting at
 * BigDecimal.ZERO. The closing balance is stored only as given: it is not derived from the opening
 * balance, the charges and the credits. The fiscal year and the account are held as whole TO
 * objects, and toString reads from them.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class UnidadNCentroCSaldoTO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The ids and the month are primitive ints, so each reads as 0 until set.
	 */
	private int idEmpresa;
	private EjercicioTO ejercicio;
	private int mes;
	private CuentaContableTO cuenta;
	private int idUnidad;
	private int idCentro;
    private int idProyecto;
    private int idCuentaMayor;	
	/**
	 * Starting at ZERO lets callers add to a balance straight away, but any setter can still store
	 * null.
	 */
	private BigDecimal saldoInicial = BigDecimal.ZERO;
	private BigDecimal cargos = BigDecimal.ZERO;
	private BigDecimal abonos = BigDecimal.ZERO;
	private BigDecimal saldoFinal = BigDecimal.ZERO;
	
	
	public EjercicioTO getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(EjercicioTO ejercicio) {
		this.ejercicio = ejercicio;
	}
	public int getIdUnidad() {
		return idUnidad;
	}
	/**
	 * The parameter is named idunidad but is stored in idUnidad.
	 */
	public void setIdUnidad(int idunidad) {
		this.idUnidad = idunidad;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public int getMes() {
		return mes;
	}
	public void setMes(int mes) {
		this.mes = mes;
	}

	public CuentaContableTO getCuenta() {
		return cuenta;
	}

	public void setCuenta(CuentaContableTO cuenta) {
		this.cuenta = cuenta;
	}
	public int getIdCentro() {
		return idCentro;
	}
	public void setIdCentro(int idCentro) {
		this.idCentro = idCentro;
	}
	public BigDecimal getSaldoInicial() {
		return saldoInicial;
	}
	public void setSaldoInicial(BigDecimal saldoInicial) {
		this.saldoInicial = saldoInicial;
	}
	public BigDecimal getCargos() {
		return cargos;
	}
	public void setCargos(BigDecimal cargos) {
		this.cargos = cargos;
	}
	public BigDecimal getAbonos() {
		return abonos;
	}
	public void setAbonos(BigDecimal abonos) {
		this.abonos = abonos;
	}
	public BigDecimal getSaldoFinal() {
		return saldoFinal;
	}
	public void setSaldoFinal(BigDecimal saldoFinal) {
		this.saldoFinal = saldoFinal;
	}

	@Override
	public String toString() {
		// The fiscal year prints only when ejercicio is non-null and has an idEjercicio above 0,
		// otherwise as an empty string. The account prints as [noCuenta-nombre] only when idCuenta
		// is above 0, so a cuenta with idCuenta 0 or null prints as an empty value.
		return "UnidadNCentroCSaldoTO{" + ", idEmpresa=" + idEmpresa + ", ejercicio=" + ((ejercicio != null && ejercicio.getIdEjercicio() != null && ejercicio.getIdEjercicio() > 0)  ? ejercicio.getEjercicio() : "" ) + ", mes=" + mes + ", cuenta=" + ((cuenta != null && cuenta.getIdCuenta() != null && cuenta.getIdCuenta() > 0) ? "[" + cuenta.getNoCuenta() + "-" + cuenta.getNombre()  + "]" : "") + ", IdUnidad=" + idUnidad + ", idCentro=" + idCentro + ", idProyecto=" + idProyecto + ", idCuentaMayor=" + idCuentaMayor + ", saldoInicial=" + saldoInicial + ", cargos=" + cargos + ", abonos=" + abonos + ", saldoFinal=" + saldoFinal + '}';
	}
        /**
         * These accessors come after toString, but they belong to the same class as the rest.
         */
        public int getIdCuentaMayor() {
            return idCuentaMayor;
        }

        public void setIdCuentaMayor(int idCuentaMayor) {
            this.idCuentaMayor = idCuentaMayor;
        }
        
        public int getIdProyecto() {
            return idProyecto;
        }

        public void setIdProyecto(int idProyecto) {
            this.idProyecto = idProyecto;
        }

		

	
	
}
