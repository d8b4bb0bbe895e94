/*
 * Authenticates a username and password by sending them as a JSON LoginRequest to an AWS Lambda
 * function and reading back an AutenticacionTO. A login is accepted only when the result lists at
 * least one company. The principals then hold the username, user id, user name and the whole
 * AutenticacionTO, and the password is returned as the credential. JSON write or read errors
 * (IOException) in login become LoginException, which getAuthenticationInfo rethrows as
 * AuthenticationException with the cause kept.
 */
package com.obvivia.facturable.fx.security;

import com.amazonaws.services.lambda.AWSLambdaAsync;
import com.amazonaws.services.lambda.model.InvokeRequest;
import com.amazonaws.services.lambda.model.InvokeResult;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.admin.to.AutenticacionTO;
import com.obvivia.facturable.admin.vo.LoginRequest;
import com.obvivia.facturable.fx.utils.AwsUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FacturableLamdaRealm implements Realm{
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	@Override
	public String getName() {
		return "FacturableLamdaRealm";
	}

	@Override
	public boolean supports(AuthenticationToken token) {		
		// Accepts any token, but the cast in getAuthenticationInfo requires a
		// UsernamePasswordToken.
		return true;
	}

	@Override
	public AuthenticationInfo getAuthenticationInfo(AuthenticationToken authenticationToken)throws AuthenticationException {
		UsernamePasswordToken upToken = (UsernamePasswordToken) authenticationToken;
		String username =  upToken.getUsername();
		String password = new String(upToken.getPassword());
				
		try {
			AutenticacionTO to = login(username, password);
			
			// A missing or empty company list is treated as a non-existent account, even though
			// the function call itself succeeded.
			if(to.getEmpresas() == null  || to.getEmpresas().size() < 1) {
				throw new AccountException("La cuenta no existe: " + username);
			}

			SimplePrincipalCollection principals = new SimplePrincipalCollection();

			// The username is added first, so it is the primary principal of the collection.
			principals.add(username,this.getName());
			principals.add(to.getUsuario().getIdUsuario(),this.getName());
			principals.add(to.getUsuario().getNombre(),this.getName());
			principals.add(to,this.getName());

			SimpleAuthenticationInfo info = new SimpleAuthenticationInfo(principals, password.toCharArray());
			return info;
					
		} catch (LoginException e) {
			throw new AuthenticationException(e.getMessage(), e);
		}		
	}
	
	protected AutenticacionTO login(String usuario, String password) throws LoginException {
		log.debug("Login Facturable Lambda");
						
		LoginRequest lrequest = new LoginRequest();
		lrequest.setUsuario(usuario);
		lrequest.setPassword(password);
		
		ObjectMapper mapper = new ObjectMapper();
		AWSLambdaAsync client = AwsUtils.getLambdaClient();

		try {
			String json = mapper.writeValueAsString(lrequest);
	        // invoke returns the InvokeResult directly, so this line waits for the function to
	        // finish before going on.
	        InvokeResult ir = client.invoke(new InvokeRequest().withPayload(json).withFunctionName("arn:aws:lambda:us-east-1:000000000000:function:LOGIN_FUNCTION_NAME"));
	        // The whole backing array of the payload ByteBuffer is decoded as UTF-8 and mapped to
	        // AutenticacionTO. A payload whose fields do not fit raises IOException, which ends in
	        // LoginException.
	        AutenticacionTO res = mapper.readValue(new String(ir.getPayload().array(),StandardCharsets.UTF_8), AutenticacionTO.class);
	        log.debug(res.toString());
			return res;
	        
		} catch (IOException e) {
			log.error(e.getMessage(),  e);
			throw new LoginException("Inteno de autenticacion no fue exitoso");
		}
	
	}

}
