/*
 * Runs the account registration form: four text rows (phone, nickname, password, password again)
 * and a male/female choice. GameConfig.screenWidth holds the focused row, 0 to 3 for the text rows
 * and 4 for gender, and is shared by paint, pointerReleased and update. genderIndex picks which
 * gender box has focus. update handles navigation keys, opens text input for a row on OK, and on
 * the yes key validates the values held in HttpSender before sending a Register XML request. The
 * typed values live in HttpSender fields, not in this class.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class RegisterScreen extends Screen {

   /**
    * 0 focuses the male box and 1 the female box; it only matters while row 4 has focus.
    */
   private int genderIndex = 0;
   /**
    * At most one of maleSelected and femaleSelected is true, because selecting one clears the
    * other. Both false means no gender is chosen, which blocks submission.
    */
   private boolean maleSelected;
   private boolean femaleSelected;
    private static RegisterScreen instance = null;
    
    /**
     * Resets focus to the phone row. Because the screen is a singleton, this happens only on first
     * use or after dispose.
     */
    private RegisterScreen() {
    	genderIndex = 0;
    	maleSelected = false;
        femaleSelected = false;
        GameConfig.screenWidth = 0;
    }
    
    public static RegisterScreen getInstance() {
        if (instance == null) {
        	instance = new RegisterScreen();
        }
        return instance;
    }

    /**
     * The focused row is filled orange (255, 192, 0) and the other rows light blue; the gender
     * boxes follow the same rule combined with genderIndex. Entered text is drawn top-left at x 87
     * inside each box, and null values are skipped.
     */
    public final void paint(Graphics g) {
        int screenWidth = GameConfig.screenWidth;
        
        g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);

        g.setColor(102, 204, 255);
        g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
        
        AnimalFrames.drawPanel(g, 0, 52, 20);

        g.setColor(0x000000);
        
        int labelOffsetX = 8;

        g.drawString("手机号", labelOffsetX, 78, 20);
        g.drawString("昵称", labelOffsetX, 115, 20);
        g.drawString("密码", labelOffsetX, 149, 20);
        g.drawString("确认密码", labelOffsetX - 4, 183, 20);
        g.drawString("性别", labelOffsetX, 220, 20);
        g.drawString("男", 120, 217, 20);
        g.drawString("女", 185, 217, 20);
        
        g.setColor(88, 209, 254);
        if (screenWidth == 0) {
            g.setColor(255, 192, 0);
        }
        g.fillRoundRect(84, 73, 144, 23, 5, 5);
        
        g.setColor(88, 209, 254);
        if (screenWidth == 1) {
            g.setColor(255, 192, 0);
        }
        g.fillRoundRect(84, 108, 144, 23, 5, 5);

        g.setColor(88, 209, 254);
        if (screenWidth == 2) {
            g.setColor(255, 192, 0);
        }
        g.fillRoundRect(84, 144, 144, 23, 5, 5);

        g.setColor(88, 209, 254);
        if (screenWidth == 3) {
            g.setColor(255, 192, 0);
        }
        g.fillRoundRect(84, 178, 144, 23, 5, 5);
        
        g.setColor(88, 209, 254);
        if (screenWidth == 4 && genderIndex == 0) {
            g.setColor(255, 192, 0);
        }
        g.fillRect(92, 217, 21, 21);
        
        g.setColor(88, 209, 254);
        if (screenWidth == 4 && genderIndex == 1) {
            g.setColor(255, 192, 0);
        }
        g.fillRect(157, 217, 21, 21);


        g.setColor(0x000000);
        if (HttpSender.registerPhone != null) {
            g.drawString(HttpSender.registerPhone, 87, 79, 20);
        }
        if (HttpSender.nickname != null) {
            g.drawString(HttpSender.nickname, 87, 114, 20);
        }
        if (HttpSender.registerPassword != null) {
            g.drawString(HttpSender.registerPassword, 87, 150, 20);
        }
        if (HttpSender.registerPasswordAgain != null) {
            g.drawString(HttpSender.registerPasswordAgain, 87, 184, 20);
        }
        
        // The check mark shows the chosen gender, independent of which box has focus.
        if (maleSelected) {
            AnimalFrames.drawCheck(g, 94, 220, 20);
        }
        if (femaleSelected) {
            AnimalFrames.drawCheck(g, 159, 220, 20);
        }

        g.setColor(0xFFFFFF);
        ScrollBar.drawSoftKeys(g, "注册", "返回");

        if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
        	GameCanvas.instance.dialog.paint(g);
        }
    }

   public final void pointerPressed(int x, int y) {
      
   }

   /**
    * Only taps count; releases after movement are ignored. The boxes use strict bounds matching
    * the rectangles drawn in paint, for example the phone box spans 84..228 by 73..96. A tap
    * focuses that row and then calls RecordStorage.pressOkKey; gender taps also set genderIndex.
    * The bottom corners map to pressYesKey and pressNoKey.
    */
   public final void pointerReleased(int x, int y) {
      if(!GameCanvas.instance.hasMoved(x, y)) {
         if(x > 84 && x < 228 && y > 73 && y < 96) {
            GameConfig.screenWidth = 0;
            RecordStorage.pressOkKey();
         } else if(x > 84 && x < 228 && y > 108 && y < 131) {
            GameConfig.screenWidth = 1;
            RecordStorage.pressOkKey();
         } else if(x > 84 && x < 228 && y > 144 && y < 167) {
            GameConfig.screenWidth = 2;
            RecordStorage.pressOkKey();
         } else if(x > 84 && x < 228 && y > 178 && y < 201) {
            GameConfig.screenWidth = 3;
            RecordStorage.pressOkKey();
         } else if(x > 92 && x < 113 && y > 217 && y < 238) {
            this.genderIndex = 0;
            GameConfig.screenWidth = 4;
            RecordStorage.pressOkKey();
         } else if(x > 157 && x < 178 && y > 217 && y < 238) {
            this.genderIndex = 1;
            GameConfig.screenWidth = 4;
            RecordStorage.pressOkKey();
         } else if(RecordStorage.isLeftBottomCorner(x, y)) {
            RecordStorage.pressYesKey();
         } else if(RecordStorage.isRightBottomCorner(x, y)) {
            RecordStorage.pressNoKey();
         }
      }
   }

   /**
    * Handles at most one key per frame, checked in order: up, down, left, right, OK, yes, no. Up
    * and down keep the row within 0..4. Left and right both simply toggle genderIndex, and only on
    * row 4.
    */
   public final void update() {
      // Each direction also accepts a second key value (byte 2, 8, 4 or 6).
      if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_UP) || GameCanvas.instance.isKey((byte) 2)) {
         if(GameConfig.screenWidth > 0) {
            --GameConfig.screenWidth;
         }
      } else if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_DOWN) || GameCanvas.instance.isKey((byte) 8)) {
         if(GameConfig.screenWidth < 4) {
            ++GameConfig.screenWidth;
         }
      } else if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_LEFT) || GameCanvas.instance.isKey((byte) 4)) {
         if(GameConfig.screenWidth == 4) {
            if(this.genderIndex == 0) {
               this.genderIndex = 1;
            } else {
               this.genderIndex = 0;
            }
         }
      } else if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_RIGHT) || GameCanvas.instance.isKey((byte) 6)) {
         if(GameConfig.screenWidth == 4) {
            if(this.genderIndex == 0) {
               this.genderIndex = 1;
            } else {
               this.genderIndex = 0;
            }
         }
      } else if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_OK)) {
         // Rows 0–3 open the text input with a prompt and empty initial text.
         switch(GameConfig.screenWidth) {
         case 0:
            CardCredentials.textInput.show("请输入手机号", "", 11, 3);
            return;
         case 1:
            CardCredentials.textInput.show("请输入昵称", "", 11, 0);
            return;
         case 2:
            CardCredentials.textInput.show("请输入密码", "", 11, 0);
            return;
         case 3:
            CardCredentials.textInput.show("请再次输入密码", "", 11, 0);
            return;
         case 4:
            // OK on a gender box toggles it and clears the other one, so pressing OK on male twice
            // leaves neither selected. Case 4 then falls into default and returns.
            if(this.genderIndex == 0) {
               if(this.maleSelected) {
                  this.maleSelected = false;
               } else {
                  this.maleSelected = true;
               }

               this.femaleSelected = false;
            } else {
               if(this.femaleSelected) {
                  this.femaleSelected = false;
               } else {
                  this.femaleSelected = true;
               }

               this.maleSelected = false;
            }
         default:
            return;
         }
      } else if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_YES)) {
    	  
         Dialog dialogField = GameCanvas.instance.dialog;
         Font fontField = ScreenConfig.font;
         String strField = "确定";
         // Checks run in order and stop at the first failure. The phone must be 11 numeric
         // characters, the nickname non-empty, both passwords non-empty and equal, and a gender
         // chosen. Each failure shows a dialog with duration 2000; if there is no dialog, nothing
         // is shown and nothing is sent.
         if(HttpSender.registerPhone != null && !HttpSender.registerPhone.equals("") && HttpSender.registerPhone.length() == 11 && RecordStorage.isNumeric(HttpSender.registerPhone)) {

            if(HttpSender.nickname != null && !HttpSender.nickname.equals("")) {
               if(HttpSender.registerPassword != null && HttpSender.registerPasswordAgain != null && !HttpSender.registerPassword.equals("") && !HttpSender.registerPasswordAgain.equals("")) {
                  if(!HttpSender.registerPassword.equals(HttpSender.registerPasswordAgain)) {
                     if(dialogField != null) {
                        dialogField.show("二次输入的密码不相同", null, strField,
                           null, null, 2000, fontField);
                        return;
                     }
                  } else if(!this.maleSelected && !this.femaleSelected) {
                     if(dialogField != null) {
                        dialogField.show("未选择性别", null, strField,
                           null, null, 2000, fontField);
                        return;
                     }
                  } else {
                     // On success, focus resets to row 0 and the loading state is entered before
                     // the request goes out.
                     GameConfig.screenWidth = 0;
                     HttpSender.messageText = "正在注册账号";
                     GameCanvas.instance.setState(GameCanvas.SHOW_LOADING);
                  
                     String url = HttpSender.accountUrl;
                     String phone = HttpSender.registerPhone;
                     String nickname = HttpSender.nickname;
                     String password = HttpSender.registerPassword;
                     // Gender is encoded as "1" for male and "2" for female.
                     String gender = this.maleSelected ? "1" : "2";
                  
                  
                     StringBuffer buf;
           	        (buf = new StringBuffer())
           		            .append("<Ranch Controller=\"System\" Action=\"Register\">");                  
           		    buf.append("<MobileNo>");
           		    buf.append(phone);
           		    buf.append("</MobileNo>");
           		    buf.append("<UserName>");  
           		    // The nickname and password are free text, so they pass through escapeXml; the
           		    // phone is already checked to be numeric.
           		    buf.append(escapeXml(nickname));
           		    buf.append("</UserName>");
           		    buf.append("<Passwd>");
           		    buf.append(escapeXml(password));
           		    buf.append("</Passwd>");  
                    buf.append("<Gender>");
           		    buf.append(gender);
           		    buf.append("</Gender>");
           		    buf.append("<imei>");
           	        buf.append(RecordStorage.getImei());
           		    buf.append("</imei>");
           	        buf.append("</Ranch>");
           	        HttpSender.sendRequest(url, buf.toString(), 1);
                  }
               } else if(dialogField != null) {
                  dialogField.show("密码不能为空", null, strField,
                     null, null, 2000, fontField);
                  return;
               }
            } else if(dialogField != null) {
               dialogField.show("用户名不能为空", null, strField,
                  null, null, 2000, fontField);
               return;
            }
         } else if(dialogField != null) {
            dialogField.show("手机号应该为11位数字", null, strField,
               null, null, 2000, fontField);
            return;
         }
      } else if(GameCanvas.instance.isKey(GameCanvas.KEY_ACTION_NO)) {
         // Going back to the menu also resets focus and sets needDispose.
         GameCanvas.instance.setState(GameCanvas.LOAD_MENU);
         GameConfig.screenWidth = 0;
         GameCanvas.instance.needDispose = true;
      }

   }

   // Escapes the characters that would break the XML request body
   static String escapeXml(String text) {
      StringBuffer out = new StringBuffer();
      for(int i = 0; i < text.length(); i++) {
         char ch = text.charAt(i);
         switch(ch) {
         case '&':
            out.append("&amp;");
            break;
         case '<':
            out.append("&lt;");
            break;
         case '>':
            out.append("&gt;");
            break;
         case '"':
            out.append("&quot;");
            break;
         default:
            out.append(ch);
         }
      }
      return out.toString();
   }

	 /**
	  * Clears the singleton, so the next getInstance builds a fresh form with focus on the phone
	  * row and no gender chosen.
	  */
	 public final void dispose() {
	     instance = null;
	}

}
