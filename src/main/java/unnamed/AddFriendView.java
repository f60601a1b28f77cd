/*
 * Runs a singleton add-friend screen with four controls: a phone-number box, a confirm button, a
 * permission checkbox with a count line, and a random-add button. GameConfig.screenWidth holds the
 * focused control, from 0 to 3, and both paint and handleKey read it. Touch input follows a
 * two-step pattern: pointerPressed only moves focus, or stores a soft-key code in
 * GameConfig.screenHeight, and pointerReleased then dispatches handleKey. While submitting is 1,
 * key and touch input is ignored and a loading indicator is drawn over the form. That lock is
 * cleared by clearSubmitting or by a 30-second timeout in update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class AddFriendView extends Screen {
   /**
    * Null means nothing has been entered yet, so paint shows the placeholder prompt and handleKey
    * rejects the confirm.
    */
   public String phoneNumber = null;
   /**
    * "1" is the only value that lets the random-add button send a request, and it selects which
    * checkbox image is drawn.
    */
   public String permitFlag = "1";
   /**
    * Inserted as it stands into the sentence drawn at y=135, so an empty string leaves a gap in
    * that sentence.
    */
   private String existingFriendCount = "";
   private Image checkImage;
   private Image uncheckImage;
   /**
    * 0 means idle and 1 means a request is pending; while it is 1, input is ignored and paint adds
    * the loading overlay.
    */
   private int submitting = 0;
   private static AddFriendView instance = null;

   private AddFriendView() {
   }

   public static AddFriendView getInstance() {
      if (instance == null) {
         instance = new AddFriendView();
      }

      return instance;
   }

   /**
    * The key code is read from GameConfig.screenHeight rather than passed in, which is why
    * pointerPressed writes soft-key codes there.
    */
   public final void onKeyPressed() {
      if (this.submitting == 0) {
         this.handleKey(GameConfig.screenHeight);
      }
   }

   public final void paint(Graphics g) {
      ScrollBar.clearScreen(g);
      // Both images are loaded together, so testing one of them is enough to know the lazy load
      // has already happened.
      if (this.checkImage == null) {
         this.checkImage = AnimalFrames.loadImage("/check.dat");
         this.uncheckImage = AnimalFrames.loadImage("/uncheck.dat");
      }

      ScrollBar.drawTitleBar(g, "添加好友");
      g.setColor(0, 0, 0);
      g.drawString("手机号:", 2, 37, 20);
      g.setColor(0, 153, 255);
      // Focus 0 outlines the number box in red instead of blue.
      if (GameConfig.screenWidth == 0) {
         g.setColor(255, 0, 0);
      }

      g.drawRoundRect(68, 33, 163, 25, 3, 3);
      g.setColor(120, 120, 120);
      if (this.phoneNumber != null) {
         g.drawString(this.phoneNumber, 70, 35, 20);
      } else {
         g.drawString("请输入手机号码", 70, 35, 20);
      }

      // The control that has focus is drawn filled, with white text, while the others are only
      // outlined.
      if (GameConfig.screenWidth == 1) {
         g.setColor(0, 153, 255);
         g.fillRoundRect(68, 75, 104, 22, 5, 5);
      } else {
         g.setColor(0, 153, 255);
         g.drawRoundRect(68, 75, 104, 22, 5, 5);
      }

      g.setColor(0, 153, 255);
      if (GameConfig.screenWidth == 1) {
         g.setColor(255, 255, 255);
      }

      // Anchor 17 is HCENTER|TOP, so the label is centred on x=120, the middle of the 68..172
      // button.
      g.drawString("确  定", 120, 76, 17);
      if (GameConfig.screenWidth == 2) {
         g.setColor(0, 153, 255);
         g.fillRoundRect(10, 110, 23, 23, 5, 5);
         if (this.permitFlag == "1") {
            g.drawImage(this.uncheckImage, 13, 115, 20);
         }
      } else {
         g.setColor(0, 153, 255);
         g.drawRoundRect(10, 110, 23, 23, 5, 5);
         if (this.permitFlag == "1") {
            g.drawImage(this.checkImage, 13, 115, 20);
         }
      }

      g.setColor(0, 0, 0);
      g.drawString("允许任何人加我为好友", 35, 113, 20);
      g.drawString(new StringBuffer().append("已有").append(this.existingFriendCount).append("人打开此开关").toString(), 35, 135, 20);
      if (GameConfig.screenWidth == 3) {
         g.setColor(0, 153, 255);
         g.fillRoundRect(68, 172, 104, 22, 5, 5);
      } else {
         g.setColor(0, 153, 255);
         g.drawRoundRect(68, 172, 104, 22, 5, 5);
      }

      g.setColor(0, 153, 255);
      if (GameConfig.screenWidth == 3) {
         g.setColor(255, 255, 255);
      }

      g.drawString("随机加好友", 120, 173, 17);
      // Overlays are drawn last so they cover the form, and the loading indicator goes on top of
      // everything.
      if (GameCanvas.instance.messageBox != null) {
         GameCanvas.instance.messageBox.paint(g);
      }

      if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
         GameCanvas.instance.dialog.paint(g);
      }

      if (this.submitting == 1) {
         AnimalFrames.drawLoading(g);
      }

   }

   private void handleKey(int keyCode) {
      if (GameCanvas.instance.dragging) {
         GameCanvas.instance.dragging = false;
      }

      switch (keyCode) {
         // Focus is reset to 0 before leaving so the next opening starts on the number box, and
         // dispose drops this singleton.
         case -7:
            GameConfig.screenWidth = 0;
            GameCanvas.instance.setState(GameCanvas.SHOW_ADD_FRIEND_SECREEN);
            this.dispose();
            return;
         // Both soft key -6 and key -5 activate whichever control currently has focus.
         case -6:
         case -5:
            switch (GameConfig.screenWidth) {
               case 0:
                  CardCredentials.textInput.show("请输入手机号", "", 11, 0);
                  return;
               case 1:
                  // The number must be non-empty, exactly 11 characters long and numeric, so a
                  // 10-digit entry gets the length alert. A valid number sends request type 2 with
                  // response id 32 and locks input.
                  if (this.phoneNumber != null && !this.phoneNumber.equals("")) {
                     if (this.phoneNumber.length() == 11 && RecordStorage.isNumeric(this.phoneNumber)) {
                        HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests.buildFriendAddRequest(2, this.phoneNumber), 32);
                        this.submitting = 1;
                        GameConfig.friendAddSource = 49;
                     } else {
                        RecordStorage.showAlert("手机号应该为11位数字");
                     }
                  } else {
                     RecordStorage.showAlert("手机号不能为空");
                  }
                  return;
               case 2:
                  String perm;
                  // Only the requested value is flipped here, so "1" sends "0"; permitFlag itself
                  // is left unchanged by this branch.
                  if (this.permitFlag == "1") {
                     perm = "0";
                  } else {
                     perm = "1";
                  }

                  this.submitting = 1;
                  String value = perm;
                  String param = "PermitAddFr";
                  StringBuffer sdata = new StringBuffer();
                  sdata.append(new StringBuffer().append("<Ranch Controller=\"Member\" Action=\"Setting\" Uid=\"").append(HttpSender.userUid).append("\" Code=\"").append(HttpSender.loginCode).append("\">").toString());
                  sdata.append("<Item>");
                  sdata.append("<Param>");
                  sdata.append(param);
                  sdata.append("</Param>");
                  sdata.append("<Value>");
                  sdata.append(value);
                  sdata.append("</Value>");
                  sdata.append("</Item>");
                  sdata.append("</Ranch>");
                  // Response id 56 marks this as the permission-setting reply.
                  HttpSender.sendRequest(HttpSender.ranchUrl, sdata.toString(), 56);
                  return;
               case 3:
                  if (this.permitFlag == "1") {
                     // A random add is request type 3 with no number, and it reuses response id
                     // 32.
                     HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests.buildFriendAddRequest(3, ""), 32);
                     this.submitting = 1;
                     GameConfig.friendAddSource = 49;
                  } else {
                     RecordStorage.showAlert("请打开”允许任何人添加我为好友“开关再试");
                     GameConfig.friendAddSource = 49;
                  }
                  return;
               default:
                  return;
            }
         // Focus moves between 0 and 3 without wrapping, so pressing -2 at 3 leaves the focus on
         // 3.
         case -2:
            if (GameConfig.screenWidth < 3) {
               ++GameConfig.screenWidth;
               return;
            }
            break;
         case -1:
            if (GameConfig.screenWidth > 0) {
               --GameConfig.screenWidth;
               return;
            }
            break;
         default:
            break;
      }

   }

   public final void pointerPressed(int x, int y) {
      if (this.submitting == 0) {
         // A press inside the number box, 68<x<231 and 33<y<58, sets focus 0. Any other press is
         // tested against the three controls and then the two bottom corners. A corner press
         // stores key code -6 or -7.
         if (x <= 68 || x >= 231 || y <= 33 || y >= 58) {
            if (x > 68 && x < 172 && y > 75 && y < 97) {
               GameConfig.screenWidth = 1;
               return;
            }

            if (x > 10 && x < 33 && y > 110 && y < 133) {
               GameConfig.screenWidth = 2;
               return;
            }

            if (x > 68 && x < 172 && y > 172 && y < 194) {
               GameConfig.screenWidth = 3;
               return;
            }

            if (x >= 0 && x <= 45 && y >= 295 && y <= 320) {
               GameConfig.screenHeight = -6;
               return;
            }

            if (x >= 200 && x <= 240 && y >= 295 && y <= 320) {
               GameConfig.screenHeight = -7;
               return;
            }
         } else {
            GameConfig.screenWidth = 0;
         }
      }

   }

   public final void pointerReleased(int x, int y) {
      if (this.submitting == 0) {
         // Releasing on any of the four controls sends -5, which acts on the focus set by the
         // preceding press, not on the control under the release point.
         if (x > 68 && x < 231 && y > 33 && y < 58 || x > 68 && x < 172 && y > 75 && y < 97
               || x > 10 && x < 33 && y > 110 && y < 133 || x > 68 && x < 172 && y > 172 && y < 194) {
            this.handleKey(-5);
            return;
         }

         if (x >= 0 && x <= 45 && y >= 295 && y <= 320) {
            this.handleKey(-6);
            return;
         }

         if (x >= 200 && x <= 240 && y >= 295 && y <= 320) {
            this.handleKey(-7);
         }
      }

   }

   public final void update() {
      if (this.submitting == 1) {
         // The timeout is measured from HttpSender.lastRequestTime, so the lock lifts 30 s after
         // the last request even if no reply arrives.
         if (System.currentTimeMillis() - HttpSender.lastRequestTime > 30000L) {
            this.submitting = 0;
         }
      }

   }

   /**
    * The code is ignored; any call simply releases the lock.
    */
   public final void clearSubmitting(int code) {
      this.submitting = 0;
   }

   /**
    * A fresh instance from getInstance starts again with permitFlag "1" and reloads its images.
    */
   public final void dispose() {
      this.phoneNumber = null;
      instance = null;
      System.gc();
   }
}
