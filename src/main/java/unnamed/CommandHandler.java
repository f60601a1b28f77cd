package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.neo.framework.GameCanvas;

// Listener of a Form's back command: returns to the game canvas.
final class CommandHandler implements CommandListener {
   private Command back;

   CommandHandler(Command back) {
      this.back = back;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.back) {
         GameCanvas.showGame();
      }
   }
}
