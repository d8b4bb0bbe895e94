package com.obvivia.facturable.fx.security;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.AutenticacionTO;
import com.obvivia.facturable.toolkit.config.PropUtil;
import com.obvivia.facturable.toolkit.utilities.Obfuscator;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.prefs.Preferences;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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

public class FacturableRealm implements Realm {
	
	private static final Logger logger = LoggerFactory.getLogger(FacturableRealm.class);
	
	/**
	 * Marks a stored login value as a digest of the form pbkdf2$<Base64 salt>$<Base64 hash>; a
	 * value without it is compared as plain "username:password" text.
	 */
	public static final String PREFIJO_HASH = "pbkdf2$";
	
	@Override
	public String getName() {
		return "FacturableRealm";
	}

	@Override
	public boolean supports(AuthenticationToken authenticationToken) {		
		return true;
	}

	@Override
	public AuthenticationInfo getAuthenticationInfo(AuthenticationToken authenticationToken)throws AuthenticationException {
		UsernamePasswordToken upToken = (UsernamePasswordToken) authenticationToken;
		String username =  upToken.getUsername();
		String password = new String(upToken.getPassword());
		boolean cached = false;
		UsuarioBLImp bl = new UsuarioBLImp();
		AutenticacionTO to;
		try {					
			// Any exception here switches to the offline path. A result that comes back null or
			// without companies is rejected below and is not retried offline.
			to = bl.autenticaUsuario(username, password);			
		}catch (Exception e) {
			logger.error("Error de autenticacion");
			logger.info("Intentando loggueo offline...");
			if (!PropUtil.getAsBool("auth.cache")) {
				throw new AccountException("No tiene conexión a internet");
			}
			//se está intentando loggear en autenticación cacheada
			Preferences cache = Preferences.userNodeForPackage(FacturableRealm.class);
			String login = cache.get("facturable_login", null);
			String json = cache.get("facturable_autentication", null);
			// Both stored entries must exist and the digest must match these credentials; every
			// offline failure shows the same no-connection message.
			if(json == null || !loginCoincide(cache, login, username, password)) {
				throw new AccountException("No tiene conexión a internet");
			}
			
	        to = SerializerHelper.desearlizeSimple(Obfuscator.unobfuscate(json), AutenticacionTO.class);
	        if(to == null) {
				throw new AccountException("No tiene conexión a internet");
	        }
	        cached = true;
		}
		
		if(to == null || to.getEmpresas() == null || to.getEmpresas().isEmpty()) {
			logger.error("Login no exitoso: " + username);
			throw new AccountException("La cuenta no existe o la contraseña es incorrecta");
		}

		// Stores only after an online success. A failure to build the digest is logged without
		// failing the login, and in that case neither entry is written, because creaLogin runs
		// before the first put.
		if(PropUtil.getAsBool("auth.cache") && !cached) {
			String json= SerializerHelper.serializeSimple(to);
			Preferences cache = Preferences.userNodeForPackage(FacturableRealm.class);
			try {
				cache.put("facturable_login", creaLogin(username, password));
				cache.put("facturable_autentication", Obfuscator.obfuscate(json));
			} catch (GeneralSecurityException e) {
				logger.error("No se pudo almacenar la autenticacion offline", e);
			}
		}
		
		SimplePrincipalCollection principals = new SimplePrincipalCollection();
	
		principals.add(username,this.getName());
		principals.add(to.getUsuario().getIdUsuario(),this.getName());
		principals.add(to.getUsuario().getNombre(),this.getName());
		principals.add(to, this.getName());

		SimpleAuthenticationInfo info = new SimpleAuthenticationInfo(principals, password.toCharArray());
		return info;
	}
	
	private static String derivaLogin(String username, String password, byte[] salt) throws GeneralSecurityException {
		// Both the username and the password feed the key. 65536 iterations of HMAC-SHA256 give a
		// 32-byte hash, which is 44 Base64 characters; the 16-byte salt is 24. The stored value is
		// therefore "pbkdf2$" plus 24 characters, "$" and 44 characters.
		PBEKeySpec spec = new PBEKeySpec(String.format("%s:%s", username, password).toCharArray(), salt, 65536, 256);
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		spec.clearPassword();
		Base64.Encoder encoder = Base64.getEncoder();
		return PREFIJO_HASH + encoder.encodeToString(salt) + "$" + encoder.encodeToString(hash);
	}
	
	public static String creaLogin(String username, String password) throws GeneralSecurityException {
		byte[] salt = new byte[16];
		// A fresh random salt means the same credentials give a different stored value each time,
		// so checking must reuse the salt read from that value.
		new SecureRandom().nextBytes(salt);
		return derivaLogin(username, password, salt);
	}
	
	public static boolean loginCoincide(Preferences cache, String login, String username, String password) {
		if(login == null) {
			return false;
		}
		try {
			// A plain value is accepted only on an exact match, and is then replaced in the cache
			// by a salted digest, so the next check takes the digest path.
			if(!login.startsWith(PREFIJO_HASH)) {
				if(!String.format("%s:%s", username, password).equals(login)) {
					return false;
				}
				cache.put("facturable_login", creaLogin(username, password));
				return true;
			}
			// The standard Base64 alphabet has no "$", so a well-formed value splits into exactly
			// the salt and the hash.
			String[] partes = login.substring(PREFIJO_HASH.length()).split("\\$");
			if(partes.length != 2) {
				return false;
			}
			// Re-deriving with the stored salt rebuilds the whole stored string for comparison.
			// Bad Base64 raises IllegalArgumentException, and the method then returns false.
			String esperado = derivaLogin(username, password, Base64.getDecoder().decode(partes[0]));
			return MessageDigest.isEqual(esperado.getBytes(StandardCharsets.UTF_8), login.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			logger.error("No se pudo validar la autenticacion offline", e);
			return false;
		}
	}
	
}
