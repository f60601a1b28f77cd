/*
 * Holds session and account values as shared statics and forwards each request through one lazily
 * created HttpConnection, recording when the last request started.
 */
package unnamed;

import com.neo.framework.GameCanvas;

public final class HttpSender {

   public static String url;
   public static String accountUrl;
   public static String projectCode;
   public static String cookie;
   public static HttpConnection httpClient = null;
   public static String sessionId;
   public static String ranchUrl;
   public static String appVersion;
   public static String userUid;
   public static String loginCode;
   public static String channelId;
   public static String chargeKey;
   public static String lastError = null;
   public static String password = null;
   public static String nickname = null;
   public static String registerPhone = null;
   public static String registerPassword = null;
   public static String registerPasswordAgain = null;
   public static String messageText;
   public static String orderId;
   public static String midletVersion;
   /**
    * Milliseconds from System.currentTimeMillis at the most recent sendRequest call.
    */
   public static long lastRequestTime = 0L;


   public static void sendRequest(String url, String payload, int requestType) {
      StringBuffer sb = new StringBuffer();
      sb.append("HttpUtil->creatCliend:");
      sb.append(url);
      sb.append(";");
      sb.append(payload);
      sb.toString();
      lastRequestTime = System.currentTimeMillis();
      // The client is built once with the accountUrl current at that moment; later calls reuse it
      // and only replace its URL, payload and type, so these setters must come before execute.
      if(httpClient == null) {
         httpClient = new HttpConnection(GameCanvas.instance, accountUrl);
      }

      httpClient.setUrl(url);
      httpClient.setPayload(payload);
      httpClient.setRequestType(requestType);
      httpClient.execute();
   }
}
