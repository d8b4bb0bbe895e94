/*
 * Carries one pricing policy: its name, type, trigger type, trigger amount, effective date-time,
 * two values, and the active and suspended flags. The constructor starts a policy active and not
 * suspended, with disparador and valor at BigDecimal.ZERO, while vigencia, valor2 and both enums
 * stay null. Equality and hashing use only idPolitica, so two instances with the same id are equal
 * whatever their other fields hold.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaPrecio;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;

public class PoliticaTO implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Definición visual de la política.
	 */
	private String nombre;

	/**
	 * The only field read by equals and hashCode. Changing it after an instance is put in a
	 * HashSet or used as a HashMap key leaves the entry under its old hash.
	 */
	private int idPolitica;
	private TipoPoliticaPrecio tipoPolitica;
	private TipoDisparadorPolitica tipoDisparador;
	private LocalDateTime vigencia;
	private BigDecimal disparador;

	/**
	 * El valor que afectará los importes.
	 */
	private BigDecimal valor;

	/**
	 * Segundo valor que afectará los contenidos.
	 */
	private Integer valor2;
	private boolean activo;
	private boolean suspendido;

	public PoliticaTO()
	{
		super();
		this.suspendido = false;
		// Starting at zero instead of null lets callers do BigDecimal arithmetic without a null
		// check until a setter replaces the value. setDisparador and setValor accept null as well.
		this.disparador 	= BigDecimal.ZERO;
		this.valor			= BigDecimal.ZERO;
		this.activo 		= true;
	}

	public int getIdPolitica() {
		return idPolitica;
	}

	public LocalDateTime getVigencia()
	{
		return vigencia;
	}

	public void setVigencia(LocalDateTime vigencia)
	{
		this.vigencia = vigencia;
	}

	public BigDecimal getDisparador() {
		return disparador;
	}

	public void setDisparador(BigDecimal disparador) {
		this.disparador = disparador;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public Integer getValor2() {
		return valor2;
	}

	public void setValor2(Integer valor2)
	{
		this.valor2 = valor2;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}


	public void setIdPolitica(int idPolitica) {
		this.idPolitica = idPolitica;
	}


	public TipoPoliticaPrecio getTipoPolitica() {
		return tipoPolitica;
	}


	public void setTipoPolitica(TipoPoliticaPrecio tipoPolitica) {
		this.tipoPolitica = tipoPolitica;
	}


	public TipoDisparadorPolitica getTipoDisparador() {
		return tipoDisparador;
	}


	public void setTipoDisparador(TipoDisparadorPolitica tipoDisparador) {
		this.tipoDisparador = tipoDisparador;
	}


	public boolean isActivo() {
		return activo;
	}


	public void setActivo(boolean activo) {
		this.activo = activo;
	}


	public boolean isSuspendido() {
		return suspendido;
	}


	public void setSuspendido(boolean suspendido) {
		this.suspendido = suspendido;
	}


	/**
	 * suspendido is the one field that does not appear in this text.
	 */
	@Override
	public String toString()
	{
		return "PoliticaTO{" +
			   "nombre='" + nombre + '\'' +
			   ", idPolitica=" + idPolitica +
			   ", tipoPolitica=" + tipoPolitica +
			   ", tipoDisparador=" + tipoDisparador +
			   ", vigencia=" + vigencia +
			   ", disparador=" + disparador +
			   ", valor=" + valor +
			   ", valor2=" + valor2 +
			   ", activo=" + activo +
			   '}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass instead of instanceof, so an instance of a subclass is never equal to a
		// plain PoliticaTO, even when the ids match.
		if (o == null || getClass() != o.getClass()) return false;
		PoliticaTO politica = (PoliticaTO) o;
		return idPolitica == politica.idPolitica;
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, which keeps the two consistent. For
		// example, two instances with idPolitica 7 and different names give equal hashes and
		// compare equal.
		return Objects.hash(idPolitica);
	}
}
