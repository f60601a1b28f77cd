/*
 * Shows the mission-complete reward dialog as one shared screen: setReward stores the amounts and
 * summary line, paint draws the panel with lazily loaded icons, and a key press finishes the
 * mission in RanchView and discards the instance so the next getInstance starts fresh.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class MissionRewardScreen extends Screen {

   private static MissionRewardScreen instance = null;
   private int expReward;
   private int coinReward;
   private Image expImage;
   private Image coinImage;
   private String rewardText;


   private MissionRewardScreen() {
   }

   public static MissionRewardScreen getInstance() {
      if(instance == null) {
         instance = new MissionRewardScreen();
      }

      return instance;
   }

   public final void setReward(int exp, int coins) {
      this.expReward = exp;
      this.coinReward = coins;
      StringBuffer sb = new StringBuffer();
      // The summary is shown even when an amount is zero; the icon rows below are drawn only for
      // positive values.
      sb.append("您获得").append(exp).append("经验值,").append(coins).append("金币");
      this.rewardText = sb.toString();
   }

   public final void paint(Graphics g) {
      MissionRewardScreen screen = this;
      if(this.expImage == null) {
         screen.expImage = AnimalFrames.loadImage("/missionJY.dat");
      }

      if(screen.coinImage == null) {
         screen.coinImage = AnimalFrames.loadImage("/missionMoney.dat");
      }

      g.setColor(240, 249, 255);
      g.fillRoundRect(15, 50, 210, 240, 15, 15);
      g.setColor(0, 164, 254);
      g.fillRoundRect(15, 50, 210, 20, 15, 15);
      // Squares off the lower corners of the rounded header strip so it joins the panel body.
      g.fillRect(15, 60, 210, 10);
      g.setColor(0, 154, 254);
      g.drawRoundRect(15, 50, 210, 240, 15, 15);
      g.setColor(255, 255, 255);
      // Anchor 17 centres the text horizontally on centerX with its top at y = 50; anchor 20 used
      // elsewhere is top-left.
      g.drawString("恭喜您完成任务", ScreenConfig.centerX, 50, 17);
      g.setColor(0, 0, 0);
      if(this.rewardText != null) {
         g.drawString(this.rewardText, 20, 76, 20);
      }

      if(screen.expReward > 0) {
         g.drawImage(screen.expImage, 32, 130, 20);
         StringBuffer sb = new StringBuffer();
         sb.append(screen.expReward);
         g.drawString(sb.toString(), 32, 167, 20);
      }

      if(screen.coinReward > 0) {
         g.drawImage(screen.coinImage, 172, 130, 20);
         StringBuffer sb1 = new StringBuffer();
         sb1.append(screen.coinReward);
         g.drawString(sb1.toString(), 172, 167, 20);
      }

      g.setColor(0, 164, 254);
      g.fillRoundRect(90, 263, 60, 24, 5, 5);
      g.setColor(255, 255, 255);
      g.drawString("确定", 100, 266, 20);
   }

   public final void pointerPressed(int x, int y) {}

   public final void pointerReleased(int x, int y) {
      // Matches the button rectangle drawn at 90, 263 with size 60 by 24, edges included.
      if(x >= 90 && x <= 150) {
         if(y >= 263 && y <= 287) {
            RecordStorage.pressOkKey();
         }
      }
   }

   public final void update() {
      GameCanvas game = GameCanvas.instance;
      if(game.isKey(GameCanvas.KEY_ACTION_OK) || game.isKey(GameCanvas.KEY_ACTION_YES)) {
         RanchData data = RanchView.getInstance().ranchData;
         // Marks the task done; when missions are enabled it moves to the next task id and resets
         // the status to 0 for it.
         data.taskStatus = 1;
         if(!RanchView.getInstance().gameState.missionDisabled) {
            data.taskId++;
            GameConfig.screenWidth = 0;
            data.taskStatus = 0;
         }

         RanchView.getInstance().switchScreen(4);
         // Clearing the singleton drops the loaded images and reward, so the next reward starts
         // from a new screen.
         instance = null;
      }
   }

   public final void dispose() {
      instance = null;
   }
}
