package unnamed;

import javax.microedition.lcdui.Image;

// One product in the warehouse list (reply of the storage request).
public final class StoreItem {
   public int id;
   public int productId;
   public byte proSort;
   public String name;
   public int price;
   public int remaining;
   public Image image;
}
