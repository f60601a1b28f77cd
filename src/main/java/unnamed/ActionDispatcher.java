/*
 * Routes a two-way dialog answer: it stores the answer on the canvas dialog as choice 0 or 1, then
 * runs the follow-up action, if any, for the current canvas state.
 */
package unnamed;

import com.neo.framework.GameCanvas;

final class ActionDispatcher implements IntCallback {

   public final void onChoice(int index) {
      // Only -3 becomes choice 0; every other index, including unexpected values, becomes choice
      // 1.
      if(index == -3) {
         GameCanvas.instance.dialog.setChoice(0);
      } else {
    	  GameCanvas.instance.dialog.setChoice(1);
      }

      switch(GameCanvas.instance.state) {
      case 3:
    	  // State 3 acts only while the ranch view is in mode 9; otherwise it falls through to the
    	  // states that do nothing.
    	  if(RanchView.getInstance().mode == 9) {
        	  RanchView.getInstance().handleBack();
              return;
          }
      case 4:
      case 5:
      case 6:
      case 8:
      case 10:
      case 11:
      case 12:
      case 13:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      default:
         break;
      // Each handled state returns right after its single action, so nothing else runs after the
      // switch.
      case 7:
    	  MapScreen.getInstance().handleBack();
    	  return;
      case 9:
         ShopView.getInstance().confirmPurchase();
         return;
      case 14:
         FriendListScreen.getInstance().deleteFriend();
         return;
      case 32:
    	  GameScreenBu.getInstance().handleBack();
         return;
      case 33:
    	  FriendSuggestPage.getInstance().addSelectedFriend();
      }

   }

}
