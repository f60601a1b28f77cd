/*
 * Shows the friend ranking list as a singleton screen: a tab row with two ranking tabs and a
 * refresh icon, above a ChoiceList of friends. Focus sits either on the tab row (canRefresh true,
 * list highlight hidden) or inside the list (canRefresh false, highlight shown), and the key and
 * pointer handlers move it between the two. Confirming from the tab row sends a friend-list
 * request through HttpSender and sets loadState to 1. While loadState is 1, paint draws the
 * loading overlay and key input is ignored, until setLoadState or the 30-second timeout in update
 * clears it. The public friend arrays are not assigned here; deleting or opening a friend reads
 * them by the list's selected index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class FriendListScreen extends Screen {

   /**
    * Rank type sent in the request: "1" when tab 0 is confirmed and "2" for tab 1; confirming tab
    * 2 keeps the last value.
    */
   public String rankType = "1";
   /**
    * One-based page number; the refresh request starts at (page - 1) * 40, so page 3 asks for 40
    * rows from index 80.
    */
   public int page = 1;
   /**
    * True while focus is on the tab row and false while it is inside the list. paint draws the
    * current tab's border orange only when this is true, and handleKey uses it to route arrow keys
    * to the tabs or to the list.
    */
   public boolean canRefresh = true;
   /**
    * Set by requestPage and not read anywhere within this class.
    */
   public int blockDirection;
   /**
    * Values 0 and 1 select the two ranking tabs and 2 selects the refresh icon; handleKey and
    * pointerPressed keep it within 0..2.
    */
   private int tabIndex = 0;
   public Image gainIcon;
   public Image mosquitoIcon;
   public Image dungIcon;
   private Image refreshSelIcon;
   private Image refreshIcon;
   public String[] friendNames;
   public String[] friendIds;
   public int[] canSteal;
   public int[] hasMosquito;
   public int[] hasDung;
   public ChoiceList listView;
   /**
    * 0 means idle and 1 means waiting for a server reply. While it is 1, onKeyPressed ignores
    * input and paint draws the loading overlay.
    */
   private int loadState = 0;
   public static FriendListScreen instance = null;

   private FriendListScreen() {
   }

   /**
    * Lazily creates the single instance. dispose clears it, so the next call builds a fresh screen
    * with no list and no icons loaded.
    */
   public static FriendListScreen getInstance() {
      if(instance == null) {
         instance = new FriendListScreen();
      }

      return instance;
   }

   /**
    * Creates the list only once but re-applies its hints, renderer and block source on every call,
    * and resets its total count to zero. Focus goes into the list if it still has a selection,
    * otherwise to the tab row. The icons load once, guarded by gainIcon.
    */
   public final void initView() {
      if(this.listView == null) {
    	  // While musicOn stays true, handleKey returns at once.
    	  GameConfig.musicOn = true;
         this.listView = new ChoiceList(0, 50, ScreenConfig.width, ScreenConfig.height - 50, null, null, null, 1, ScreenConfig.font, null, null, null);
      }

      this.listView.setBlockSource(GameConfig.listBlockSource);
      this.listView.setHints("删除", "返回", "确定", GameConfig.listKeyListener);
      this.listView.setTotalCount(0, 0);
      this.listView.setRenderer(GameConfig.listCellPainter);
      if(this.listView.getSelectedIndex() >= 0) {
         this.canRefresh = false;
         this.listView.setHideHighlight(false);
      } else {
         this.canRefresh = true;
         this.listView.setHideHighlight(true);
      }

      this.listView.activate();
      if(this.gainIcon == null) {
         this.gainIcon = AnimalFrames.loadImage("/png/gain.png");
         this.mosquitoIcon = AnimalFrames.loadIcon(2, 0);
         this.dungIcon = AnimalFrames.loadIcon(3, 0);
      }

   }

   /**
    * Key events are dropped while a request is pending. The code that handleKey dispatches on
    * comes from GameConfig.screenHeight, not from a parameter.
    */
   public final void onKeyPressed() {
      if(this.loadState == 0) {
         this.handleKey(GameConfig.screenHeight);
      }

   }

   /**
    * Paints back to front: background, title, tabs, refresh icon, list, any open dialog, and the
    * loading overlay last so it covers everything else. Anchor 17 (HCENTER | TOP) centres each tab
    * label horizontally on its box.
    */
   public final void paint(Graphics g) {
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
      g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
      ScrollBar.drawTitleBar(g, "好友列表");
      if(this.listView != null) {
         if(this.tabIndex == 0) {
            g.setColor(147, 212, 255);
            g.fillRoundRect(2, 27, 72, 20, 2, 2);
            g.setColor(0, 153, 255);
            if(this.canRefresh) {
               g.setColor(255, 153, 55);
            }

            g.drawRoundRect(2, 27, 72, 20, 2, 2);
            g.setColor(255, 255, 255);
            g.drawString("经验排行", 37, 28, 17);
         } else {
            g.setColor(0, 153, 255);
            g.drawRoundRect(2, 27, 72, 20, 2, 2);
            g.drawString("经验排行", 37, 28, 17);
         }

         if(this.tabIndex == 1) {
            g.setColor(147, 212, 255);
            g.fillRoundRect(90, 27, 72, 20, 2, 2);
            g.setColor(0, 153, 255);
            if(this.canRefresh) {
               g.setColor(255, 153, 55);
            }

            g.drawRoundRect(90, 27, 72, 20, 2, 2);
            g.setColor(255, 255, 255);
            g.drawString("金钱排行", 126, 28, 17);
         } else {
            g.setColor(0, 153, 255);
            g.drawRoundRect(90, 27, 72, 20, 2, 2);
            g.drawString("金钱排行", 126, 28, 17);
         }

         // The refresh images load lazily on the first paint rather than in initView.
         if(this.refreshSelIcon == null) {
            this.refreshSelIcon = AnimalFrames.loadImage("/refreshSel.dat");
         }

         if(this.refreshIcon == null) {
            this.refreshIcon = AnimalFrames.loadImage("/refresh.dat");
         }

         // The highlighted refresh image appears only when the icon tab is current and focus is on
         // the tab row.
         if(this.tabIndex == 2) {
            if(this.canRefresh) {
               g.drawImage(this.refreshSelIcon, 180, 27, 20);
            } else {
               g.drawImage(this.refreshIcon, 180, 27, 20);
            }
         } else {
            g.drawImage(this.refreshIcon, 180, 27, 20);
         }

         if(this.listView != null) {
        	 this.listView.paint(g);
         }

         if(GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
            GameCanvas.instance.dialog.paint(g);
         }

         if(this.loadState == 1) {
            AnimalFrames.drawLoading(g);
         }

      }
   }

   /**
    * Hit boxes match the tab rectangles drawn in paint (x 2–74, 90–162 and 180–240, y 27–47). A
    * tab tap puts focus on the tab row; a tap below y 50 goes to the list and moves focus into it.
    * Taps in the gaps between tabs, or between y 47 and 50, do nothing.
    */
   public final void pointerPressed(int x, int y) {
	   // A leftover drag flag is cleared before the press is handled.
	   if (GameCanvas.instance.dragging)
	   {
		   GameCanvas.instance.dragging = false;
	   }
      if(x >= 2 && x <= 74 && y >= 27 && y <= 47) {
         this.tabIndex = 0;
         this.canRefresh = true;
         this.listView.setHideHighlight(true);
         this.listView.setRepaint(true);
      } else if(x >= 90 && x <= 162 && y >= 27 && y <= 47) {
         this.tabIndex = 1;
         this.canRefresh = true;
         this.listView.setHideHighlight(true);
         this.listView.setRepaint(true);
      } else if(x >= 180 && x <= 240 && y >= 27 && y <= 47) {
         this.tabIndex = 2;
         this.canRefresh = true;
         this.listView.setHideHighlight(true);
         this.listView.setRepaint(true);
      } else if(y > 50) {
         this.listView.onPointerPressed(x, y);
         this.canRefresh = false;
         this.listView.setHideHighlight(false);
         this.listView.setRepaint(true);
      }

   }

   /**
    * A release above the list acts as a confirm: screenHeight is set to -5 and handleKey runs its
    * -5 case. With focus on the tab row, that sends the request for the current tab.
    */
   public final void pointerReleased(int x, int y) {
      if(y < 50) {
         GameConfig.screenHeight = -5;
         this.handleKey(GameConfig.screenHeight);
      } else {
         this.listView.onPointerReleased(x, y);
      }

   }

   /**
    * Clears a pending load once 30000 ms have passed since HttpSender.lastRequestTime, so input
    * stays blocked for at most about 30 seconds if no reply arrives.
    */
   public final void update() {
      if(this.loadState == 1 && System.currentTimeMillis() - HttpSender.lastRequestTime > 30000L) 
      {
         this.loadState = 0;
      }

   }

   /**
    * Unlike the refresh in handleKey, this does not change loadState.
    */
   public final void requestPage(int start, int count, int direction) {
      this.blockDirection = direction;
      HttpSender.sendRequest(HttpSender.ranchUrl,
            RanchRequests.buildFriendListRequest(this.rankType, start, count), 11);
   }

   // the list's selection is a row of friendNames
   private boolean isFriendSelected() {
      return this.friendNames != null && this.listView.getSelectedIndex() < this.friendNames.length && this.listView.getSelectedIndex() >= 0;
   }

   /**
    * Dispatches on GameConfig.screenHeight; the keyCode argument is only forwarded to the list. -7
    * goes to the list and -6 asks to delete the selected friend. -5 refreshes from the tab row or
    * passes to the list, and -4 and -3 move between tabs. -2 enters the list from the tab row, and
    * -1 at the list's first row returns focus to the tab row.
    */
   private void handleKey(int keyCode) 
   {
      new StringBuffer("FriendListView->onKeyFRIENDlIST:isLoading").append(GameConfig.musicOn).append(",").append(this.canRefresh).toString();
      if(GameConfig.musicOn) {
         return;
      }

      switch(GameConfig.screenHeight) {
      case -7:
         this.listView.handleKey(keyCode);
         return;
      case -6:
         // GameConfig.dialogChoiceCallback is passed with the dialog; deleteFriend later reads the
         // dialog's choice.
         if(this.isFriendSelected()) {
            String text;
            text = 
            ItemList.concat4("你确定要删除", this.friendNames[this.listView.getSelectedIndex()], "吗?", null);

            if(GameCanvas.instance.dialog != null) {
               GameCanvas.instance.dialog.show(text, null, "确定", "取消", 
                   GameConfig.dialogChoiceCallback, null, 
                  0, ScreenConfig.font
                  , 0);
               
            }

            this.loadState = 0;
         }
         break;
      case -5:
            
        	  // With tabIndex 2, rankType is left unchanged, so the refresh icon reloads the last
        	  // ranking requested.
        	  if (this.canRefresh) {
                  if (this.tabIndex == 0) {
                      this.rankType = "1";
                  } else if (this.tabIndex == 1) {
                      this.rankType = "2";
                  }
                    
                  this.canRefresh = true;
                  this.loadState = 1;
                  int startIndex = (this.page - 1) * 40;
                  HttpSender.sendRequest(HttpSender.ranchUrl, RanchRequests.buildFriendListRequest(this.rankType, startIndex, 40), 11);
              } else if (this.friendNames.length > 0) {
                  this.listView.handleKey(keyCode);
              }
         break;
      case -4:
         if(this.canRefresh) {
            if(this.tabIndex < 2) {
               ++this.tabIndex;
            }

         } else {
            this.listView.handleKey(keyCode);
         }
         break;
      case -3:
         if(this.canRefresh) {
            if(this.tabIndex > 0) {
               --this.tabIndex;
            }

         } else {
            this.listView.handleKey(keyCode);
         }
         break;
      case -2:
         // Focus enters the list only when there is at least one friend; otherwise the key is
         // passed to the list.
         if(this.canRefresh && this.friendNames.length > 0) {
            this.canRefresh = false;
            this.listView.setHideHighlight(false);
            this.listView.setRepaint(true);
         } else {
            this.listView.handleKey(keyCode);
         }
         break;
      case -1:
         // Only at absolute index 0 does -1 take focus out of the list.
         if(this.listView.getAbsoluteIndex() != 0) {
            this.listView.handleKey(keyCode);
         } else {
            this.canRefresh = true;
            this.listView.setHideHighlight(true);
            this.listView.setRepaint(true);
         }
      }

   }

   /**
    * Dispatches on its argument. -7 returns to the main state and -6 shows the same delete
    * confirmation as handleKey. -5 opens the selected friend by sending an info request with that
    * friend's id and setting loadState to 1. The request is skipped when friendIds is null or
    * shorter than the selection, but loadState is still set.
    */
   public final void handleCommand(int keyCode) 
   {
      switch(keyCode) {
      case -7:
    	  GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
         return;
      case -6:
         if(this.isFriendSelected()) {
            String text;
            text = 
            ItemList.concat4(
               "你确定要删除", this.friendNames[this.listView.getSelectedIndex()], "吗?", null);

            if(GameCanvas.instance.dialog != null) {
               GameCanvas.instance.dialog.show(text, null, "确定", "取消",
                   GameConfig.dialogChoiceCallback, null, 
                  0, ScreenConfig.font,
                  0);
               return;
            }
         }
         break;
      case -5:
         if(this.isFriendSelected()) {
            this.loadState = 1;
            int selfInt = this.listView.getSelectedIndex();
            if(this.friendIds != null && this.listView.getSelectedIndex() < this.friendIds.length) {
               HttpSender.sendRequest(HttpSender.ranchUrl, 
                  RanchRequests.buildInfoRequest(this.friendIds[selfInt]), 3);
            }
         }
      }

   }

   /**
    * Runs after the delete dialog. When screenHeight is -6 or -5 and the dialog choice is 0, it
    * sends a Del request carrying the selected friend's id together with the user's uid and login
    * code, and marks the screen as loading.
    */
   public final void deleteFriend() 
   {
      switch(GameConfig.screenHeight) {
      case -7:
         return;
      case -6:
      case -5:
         if(GameCanvas.instance.dialog.getChoice() == 0) {
            String friendId;
            // Comparing with HttpSender.userUid stops users from deleting their own entry; the
            // alert is shown and no request is sent.
            if ((friendId = this.friendIds[this.listView.getSelectedIndex()]).equals(HttpSender.userUid)) {
            	RecordStorage.showAlert("不能删除自己");
               return;
            }

            
            this.loadState = 1;
            String ids = friendId;
            StringBuffer buf;
	           
            (buf = new StringBuffer())
	         
	         .append(new StringBuffer("<Ranch Controller=\"Friend\" Action=\"Del\" Uid=\"").append(HttpSender.userUid).append("\" Code=\"").append(HttpSender.loginCode).append("\">").toString());
	         buf.append("<FriendIds>");
	         buf.append(ids);
	         buf.append("</FriendIds>");
	         buf.append("</Ranch>");

	         HttpSender.sendRequest(HttpSender.ranchUrl, buf.toString(), 57);
         }
      }

   }

   public final void setLoadState(int state) {
      // The byte cast keeps only the low 8 bits, so 1 stays 1 but 300 becomes 44.
      this.loadState = (byte)state;
   }

   /**
    * Drops the list and images and clears instance, so getInstance returns a new screen. System.gc
    * asks the VM to reclaim the released objects.
    */
   public final void dispose() {
      this.listView = null;
      this.refreshSelIcon = null;
      this.refreshIcon = null;
      this.gainIcon = null;
      this.mosquitoIcon = null;
      this.dungIcon = null;
      instance = null;
      System.gc();
   }

}
