package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender extends Thread {
  private String address;
  private String message;
  public static boolean sending = false;

  public SmsSender(String addressNum, String msg) {
    StringBuffer sb = new StringBuffer();
    sb.append("sms://");
    sb.append(addressNum);
    this.address = sb.toString();
    this.message = msg;
  }

  public final void run() {
    MessageConnection conn = null;
    try {
      sending = true;
      conn = (MessageConnection) Connector.open(this.address);
      TextMessage smsMsg = (TextMessage) conn.newMessage("text");
      smsMsg.setAddress(this.address);
      smsMsg.setPayloadText(this.message);
      conn.send(smsMsg);
    } catch (Exception e) {
      // Only a failure clears the flag; after a successful send it stays true.
      sending = false;
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch (IOException e) {}
      }
    }
  }

  public final void startSending() {
    // A Thread can be started once, so each message needs a new SmsSender.
    start();
  }
}
