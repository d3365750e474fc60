// Stand-in for the tracking server, which can't be had here: a small HTTP server on 127.0.0.1
// that decrypts what the app sends with the app's key and IV, keeps it, and answers from it,
// encrypted. It also takes ACRA's crash reports, serves the privacy page and files put in it.
package com.ixlara.tracking.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlara.tracking.corelib.data.domainentities.dtos.SettingsDTO;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.CryptoHelper;
import unnamed.PreferenceStore;
import unnamed.SettingsManager;

public final class TrackingServer {
  public final HttpServer server;
  public final List<JsonObject> activations = new ArrayList<>();
  public final Map<String, List<JsonObject>> coordinates = new LinkedHashMap<>();
  public final List<JsonObject> alerts = new ArrayList<>();
  public final List<JsonObject> aliveSignals = new ArrayList<>();
  public final List<String> crashReports = new ArrayList<>();
  /** Settings, by name, returned to the app with each coordinates answer. */
  public final Map<String, Object> parameters = new LinkedHashMap<>();
  /** Files served by their path. */
  public final Map<String, byte[]> files = new HashMap<>();
  /** While true, every POST is answered 503. */
  public volatile boolean underMaintenance;

  public TrackingServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /**
   * Starts a server on a free port and points the app's server URL setting at it.
   */
  public static TrackingServer startForApp() throws IOException {
    TrackingServer server = new TrackingServer(0);
    SettingsManager.setValue(SettingsDTO.SettingType.SERVER_BASE_URL, server.baseUrl());
    SettingsManager manager = SettingsManager.getInstance();
    synchronized (manager) {
      PreferenceStore.save(manager.settings);
    }
    return server;
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    try {
      if ("GET".equals(exchange.getRequestMethod())) {
        if (path.endsWith("/privacy_policy")) {
          reply(exchange, 200, "text/html", "<html><body><h1>Privacy policy</h1>"
              + "<p>Positions are kept only to show them to this device's owner.</p></body></html>");
        } else if (files.containsKey(path)) {
          reply(exchange, 200, "application/octet-stream", files.get(path));
        } else {
          reply(exchange, 404, "text/plain", "Not found");
        }
        return;
      }
      String body = read(exchange.getRequestBody());
      if (underMaintenance) {
        reply(exchange, 503, "text/plain", "Under maintenance");
      } else if (path.endsWith("/crash_report")) {
        crashReports.add(body);
        reply(exchange, 200, "text/plain", "OK");
      } else {
        JsonObject request = JsonParser.parseString(decrypt(body)).getAsJsonObject();
        reply(exchange, 200, "text/plain", encrypt(answer(path, request).toString()));
      }
    } catch (Exception e) {
      reply(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
    }
  }

  private JsonObject answer(String path, JsonObject request) {
    JsonObject response = new JsonObject();
    JsonElement deviceId = request.get("deviceId");
    if (deviceId == null || deviceId.getAsString().isEmpty()) {
      response.addProperty("code", 2);
      response.addProperty("message", "No device id");
      return response;
    }
    String message;
    if (path.endsWith("/send_activation_info")) {
      activations.add(request);
      message = "Activation received for " + deviceId.getAsString();
    } else if (path.endsWith("/send_coordinates")) {
      List<JsonObject> kept = coordinates.computeIfAbsent(deviceId.getAsString(), id -> new ArrayList<>());
      JsonArray received = request.has("coordinates") ? request.getAsJsonArray("coordinates") : new JsonArray();
      for (JsonElement coordinate : received) {
        kept.add(coordinate.getAsJsonObject());
      }
      if (request.has("alertType") && request.get("alertType").getAsInt() != 0) {
        alerts.add(request);
      }
      message = received.size() + " coordinates received";
      if (request.has("returnParameters") && request.get("returnParameters").getAsBoolean()) {
        JsonObject returned = new JsonObject();
        for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
          returned.add(parameter.getKey(), new com.google.gson.Gson().toJsonTree(parameter.getValue()));
        }
        response.add("parameters", returned);
      }
    } else if (path.endsWith("/send_alive_signal")) {
      aliveSignals.add(request);
      message = "Alive signal " + aliveSignals.size() + " received";
    } else {
      response.addProperty("code", 3);
      response.addProperty("message", "Unknown request " + path);
      return response;
    }
    response.addProperty("code", 1);
    response.addProperty("message", message);
    return response;
  }

  private static Cipher cipher(int mode) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(mode, new SecretKeySpec(CryptoHelper.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
        new IvParameterSpec(CryptoHelper.IV.getBytes(StandardCharsets.UTF_8)));
    return cipher;
  }

  public static String encrypt(String text) throws Exception {
    return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
  }

  public static String decrypt(String text) throws Exception {
    return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      bytes.write(buffer, 0, n);
    }
    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
  }

  private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
    reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
  }

  private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
