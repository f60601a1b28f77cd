// Stand-in for the JSR-120 (Wireless Messaging API) javax.wireless.messaging.Message, which no Maven
// registry serves; only the member SmsSender calls.
package javax.wireless.messaging;

public interface Message {
	void setAddress(String address);
}
