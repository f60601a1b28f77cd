/*
 * Draws a horizontal tab strip with one label per tab, and paints the selected tab's content pane
 * below the strip, where it also receives key and pointer input. The constructor measures the
 * labels and fixes the tab geometry once. After that, paint, onKey and the pointer handlers share
 * selectedIndex and tabsFocused, which decide which pane is shown and whether input drives the
 * strip or that pane. Panes are cast to ChoiceList, activated lazily on first display, and ignored
 * while loading. Static string helpers for tag extraction, null-skipping concatenation and
 * width-based line wrapping share the class.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ItemList {
    /**
     * Content panes, indexed like labels; paint and the input handlers cast the selected entry to
     * ChoiceList, so each non-null entry must be one.
     */
    private TouchHandler[] items;
    /**
     * Set by paint once a tab's pane has been activated, so activation runs only on that tab's
     * first display.
     */
    private boolean[] itemDrawn;
    private String[] labels;
    private int x, y, width, height;
    /**
     * True while input drives the tab strip; false once focus has moved into the selected pane.
     */
    public boolean tabsFocused;
    private int selectedIndex;
    private Font font;
    private int count;
    /**
     * Derived by layout: tab i starts at firstItemX + i * (itemWidth + gap), and barHeight is the
     * strip height that content starts below.
     */
    private int firstItemX, itemY, itemWidth, itemHeight, gap, barHeight, highlightColor, backgroundColor;

    /**
     * Sizes every tab to the widest label plus 4 pixels and splits the leftover width into count +
     * 1 equal gaps; if a gap would reach 20, it is capped at 20 and the tabs are widened instead.
     */
    private void layout() {
        itemWidth = 0;
        int w;
        
        // 计算最大标签宽度
        for (int i = 0; i < count; i++) {
            w = font.stringWidth(labels[i]) + 4;
            if (w > itemWidth) {
                itemWidth = w;
            }
        }
        
        // 计算间隙
        w = itemWidth * count;
        // Example: width 240, three tabs, widest label 40 gives itemWidth 44 and gap (240 - 132) /
        // 4 = 27, so the cap applies and itemWidth becomes (240 - 80) / 3 = 53, filling 239
        // pixels.
        gap = (width - w) / (count + 1);
        
        if (gap >= 20) {
            gap = 20;
            itemWidth = (width - 20 * (count + 1)) / count;
        }
        
        // 设置布局参数
        firstItemX = x + gap;
        itemY = y + 1;
        // barHeight adds 3: one row because tabs start at y + 1, and two rows for the underline
        // paint draws at the bottom of the bar.
        itemHeight = font.getHeight() + 2;
        barHeight = itemHeight + 3;

        // 初始化绘制状态
        itemDrawn = new boolean[count];
        for (int i = 0; i < count; i++) {
            itemDrawn[i] = false;
        }
        
        // Focus starts on the tab strip.
        tabsFocused = true;
    }

    public ItemList(int px, int py, int pwidth, int pheight, String[] labels, TouchHandler[] items, int count, Font font,
            int highlightColor) {
        this.x = px;
        this.y = py;
        this.width = pwidth;
        this.height = pheight;
        this.items = items;
        this.labels = labels;
        this.count = count;
        this.font = font;
        this.selectedIndex = 0;
        this.highlightColor = highlightColor;
        this.backgroundColor = UiRenderer.blendColor(highlightColor, 17, 20);
        
        // Runs last because it reads font, labels, count, x and width set above.
        layout();
    }

    /**
     * Fills the strip background, draws each tab, underlines the strip, then paints the selected
     * pane below. The selected tab is filled and bevelled with white text; the others are only
     * outlined, with text in a fixed colour.
     */
    public final void paint(Graphics g) {
        int currentX;
        // Text is top-anchored two pixels below the tab's top edge, inside the padding added to
        // itemHeight.
        int textCenterY = itemY + 1 + 1;
        
        g.setFont(font);
        g.setColor(backgroundColor);
        g.fillRect(x, y, width, barHeight);
        
        // 绘制所有标签
        for (int i = 0; i < count; i++) {
            // 计算当前项X位置
            currentX = firstItemX + (itemWidth + gap) * i;
            // 绘制背景
            if (selectedIndex == i) {
                g.setColor(highlightColor);
                // The fill stops short of the outer edge columns so the bevel lines drawn next sit
                // beside it.
                g.fillRect(currentX + 1, itemY + 1, itemWidth - 2, itemHeight - 1);
                g.setColor(0xffffff);
                g.drawLine(currentX + 2, itemY, currentX + itemWidth - 3, itemY);
                g.drawLine(currentX, itemY + 2, currentX, itemY + itemHeight - 1);
                g.drawLine(currentX + 1, itemY + 1, currentX + 1, itemY + 1);
                // Shifting right halves each RGB channel, and the mask clears the bit that spills
                // in from the neighbouring channel: 0x3366CC becomes 0x193366. The quarter shade
                // below works the same way.
                g.setColor(highlightColor >> 1 & 0x7f7f7f);
                g.drawLine(currentX + itemWidth - 2, itemY + 1, currentX + itemWidth - 2, itemY + itemHeight - 1);
                g.setColor(highlightColor >> 2 & 0x3f3f3f);
                g.drawLine(currentX + itemWidth - 1, itemY + 2, currentX + itemWidth - 1, itemY + itemHeight - 1);
                g.setColor(255, 255, 255);
            } else {
                g.setColor(highlightColor);
                // The outline skips the corner pixels and adds single-pixel diagonals, which
                // rounds the top corners.
                g.drawLine(currentX + 2, itemY, currentX + itemWidth - 3, itemY);
                g.drawLine(currentX + 1, itemY + 1, currentX + 1, itemY + 1);
                g.drawLine(currentX + itemWidth - 2, itemY + 1, currentX + itemWidth - 2, itemY + 1);
                g.drawLine(currentX, itemY + 2, currentX, itemY + itemHeight - 1);
                g.drawLine(currentX + itemWidth - 1, itemY + 2, currentX + itemWidth - 1, itemY + itemHeight - 1);
                g.setColor(0, 0x99,0xff);
            }
            
            // 绘制文本
            g.drawString(labels[i],
                    currentX + itemWidth / 2, textCenterY,
                    Graphics.HCENTER | Graphics.TOP);
        }
        
        // 绘制底部高亮线
        g.setColor(highlightColor);
        // Two underline rows across the full width at the bottom of the bar.
        g.drawLine(x, y + barHeight - 2, x + width - 1, y + barHeight - 2);
        g.drawLine(x, y + barHeight - 1, x + width - 1, y + barHeight - 1);
        
        // 绘制当前选中的项目内容
        if (items != null) {
            // The cast assumes a ChoiceList; any other TouchHandler type throws ClassCastException
            // here.
            ChoiceList currentItem = (ChoiceList) items[selectedIndex];
            if (currentItem != null) {
                // The highlight colour, repaint request and activate call are given once per tab,
                // on its first display.
                if (!itemDrawn[selectedIndex]) {
                    itemDrawn[selectedIndex] = true;
                    currentItem.setHighlightColor(highlightColor);
                    currentItem.setRepaint(true);
                    currentItem.activate();
                }
                
                // Refreshed on every paint so the pane always sees whether the strip currently
                // holds focus.
                currentItem.setHideHighlight(this.tabsFocused);
                currentItem.paint(g);
            }
        }
    }

    /**
     * itemDrawn is not reset, so panes placed at already-shown indexes are not activated by paint.
     */
    public final void setItems(TouchHandler[] newItems) {
        this.items = newItems;
    }

    public final TouchHandler getSelectedItem() {
        // Guards against a null array and an out-of-range index; the entry itself may still be
        // null.
        if (items != null && selectedIndex >= 0 && selectedIndex < count) {
            return items[selectedIndex];
        }
        return null;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        // 仅在存在第二项时选中第二项
        if (1 > count - 1) {
            // With fewer than two tabs, the selection stays where it was.
            return;
        }
        this.selectedIndex = 1;
    }

    /**
     * Content panes start just below the strip and get the remaining height.
     */
    public final int getContentTop() {
        return this.y + barHeight;
    }

    public final int getContentHeight() {
        return this.height - barHeight;
    }

    /**
     * Sends a key to the tab strip or to the selected pane, depending on tabsFocused. Nothing
     * happens when there are no panes, the pane is null, or the pane is still loading.
     */
    public final void onKey(int keyCode) {
        if (items == null) return;
        
        ChoiceList currentItem = (ChoiceList) items[selectedIndex];
        if (currentItem == null || currentItem.isLoading()) {
            return;
        }

        // While the strip has focus, every key except -6 and -7 is consumed here; those two still
        // fall through to the pane.
        if (tabsFocused && keyCode != -6 && keyCode != -7) {
            switch (keyCode) {
                case -2:
                    // Focus moves into the pane only if the pane reports at least one entry.
                    if (currentItem.getTotalCount() > 0) {
                        tabsFocused = false;
                        currentItem.setRepaint(true);
                    }
                    break;
                    
                case -3:
                    // -3 steps back and -4 steps forward, each wrapping around; from tab 0, -3
                    // selects count - 1.
                    if (selectedIndex > 0) {
                        selectedIndex--;
                    } else {
                        selectedIndex = count - 1;
                    }
                    break;
                    
                case -4:
                    if (selectedIndex < count - 1) {
                        selectedIndex++;
                    } else {
                        selectedIndex = 0;
                    }
                    break;
            }
            return;
        }

        // Keys the pane consumes stop here; an unconsumed -1 returns focus to the strip.
        if (currentItem.handleKey(keyCode)) {
            return;
        }
        
        if (keyCode == -1) {
            tabsFocused = true;
        }
    }

    /**
     * A tap in the tab row picks a tab and focuses the strip; a tap below the bar focuses the pane
     * and is forwarded to it. Taps left of the first tab, on the bar's top row, or in the three
     * rows just under the tabs reach neither branch.
     */
    public final void onPointerPressed(int ptrX, int ptrY) {
        if (items == null) return;
        
        ChoiceList currentItem = (ChoiceList) items[selectedIndex];

        if (currentItem == null || currentItem.isLoading()) {
            return;
        }
        
        // 检查是否点击了标签区域
        if (ptrY >= itemY && ptrY < itemY + itemHeight && ptrX >= firstItemX) {
            int tx = ptrX - firstItemX;
            // ty is the offset inside one tab-plus-gap period, and values up to itemWidth count as
            // a hit. With firstItemX 20, itemWidth 53 and gap 20, x 100 gives tx 80, ty 7 and
            // index 1; x 80 gives ty 60, which lands in a gap, so the selection stays.
            int ty = tx % (itemWidth + gap);
            if (ty <= itemWidth) {
                int index = (tx - ty) / (itemWidth + gap);
                // 点击最后一项右侧的空白时不改变选中项
                if (index < count) {
                    selectedIndex = index;
                }
            }
            // Even a tap in a gap returns focus to the strip.
            tabsFocused = true;
        } else if (ptrY > y + barHeight) {
            tabsFocused = false;
            if (items != null && items[selectedIndex] != null) {
                items[selectedIndex].onPointerPressed(ptrX, ptrY);
            }
        }
    }

    /**
     * Releases are forwarded only for points below the bar, which also moves focus into the pane;
     * releases inside the strip are ignored.
     */
    public final void onPointerReleased(int px, int py) {
        if (items == null) return;
        
        ChoiceList currentItem = (ChoiceList) items[selectedIndex];
        
        if (currentItem == null || currentItem.isLoading()) {
            return;
        }
        
        if (py > y + barHeight) {
            tabsFocused = false;
            if (items != null && items[selectedIndex] != null) {
                items[selectedIndex].onPointerReleased(px, py);
            }
        }
    }

    /**
     * Leaves every field at its default and does not run layout.
     */
    public ItemList() {
    }
    
   /**
    * 在指定的XML标签中查找文本内容
    * @param src 源字符串
    * @param tag XML标签名
    * @return 两个元素的字符串数组：[0]为标签内内容，[1]为标签后的内容
    */
   public static String[] extractTagContent(String src, String tag) {
       // Both slots stay null when either tag is missing. The first occurrence of each tag is
       // used, so nested or repeated tags are not paired up.
       String[] result = new String[2];
       int startTag = src.indexOf(new StringBuffer().append("<").append(tag).append(">").toString());
       int endTag = src.indexOf(new StringBuffer().append("</").append(tag).append(">").toString());
       
       if (startTag < 0 || endTag < 0) {
           return result;
       }
       
       // tag.length() + 2 skips "<tag>" and tag.length() + 3 skips "</tag>". For example,
       // "<a>hi</a>rest" with tag "a" gives substring(3, 5) = "hi" and the remainder from index 9,
       // "rest".
       result[0] = src.substring(startTag + tag.length() + 2, endTag);
       result[1] = src.substring(endTag + tag.length() + 3, src.length());
       return result;
   }
   
   /**
    * A null prefix or suffix is skipped; num is always appended in decimal.
    */
   public static String concatWithInt(String prefix, int num, String suffix) {
       StringBuffer sb = new StringBuffer();
       if (prefix != null) {
           sb.append(prefix);
       }
       sb.append(num);
       if (suffix != null) {
           sb.append(suffix);
       }
       return sb.toString();
   }

   /**
    * 连接多个字符串
    * @param str1 字符串1（可选）
    * @param str2 字符串2
    * @param str3 字符串3（可选）
    * @return 连接后的字符串
    */
   public static String concat3(String str1, String str2, String str3) {
       StringBuffer sb = new StringBuffer();
       if (str1 != null) {
           sb.append(str1);
       }
       // str2 is appended without a null check; StringBuffer renders a null String as the text
       // null.
       sb.append(str2);
       if (str3 != null) {
           sb.append(str3);
       }
       return sb.toString();
   }

   /**
    * 连接四个字符串
    * @param s1 字符串1
    * @param s2 字符串2
    * @param s3 字符串3
    * @param s4 字符串4
    * @return 连接后的字符串
    */
   public static String concat4(String s1, String s2, String s3, String s4) {
       // Each null argument is skipped.
       StringBuffer sb = new StringBuffer();
       if (s1 != null) {
           sb.append(s1);
       }
       if (s2 != null) {
           sb.append(s2);
       }
       if (s3 != null) {
           sb.append(s3);
       }
       if (s4 != null) {
           sb.append(s4);
       }
       return sb.toString();
   }
   
   /**
    * Same null-skipping as concatWithInt, with an optional middle string placed before the number.
    */
   public static String concatWithIntMid(String prefix, String middle, int num, String suffix) {
       StringBuffer sb = new StringBuffer();
       if (prefix != null) {
           sb.append(prefix);
       }
       if (middle != null) {
           sb.append(middle);
       }
       sb.append(num);
       if (suffix != null) {
           sb.append(suffix);
       }
       return sb.toString();
   }
   
   /**
    * 根据最大宽度将文本分行
    * @param font 使用的字体
    * @param text 要分行的文本
    * @param maxWidth 最大宽度
    * @return 分行后的字符串数组
    */
   public static String[] wrapText(Font font, String text, int maxWidth) {
       // Null text, or text that is blank after trimming, returns null rather than an empty array.
       if (text == null) {
           return null;
       }
       
       text = text.trim();
       if (text.equals("")) {
           return null;
       }
       
       // start and end bound the line being built; end advances once for each character accepted
       // since start.
       Vector lines = new Vector();
       int start = 0, end = 0;
       
       for (int i = 0; i < text.length(); i++) {
           char c = text.charAt(i);
           
           // '&' and '\n' force a break and are dropped from the output. The width test measures
           // only characters already accepted, so a line is cut once it has grown past maxWidth,
           // and the current character begins the next line.
           if (c == '&' || c == '\n' || font.stringWidth(text.substring(start, end)) > maxWidth) {
               // Example: "ab&cd" with ample width emits "ab" at the '&' (i 2) and moves start to
               // 3; "cd" is left as the final line.
               if (c == '\n' || c == '&') {
                   lines.addElement(text.substring(start, end));
                   // 处理换行符或'&'符号
                   if (i < text.length()) {
                       start = i + 1;
                       end = start;
                   }
               } else {
                   lines.addElement(text.substring(start, end));
                   // 继续处理当前字符
                   if (i < text.length()) {
                       end = start = i;
                       // i-- makes the loop revisit the current character as the first of the new
                       // line. An empty substring has width zero, so every new line accepts its
                       // first character and the loop always advances.
                       i--;
                   }
               }
           } else {
               end++;
           }
       }
       
       // 处理剩余部分
       if (lines.size() == 0) {
           // With no break at all, the whole trimmed text becomes one line.
           lines.addElement(text);
       } else {
           // Otherwise the pending tail is added; it is empty when the text ends with '&'.
           lines.addElement(text.substring(start, end));
       }
       
       String[] result = new String[lines.size()];
       lines.copyInto(result);
       
       return result;
   }

}
