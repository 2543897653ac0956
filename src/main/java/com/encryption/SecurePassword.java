package com.encryption;

import java.util.Base64;

/**
 * Decodes the database user and password stored encoded in the properties file.
 */
public class SecurePassword {

	public static String decode(String encoded) {
		return new String(Base64.getDecoder().decode(encoded));
	}

}
