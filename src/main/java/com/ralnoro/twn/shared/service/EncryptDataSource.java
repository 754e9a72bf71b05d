/*
 * Extends the pooled data source so that the configured password may arrive encoded and is decoded
 * before it reaches the superclass. The mechanism set through setSecurityMechanism chooses the
 * decoder, so it must be set before setPassword is called; otherwise the default "sas002" applies.
 */
package com.ralnoro.twn.shared.service;

import com.ralnoro.twn.shared.exception.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EncryptDataSource extends BasicDataSource {
	
	private final Log log = LogFactory.getLog(getClass());
	
	private String securityMechanism = "sas002";
	
	public void setSecurityMechanism(String securityMechanism) {
  	this.securityMechanism = securityMechanism;
  }
	
	public void setConnectionProperties(Properties props) {
		// Each entry is forwarded to addConnectionProperty, so keys and values must be Strings or
		// the casts fail.
		for(Iterator iter = props.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			System.out.println("setConnectionProperties: " + key);
			addConnectionProperty(key, value);
		}
	}

	@Override
	public void setPassword(String encryptPassword)  {
		try {
			if("sas002".equalsIgnoreCase(securityMechanism)) {
				 super.setPassword(decryptSas002(encryptPassword));
			} else if("jboss".equalsIgnoreCase(securityMechanism)) {
				 super.setPassword(decryptJboss(encryptPassword));
			} else {
				// Unknown mechanisms fail here; the catch below wraps this, and any decoding
				// failure, in a ServiceException.
				throw new ServiceException("unsupported security mechanism: " + securityMechanism);
			}
		} catch(Exception e) {
			throw new ServiceException(e);
		}
	}
	
	private String decryptSas002(String encryptedText) throws SasPasswordEncodingException {
		// Only values carrying the prefix, compared case-insensitively, are decoded; any other
		// value passes through unchanged as plain text.
		if(encryptedText.toLowerCase().startsWith("{sas002}")) {
			 encryptedText = SasPasswordString.decode(encryptedText);
		}
		return encryptedText;
	}
	
	/**
	 * decrypts a hex encoded, Blowfish encrypted password
	 */
	private String decryptJboss(String encryptedText)  throws Exception {
		byte[] kbytes = "jaas is the way".getBytes();
		SecretKeySpec key = new SecretKeySpec(kbytes, "Blowfish");
		Cipher cipher = Cipher.getInstance("Blowfish");
		// Parses the hex text as a number whose bytes form the Blowfish ciphertext; the decrypted
		// bytes are read with the platform default charset.
		BigInteger secret = new BigInteger(encryptedText, 16);
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] decoding = cipher.doFinal(secret.toByteArray());
		return  new String(decoding);
	}
	
}
