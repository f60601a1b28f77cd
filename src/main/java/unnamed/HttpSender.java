package unnamed;

import com.neo.framework.GameCanvas;

public final class HttpSender {

   public static String url;
   public static String baseUrl;
   public static String payload;
   public static String cookie;
   public static HttpConnection httpClient = null;
   public static String sessionId;
   public static String deviceId;
   public static String appVersion;
   public static String userUid;
   public static String imsi;
   public static String channelId;
   public static String chargeKey;
   public static String lastError = null;
   public static String lastResponse = null;
   public static String tempText = null;
   public static String tempResult = null;
   public static String pendingUrl = null;
   public static String pendingPayload = null;
   public static String messageText;
   public static String orderId;
   public static String productId;
   public static long lastRequestTime = 0L;


   public static void sendRequest(String url, String payload, int timeout) {
      StringBuffer sb = new StringBuffer();
      sb.append("HttpUtil->creatCliend:");
      sb.append(url);
      sb.append(";");
      sb.append(payload);
      sb.toString();
      lastRequestTime = System.currentTimeMillis();
      if(httpClient == null) {
         httpClient = new HttpConnection(GameCanvas.instance, baseUrl);
      }

      httpClient.setUrl(url);
      httpClient.setPayload(payload);
      httpClient.setTimeout(timeout);
      httpClient.execute();
   }
}
