// Stand-in for the native engine RPSNativeFacade: its string encryption, the server's id and the
// sign-in check against the one local account given by settings.
package com.ca.arcflash.stub.engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

class EngineSecurity {
	private static final Logger logger = Logger.getLogger(EngineSecurity.class);
	private static final SecureRandom random = new SecureRandom();
	private static final int IV_LENGTH = 12;

	static final String USER = "rps.user";
	static final String PASSWORD = "rps.password";
	static final String DOMAIN = "rps.domain";

	/**
	 * The key is made once and kept in the engine folder; the early version has a key of its own.
	 */
	private static synchronized SecretKeySpec key(boolean early) throws IOException {
		File file = new File(EngineHome.folder(), early ? "key.early" : "key");
		if (!file.exists()) {
			byte[] bytes = new byte[16];
			random.nextBytes(bytes);
			Files.write(file.toPath(), bytes);
		}
		return new SecretKeySpec(Files.readAllBytes(file.toPath()), "AES");
	}

	static String encrypt(String plain, boolean early) {
		if (plain == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(early), new GCMParameterSpec(128, iv));
			byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
			System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException | IOException e) {
			throw new IllegalStateException("Encryption failed", e);
		}
	}

	/**
	 * Null when the text was not made by encrypt with the same version.
	 */
	static String decrypt(String encrypted, boolean early) {
		if (encrypted == null) {
			return null;
		}
		try {
			byte[] in = Base64.getDecoder().decode(encrypted);
			if (in.length <= IV_LENGTH) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(early), new GCMParameterSpec(128, in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | GeneralSecurityException | IOException e) {
			logger.warn("A string that this engine did not encrypt cannot be decrypted");
			return null;
		}
	}

	/**
	 * 0 when the user, password and (if one is set) domain match the local account.
	 */
	static int validate(String user, String domain, String password) {
		String accountDomain = EngineHome.setting(DOMAIN, "");
		boolean ok = user != null && password != null
				&& user.equalsIgnoreCase(EngineHome.setting(USER, "administrator"))
				&& password.equals(EngineHome.setting(PASSWORD, "rps-password"))
				&& (accountDomain.isEmpty() || accountDomain.equalsIgnoreCase(domain));
		return ok ? 0 : (int) EngineHome.ERROR_LOGON_FAILURE;
	}

	/**
	 * Made once and kept in the engine folder.
	 */
	static synchronized String serverSid() {
		File file = new File(EngineHome.folder(), "server.sid");
		try {
			if (!file.exists()) {
				EngineHome.writeText(file, UUID.randomUUID().toString());
			}
			return EngineHome.readText(file).trim();
		} catch (IOException e) {
			throw new IllegalStateException("The server id cannot be kept", e);
		}
	}
}
