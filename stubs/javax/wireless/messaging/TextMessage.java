// Stand-in for the JSR-120 (Wireless Messaging API) javax.wireless.messaging.TextMessage; only the member SmsSender calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String text);
}
