package unnamed;

// Holds the server addresses and secrets, encoded for SplashScreen.xorDecode; ChoiceList implements it as a marker.
public interface KeyHandler {
	// http://127.0.0.1:18080/pay
	byte[] encodedUrl = { -122, 28, 0, 4, 74, 21, 0, 30, 3, 5, 25, 30, 30, 30, 30, 31, 11, 11, 9, 8, 8, 8, 31, 95, 17, 24 };
	// http://127.0.0.1:18080/account
	byte[] encodedAccountUrl = { -122, 28, 0, 4, 74, 21, 0, 30, 3, 5, 25, 30, 30, 30, 30, 31, 11, 11, 9, 8, 8, 8, 31, 78, 2, 0, 12, 26, 27, 26 };
	// http://127.0.0.1:18080/ranch
	byte[] encodedRanchUrl = { -122, 28, 0, 4, 74, 21, 0, 30, 3, 5, 25, 30, 30, 30, 30, 31, 11, 11, 9, 8, 8, 8, 31, 93, 19, 15, 13, 11 };
	// ranchsession
	byte[] encodedSessionId = { 39, 19, 15, 13, 11, 27, 22, 22, 0, 26, 6, 1 };
	// 1.0.0
	byte[] encodedAppVersion = { 19, 31, 30, 30, 30 };
	// ranchqry
	byte[] encodedChannelId = { 39, 19, 15, 13, 11, 25, 3, 11 };
	// ranchkey
	byte[] encodedChargeKey = { 39, 19, 15, 13, 11, 3, 14, 28 };
}
