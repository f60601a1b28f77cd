/*
 * Forwards a command code to the screen that owns the current canvas state; states without a case
 * ignore it.
 */
package unnamed;

import com.neo.framework.GameCanvas;

final class KeyEventDispatcher implements PointerListener {

   public final void dispatchKey(int cmd, int pt) {
      switch(GameCanvas.instance.state) {
      
      case 4:
    	  MainMenuScreen.getInstance().handleCommand(cmd);
         return;
      case 6:
    	  RechargeScreen.getInstance().handleCommand(cmd);
    	  return;
      case 22:
		// State 22 passes the same command code on as a dialog choice.
		DialogHolder.getInstance().onChoice(cmd);
		break;
      case 23:
    	  RechargeMenuScreen.getInstance().handleCommand(cmd);
    	  return;
      case 24:
    	  RechargeScreen2.getInstance().handleCommand(cmd);
    	  return;
      case 25:
    	  // The returned instance is discarded; the command goes to a static handler on the class.
    	  CardInputScreen.getInstance();
    	  CardInputScreen.handleCommand(cmd);
    	  return;
      case 26:
    	  ChargeConfirmScreen.getInstance();
    	  ChargeConfirmScreen.handleSoftKey(cmd);
    	  return;
		case 29:
			PetScreen.getInstance();
			PetScreen.handleCommand(cmd);
			return;
		case 30:
			RechargeHelpPage.getInstance();
			RechargeHelpPage.handleKeyCommand(cmd);
			return;
      default:
         break;
	}

   }
}
