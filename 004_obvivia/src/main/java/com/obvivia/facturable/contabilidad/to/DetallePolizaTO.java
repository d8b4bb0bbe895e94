/*
 * Gives the state of DetallePolizaDTO a transfer-object name and marks it Serializable, without
 * adding any fields or methods.
 */
package com.obvivia.facturable.contabilidad.to;

import com.obvivia.facturable.contabilidad.dto.DetallePolizaDTO;

import java.io.Serializable;

public class DetallePolizaTO extends DetallePolizaDTO implements Serializable
{
	private static final long serialVersionUID = 1L;
}
