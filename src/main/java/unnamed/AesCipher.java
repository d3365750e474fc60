/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using one key and IV that
 * are fixed at construction. The constructor builds both ciphers. encrypt turns UTF-8 text into
 * Base64 ciphertext, and decrypt reverses that; both return null instead of throwing when they
 * fail.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher
 */
public final class AesCipher {
  /**
   * Initialized for encryption in the constructor and reused by every encrypt call, because
   * doFinal returns it to its initialized state each time.
   */
  public Cipher encryptCipher;
  public Cipher decryptCipher;

  /**
   * The key bytes must total 16, 24 or 32 for AES, and the IV must encode to 16 UTF-8 bytes;
   * otherwise the exception is logged here rather than thrown to the caller.
   */
  public AesCipher(String seckey, String iv) {
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(
        seckey.getBytes(),
        "AES");
      encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec,
        new IvParameterSpec(iv.getBytes("UTF8")));
      decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
        new IvParameterSpec(iv.getBytes("UTF8")));
    } catch (NoSuchPaddingException e) {
      ErrorLogger.error("AesCipher", e.getMessage(), e);
    } catch (NoSuchAlgorithmException e) {
      ErrorLogger.error("AesCipher", e.getMessage(), e);
    } catch (InvalidKeyException e) {
      ErrorLogger.error("AesCipher", e.getMessage(), e);
    } catch (InvalidAlgorithmParameterException e) {
      ErrorLogger.error("AesCipher", e.getMessage(), e);
    } catch (UnsupportedEncodingException e) {
      ErrorLogger.error("AesCipher", e.getMessage(), e);
    }
  }

  /**
   * Method To Decrypt An Ecrypted String
   */
  public final String decrypt(String encrypted) {
    if (TextUtils.isEmpty(encrypted)) return null;
    try {
      byte[] enc = Base64.decode(encrypted.getBytes(), Base64.DEFAULT);
      byte[] utf8 = decryptCipher.doFinal(enc);

      return new String(utf8, "UTF8");
    } catch (BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException ignored) {
    }
    // Reached when decryption fails, for example on a wrong key or corrupted input, so the caller
    // gets null.
    return null;
  }

  /**
   * Method To Encrypt A String
   */
  public final String encrypt(String unencrypted) {
    try {
      byte[] utf8 = unencrypted.getBytes("UTF8");
      byte[] enc = encryptCipher.doFinal(utf8);

      // NO_WRAP keeps the Base64 result on one line with no trailing newline.
      return Base64.encodeToString(enc, Base64.NO_WRAP);
    } catch (IllegalBlockSizeException | UnsupportedEncodingException | BadPaddingException ignored) {
    }
    return null;
  }
}
