package com.vz.mcc.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Operations Related to Calculate the Signature.
 */
public class ConfAPISignature 
{
	
	/**
	 * Used for both the signed text and URL encoding.
	 */
	private static final String UTF8_CHARSET = "UTF-8";
	private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";
	private static final String FILE_NAME = "AuthK.txt";

	/**
	 * calculates the signature for given input.
	 */
	public static String calculateSignature(String client_version,
			String date_time, String operation, String originator,
			byte[] authKeyBytes) 
	{
		
		String hmac256SignQuery="";
		// Convert SignQuery string to bytes.
		String stringSignQuery = client_version + date_time + operation + originator;
		byte inputDataBytes[] = null;
		try 
		{
			// trim strips only leading and trailing whitespace of the joined text.
			inputDataBytes = stringSignQuery.trim().getBytes(UTF8_CHARSET);
			SecretKeySpec secretkeyspec = new SecretKeySpec(authKeyBytes,HMAC_SHA256_ALGORITHM);
			Mac mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);
			mac.init(secretkeyspec);
			// Any caught failure leaves the result as "".
			hmac256SignQuery = getURLEncoding(getBase64Encoding(mac.doFinal(inputDataBytes)));
		} 
		catch (UnsupportedEncodingException e) 
		{
		} catch (InvalidKeyException e) {		}
		  catch (NoSuchAlgorithmException e) {		}

		if (hmac256SignQuery == null) { hmac256SignQuery = ""; }
				
		return hmac256SignQuery;
	}

	
	/**
	 * It will be Base64 encoding
	 */
	private static String getBase64Encoding(byte signature[])
	{
		 // Flag 0 is Base64.DEFAULT, which adds a trailing newline. A 32-byte MAC becomes 44
		 // characters ending in "=" plus "\n".
		 byte[] encodeBytes =  Base64.encode(signature, 0);
		 return new String(encodeBytes);
	}

	
	/**
	 * Gives the URLEncodeing  from the given input.
	 */
	private static String getURLEncoding(String InputStr) throws UnsupportedEncodingException	{

		String returnStr = URLEncoder.encode(InputStr,UTF8_CHARSET);

		// URL encoding turns the newline into %0A, which is removed here, and the "=" padding into
		// %3D. Space-to-"+" and a literal "*" cannot come from Base64 output.
		String from_to[][] = {{"+", "%20"},{"*", "%2A"},{"%0A", ""}};

		for(int i=0;i<from_to.length; i++)
		{
			returnStr =	returnStr.replace(from_to[i][0], from_to[i][1]);
		}
			
		return returnStr;
	}
	
	
	/**
	 * Gives the Symitric key.
	 */
	public static Key getSymmetricKey(String algorithm)throws NoSuchAlgorithmException 
	{
		// Generates a new random key on every call. Decryption works only with the same Key used
		// for encryption.
		Key symmetricKey = KeyGenerator.getInstance(algorithm).generateKey();
		return symmetricKey;
	}
	
	
	/**
	 * Gives Encrypted Password.
	 */
	public static byte [] getEncryptedPassword(String pswd, Key symmetricKey, String algorithm)
	throws InvalidKeyException, BadPaddingException,
	IllegalBlockSizeException, NoSuchAlgorithmException,
	NoSuchPaddingException, UnsupportedEncodingException
	{
		// Creating a security context for providing cipher algorithm
		// and symmetricKey. Setting security context in Encrypting mode.
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, symmetricKey);
		
		// Uses the platform default charset, so the decrypting side must decode with the same
		// charset.
		byte[] encryptedPassword = cipher.doFinal(pswd.getBytes());
		return encryptedPassword;
	}
	
	
	/**
	 * Gives Decrypted Password from given encrypted password
	 */
	public static byte [] getDecryptedPassword(byte[] encryptedPasswd, Key symmetricKey, String algorithm)
	throws InvalidKeyException, BadPaddingException,
	IllegalBlockSizeException, NoSuchAlgorithmException,
	NoSuchPaddingException, UnsupportedEncodingException 
	{
		// Creating a security context for providing cipher algorithm
		// and symmetricKey. Setting security context in Decrypting mode.
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, symmetricKey);
		byte[] decryptedPasswd = cipher.doFinal(encryptedPasswd);
		
		return decryptedPasswd;
	}

	
	
	/**
	 * Gets the Authentication  key from the file
	 */
	public static byte [] getAuthKeyFromFile() throws IOException
	{
		return getAuthKeyFromFile(FILE_NAME);
	}
	
	
	/**
	 * Gets the Authentication  key from the file
	 */
	public static byte [] getAuthKeyFromFile(String fileName) throws IOException
	{
		String default_config_path = System.getProperty("user.dir")+ System.getProperty("file.separator");
		return getAuthKeyFromFile(fileName, default_config_path); 
		
	}
	
	
	/**
	 * Gets the Authentication  key from the file
	 */
	public static byte [] getAuthKeyFromFile(String fileName, String configPath) throws IOException
	{
		FileInputStream fileInstr = null;
		byte[] authKeyBytes = null;     

		try 
		{
			// configPath is concatenated as is, so it must end with a separator.
			String default_config_file_name = configPath + fileName;
			File authKeyFile = new File(default_config_file_name);
            int fileLen = (int) authKeyFile.length();
            fileInstr = new FileInputStream(authKeyFile);
            // A missing file makes the stream constructor throw before this allocation, so the
            // method returns null rather than an empty array.
            authKeyBytes = new byte[fileLen];
            fileInstr.read(authKeyBytes);
        }
        catch (Exception _e) { }
        finally 
        {
        	if(fileInstr != null)
				try { fileInstr.close(); } 
        		catch (IOException e) { }
        }
		
		return authKeyBytes;
	}
}
