/*
 * Shows a MIDP text box with confirm and back commands, routing confirm to CardCredentials and
 * back to the game canvas; each show call builds a fresh box reusing the same two commands.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import com.neo.framework.GameCanvas;

public final class TextInputScreen implements CommandListener {
   public TextBox textBox;
   /**
    * Type 4 is Command.OK.
    */
   private Command okCommand = new Command("确定", 4, 2);
   /**
    * Type 2 is Command.BACK.
    */
   private Command backCommand = new Command("返回", 2, 1);

   public final void commandAction(Command command, Displayable displayable) {
      // Identity comparison works because every box gets these same instances.
      if (command == this.okCommand) {
         CardCredentials.onInputConfirmed();
      } else if (command == this.backCommand) {
         GameCanvas.showGame();
      }

   }

   public final void show(String title, String text, int maxSize, int constraints) {
      this.textBox = new TextBox(title, text, maxSize, constraints);
      this.textBox.addCommand(this.okCommand);
      this.textBox.addCommand(this.backCommand);
      // Without this listener, neither command would reach commandAction.
      this.textBox.setCommandListener(this);
      GameCanvas.showDisplayable(this.textBox);
   }
}
