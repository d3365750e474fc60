/*
 * Sends text by HTTP POST and reads the whole answer as UTF-8 text. Any status other than 200 ends
 * the call with HttpStatusException, which is still an IOException, so callers can catch it first
 * to read the status and then treat any other IOException as a network failure.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpUtils {
  /**
   * An answer other than 200 OK.
   */
  public static final class HttpStatusException extends IOException {
    public final int status;

    public HttpStatusException(int status) {
      super("HTTP " + status);
      this.status = status;
    }
  }

  /**
   * Posts the body as text and returns the answer's body.
   */
  public static String post(String url, String body) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      // Connecting may take up to 15 s and each read up to 30 s before an IOException ends the
      // call.
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(30000);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
      // The body must be fully written and its stream closed before getResponseCode, which waits
      // for the server's answer.
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
      int status = connection.getResponseCode();
      if (status != HttpURLConnection.HTTP_OK) {
        throw new HttpStatusException(status);
      }
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the answer in chunks of up to 4096 bytes until read reports the end with -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
          bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
      }
    } finally {
      // Runs after success and after every thrown error, so the connection is released either way.
      connection.disconnect();
    }
  }
}
