package unnamed;

import javax.microedition.lcdui.Image;

// The player's (or a visited friend's) data from the Member/Info reply.
public final class PlayerInfo {
   public String userName;
   /**
    * Holds the gender as the server's text code; registering as 男 gives "1".
    */
   public String gender;
   public String avatar;
   // player level; the ranch level is shackLevel
   public int level;
   public int exp;
   public int toExp;
   public int gold;
   public String hggold;
   public byte shackLevel;
   public byte shackReceivers;
   public byte fieldTotal;
   public int currentFood;
   public long fieldsLoadedAt;
   /**
    * Back on the own ranch, the view's ranchData refers to this same array.
    */
   public Animal[] animals;
   public int backgroundId;
   public int frontId;
   public int layerId;
   public Image headImage;
}
