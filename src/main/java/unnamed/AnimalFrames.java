package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.neo.framework.GameCanvas;

// Image utility: loads .png and scrambled .dat images, names the animal pictures,
// and holds and draws the shared images (title bar, spinner, splash frames, menu art).
public final class AnimalFrames {
   public static PngImageLoader loader = new PngImageLoader();
   // the title bar image /fruit/upBar.dat, and its height once drawn
   public static Image barImage;
   public static int top = 0;
   // /animation.dat and the four 50x50 "waiting for server" frames cut from it
   public static Image animationData;
   public static Image[] animationFrames = new Image[4];
   // the two frames of the animal on the splash and menu screens
   public static Image[] frames;
   public static Image avatarImage;
   private static Image background;
   private static Image logo;
   private static Image panel;
   private static Image check;

   // .png through Image.createImage, .dat through PngImageLoader; null when unreadable.
   public static Image loadImage(String path) {
      try {
         if (path.endsWith(".dat")) {
            return loader.loadImage(path);
         }
         return Image.createImage(path);
      } catch (Exception e) {
         return null;
      }
   }

   // The file stem x of /png/animal/x1.png and x2.png for animal kind (index in Animal.animalNames) at stage 1..5.
   public static String getAnimalImageName(int kind, int stage) {
      return kind + "_" + stage + "_";
   }

   // Portrait of an animal (Pro_sort 1 and 2 both show the animal).
   public static Image loadFrame(int sort, int index) {
      return loadImage("/png/shop/animal" + index + ".png");
   }

   // Icon of an animal's product.
   public static Image loadProductFrame(int sort, int index) {
      return loadImage("/png/food/food" + index + ".png");
   }

   // Friend-list marker: kind 2 mosquito, kind 3 droppings.
   public static Image loadIcon(int kind, int frame) {
      if (kind == 2) {
         return loadImage(frame == 0 ? "/png/food/foodMosquito.png" : "/png/food/foodMosquito1.png");
      }
      return loadImage("/png/food/foodDejecta.png");
   }

   // Nearest-neighbour resize.
   public static Image scaleImage(Image src, int w, int h) {
      int sw = src.getWidth();
      int sh = src.getHeight();
      int[] in = new int[sw * sh];
      src.getRGB(in, 0, sw, 0, 0, sw, sh);
      int[] out = new int[w * h];
      for (int j = 0; j < h; j++) {
         for (int i = 0; i < w; i++) {
            out[j * w + i] = in[(j * sh / h) * sw + i * sw / w];
         }
      }
      return Image.createRGBImage(out, w, h, true);
   }

   public static void drawBackground(Graphics g, int x, int y, int anchor) {
      if (background == null) {
         background = loadImage("/png/menuBack.png");
      }
      g.drawImage(background, x, y, anchor);
   }

   public static void drawLogo(Graphics g, int x, int y, int anchor) {
      if (logo == null) {
         logo = loadImage("/png/logo.png");
      }
      g.drawImage(logo, x, y, anchor);
   }

   // the form background of the login and register screens
   public static void drawPanel(Graphics g, int x, int y, int anchor) {
      if (panel == null) {
         panel = loadImage("/png/panel.png");
      }
      g.drawImage(panel, x, y, anchor);
   }

   // the tick of a check box
   public static void drawCheck(Graphics g, int x, int y, int anchor) {
      if (check == null) {
         check = loadImage("/check.dat");
      }
      g.drawImage(check, x, y, anchor);
   }

   // the "waiting for server" spinner at the screen centre
   public static void drawLoading(Graphics g) {
      g.drawImage(animationFrames[GameCanvas.instance.tick % 4], ScreenConfig.centerX, ScreenConfig.centerY,
            Graphics.HCENTER | Graphics.VCENTER);
   }

   // Before the ranch is shown: the title bar every in-game list draws.
   public static void loadAll() {
      if (barImage == null) {
         barImage = loadImage("/fruit/upBar.dat");
      }
   }

   // After the ranch is shown: drops the start-up and menu art.
   public static void unloadAll() {
      background = null;
      logo = null;
      panel = null;
      check = null;
      frames = null;
   }
}
