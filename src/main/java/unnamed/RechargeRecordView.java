/*
 * Runs a singleton screen that shows recharge records, with a notice band saying only about the
 * last month is kept. The list is created on first paint, which pointer handlers rely on, and it
 * is dropped when leaving with key -7, so the next paint rebuilds it. requestRecordPage builds a
 * paged record request signed with a double MD5 digest and sends it with response id 48.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;

public final class RechargeRecordView extends Screen {
   private static RechargeRecordView instance = null;
   /**
    * Null until the first paint, and set back to null on leaving.
    */
   public ChoiceList menu;

   private RechargeRecordView() {
   }

   public static RechargeRecordView getInstance() {
      if (instance == null) {
         instance = new RechargeRecordView();
      }

      return instance;
   }

   /**
    * Forwards the key code stored in GameConfig.screenHeight to the list.
    */
   public final void loadPage() {
      this.menu.handleKey(GameConfig.screenHeight);
   }

   public final void paint(Graphics g) {
      if (this.menu == null) {
         // The list starts at y=50, below the title bar and the notice band that spans y 27 to 51.
         this.menu = new ChoiceList(0, 50, ScreenConfig.width, ScreenConfig.height - 50, null, null, null, 1, ScreenConfig.font, null, null, null);
         this.menu.setHints(null, "返回", null, GameConfig.listKeyListener);
         this.menu.setBlockSource(GameConfig.listBlockSource);
         this.menu.activate();
      }

      ScrollBar.drawTitleBar(g, "充值记录");
      g.setColor(255, 237, 183);
      g.fillRect(0, 27, ScreenConfig.width, 24);
      g.setColor(191, 119, 70);
      // Anchor 17 centres the notice horizontally on the screen.
      g.drawString("仅保留近一个月的记录", ScreenConfig.centerX, 29, 17);
      if (this.menu != null) {
         this.menu.paint(g);
      }

   }

   /**
    * Assumes paint has already created the list.
    */
   public final void pointerPressed(int x, int y) {
      this.menu.onPointerPressed(x, y);
   }

   public final void pointerReleased(int x, int y) {
      this.menu.onPointerReleased(x, y);
   }

   public final void onKeyPressed(int keyCode) {
      switch (keyCode) {
         case -7:
            // Leaving switches to state 6 and clears the list so it is rebuilt next time.
            GameCanvas.instance.setState(6);
            this.menu = null;
            return;
         case -6:
         case -5:
            return;
         default:
      }
   }

   public static void requestRecordPage(int page, int pagePre, int frames) {
      StringBuffer sbuff = new StringBuffer();
      sbuff.append("PayRecordView->callreadStart:");
      sbuff.append(HttpSender.url);
      sbuff.toString();
      // The frames argument is stored as the page direction for use when the reply arrives.
      GameConfig.pageDirection = frames;
      String key = new StringBuffer()
         .append("PlatForm=")
         .append(1)
         .append("@Uid=")
         .append(HttpSender.userUid)
         .append("@QueryKey=")
         .append(HttpSender.channelId)
         .toString();
      // The key joins platform 1, the user id and the channel id with "@", and its hex MD5 is
      // hashed again to give the code.
      String md5Key = Md5Hasher.digestHex(Md5Hasher.digestHex(key));
      sbuff = new StringBuffer();
      sbuff.append("PayRecordView->callread:");
      sbuff.append(HttpSender.url);
      sbuff.toString();
      String url = HttpSender.url;
      String ssend = new StringBuffer()
         .append("<HGPay Controller=\"Order\" Action=\"Log\" PlatForm=\"")
         .append(1)
         .append("\"  Uid=\"")
         .append(HttpSender.userUid)
         .append("\">")
         .append("<Code>")
         .append(md5Key)
         .append("</Code>")
         .append("<Page>")
         .append(page)
         .append("</Page>")
         .append("<PagePre>")
         .append(pagePre)
         .append("</PagePre>")
         .append("</HGPay>")
         .toString();
      // Response id 48 identifies the recharge-record reply.
      HttpSender.sendRequest(url, ssend, 48);
   }

   public final void update() {
   }

   /**
    * Only the singleton reference is cleared, so the next getInstance starts with no list.
    */
   public final void dispose() {
      instance = null;
   }
}
