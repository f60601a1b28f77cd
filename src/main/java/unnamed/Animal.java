/*
 * Describes one animal on the ranch: the instance fields hold its own state, and the static arrays
 * are lookup tables laid out in parallel with animalNames. resolveIndex turns the name into a
 * position in those tables, and the stage field drives the two label methods. toString flattens
 * the main fields into one comma-separated line.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Animal {
   private static String[] stageNames = new String[]{"幼崽期", "成长期", "待产期", "生产期", "收获期"};
   public int id;
   /**
    * Position of name within animalNames, used as the column into the parallel tables; it is -1
    * when resolveIndex finds no match.
    */
   public int index;
   public String name;
   public Image image;
   public Image bigImage;
   public Image selectedImage;
   public Image iconImage = null;
   /**
    * Stage number; getStageName accepts 1 to 5, while getStatusText treats anything other than 1,
    * 2 or 3 as the final state.
    */
   public int stage;
   public int y;
   public int price;
   public int x;
   public int growth;
   public int feedCount;
   public int yieldAmount;
   public byte grade;
   public int health;
   public int hunger;
   public String productName;
   public int eggValue;
   public int feedCost;
   public static final String[] animalNames = new String[]{"鸡", "兔", "羊", "鹅", "牛", "猫", "猴子", "孔雀", "袋鼠", "企鹅", "乌龟", "炫舞龟", "梅花鹿", "松鼠", "波斯猫", "乌骨鸡", "鸭", "羚羊", "长颈鹿", "仓鼠", "鼹鼠", "鸵鸟", "刺猬", "挪威森林猫", "浣熊", "美国短毛猫", "丹顶鹤", "双峰驼", "貔貅"};
   /**
    * Holds index + 1 at every position.
    */
   public static final int[] levelIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29};
   public static final int[] buyPrices = new int[]{700, 1200, 2000, 900, 3000, 3200, 4000, 5000, 8000, 10000, 11000, 11500, 12000, 12640, 13000, 13100, 13200, 13470, 13630, 14100, 14200, 14430, 15230, 15550, 15940, 16300, 16430, 16450, 30000};
   public static final int[] growthSeconds = new int[]{8, 10, 15, 9, 18, 19, 20, 21, 22, 23, 15, 12, 18, 20, 21, 18, 21, 22, 22, 23, 21, 24, 20, 24, 20, 19, 21, 18, 32};
   public static final int[] harvestTimes = new int[]{1, 2, 3, 3, 4, 2, 3, 3, 4, 3, 3, 2, 3, 4, 4, 2, 3, 2, 3, 2, 3, 2, 2, 3, 2, 3, 3, 3, 0};
   public static final int[] yieldPerCycle = new int[]{36, 36, 48, 40, 60, 60, 60, 66, 66, 72, 60, 60, 60, 80, 84, 75, 84, 92, 91, 112, 112, 120, 96, 96, 96, 88, 93, 112, 225};
   public static final int[] sellValues = new int[]{20, 12, 24, 20, 12, 12, 12, 24, 12, 16, 12, 12, 12, 13, 14, 12, 14, 15, 16, 16, 16, 17, 15, 16, 16, 15, 16, 18, 20};
   public static final int[] upgradeCosts = new int[]{17, 39, 29, 19, 55, 56, 58, 35, 64, 68, 69, 70, 70, 71, 72, 72, 73, 77, 77, 78, 78, 79, 72, 73, 73, 74, 75, 76, 100};
   public static final int[] spriteScale = new int[]{860, 1460, 2860, 1850, 4260, 4060, 5260, 6060, 9860, 11860, 12000, 12190, 13330, 14570, 14790, 14890, 14910, 15020, 15110, 16940, 17030, 17610, 18000, 18100, 18120, 18210, 18350, 18450, 32000};
   public static final int[] maxAmount = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 10, 11, 12, 13, 14, 14, 15, 16, 17, 18, 19, 21, 22, 23, 24, 25, 26, 50};
   public static final int[] feedCounts = new int[]{6, 5, 4, 6, 5, 7, 6, 6, 6, 5, 6, 6, 6, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};

   static {
      // Further per-animal tables; they are built here but not stored anywhere.
      int[] levelCaps = new int[]{44, 46, 63, 49, 78, 79, 80, 87, 88, 95, 75, 72, 78, 100, 105, 93, 105, 93, 105, 114, 113, 135, 135, 144, 116, 107, 114, 130, 257};
      int[] levelXp = new int[]{2040, 2340, 2784, 2280, 3300, 4704, 4176, 5040, 4608, 5440, 4968, 5040, 5040, 6461, 7056, 6048, 7154, 8085, 8624, 9984, 9984, 10744, 8640, 9344, 9344, 8880, 9600, 10944, 30000};
      int[] levelSpeed = new int[]{26, 28, 28, 31, 40, 37, 38, 39, 40, 44, 26, 25, 27, 29, 30, 22, 29, 31, 33, 32, 31, 33, 34, 34, 35, 28, 30, 30, 30};
   }


   /**
    * Linear search comparing each table name with this.name by equals; a null or unknown name
    * leaves index at -1, while "羊" gives 2.
    */
   public final void resolveIndex() {
      String[] names = animalNames;
      String fixedName = this.name;
      String[] candidates = names;
      int length = names.length;
      int i = 0;

      int idx;
      while(true) {
         if(i >= length) {
            idx = -1;
            break;
         }

         String n = candidates[i];
         if(n.equals(fixedName)) {
            idx = i;
            break;
         }

         ++i;
      }

      this.index = idx;
   }

   public final String getStageName() {
      // Stage 4 maps to the same label as stage 3; stages 1, 2, 3 and 5 index stageNames at stage
      // - 1, so stage 2 gives "成长期". A stage of 0 or above 5 falls outside the array.
      return this.stage == 4?"待产期":stageNames[this.stage - 1];
   }

   public final String getStatusText() {
      // Any stage other than 1, 2 or 3, including 4, 5 and 0, yields the last text.
      return this.stage == 1?"成长期":(this.stage == 2?"可生产":(this.stage == 3?"可再生产":"可收进仓库"));
   }

   public final String toString() {
      String result = "";
      // Eleven fields in fixed order, id first and health last; a null name or productName appears
      // as "null".
      result = result + this.id + "," + this.index + "," + this.name + "," + this.price + "," + this.stage + "," + this.yieldAmount + "," + this.productName + "," + this.eggValue + "," + this.feedCount + "," + this.growth + "," + this.health;
      return result;
   }
}
