/*
 * A single shared shop screen with three tabs (young animals, props, decorations), driven by a
 * small state machine held in state. Pressing an item in the list calls handleKey, which opens a
 * detail panel and resets the purchase quantity. Arrow keys or taps then go through handleAction
 * to change the quantity or to ask for confirmation in the shared dialog. The dialog answer comes
 * back to confirmPurchase, which posts an XML buy request through HttpSender and waits in state 2.
 * update falls back to the list after a 30 second timeout, and dispose drops the cached images
 * together with the singleton.
 */
package unnamed;

import com.neo.framework.GameCanvas;
import com.neo.framework.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopView extends Screen {
   /**
    * Created lazily by getInstance and cleared by dispose, so the next getInstance rebuilds the
    * screen and loads its images again.
    */
   private static ShopView instance;
   public ItemList menu;
   private Image[] animalImages;
   private Image[] grassImages;
   private Image backImage;
   private Image arrowImage;
   private Image arrowSelImage;
   private Image propImage;
   /**
    * Row index of the item opened from the current tab. It indexes the Animal tables on tab 0 and
    * ConfigTables.foodPrices on tab 1.
    */
   private int selectedItem;
   /**
    * Purchase count shown in the detail panel. On tab 1 it stays within 1..400, otherwise within
    * 1..99, by the stepping in handleAction.
    */
   private int quantity;
   /**
    * Which quantity arrow is highlighted: 0 is the left (decrease) arrow and 1 is the right
    * (increase) arrow. handleAction flips it on -3 and -4.
    */
   private int quantityMode;
   /**
    * The last mapped action (-3, -4, -5, -6, -7 or 0). pointerReleased replays it, and
    * confirmPurchase reads it to learn which action opened the dialog.
    */
   private int pendingAction;
   // 0: 列表, 1: 商品详情, 2: 等待服务器响应, 3: 充值提示
   private int state;
   private String[] buttonLabels;
   /**
    * Top of the first button in the state 3 layout. paint recomputes it from the number of wrapped
    * text lines.
    */
   private int buttonY;

   private ShopView() {
      this.propImage = null;
      this.state = 0;
      this.buttonLabels = new String[]{"短信充值", "充值卡充值", "返回"};
      this.buttonY = 0;
      // Loads 15 animal icons, one path per index, for the young-animal tab. Their order must
      // match Animal.animalNames.
      this.animalImages = new Image[15];

      for(int i = 0; i < 15; ++i) {
         String path = ItemList.concatWithInt("/png/shop/animal", i, ".png");
         this.animalImages[i] = AnimalFrames.loadImage(path);
      }

      this.backImage = AnimalFrames.loadImage("/prop/shopBack.dat");
      this.grassImages = new Image[1];
      this.grassImages[0] = AnimalFrames.loadImage("/png/shop/grass.png");
      if (this.arrowImage == null || this.arrowSelImage == null) {
         this.arrowImage = AnimalFrames.loadImage("/arrow.dat");
         this.arrowSelImage = AnimalFrames.loadImage("/arrowSel.dat");
      }

      // The menu starts at y = 27, below the title bar. The three lists are built only after the
      // menu exists, because their area comes from the menu's content top and height. The array is
      // handed to ItemList first, filled afterwards, and then installed with setItems.
      String[] tabTitles = new String[]{"幼崽", "道具", "装饰"};
      ChoiceList[] lists = new ChoiceList[3];
      this.menu = new ItemList(0, 27, ScreenConfig.width, ScreenConfig.height - 27, tabTitles, lists, 3, ScreenConfig.font, ScreenConfig.uiColor);
      int contentTop = this.menu.getContentTop();
      int contentHeight = this.menu.getContentHeight();
      lists[0] = new ChoiceList(0, contentTop, ScreenConfig.width, contentHeight, null, null, null, 4, ScreenConfig.font, this.animalImages, Animal.animalNames, this.backImage, 3, 0, 3);
      lists[0].setHints("确定", "返回", null, GameConfig.listKeyListener);
      lists[1] = new ChoiceList(0, contentTop, ScreenConfig.width, contentHeight, null, null, null, 4, ScreenConfig.font, this.grassImages, ConfigTables.foodNames, this.backImage, 3, 0, 0);
      lists[1].setHints("确定", "返回", null, GameConfig.listKeyListener);
      lists[2] = new ChoiceList(0, contentTop, ScreenConfig.width, contentHeight, null, null, null, 4, ScreenConfig.font, null, null, this.backImage, 3, 0, 0);
      lists[2].setHints("确定", "返回", null, GameConfig.listKeyListener);
      this.menu.setItems(lists);
   }

   /**
    * Not synchronized, so it assumes calls come from the single UI thread.
    */
   public static ShopView getInstance() {
      if (instance == null) {
         instance = new ShopView();
      }

      return instance;
   }

   /**
    * Every key release drops the screen back to the list state. Detail-panel keys therefore act
    * only on the press, in onKeyPressed.
    */
   public final void onKeyReleased(int key) {
      this.state = 0;
   }

   public final void onKeyPressed(int key) {
      if (this.state == 0) {
         this.menu.onKey(KeyMapper.mapKeyCode(key));
      } else if (this.state == 1) {
         // Stored before being handled so that confirmPurchase can later tell which key opened the
         // confirmation dialog.
         this.pendingAction = KeyMapper.mapKeyCode(key);
         this.handleAction(this.pendingAction);
      }
   }

   public final void paint(Graphics graphics) {
      ScrollBar.clearScreen(graphics);
      ScrollBar.drawTitleBar(graphics, "商店");
      if (this.menu != null) {
         this.menu.paint(graphics);
      }

      String text;
      // The detail panel is drawn over the list, with the clip reset to the full screen, and only
      // for a selectedItem that lies inside the current tab's tables.
      if (this.state == 1) {
         int index = this.selectedItem;
         graphics.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
         if (this.menu != null) {
            if (this.menu.getSelectedIndex() == 0) {
               if (index >= 0 && index < this.animalImages.length) {
                  graphics.setColor(241, 248, 254);
                  graphics.fillRoundRect(0, AnimalFrames.top, ScreenConfig.width, ScreenConfig.height - AnimalFrames.top - ScreenConfig.bottomBarHeight, 3, 3);
                  if (this.propImage != null) {
                     graphics.drawImage(this.propImage, 39, AnimalFrames.top + 4, 20);
                  }

                  graphics.setColor(0, 0, 0);
                  // The price line shows the unit price times the current quantity. For example, a
                  // unit price of 30 with quantity 3 shows 90.
                  text = ItemList.concatWithIntMid(Animal.animalNames[index], "  金币", Animal.buyPrices[index] * this.quantity, null);
                  graphics.drawString(text, 73, AnimalFrames.top + 8, 20);
                  graphics.drawString(ItemList.concatWithInt("成长时间：", Animal.growthSeconds[index], "小时"), 39, AnimalFrames.top + 35, 20);
                  graphics.drawString(ItemList.concatWithInt("消耗：", Animal.feedCounts[index], "棵/4小时"), 39, AnimalFrames.top + 57, 20);
                  graphics.drawString(ItemList.concatWithInt("生产时间：", Animal.harvestTimes[index], "小时"), 39, AnimalFrames.top + 79, 20);
                  graphics.drawString(ItemList.concatWithInt("预计产量：", Animal.yieldPerCycle[index], "个"), 39, AnimalFrames.top + 101, 20);
                  graphics.drawString(ItemList.concatWithInt("产物价值：", Animal.sellValues[index], "金币"), 39, AnimalFrames.top + 123, 20);
                  graphics.drawString(ItemList.concatWithInt("动物价值：", Animal.upgradeCosts[index], "金币"), 39, AnimalFrames.top + 145, 20);
                  graphics.drawString(ItemList.concatWithInt("领养等级：", Animal.maxAmount[index], "级"), 39, AnimalFrames.top + 167, 20);
                  graphics.drawString("选择购买数量1-99", 39, AnimalFrames.top + 189, 20);
                  graphics.setColor(0, 153, 255);
                  graphics.drawRoundRect(94, AnimalFrames.top + 214, 45, 24, 3, 3);
                  graphics.setColor(0, 0, 0);
                  // Single digits start 4 px further right, at 116 instead of 112, so that one-
                  // and two-digit counts both sit near the middle of the 45 px box.
                  if (this.quantity > 0 && this.quantity < 10) {
                     graphics.drawString(Integer.toString(this.quantity), 116, AnimalFrames.top + 218, 20);
                  } else {
                     graphics.drawString(Integer.toString(this.quantity), 112, AnimalFrames.top + 218, 20);
                  }

                  // The left arrow image is drawn as stored. The right arrow reuses the same image
                  // through drawRegion with transform 2, which is Sprite.TRANS_MIRROR in the MIDP
                  // game API, so it points the other way.
                  if (this.quantityMode == 0) {
                     graphics.drawImage(this.arrowSelImage, 77, AnimalFrames.top + 215, 20);
                  } else {
                     graphics.drawImage(this.arrowImage, 77, AnimalFrames.top + 215, 20);
                  }

                  if (this.quantityMode == 1) {
                     graphics.drawRegion(this.arrowSelImage, 0, 0, 11, 20, 2, 145, AnimalFrames.top + 215, 20);
                  } else {
                     graphics.drawRegion(this.arrowImage, 0, 0, 11, 20, 2, 145, AnimalFrames.top + 215, 20);
                  }

                  // Only one warning is shown, checked in the same order as handleAction: animal
                  // capacity first, then the required level, then gold for the total cost.
                  String message = null;
                  PlayerInfo player;
                  if ((player = RanchView.getInstance().playerInfo).fieldTotal >= player.shackReceivers) {
                     message = "动物数已达到最大值";
                  } else if (player.level < Animal.maxAmount[index]) {
                     message = "您的等级不够";
                  } else if (player.gold < Animal.buyPrices[index] * this.quantity) {
                     message = "您的金币不够支付";
                  }

                  if (message != null) {
                     graphics.setColor(254, 237, 183);
                     graphics.fillRect(1, AnimalFrames.top + 245, ScreenConfig.width - 2, 24);
                     graphics.setColor(205, 50, 0);
                     graphics.drawString(message, ScreenConfig.width / 2, AnimalFrames.top + 246, 17);
                  }

                  graphics.setColor(122, 202, 255);
                  graphics.drawRoundRect(0, AnimalFrames.top, ScreenConfig.width, ScreenConfig.height - AnimalFrames.top - ScreenConfig.bottomBarHeight, 3, 3);
               }
            } else if (this.menu.getSelectedIndex() == 1) {
               // Any food index from 0 to 12 gets the panel background, but text, quantity
               // controls and the gold warning are drawn only for index 0, the grass item.
               if (index >= 0 && index < 13) {
                  graphics.setColor(241, 248, 254);
                  graphics.fillRoundRect(0, AnimalFrames.top, ScreenConfig.width, ScreenConfig.height - AnimalFrames.top - ScreenConfig.bottomBarHeight, 3, 3);
                  if (index == 0) {
                     if (this.propImage != null) {
                        graphics.drawImage(this.propImage, 41, AnimalFrames.top + 4, 20);
                     }

                     graphics.setColor(0, 0, 0);
                     text = ItemList.concatWithInt(ConfigTables.foodNames[index], ConfigTables.foodPrices[index], "金币");
                     graphics.drawString(text, 74, AnimalFrames.top + 5, 20);
                     graphics.drawString("用途：喂养动物（挨", 39, AnimalFrames.top + 35, 20);
                     graphics.drawString("饿会停止成长或生", 39, AnimalFrames.top + 57, 20);
                     graphics.drawString("产", 39, AnimalFrames.top + 79, 20);
                     graphics.drawString("消耗：一只动物每4小", 39, AnimalFrames.top + 101, 20);
                     graphics.drawString("时消耗1`5棵牧草", 39, AnimalFrames.top + 123, 20);
                     graphics.drawString("选择购买数量1-400", 39, AnimalFrames.top + 189, 20);
                     graphics.setColor(0, 153, 255);
                     graphics.drawRoundRect(94, AnimalFrames.top + 214, 45, 24, 3, 3);
                     graphics.setColor(0, 0, 0);
                     if (this.quantity > 0 && this.quantity < 10) {
                        graphics.drawString(Integer.toString(this.quantity), 116, AnimalFrames.top + 218, 20);
                     } else {
                        graphics.drawString(Integer.toString(this.quantity), 112, AnimalFrames.top + 218, 20);
                     }

                     if (this.quantityMode == 0) {
                        graphics.drawImage(this.arrowSelImage, 77, AnimalFrames.top + 215, 20);
                     } else {
                        graphics.drawImage(this.arrowImage, 77, AnimalFrames.top + 215, 20);
                     }

                     if (this.quantityMode == 1) {
                        graphics.drawRegion(this.arrowSelImage, 0, 0, 11, 20, 2, 145, AnimalFrames.top + 215, 20);
                     } else {
                        graphics.drawRegion(this.arrowImage, 0, 0, 11, 20, 2, 145, AnimalFrames.top + 215, 20);
                     }

                     String message = null;
                     if (RanchView.getInstance().playerInfo.gold < ConfigTables.foodPrices[index] * this.quantity) {
                        message = "您的金币不够支付";
                     }

                     if (message != null) {
                        graphics.setColor(254, 237, 183);
                        graphics.fillRect(1, AnimalFrames.top + 245, ScreenConfig.width - 2, 24);
                        graphics.setColor(205, 50, 0);
                        graphics.drawString(message, ScreenConfig.width / 2, AnimalFrames.top + 246, 17);
                     }

                     graphics.setColor(122, 202, 255);
                     graphics.drawRoundRect(0, AnimalFrames.barImage.getHeight(), ScreenConfig.width, ScreenConfig.height - AnimalFrames.barImage.getHeight() - ScreenConfig.bottomBarHeight, 3, 3);
                  }
               }
            }
         }
      } else if (this.state == 3) {
         graphics.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
         graphics.setColor(241, 248, 254);
         graphics.fillRoundRect(0, AnimalFrames.top, ScreenConfig.width, ScreenConfig.height - AnimalFrames.top - ScreenConfig.bottomBarHeight, 3, 3);
         graphics.setColor(0, 0, 0);
         graphics.drawString("对不起,您的哈果币不足", ScreenConfig.width / 2, AnimalFrames.top + 10, 17);
         text = "您可以通过以下方式充值,一元人民币可以兑换十个哈果币";
         // The recharge message is wrapped to 210 px. Each line takes 22 px of height starting at
         // top + 30.
         String[] lines = ItemList.wrapText(ScreenConfig.font, text, 210);

         int i;
         for(i = 0; i < lines.length; ++i) {
            graphics.drawString(lines[i], 10, AnimalFrames.top + 30 + i * 22, 20);
         }

         // The buttons begin one empty line below the text. For example, 2 wrapped lines give
         // buttonY = top + 30 + 22 * 3 = top + 96, and the three buttons then sit 35 px apart.
         this.buttonY = AnimalFrames.top + 30 + 22 * (lines.length + 1);

         for(i = 0; i < this.buttonLabels.length; ++i) {
            graphics.setColor(0, 164, 254);
            graphics.drawRoundRect(40, this.buttonY + 35 * i, 160, 25, 5, 5);
            graphics.drawString(this.buttonLabels[i], ScreenConfig.width / 2, this.buttonY + 2 + 35 * i, 17);
         }

         // 高亮当前选中的按钮
         graphics.setColor(0, 164, 254);
         // The highlighted row index is read from GameConfig.screenWidth. It must lie within 0..2
         // to index buttonLabels.
         graphics.fillRoundRect(40, this.buttonY + 35 * GameConfig.screenWidth, 160, 25, 5, 5);
         graphics.setColor(255, 255, 255);
         graphics.drawString(this.buttonLabels[GameConfig.screenWidth], ScreenConfig.width / 2, this.buttonY + 2 + 35 * GameConfig.screenWidth, 17);
      } else if (this.state == 2) {
         // While waiting for the server, one of four animation frames is chosen from the canvas
         // tick and centered on screen (anchor 3 is HCENTER | VCENTER).
         graphics.drawImage(AnimalFrames.animationFrames[GameCanvas.instance.tick % 4], ScreenConfig.width / 2, ScreenConfig.height / 2, 3);
      }

      // The dialog is painted last so that it lies on top of the list and the panels.
      if (GameCanvas.instance.dialog != null && GameCanvas.instance.dialog.isShowing()) {
         GameCanvas.instance.dialog.paint(graphics);
      }
   }

   /**
    * In the list state, taps go to the menu and any drag flag is cleared. In the detail state, the
    * tap is only recorded in pendingAction, and pointerReleased carries it out.
    */
   public final void pointerPressed(int x, int y) {
      if (this.state == 0) {
         if (GameCanvas.instance.dragging) {
            GameCanvas.instance.dragging = false;
         }

         if (this.menu != null) {
            this.menu.onPointerPressed(x, y);
            return;
         }
      } else if (this.state == 1) {
         // The bottom corners act as the soft keys: left gives -6 (confirm) and right gives -7
         // (back).
         if (RecordStorage.isLeftBottomCorner(x, y)) {
            this.pendingAction = -6;
            return;
         }

         if (RecordStorage.isRightBottomCorner(x, y)) {
            this.pendingAction = -7;
            return;
         }

         int top = AnimalFrames.top;
         // 左右箭头分别对应减少(-3)和增加(-4)数量
         if (this.menu != null && this.menu.getSelectedIndex() == 0) {
            // Both tabs use the same arrow hit boxes: x 77..87 and x 144..154, within y top +
            // 214..top + 234. These match where paint draws the arrows at x 77 and x 145.
            if (x >= 77 && x <= 87 && y >= top + 214 && y <= top + 234) {
               this.pendingAction = -3;
               return;
            }

            if (x >= 144 && x <= 154 && y >= top + 214 && y <= top + 234) {
               this.pendingAction = -4;
               return;
            }

            // A tap elsewhere stores 0. handleAction has no case for 0, so the release does
            // nothing.
            this.pendingAction = 0;
            return;
         }

         if (this.menu != null && this.menu.getSelectedIndex() == 1) {
            if (x >= 77 && x <= 87 && y >= top + 214 && y <= top + 234) {
               this.pendingAction = -3;
               return;
            }

            if (x >= 144 && x <= 154 && y >= top + 214 && y <= top + 234) {
               this.pendingAction = -4;
               return;
            }

            this.pendingAction = 0;
            return;
         }

         // The two decoration-tab boxes both map to -5. With the current tab at 2, handleAction's
         // -5 branch matches neither purchase path.
         if (this.menu != null && this.menu.getSelectedIndex() == 2) {
            if (x >= 33 && x <= 113 && y >= top + 214 && y <= top + 238) {
               this.pendingAction = -5;
               return;
            }

            if (x >= 123 && x <= 203 && y >= top + 214 && y <= top + 238) {
               this.pendingAction = -5;
               return;
            }

            this.pendingAction = 0;
         }
      }

   }

   /**
    * Acting on release rather than press keeps a single tap from firing twice. The list state
    * instead forwards the release to the menu so it can finish a scroll or selection.
    */
   public final void pointerReleased(int x, int y) {
      if (this.state == 0) {
         if (this.menu != null) {
            this.menu.onPointerReleased(x, y);
            return;
         }
      } else if (this.state == 1) {
         this.handleAction(this.pendingAction);
      }
   }

   /**
    * If no reply has moved the screen out of state 2 within 30000 ms of
    * HttpSender.lastRequestTime, the screen returns to the list.
    */
   public final void update() {
      if (this.state == 2 && System.currentTimeMillis() - HttpSender.lastRequestTime > 30000L) {
         this.state = 0;
      }

   }

   /**
    * Called with the action and the row index when a list item is chosen. The StringBuffer on the
    * next line is built and then thrown away.
    */
   public final void handleKey(int key, int index) {
      (new StringBuffer("ShopView->keyBackPAGE_SHOP:")).append(key).append(",").append(index).toString();
      switch(key) {
      // Back leaves the shop for the main screen. needDispose asks the canvas to release this
      // screen.
      case -7:
         GameCanvas.instance.setState(GameCanvas.LOAD_MAIN);
         GameCanvas.instance.needDispose = true;
         break;
      case -6:
      case -5:
         // Selecting while focus sits on the tab headers only changes tabs, so no detail panel
         // opens.
         if (this.menu.tabsFocused) {
            return;
         }

         // Each time the panel opens, quantity and arrow focus are reset. The grass default is
         // gold / price clamped to 1..10. For example, gold 35 at price 8 gives 4, gold 500 at
         // price 2 gives 10, and gold 0 gives 1.
         this.quantity = 1;
         this.quantityMode = 0;
         this.state = 1;
         this.selectedItem = index;
         this.propImage = null;
         // The animal preview path is "/png/animal/" plus the name from
         // AnimalFrames.getAnimalImageName(index, 1) plus "1.png".
         if (this.menu.getSelectedIndex() == 0) {
            String frame = AnimalFrames.getAnimalImageName(index, 1);
            this.propImage = AnimalFrames.loadImage("/png/animal/" + frame + "1.png");
         } else if (this.menu.getSelectedIndex() == 1) {
            // 默认购买数量为10, 不超过玩家能买得起的数量, 至少为1
            this.quantity = (int)Math.max(Math.min(RanchView.getInstance().playerInfo.gold / ConfigTables.foodPrices[this.selectedItem], 10L), 1L);
            this.propImage = AnimalFrames.loadImage("/png/shop/grass20.png");
         }
      }

   }

   private void handleAction(int action) {
      switch(action) {
      // -7 closes the detail panel without buying.
      case -7:
         this.state = 0;
         break;
      case -6:
      case -5:
         // These checks only decide whether to ask for confirmation. The purchase itself is sent
         // later by confirmPurchase, once the dialog reports the choice.
         PlayerInfo player = RanchView.getInstance().playerInfo;
         // For animals, the animal-count limit is checked before the level and the gold. Either
         // way the panel closes to the list state while the dialog is showing.
         if (this.menu != null && this.menu.getSelectedIndex() == 0) {
            if (player.fieldTotal >= player.shackReceivers) {
               RecordStorage.showAlert("动物数已达到最大值");
            } else if (Animal.maxAmount[this.selectedItem] <= player.level && this.quantity * Animal.buyPrices[this.selectedItem] <= player.gold) {
               if (GameCanvas.instance.dialog != null) {
                  GameCanvas.instance.dialog.show("确定要购买该幼崽吗", null, "确定", "取消", GameConfig.dialogChoiceCallback, null, 0, ScreenConfig.font, 0);
               }
            } else if (GameCanvas.instance.dialog != null) {
               GameCanvas.instance.dialog.show("等级或金钱不足,不能购买", null, "确定", null, null, 2000, ScreenConfig.font);
            }

            this.state = 0;
         } else if (this.menu != null && this.menu.getSelectedIndex() == 1 && this.selectedItem == 0) {
            // Only grass, item 0 of tab 1, can be bought. Here the panel stays open under the
            // dialog.
            if (ConfigTables.foodPrices[this.selectedItem] * this.quantity <= player.gold) {
               if (GameCanvas.instance.dialog != null) {
                  GameCanvas.instance.dialog.show("确定要购买这些牧草吗", null, "确定", "取消", GameConfig.dialogChoiceCallback, null, 0, ScreenConfig.font, 0);
               }
            } else if (GameCanvas.instance.dialog != null) {
               GameCanvas.instance.dialog.show("金钱不足,不能购买", null, "确定", null, null, 2000, ScreenConfig.font);
            }
         }
         break;
      // On tab 1 the count rises by 1 below 10 and by 10 from 10 on. Starting at 8, for example,
      // it goes 9, 10, 20 and so on up to 400. Other tabs stop at 99.
      case -4:
         if (this.quantityMode == 0) {
            this.quantityMode = 1;
         }

         if (this.menu.getSelectedIndex() == 1) {
            if (this.quantity >= 10) {
               if (this.quantity < 400) {
                  this.quantity += 10;
               }
            } else {
               ++this.quantity;
            }
         } else if (this.quantity < 99) {
            ++this.quantity;
         }
         break;
      case -3:
         if (this.quantityMode == 1) {
            this.quantityMode = 0;
         }

         // This mirrors the increase: 2..10 step down by 1 and values above 10 step down by 10.
         // For example, 20 goes to 10, then 9, and the count never falls below 1.
         if (this.menu.getSelectedIndex() == 1) {
            if (this.quantity < 11 && this.quantity > 1) {
               --this.quantity;
            } else if (this.quantity > 10) {
               this.quantity -= 10;
            }
         } else if (this.quantity > 1) {
            --this.quantity;
         }
      }

   }

   /**
    * Runs after the confirmation dialog closes. It relies on pendingAction still holding the
    * action that opened the dialog.
    */
   public final void confirmPurchase() {
      if (GameCanvas.instance.dialog != null) {
         switch(this.pendingAction) {
         case -7:
            this.state = 0;
            break;
         case -6:
         case -5:
            // Choice 0 is the first dialog button ("确定", confirm). Any other choice cancels and
            // returns to the list.
            if (GameCanvas.instance.dialog.getChoice() != 0) {
               this.state = 0;
            } else {
               if (this.menu != null && this.menu.getSelectedIndex() == 0) {
                  // The request sends the row's Animal.levelIds entry as CropId, together with the
                  // count. The final argument 8 is passed through to HttpSender unchanged.
                  int cropId = Animal.levelIds[this.selectedItem];
                  int count = this.quantity;
                  HttpSender.sendRequest(HttpSender.ranchUrl, "<Ranch Controller=\"Shop\" Action=\"buy_animal\" Uid=\"" + HttpSender.userUid + "\" Code=\"" + HttpSender.loginCode + "\">" + "<CropId>" + cropId + "</CropId>" + "<Num>" + count + "</Num>" + "</Ranch>", 8);
                  this.state = 2;
               } else if (this.menu != null && this.menu.getSelectedIndex() == 1) {
                  if (this.selectedItem == 0) {
                     // Grass is sent with FoodId 1 and PayType 1, under request kind 30, and the
                     // screen then waits in state 2 for the reply or the timeout.
                     byte foodId = 1;
                     int count = this.quantity;
                     byte payType = 1;
                     HttpSender.sendRequest(HttpSender.ranchUrl, "<Ranch Controller=\"Shop\" Action=\"buy_food\" Uid=\"" + HttpSender.userUid + "\" Code=\"" + HttpSender.loginCode + "\">" + "<FoodId>" + foodId + "</FoodId>" + "<Num>" + count + "</Num>" + "<PayType>" + payType + "</PayType>" + "</Ranch>", 30);
                     this.state = 2;
                  }
               }
            }
         }

      }
   }

   /**
    * Drops every image and the singleton so that they can be collected. System.gc is only a
    * request to the VM.
    */
   public final void dispose() {
      this.menu = null;
      this.backImage = null;
      this.animalImages = null;
      this.grassImages = null;
      this.arrowImage = null;
      this.arrowSelImage = null;
      instance = null;
      System.gc();
   }
}
