/*
 * Turns an integer screen id into the Screen object returned by the matching class's
 * getInstance(). Many ids lead to the same screen class, so the id itself is not passed on and
 * only chooses which class to ask. The switch covers -1, 0 to 42, 44 to 46, 48, 49 and 51 to 53.
 */
package com.neo.framework;

import unnamed.AddFriendScreen;
import unnamed.AddFriendView;
import unnamed.AvatarScreen;
import unnamed.BagView;
import unnamed.CardInputScreen;
import unnamed.ChargeConfirmScreen;
import unnamed.DialogHolder;
import unnamed.ExitConfirmScreen;
import unnamed.FieldView;
import unnamed.FriendListScreen;
import unnamed.FriendSuggestPage;
import unnamed.GameScreenBu;
import unnamed.HelpView;
import unnamed.RechargeHelpPage;
import unnamed.LoginScreen;
import unnamed.MainMenuScreen;
import unnamed.MapScreen;
import unnamed.MenuScreen;
import unnamed.PetScreen;
import unnamed.PointScreen;
import unnamed.RanchView;
import unnamed.RechargeMenuScreen;
import unnamed.RechargeRecordView;
import unnamed.RechargeScreen;
import unnamed.RechargeScreen2;
import unnamed.RegisterScreen;
import unnamed.ShopView;
import unnamed.SplashScreen;
import unnamed.UpgradeDialog;

public final class ScreenFactory {

	public static Screen createScreen(int id) {
		// Stays null when the id matches no case, because the switch has no default.
		Screen screen = null;
		switch (id) {
		case -1:
			screen = SplashScreen.getInstance();
			break;
		case 0:
			screen = UpgradeDialog.getInstance();
			break;
		case 1:
		// Nine ids share RanchView: 1, 2, 3, 15, 34, 36, 38, 42 and 48.
		case 2:
		case 3:
		case 15:
		case 34:
		case 36:
		case 38:
		case 42:
		case 48:
			screen = RanchView.getInstance();
			break;
		case 4:
			screen = MainMenuScreen.getInstance();
			break;
		case 5:
		case 45:
			screen = ExitConfirmScreen.getInstance();
			break;
		case 6:
		case 46:
			screen = RechargeScreen.getInstance();
			break;
		case 7:
		case 27:
		case 28:
			screen = MapScreen.getInstance();
			break;
		case 8:
		case 16:
			screen = BagView.getInstance();
			break;
		case 9:
		case 17:
		case 18:
		case 19:
			screen = ShopView.getInstance();
			break;
		case 10:
		case 11:
			screen = MenuScreen.getInstance();
			break;
		case 12:
			screen = PointScreen.getInstance();
			break;
		case 13:
			screen = FieldView.getInstance();
			break;
		case 14:
		case 20:
			screen = FriendListScreen.getInstance();
			break;
		case 21:
			screen = HelpView.getInstance();
			break;
		case 22:
			screen = DialogHolder.getInstance();
			break;
		case 23:
			screen = RechargeMenuScreen.getInstance();
			break;
		case 24:
			screen = RechargeScreen2.getInstance();
			break;
		case 25:
			screen = CardInputScreen.getInstance();
			break;
		case 26:
			screen = ChargeConfirmScreen.getInstance();
			break;
		case 29:
			screen = PetScreen.getInstance();
			break;
		case 30:
			screen = RechargeHelpPage.getInstance();
			break;
		case 31:
			screen = RechargeRecordView.getInstance();
			break;
		// For example, createScreen(44) falls into the group that starts at case 32 and returns
		// GameScreenBu.getInstance().
		case 32:
		case 44:
			screen = GameScreenBu.getInstance();
			break;
		case 33:
		case 53:
			screen = FriendSuggestPage.getInstance();
			break;
		case 35:
		case 39:
			screen = AvatarScreen.getInstance();
			break;
		case 37:
			screen = LoginScreen.getInstance();
			break;
		case 40:
		case 41:
			screen = AddFriendScreen.getInstance();
			break;
		case 49:
		case 51:
			screen = AddFriendView.getInstance();
			break;
		case 52:
			screen = RegisterScreen.getInstance();
			break;
		}
		// The result is null for an id with no case, such as 43, 47, 50, anything below -1 or
		// anything above 53. Callers must check for null before they use the screen.
		return screen;
	}
}
