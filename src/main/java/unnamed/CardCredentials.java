package unnamed;

import com.neo.framework.GameCanvas;

// The shared text-input box and what is typed into it (recharge card id and password),
// and the connection params from RMS "neo_rms_ranch_params".
public final class CardCredentials {
   public static TextInputScreen textInput = new TextInputScreen();
   public static String cardId;
   public static String cardPassword;
   public static byte[] params;

   // The OK command of the text box: hands the text to the screen that asked for it.
   public static void onInputConfirmed() {
      String text = textInput.textBox.getString();
      // GameConfig.screenWidth holds the index of the field being edited here, not a width. Each
      // screen sets it before it opens the text box.
      int focus = GameConfig.screenWidth;
      // The text goes to the screen that owns the current state. Any other state drops it.
      switch (GameCanvas.instance.state) {
      case 5:
         if (focus == 0) {
            ExitConfirmScreen.getInstance().nickname = text;
         } else if (focus == 1) {
            ExitConfirmScreen.getInstance().account = text;
         } else {
            ExitConfirmScreen.getInstance().password = text;
         }
         break;
      case 25:
         if (focus == 0) {
            cardId = text;
         } else if (focus == 1) {
            cardPassword = text;
         }
         break;
      case 32:
         GameScreenBu.getInstance().pending = text;
         break;
      case 37:
         if (focus == 0) {
            HttpSender.lastError = text;
         } else if (focus == 1) {
            HttpSender.password = text;
         }
         break;
      case 49:
         AddFriendView.getInstance().phoneNumber = text;
         break;
      case 52:
         if (focus == 0) {
            HttpSender.registerPhone = text;
         } else if (focus == 1) {
            HttpSender.nickname = text;
         } else if (focus == 2) {
            HttpSender.registerPassword = text;
         } else if (focus == 3) {
            HttpSender.registerPasswordAgain = text;
         }
         break;
      }
      // The game display comes back after every OK, even when no case took the text.
      GameCanvas.showGame();
   }
}
