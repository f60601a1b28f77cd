/*
 * Draws bevelled UI pieces and pages a list. createIcon builds a triangular arrow as an ARGB pixel
 * array: it fills triangles with fillTriangle, edges them with drawLine and turns the array into
 * an image. drawRaisedFrame and drawSunkenFrame draw the same highlight, shadow and border colours
 * onto a Graphics directly. An instance bound to a ChoiceList maps key codes to that list's
 * handleKey or changes its scroll offset a page at a time, and blendColor lightens a colour toward
 * white.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiRenderer {

	// Builds a bevelled triangular arrow image pointing in the given direction.
	public static Image createIcon(int size, int direction, int bgcolor,
			int darkCorner) {
		int highlight, shadowColor, borderColor;

		// Each channel of the shadow is halved and each channel of the border is quartered; the
		// masks drop bits shifted in from the channel above, e.g. 0x80C0FF gives shadow 0x40607F
		// and border 0x20303F, and OR-ing 0xff000000 makes them opaque.
		highlight = (darkCorner == 0xffffff) ? 0xffbbbbbb : 0xffffffff;
		shadowColor = 0xff000000 | ((bgcolor >> 1) & 0x7f7f7f);
		borderColor = 0xff000000 | ((bgcolor >> 2) & 0x3f3f3f);
		bgcolor = 0xff000000 | bgcolor;

		// An even size is reduced by one, so the triangle has a single middle row or column.
		if (((size) & 1) == 0)
			size--;
		// For size 7 a left or right arrow is 5 wide by 7 high; directions 1 and 3 swap this to 7
		// by 5, and ar2MinusAr1 is 3.
		int iconWidth = ((size) + 1) / 2 + 1;
		int iconHeight = size;
		if ((direction == 1) || (direction == 3)) {
			int t = iconWidth;
			iconWidth = iconHeight;
			iconHeight = t;
		}
		int ar2MinusAr1 = ((size) - 1) / 2;
		// Pixels that are never written stay 0, which is fully transparent once the image is built
		// with alpha.
		int pixels[] = new int[iconWidth * iconHeight];
		if (direction == 1) {
			// 0xffffff has a zero alpha byte, so these fills stay transparent, and the later
			// bgcolor fills cover the inner shape.
			fillTriangle(0, 0, ar2MinusAr1, 4, 0xffffff, iconWidth, pixels);
			fillTriangle(ar2MinusAr1 + 1, 0, ar2MinusAr1, 3, 0xffffff,
					iconWidth, pixels);
			fillTriangle(0, 0, ar2MinusAr1 + 1, 2, bgcolor, iconWidth, pixels);
			fillTriangle(ar2MinusAr1, 0, ar2MinusAr1 + 1, 1, bgcolor,
					iconWidth, pixels);
			drawLine(0, iconHeight - 2, ar2MinusAr1 - 1, 1, highlight,
					iconWidth, pixels);
			drawLine(1, iconHeight - 2, iconWidth - 2, iconHeight - 2,
					shadowColor, iconWidth, pixels);
			drawLine(ar2MinusAr1, 1, iconWidth - 2, iconHeight - 2,
					shadowColor, iconWidth, pixels);
			drawLine(ar2MinusAr1, 0, iconWidth - 1, iconHeight - 2,
					borderColor, iconWidth, pixels);
			drawLine(0, iconHeight - 1, iconWidth - 1, iconHeight - 1,
					borderColor, iconWidth, pixels);
		} else if (direction == 3) {
			fillTriangle(0, 2, ar2MinusAr1, 1, 0xffffff, iconWidth, pixels);
			fillTriangle(ar2MinusAr1 + 1, 2, ar2MinusAr1, 2, 0xffffff,
					iconWidth, pixels);
			fillTriangle(0, 1, ar2MinusAr1 + 1, 3, bgcolor, iconWidth, pixels);
			fillTriangle(ar2MinusAr1, 1, ar2MinusAr1 + 1, 4, bgcolor,
					iconWidth, pixels);
			drawLine(0, 0, iconWidth - 2, 0, highlight, iconWidth, pixels);
			drawLine(0, 1, ar2MinusAr1 - 1, iconHeight - 2, highlight,
					iconWidth, pixels);
			drawLine(ar2MinusAr1, iconHeight - 2, iconWidth - 2, 1,
					shadowColor, iconWidth, pixels);
			drawLine(ar2MinusAr1, iconHeight - 1, iconWidth - 1, 1,
					borderColor, iconWidth, pixels);
			drawLine(iconWidth - 1, 0, iconWidth - 1, 0, borderColor,
					iconWidth, pixels);
		} else if (direction == 2) {
			fillTriangle(0, 0, ar2MinusAr1, 4, 0xffffff, iconWidth, pixels);
			fillTriangle(0, ar2MinusAr1 + 1, ar2MinusAr1, 1, 0xffffff,
					iconWidth, pixels);
			fillTriangle(0, 0, ar2MinusAr1 + 1, 2, bgcolor, iconWidth, pixels);
			fillTriangle(0, ar2MinusAr1, ar2MinusAr1 + 1, 3, bgcolor,
					iconWidth, pixels);
			drawLine(1, ar2MinusAr1 - 1, iconWidth - 2, 0, highlight,
					iconWidth, pixels);
			drawLine(1, ar2MinusAr1, iconWidth - 2, iconHeight - 2,
					shadowColor, iconWidth, pixels);
			drawLine(iconWidth - 2, 1, iconWidth - 2, iconHeight - 2,
					shadowColor, iconWidth, pixels);
			drawLine(0, ar2MinusAr1, iconWidth - 2, iconHeight - 1,
					borderColor, iconWidth, pixels);
			drawLine(iconWidth - 1, 0, iconWidth - 1, iconHeight - 1,
					borderColor, iconWidth, pixels);
		} else if (direction == 4) {
			fillTriangle(2, 0, ar2MinusAr1, 3, 0xffffff, iconWidth, pixels);
			fillTriangle(2, ar2MinusAr1, ar2MinusAr1, 2, 0xffffff, iconWidth,
					pixels);
			fillTriangle(1, 0, ar2MinusAr1 + 1, 1, bgcolor, iconWidth, pixels);
			fillTriangle(1, ar2MinusAr1, ar2MinusAr1 + 1, 4, bgcolor,
					iconWidth, pixels);
			drawLine(0, 0, 0, iconHeight - 1, highlight, iconWidth, pixels);
			drawLine(1, 1, iconWidth - 2, ar2MinusAr1, shadowColor, iconWidth,
					pixels);
			drawLine(1, iconHeight - 2, iconWidth - 2, ar2MinusAr1,
					shadowColor, iconWidth, pixels);
			drawLine(1, 0, iconWidth - 1, ar2MinusAr1, borderColor, iconWidth,
					pixels);
			drawLine(1, iconHeight - 1, iconWidth - 1, ar2MinusAr1,
					borderColor, iconWidth, pixels);
		}
		Image img = null;
		// On failure the stack trace is printed and null is returned, so callers must handle a
		// null image.
		try {
			img = Image.createRGBImage(pixels, iconWidth, iconHeight, true);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return img;
	}

	/**
	 * Fills a right triangle of leg l whose corner is at (offx, offy) in a row-major buffer of
	 * width stride. Type 1 has its right angle at bottom-left, 2 at bottom-right, 3 at top-right,
	 * 4 at top-left, and any other type draws nothing. There is no bounds check.
	 */
	public static void fillTriangle(int offx, int offy, int l, int type,
			int color, int stride, int buffer[]) {
		int index = offx + offy * stride;
		switch (type) {
		// With l 3, rows get 1, 2 and 3 pixels starting at the left edge.
		case 1:
			for (int y = 0; y < l; y++)
				for (int x = 0; x < y + 1; x++)
					buffer[index + y * stride + x] = color;

			break;

		case 2:
			for (int y = 0; y < l; y++)
				for (int x = l - 1 - y; x < l; x++)
					buffer[index + y * stride + x] = color;

			break;

		case 3:
			for (int y = 0; y < l; y++)
				for (int x = y; x < l; x++)
					buffer[index + y * stride + x] = color;

			break;

		case 4:
			for (int y = 0; y < l; y++)
				for (int x = 0; x < l - y; x++)
					buffer[index + y * stride + x] = color;

			break;

		case 0:
		default:
			break;
		}
	}

	// Only vertical, horizontal and 45-degree lines are drawn; other slopes are ignored.
	private static void drawLine(int xl, int yl, int xh, int yh, int color,
			int stride, int pixels[]) {
		// A vertical or horizontal line takes its start from the smaller endpoint, so the
		// endpoints may come in either order.
		if (xl == xh) {
			int index;
			int len;
			if (yh < yl) {
				len = yl - yh + 1;
				index = yh * stride + xl;
			} else {
				len = yh - yl + 1;
				index = yl * stride + xl;
			}
			for (int i = 0; i < len; i++)
				pixels[index + i * stride] = color;

			return;
		}
		if (yl == yh) {
			int index;
			int len;
			if (xh < xl) {
				len = xl - xh + 1;
				index = yl * stride + xh;
			} else {
				len = xh - xl + 1;
				index = yl * stride + xl;
			}
			for (int i = 0; i < len; i++)
				pixels[index + i] = color;

			return;
		}
		if (Math.abs(yh - yl) != Math.abs(xh - xl))
			return;
		int len = Math.abs(yh - yl) + 1;
		int t;
		// After the swap the line always runs left to right, leaving only the row direction to
		// handle.
		if (xl > xh) {
			t = xl;
			xl = xh;
			xh = t;
			t = yl;
			yl = yh;
			yh = t;
		}
		int index;
		if (yh >= yl) {
			index = yl * stride + xl;
			for (int i = 0; i < len; i++)
				pixels[index + i * stride + i] = color;

		} else {
			// For (0,3) to (3,0), len is 4 and the index starts at row 0: step 0 sets (3,0) and
			// step 3 sets (0,3).
			index = yh * stride + xl;
			for (int i = 0; i < len; i++)
				pixels[index + i * stride + (len - 1 - i)] = color;

		}
	}

	/**
	 * Fills the rectangle, then draws the highlight on the top and left edges inset by borderSize,
	 * the half-intensity shadow just inside the bottom and right, and the quarter-intensity border
	 * on the outer bottom and right.
	 */
	public static void drawRaisedFrame(Graphics g, int x, int y, int w, int h,
			int bgcolor, int darkCorner, int borderSize) {
		g.setColor(bgcolor);
		g.fillRect(x, y, w, h);
		g.setColor(darkCorner == 0xffffff ? 0xbbbbbb : 0xffffff);
		g.drawLine(x + borderSize, y + borderSize, x + w - 2, y + borderSize);
		g.drawLine(x + borderSize, y + borderSize, x + borderSize, y + h - 2);
		g.setColor((bgcolor >> 1) & 0x7f7f7f);
		g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
		g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 2);
		g.setColor((bgcolor >> 2) & 0x3f3f3f);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
	}

	/**
	 * Reverses the raised bevel: the darkest colour is on the outer top and left, the shadow just
	 * inside it, and the highlight on the inner bottom and right.
	 */
	public static void drawSunkenFrame(Graphics g, int x, int y, int w, int h,
			int bgcolor, int darkCorner, int borderSize) {
		g.setColor(bgcolor);
		g.fillRect(x, y, w, h);
		g.setColor((bgcolor >> 2) & 0x3f3f3f);
		g.drawLine(x, y, x + w - 2, y);
		g.drawLine(x, y, x, y + h - 2);
		g.setColor((bgcolor >> 1) & 0x7f7f7f);
		g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
		g.setColor(darkCorner == 0xffffff ? 0xbbbbbb : 0xffffff);
		g.drawLine(x + 1, y + h - 1 - 1, x + w - 1 - 1, y + h - 1 - 1);
		g.drawLine(x + w - 1 - 1, y + 1, x + w - 1 - 1, y + h - 1 - 1);
	}

	ChoiceList owner;

	/**
	 * Codes 1 and -1 map to the owner's -2 and -1; larger codes page forward and codes below -1
	 * page back, but only when the item type is 4, otherwise they forward -4 or -3. Code 0 does
	 * nothing.
	 */
	public void handleKey(int keyCode) {
		if (keyCode == 1) {
			owner.handleKey(-2);
			return;
		}
		if (keyCode == -1) {
			owner.handleKey(-1);
			return;
		}
		if (keyCode > 1) {
			if (owner.getItemType(owner) != 4) {
				owner.handleKey(-4);
				return;
			}
			// A page is columns times visible rows; with 10 items and 2×2, offset 4 moves to 8,
			// while offset 8 already shows the last item and stays.
			if (owner.getScrollOffsetOf(owner)
					+ owner.getColumnCountOf(owner)
					* owner.getVisibleRowsOf(owner) >= owner
					.getItemCountOf(owner))
				return;
			owner.setScrollOffsetOf(owner,
					owner.getScrollOffsetOf(owner) + owner.getColumnCountOf(owner) * owner.getVisibleRowsOf(owner));
			// With selected 3 and offset 8 in 10 items, 11 is past the end, so the offset becomes
			// 10 - 3 - 1 = 6 and the selection lands on the last item.
			if (owner.getSelectedOf(owner) + owner.getScrollOffsetOf(owner) >= owner.getItemCountOf(owner)) {
				owner.setScrollOffsetOf(owner,
						owner.getItemCountOf(owner) - owner.getSelectedOf(owner) - 1);
				return;
			}
		} else if (keyCode < -1) {
			// Paging back stops when the offset is less than one page, so it never goes negative.
			if (owner.getItemType(owner) == 4) {
				if (owner.getScrollOffsetOf(owner) < owner
						.getColumnCountOf(owner) * owner.getVisibleRowsOf(owner))
					return;
				owner.setScrollOffsetOf(owner,
						owner.getScrollOffsetOf(owner)
								- owner.getColumnCountOf(owner)
								* owner.getVisibleRowsOf(owner));
				return;
			}
			owner.handleKey(-3);
			return;
		}
	}

	/**
	 * handleKey dereferences owner, so it needs an instance built with this constructor.
	 */
	UiRenderer(ChoiceList owner) {
		this.owner = owner;
	}

	public UiRenderer() {

	}

	/**
	 * Moves each channel t/p of the way toward 255, capped at 255; e.g. 0x204060 with t 1 and p 2
	 * gives 0x8F9FAF. The alpha byte is dropped, and a p of 0 throws ArithmeticException unless
	 * the colour is white.
	 */
	public static int blendColor(int color, int t, int p) {
		if (color == 0xffffff)
			return 0xffffff;
		int r = (color >> 16) & 0xff;
		int g = (color >> 8) & 0xff;
		int b = color & 0xff;
		r += ((0xff - r) * t) / p;
		g += ((0xff - g) * t) / p;
		b += ((0xff - b) * t) / p;
		if (r > 0xff)
			r = 0xff;
		if (g > 0xff)
			g = 0xff;
		if (b > 0xff)
			b = 0xff;
		return (r << 16) & 0xff0000 | (g << 8) & 0xff00 | b & 0xff;
	}

}
