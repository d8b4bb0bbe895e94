/*
 * Defines a JAX-RPC service that hands out IConsultaCFDIService stubs for the basic HTTP binding.
 */
package com.obvivia.ws.sat;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ConsultaCFDIService extends Service {

	public String getBasicHttpBinding_IConsultaCFDIServiceAddress();

	public IConsultaCFDIService getBasicHttpBinding_IConsultaCFDIService()
			throws ServiceException;

	/**
	 * Overload that binds the returned stub to the caller-supplied endpoint URL.
	 */
	public IConsultaCFDIService getBasicHttpBinding_IConsultaCFDIService(
			java.net.URL portAddress) throws ServiceException;
}
