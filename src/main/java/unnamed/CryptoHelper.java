package unnamed;

/**
 * Encrypts what the app sends to the tracking server and decrypts its answers.
 */
public final class CryptoHelper {
  /** The AES key and IV that the app and the tracking server share. */
  public static final String KEY = "ixlTrackingKey16";
  public static final String IV = "ixlTrackingIv016";

  public static CryptoHelper instance;
  public final AesCipher cipher = new AesCipher(KEY, IV);

  public static synchronized CryptoHelper getInstance() {
    if (instance == null) {
      instance = new CryptoHelper();
    }
    return instance;
  }

  public final synchronized String encrypt(String text) {
    return cipher.encrypt(text);
  }

  public final synchronized String decrypt(String text) {
    return cipher.decrypt(text);
  }
}
