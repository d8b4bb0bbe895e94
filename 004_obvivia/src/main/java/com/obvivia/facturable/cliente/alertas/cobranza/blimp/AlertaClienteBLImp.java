/*
 * Runs customer collection alerts and manages each customer's alert configuration. fireAlertas
 * asks the DAO for every customer that has alert rows and calls alertaCliente for each one.
 * alertaCliente loads that customer's alert rules, gathers the invoices each rule matches, renders
 * one message per invoice from a stored template and inserts it into the inbox. The other methods
 * pass alert rows to and from the DAO, and the list insert replaces a customer's whole rule set.
 */
package com.obvivia.facturable.cliente.alertas.cobranza.blimp;

import com.obvivia.facturable.cliente.alertas.cobranza.daoImp.AlertaClienteDAOImp;
import com.obvivia.facturable.cliente.alertas.cobranza.daoImp.AlertaFacturaDAOImp;
import com.obvivia.facturable.cliente.alertas.cobranza.to.AlertaClienteDTO;
import com.obvivia.facturable.cliente.alertas.cobranza.to.AlertaClienteTO;
import com.obvivia.facturable.cliente.alertas.cobranza.to.AlertaDTO;
import com.obvivia.facturable.cliente.alertas.cobranza.to.FacturaAlertaDTO;
import com.obvivia.facturable.inboxes.blImp.FacturableInboxBLImp;
import com.obvivia.facturable.inboxes.to.FacturableInboxTO;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlertaClienteBLImp {
	
	private static final Logger logger = LoggerFactory.getLogger(AlertaClienteBLImp.class);
	
	private AlertaClienteDAOImp daoAlertas;
	private AlertaFacturaDAOImp daoFacturas;
	private static final String TEMPLATE = "templates/alertaCobranza.vm";
	
	public AlertaClienteBLImp(){
		this.daoAlertas = new AlertaClienteDAOImp();
		this.daoFacturas = new AlertaFacturaDAOImp();
	}
	
	/**
	 * Errors are not thrown. Any exception, including one raised for a single invoice, ends the
	 * loop for this customer and is only logged, so invoices after that point get no message.
	 */
	public void alertaCliente(Integer idCliente, DBSessionTO session){
		try{
			FacturableInboxBLImp inboxBl = new FacturableInboxBLImp();
			
			//Obtiene las alertas
			AlertaClienteDTO alertas = this.daoAlertas.getAlertasByCliente(idCliente, session);
			
			//Busca las facturas
			ArrayList<FacturaAlertaDTO> facturas = new ArrayList<FacturaAlertaDTO>();
			
			// If the DAO query failed it returns null, and the exception raised here is handled by
			// the catch below.
			for(AlertaDTO alerta : alertas.getAlertas()){
				facturas.addAll(this.daoFacturas.getFacturasByAlarma(idCliente, alerta, session));
			}
			
			FacturableInboxTO msj = null;
			HashMap<String, Object> params = null;
			
			//Dispara las alertas
			for(FacturaAlertaDTO factura : facturas){
				msj = new FacturableInboxTO();
				params = new HashMap<String, Object>();
				
				// The current invoice is the only value handed to the template, under the name
				// alerta; the template is fetched again for each invoice.
				params.put("alerta", factura);
				
				
	            StringTemplate template = new StringTemplate();
	            InputStream templateIS = Storage.getInstance().getFile(
	            		new StorageRequest("")
	            		.setRemoteOnly(true)
	            		.setFileName(TEMPLATE));
	            
	            String bodyText = template.getEmailTemplate(templateIS, params);
	            
	            msj.setAsunto("Alerta de Cobranza");
	            msj.setFecha(LocalDateTime.now());
	            msj.setMensaje(bodyText);
	            
	            // The session is changed in place, so the company id of the last invoice stays on
	            // the caller's session, which fireAlertas then reuses for the next customer.
	            session.setIdEmpresa(factura.getIdEmpresa());
	            
	            inboxBl.insert(msj, session);
				
			}
			
		}catch(Exception e){
			logger.error("Error al crear la alerta de cobranza", e);
		}
	}
	
	/**
	 * Because alertaCliente catches its own errors, a failure for one customer does not stop the
	 * others.
	 */
	public void fireAlertas(DBSessionTO session){
		ArrayList<Integer> clientes = this.daoAlertas.getClientesWithAlertas(session);
		for(Integer cliente : clientes){
			this.alertaCliente(cliente, session);
		}
	}
	
	public ArrayList<AlertaClienteTO> getByEntity(AlertaClienteTO entity, DBSessionTO session){
		return this.daoAlertas.getByEntity(entity, session);
	}
	
	public ResultadoWS insert(AlertaClienteTO entity, DBSessionTO session){
		return this.daoAlertas.insert(entity, session);
	}
	
	/**
	 * A null or empty list leaves the existing alerts untouched and returns a new ResultadoWS.
	 * Otherwise all of the customer's alerts are deleted and each entity is inserted in turn,
	 * stopping at the first insert that reports 0, whose message is returned with resultado 0.
	 */
	public ResultadoWS insert(Integer idCliente, List<AlertaClienteTO> entities, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		
		try{
			
			if(entities != null && entities.size() > 0){
				//Borra todas las alertas del cliente
				this.daoAlertas.delete(idCliente, session);
				
				//Salva las alertas para el cliente
				for(AlertaClienteTO entity : entities){
					// Overwrites whatever customer id the caller's objects carried.
					entity.setIdCliente(idCliente);
					
					resultado = this.insert(entity, session);
					if( resultado == null || resultado.getResultado() == 0){
						throw new Exception(resultado.getMensaje());
					}
				}
			}
		}catch(Exception e){
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}

}
