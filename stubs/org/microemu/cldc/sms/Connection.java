// Stand-in for the phone's SMS sender: MicroEmulator opens "sms://..." through this class. It prints the
// address and the text and delivers nothing, so an SMS recharge is never paid.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	public javax.microedition.io.Connection open(String name) throws IOException {
		return new Connection();
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message msg) throws IOException {
		Text text = (Text) msg;
		System.out.println("SMS to " + text.address + ": " + text.payload);
	}

	public void close() throws IOException {
	}

	private static class Text implements TextMessage {
		String address;
		String payload;

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String text) {
			this.payload = text;
		}
	}
}
