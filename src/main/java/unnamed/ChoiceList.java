/*
 * Shows a scrollable list or grid of text, images and markers, and pages through a larger item set
 * in blocks of up to 40 fetched from a Renderable source. rebuildItems copies the item arrays into
 * vectors, layout sizes the title, cells and scroll bar, and paint draws everything into an
 * off-screen buffer that is redrawn only while the dirty flag is set. The drag snap and the
 * scrolling of long selected text set that flag again, so repeated paint calls animate them. Key
 * and pointer handlers move the selection through blockStart, scrollOffset and selectedOffset,
 * whose sum is the absolute item index. When the view runs past the loaded block they call
 * requestBlock, and onBlockLoaded installs the new block and returns the state to 19; activate
 * must run before painting or input has any effect.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The type field picks the cell style: 1 is a list with marker images or 1-based index labels, 2
 * uses radio markers, 3 uses check markers, and 4 is a grid with the image centred above the text.
 * Any other type makes rebuildMarkers throw an Error.
 */
public final class ChoiceList extends TouchHandler implements KeyHandler {
	private int left;
	private int top;
	private int width;
	private int height;
	/**
	 * Offset of the selected item from scrollOffset, so it stays within the visible page of
	 * columns * visibleRows cells.
	 */
	private int selectedOffset = 0;
	/**
	 * Index, within the loaded block, of the item drawn in the top-left cell.
	 */
	private int scrollOffset = 0;
	/**
	 * Absolute index of the first loaded item. Index labels, cellPainter and the key listener get
	 * indexes shifted by it.
	 */
	private int blockStart;
	/**
	 * Start passed to the block source by requestBlock. onBlockLoaded adopts it as blockStart for
	 * directions -1 and 1.
	 */
	private int pendingBlockStart;
	/**
	 * Item count across all blocks. It limits forward block requests and sets the scroll bar range
	 * in rows.
	 */
	private int totalCount;
	/**
	 * Items in the loaded block: the shorter of the image and text arrays when both are present.
	 */
	private int itemCount;
	private int columns;
	private int rowCount;
	private int visibleRows;
	private int cellWidth;
	private int cellHeight;
	private int listY;
	private int listHeight;
	private int listWidth;
	private int frameX;
	private int frameY;
	private int frameHeight;
	private int frameWidth;
	private int imageOffsetX = 0;
	private int imageOffsetY = 0;
	private Image background = null;
	private int backgroundColor = 0;
	private Image titleIcon = null;
	private Image titleBackground = null;
	private String titleText = null;
	private int titleX;
	private int titleHeight;
	private int hintBarHeight;
	private String leftHint = null;
	private String rightHint = null;
	private String centerHint = null;
	private PointerListener keyListener = null;
	// 16 = created, 17 = block requested, 18 = block arriving, 19 = ready
	private int state;
	private Renderable blockSource = null;
	private ScrollBar scrollBar = null;
	private int scrollBarX;
	private int scrollBarWidth;
	private Vector itemImages = null;
	private Vector itemTexts = null;
	private Vector markers = null;
	private Vector indexLabels = null;
	/**
	 * Source arrays. rebuildItems copies them into itemImages and itemTexts, and each loaded block
	 * replaces them.
	 */
	private Image[] images = null;
	private Image[] markerImages = null;
	private String[] texts = null;
	private Image indexBackground = null;
	private Image frameImage = null;
	private Image spareImage = null;
	private int highlightColor = 0;
	private int baseColor = 41215;
	private boolean hideHighlight;
	private Font font = ScreenConfig.font;
	private int fontHeight;
	/**
	 * Off-screen image of height top + height, so items are drawn at their screen y and the whole
	 * image is copied at y 0.
	 */
	private Image buffer = null;
	private int type = 1;
	private boolean locked = false;
	/**
	 * While true, the next paint redraws the buffer; otherwise paint only copies the buffer to the
	 * screen.
	 */
	private boolean dirty = true;
	private TimerKind cellPainter = null;
	/**
	 * Pixel shift of the content during a drag; a positive value moves items down.
	 * updateDragOffset splits it into whole rows and a remainder.
	 */
	private int dragDistance;
	/**
	 * Pixels still to travel while snapping to a row boundary, and the amount taken off on each
	 * repaint.
	 */
	private int snapRemaining;
	private int snapStep;
	private int dragPixelOffset;
	private int dragRows;
	private int dragFirstIndex;
	private int snapScrollOffset;
	private int snapSelected;
	private boolean dragEnabled;
	private boolean activated = false;
	/**
	 * 0 is idle, 1 is pressed on a cell and 3 is snapping; onPointerReleased turns 2 into 3, and
	 * paint animates only state 3.
	 */
	private int dragState = 0;
	private TitleBar hintBar = null;
	private PointerListener hintListener = new ForwardingListener(this);
	private UiRenderer scrollListener = new UiRenderer(this);
	/**
	 * Leftward shift in pixels of the selected text when it is wider than its cell, reset to 0
	 * after each key, tap and layout.
	 */
	private int marqueeOffset = 0;
	private boolean marqueeEnabled = false;
	/**
	 * Saved clip rectangles for pushClip and popClip, at most 7 deep.
	 */
	private int[] clipXStack = new int[8];
	private int[] clipYStack = new int[8];
	private int[] clipWidthStack = new int[8];
	private int[] clipHeightStack = new int[8];
	private int clipDepth = 0;

	/**
	 * Sets up a one-column list of type 1 showing the given texts; no layout happens until
	 * activate.
	 */
	public ChoiceList(int x, int y, int w, int h, Image backgroundImage,
			Image icon, String title, int listType, Font listFont, String[] itemTexts,
			Image[] itemMarkers, Image frame) {
		this.init(0, y, w, h, null, null, null, 1, listFont, 0, 1);
		this.texts = itemTexts;
		this.markerImages = null;
		this.frameImage = null;
		this.spareImage = null;
		this.setOffsets(0, 0);
	}

	/**
	 * Sets up a three-column grid of type 4 with images, texts and a frame image per cell; the
	 * last argument shifts every item image vertically.
	 */
	public ChoiceList(int x, int y, int w, int h, Image backgroundImage,
			Image icon, String title, int listType, Font listFont, Image[] itemImages,
			String[] itemTexts, Image frame, int offsetX, int offsetY, int imageOffset) {
		this.init(0, y, w, h, null, null, null, 4, listFont, 0, 3);
		this.texts = itemTexts;
		this.images = itemImages;
		this.frameImage = frame;
		this.spareImage = null;
		this.setOffsets(0, imageOffset);
	}

	/**
	 * Does nothing while width or height is 0. With no local arrays but a block source, it asks
	 * for the first block and stays loading (state 17); otherwise the list is ready at once.
	 */
	public final void activate() {
		if (this.width != 0 && this.height != 0) {
			this.rebuildItems();
			this.rebuildMarkers();
			this.layout();
			this.dirty = true;
			this.activated = true;
			if (this.texts == null && this.images == null && this.blockSource != null) {
				this.requestBlock(0);
				return;
			}
			this.state = 19;
		}
	}

	/**
	 * Puts the count, block start, scroll and selection back to 0 and the state to 16. The scroll
	 * bar column is 13 pixels wide at the right edge.
	 */
	private void init(int x, int y, int w, int h, Image backgroundImage,
			Image icon, String title, int listType, Font listFont, int flags, int columnCount) {
		this.left = x;
		this.top = y;
		this.width = w;
		this.height = h;
		this.font = listFont;
		this.columns = columnCount;
		this.scrollBarWidth = 13;
		this.scrollBarX = this.left + this.width - this.scrollBarWidth;
		this.type = listType;
		this.fontHeight = this.font.getHeight();
		this.totalCount = 0;
		this.blockStart = 0;
		this.scrollOffset = 0;
		this.selectedOffset = 0;
		this.itemCount = 0;
		this.hideHighlight = false;
		this.state = 16;
		this.highlightColor = this.baseColor;
		this.setTitle(icon, title, null);
		this.background = backgroundImage;
		this.backgroundColor = 16777215;
	}

	private void setItemImages(Image[] itemMarkers) {
		this.markerImages = itemMarkers;
		this.rebuildMarkers();
	}

	/**
	 * Built only once, until setHighlightColor clears it. The box is wide enough for "000" plus 4
	 * pixels and 2 pixels shorter than the font. If image creation fails it stays null, and the
	 * labels are then drawn without a box.
	 */
	private void createIndexBackground() {
		if (this.indexBackground == null) {
			try {
				int w = this.font.stringWidth("000") + 4;
				int h = this.fontHeight + 2 - 4;
				this.indexBackground = Image.createImage(w, h);
				Graphics g;
				(g = this.indexBackground.getGraphics()).setColor(UiRenderer
						.blendColor(this.baseColor, 2, 3));
				g.fillRect(1, 1, w - 2, h - 2);
				g.setColor(this.baseColor);
				g.drawRect(0, 0, w - 1, h - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills either markers or indexLabels with one entry per loaded item, so it must run after
	 * rebuildItems has set itemCount.
	 */
	private void rebuildMarkers() {
		Image marker = null;
		switch (this.type) {
		case 1:
			if (this.markerImages != null) {
				if (this.markers != null) {
					this.markers.removeAllElements();
				} else {
					this.markers = new Vector(1);
				}

				for (int index = 0; index < this.itemCount; ++index) {
					this.markers.addElement(this.markerImages[index]);
				}
				return;
			}

			// Type 1 with no marker images: each item gets its absolute 1-based number as a label.
			this.createIndexBackground();
			if (this.indexLabels != null) {
				this.indexLabels.removeAllElements();
			} else {
				this.indexLabels = new Vector(1);
			}

			int start = this.blockStart;

			// With blockStart 40 the first label is "41", so numbering carries on across blocks.
			for (int index = 0; index < this.itemCount; ++index) {
				this.indexLabels.addElement(new StringBuffer().append(
						start + index + 1).toString());
			}
			return;
		case 2:
		case 3:
			// Every item shares one marker image. If loading fails, all entries are null and paint
			// skips them.
			try {
				if (this.type == 2) {
					marker = Image.createImage("/res/ctr_radio.png");
				} else {
					marker = Image.createImage("/res/ctr_check.png");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (this.markers != null) {
				this.markers.removeAllElements();
			} else {
				this.markers = new Vector(1);
			}

			for (int index = 0; index < this.itemCount; ++index) {
				this.markers.addElement(marker);
			}
			return;
		case 4:
			return;
		default:
			throw new Error(new StringBuffer("Control Type Error.Type = ")
					.append(this.type).toString());
		}
	}

	/**
	 * Zero or negative totals are ignored. layout also raises the total to itemCount when it is
	 * smaller.
	 */
	public final void setTotalCount(int aTotal, int unused) {
		if (aTotal > 0) {
			this.totalCount = aTotal;
		}
	}

	public final void setHints(String left, String right, String center,
			PointerListener listener) {
		this.leftHint = left;
		this.rightHint = right;
		this.centerHint = center;
		this.keyListener = listener;
	}

	public final void setBlockSource(Renderable source) {
		this.blockSource = source;
	}

	public final void setRenderer(TimerKind painter) {
		this.cellPainter = painter;
	}

	private void setOffsets(int cx, int cy) {
		this.imageOffsetX = cx;
		this.imageOffsetY = cy;
	}

	public final void setTitle(Image icon, String title, Image titleBack) {
		this.titleIcon = icon;
		this.titleText = title;
		this.titleBackground = titleBack;
	}

	/**
	 * Sets both offsets as given without bounds checks, then syncs the scroll bar and forces a
	 * redraw.
	 */
	public final void setScrollPosition(int offset, int selected) {
		this.scrollOffset = offset;
		this.selectedOffset = selected;
		this.updateScrollBar();
		this.dirty = true;
	}

	public final int getScrollOffset() {
		return this.scrollOffset;
	}

	public final int getSelectedOffset() {
		return this.selectedOffset;
	}

	public final int getPageStart() {
		return this.blockStart;
	}

	/**
	 * True until activate or onBlockLoaded sets state 19, including before activation.
	 */
	public final boolean isLoading() {
		return this.state != 19;
	}

	public final void setHideHighlight(boolean hide) {
		this.hideHighlight = hide;
	}

	/**
	 * Also sets the default background to a blend of the color and rebuilds the index label box in
	 * the new color.
	 */
	public final void setHighlightColor(int color) {
		this.baseColor = color;
		this.highlightColor = color;
		this.backgroundColor = UiRenderer.blendColor(color, 17, 20);
		if (this.scrollBar != null) {
			this.scrollBar.setColor(color);
		}

		this.indexBackground = null;
		this.createIndexBackground();
	}

	public final void setTexts(String[] texts) {
		this.texts = texts;
	}

	private void setItems(Image[] images, String[] texts) {
		this.images = images;
		this.texts = texts;
	}

	/**
	 * 65536 marks an absent array, so the minimum of the two counts picks whichever array exists.
	 * For example, 5 images and 3 texts give 3 items, and 7 texts alone give 7. When both arrays
	 * are empty or null, the vectors and itemCount are left as they were.
	 */
	private void rebuildItems() {
		if (this.images == null && this.texts == null) {
			return;
		}

		if (this.itemImages != null && this.itemImages.size() > 0) {
			this.itemImages.removeAllElements();
		}

		if (this.itemTexts != null && this.itemTexts.size() > 0) {
			this.itemTexts.removeAllElements();
		}

		int textCount = 65536;
		int imageCount = 65536;
		if (this.images != null && this.images.length > 0) {
			imageCount = this.images.length;
			if (this.itemImages == null) {
				this.itemImages = new Vector(1);
			}
		}

		if (this.texts != null && this.texts.length > 0) {
			textCount = this.texts.length;
			if (this.itemTexts == null) {
				this.itemTexts = new Vector(1);
			}
		}

		if (imageCount == 65536 && textCount == 65536) {
			return;
		}

		int total = imageCount > textCount ? textCount : imageCount;
		if (this.itemImages != null) {
			for (int index = 0; index < total; ++index) {
				this.itemImages.addElement(this.images[index]);
			}
		}

		if (this.itemTexts != null) {
			for (int index = 0; index < total; ++index) {
				this.itemTexts.addElement(this.texts[index]);
			}
		}

		this.itemCount = total;
		// Ceiling division: 7 items in 3 columns give 3 rows.
		this.rowCount = (this.itemCount + this.columns - 1) / this.columns;
	}

	/**
	 * Computes the title height, the cell size from the first item, the number of whole visible
	 * rows and the scroll bar. It ends by resetting the marquee and drag state, so it must follow
	 * rebuildItems.
	 */
	private void layout() {
		Image firstImage = null;
		String firstText = null;
		if (this.itemImages != null && this.itemImages.size() > 0) {
			firstImage = (Image) this.itemImages.elementAt(0);
		}

		if (this.itemTexts != null && this.itemTexts.size() > 0) {
			firstText = (String) this.itemTexts.elementAt(0);
		}

		// title area
		int iconWidth = 0;
		int iconHeight = 0;
		int textWidth = 0;
		int textHeight = 0;
		if (this.titleIcon != null) {
			iconWidth = this.titleIcon.getWidth();
			iconHeight = this.titleIcon.getHeight();
		}

		if (this.titleText != null) {
			textWidth = this.font.stringWidth(this.titleText);
			textHeight = this.fontHeight;
		}

		if (this.titleIcon == null && this.titleText == null) {
			this.titleHeight = 0;
			this.titleX = 0;
		} else {
			// Centres icon plus text across the width; the title is as tall as the taller of the
			// icon, the text and the title background.
			this.titleX = this.left + (this.width - (iconWidth + textWidth)) / 2;
			this.titleHeight = iconHeight > textHeight ? iconHeight : textHeight;
			if (this.titleBackground != null && this.titleBackground.getHeight() > this.titleHeight) {
				this.titleHeight = this.titleBackground.getHeight();
			}
		}

		// cell height from the first item and the frame image
		int rowHeight = 0;
		int labelHeight = 0;
		if (this.itemCount == 0) {
			this.cellHeight = 0;
		} else {
			if (firstImage != null) {
				rowHeight = firstImage.getHeight();
			}

			int frameH;
			if (this.frameImage != null && (frameH = this.frameImage.getHeight()) > rowHeight) {
				rowHeight = frameH;
			}

			if (rowHeight > 0) {
				rowHeight += 2;
			}

			if (firstText != null) {
				labelHeight = this.fontHeight + 2 * (this.type == 4 ? 1 : 2);
			}

			// Grids stack the image height and the label; other types take the larger. With a
			// 40-pixel image and a 16-pixel font, type 4 gives 42 + 18 = 60 and type 1 gives
			// max(42, 20) = 42.
			if (labelHeight > 0) {
				rowHeight = this.type == 4 ? rowHeight + labelHeight : (labelHeight < rowHeight ? rowHeight
						: labelHeight);
			}

			this.cellHeight = rowHeight;
		}

		// The hint bar is created once, only if some hint was set before layout, and it takes
		// fontHeight + 6 pixels at the bottom.
		if (this.hintBar == null
				&& (this.leftHint != null || this.rightHint != null || this.centerHint != null)) {
			this.hintBarHeight = this.fontHeight + 6;
			this.hintBar = new TitleBar(this.left, this.top + this.height - this.hintBarHeight, this.width,
					this.hintBarHeight, this.leftHint, this.rightHint, this.centerHint, this.hintListener,
					this.baseColor, this.font);
			this.hintBar.setVisible(false);
		}

		// One pixel of margin above and below. With height 200, title 20 and no hint bar, space is
		// 178. A 30-pixel cell gives 5 rows and 150 pixels. The 28 left over is at least 5, so
		// each cell grows by 28 / 6 = 4 to 34. The list is then 170 high and starts at top + 25.
		int space = this.height - 1 - 1 - this.titleHeight - this.hintBarHeight;
		if (this.itemCount != 0) {
			this.visibleRows = space / this.cellHeight;
			this.listHeight = this.visibleRows * this.cellHeight;
			if (space - this.listHeight >= this.visibleRows) {
				this.cellHeight += (space - this.listHeight) / (this.visibleRows + 1);
				this.listHeight = this.cellHeight * this.visibleRows;
			}

			this.listY = this.top + this.titleHeight + 1 + (space - this.listHeight) / 2;
		} else {
			this.visibleRows = 0;
			this.listHeight = space;
			this.listY = this.top + this.titleHeight + 1;
		}

		// Without a block source the loaded items are the whole set.
		if (this.blockSource == null || this.totalCount < this.itemCount) {
			this.totalCount = this.itemCount;
		}

		if (this.frameImage != null) {
			this.frameWidth = this.frameImage.getWidth();
			this.frameHeight = this.frameImage.getHeight();
		}

		// The scroll bar appears only when rows overflow the view, and it then takes 13 pixels
		// from the cell width.
		if (this.visibleRows < this.rowCount) {
			this.scrollBarX = this.left + this.width - 13;
			if (this.scrollBar == null) {
				this.scrollBar = new ScrollBar(this.scrollBarX, this.listY, this.listHeight, this.scrollListener);
			}

			this.scrollBar.setRange((this.totalCount + this.columns - 1) / this.columns, 0, this.visibleRows);
			this.scrollBar.setColor(this.baseColor);
			this.scrollBar.setVisible(true);
			this.listWidth = this.width - 13;
		} else {
			if (this.scrollBar != null) {
				this.scrollBar.setVisible(false);
			}

			this.listWidth = this.width;
		}

		this.cellWidth = this.listWidth / this.columns;
		this.resetMarquee();
		this.resetDrag();
	}

	/**
	 * The bar position is the absolute row of the selection. For example, blockStart 40, scroll 6,
	 * selected 2 and 3 columns give row 16.
	 */
	private void updateScrollBar() {
		if (this.scrollBar != null && this.scrollBar.isVisible()) {
			this.scrollBar.setRange((this.totalCount + this.columns - 1) / this.columns,
					(this.blockStart + this.selectedOffset + this.scrollOffset) / this.columns,
					this.visibleRows);
		}
	}

	public final void setRepaint(boolean repaint) {
		this.dirty = repaint;
	}

	/**
	 * Redraws the buffer only when dirty, then always copies it to the screen. Nothing is drawn
	 * before activate.
	 */
	public final void paint(Graphics graphics) {
		graphics.setFont(this.font);
		if (!this.activated) {
			return;
		}

		if (this.buffer == null) {
			try {
				this.buffer = Image.createImage(this.width, this.top + this.height);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (this.dirty) {
			this.dirty = false;
			Graphics g = this.buffer.getGraphics();
			g.setFont(this.font);
			// 1 = centred text (grid), 0 = left aligned
			int textAlign = this.type == 4 ? 1 : 0;
			this.pushClip(g, this.left, this.top, this.width, this.height);
			if (this.background != null) {
				g.drawImage(this.background, this.left, this.top, 20);
			} else {
				g.setColor(this.backgroundColor);
				g.fillRect(this.left, this.top, this.width, this.height);
			}

			int titleDrawX = this.titleX;
			if (this.titleIcon != null || this.titleText != null) {
				if (this.titleBackground == null) {
					g.setColor(192, 192, 192);
					g.fillRect(this.left, this.top, this.width, this.titleHeight);
					g.setColor(128, 128, 128);
					g.drawRect(this.left, this.top, this.width - 1, this.titleHeight - 1);
				} else {
					g.drawImage(this.titleBackground, this.left, this.top, 20);
				}
			}

			if (this.titleIcon != null) {
				g.drawImage(this.titleIcon, titleDrawX, this.top + (this.titleHeight - this.titleIcon.getHeight()) / 2, 20);
				titleDrawX += this.titleIcon.getWidth();
			}

			if (this.titleText != null) {
				g.setColor(0);
				g.drawString(this.titleText, titleDrawX, this.top + (this.titleHeight - this.fontHeight) / 2, 20);
			}

			if (this.hintBar != null) {
				this.hintBar.paint(g);
			}

			this.popClip(g);
			if (this.itemCount > 0) {
				// Each repaint moves the drag by one snap step and stays dirty. Once the remainder
				// is no larger than a step, the snap target is committed and the drag state
				// cleared.
				if (this.dragEnabled && this.dragState == 3) {
					// snapping animation after a drag
					if (Math.abs(this.snapRemaining) > Math.abs(this.snapStep)) {
						this.dragDistance -= this.snapStep;
						this.snapRemaining -= this.snapStep;
						this.dirty = true;
					} else {
						this.selectedOffset = this.snapSelected;
						this.scrollOffset = this.snapScrollOffset;
						this.dragFirstIndex = this.snapScrollOffset;
						this.resetDrag();
						this.updateScrollBar();
					}
				}

				// During a drag, two extra rows cover the partly visible rows at the top and
				// bottom edges.
				int extraRows;
				if (this.dragDistance != 0) {
					this.updateDragOffset();
					extraRows = 2;
				} else {
					this.dragFirstIndex = this.scrollOffset;
					this.dragPixelOffset = 0;
					extraRows = 0;
				}

				this.pushClip(g, this.left, this.listY, this.width, this.listHeight);

				// Cells are filled row-major starting at dragFirstIndex, which equals scrollOffset
				// when there is no drag.
				for (int row = 0; row < this.visibleRows + extraRows; ++row) {
					for (int col = 0; col < this.columns; ++col) {
						int idx = this.dragFirstIndex + row * this.columns + col;
						// Indexes before the block appear when a drag pulls the list down past its
						// start; they are left blank.
						if (idx < 0) {
							continue;
						}

						// At the first index past the loaded items, row is set beyond any limit so
						// both loops end.
						if (idx + 1 > this.itemCount) {
							row = 4096;
							break;
						}

						// Selection is compared with the index inside the block, not the absolute
						// index.
						boolean isSelected = idx == this.selectedOffset + this.scrollOffset;
						int cellX = this.left + col * this.cellWidth;
						int cellLeft = cellX;
						int cellY = this.listY + row * this.cellHeight + this.dragPixelOffset;
						if (isSelected && !this.hideHighlight) {
							g.setColor(this.highlightColor);
							g.fillRoundRect(cellX, cellY, this.cellWidth, this.cellHeight, 5, 5);
						}

						// Grids sit the frame just above the text line; other types centre it
						// vertically in the cell.
						if (this.frameImage != null) {
							this.frameX = cellX + (this.cellWidth - this.frameWidth) / 2;
							if (this.type == 4) {
								this.frameY = cellY + (this.cellHeight - this.fontHeight - 2 - this.frameHeight);
							} else {
								this.frameY = cellY + (this.cellHeight - this.frameHeight) / 2;
							}

							g.drawImage(this.frameImage, this.frameX, this.frameY, 20);
						}

						int usedWidth = 0;
						int itemY = cellY;
						// A marker image or an index label goes at the left edge, and usedWidth
						// records how far later content must move right.
						if (this.markers != null && this.markers.size() > idx) {
							Image marker;
							if ((marker = (Image) this.markers.elementAt(idx)) != null) {
								g.drawImage(marker, cellX + 2, itemY + (this.cellHeight - marker.getHeight()) / 2, 20);
								usedWidth = marker.getWidth() + 2;
							}
						} else if (this.indexLabels != null && this.indexLabels.size() > idx) {
							int labelOffset = 0;
							if (this.indexBackground != null) {
								g.drawImage(this.indexBackground, cellX + 2,
										itemY + (this.cellHeight - this.indexBackground.getHeight()) / 2, 20);
								labelOffset = this.indexBackground.getWidth();
								usedWidth = 0 + (labelOffset + 2);
							}

							String label;
							if ((label = (String) this.indexLabels.elementAt(idx)) != null && label.length() > 0) {
								if (labelOffset != 0) {
									labelOffset = (labelOffset - this.font.stringWidth(label)) / 2;
								} else {
									usedWidth = this.font.stringWidth(label) + 2;
								}

								g.setColor(0);
								g.drawString(label, cellX + 2 + labelOffset, itemY + (this.cellHeight - this.fontHeight) / 2, 20);
							}
						}

						// Anchor 6 is LEFT|VCENTER and 3 is HCENTER|VCENTER, so list images follow
						// the marker while other types centre the image in the cell.
						Image itemImage;
						if (this.itemImages != null && this.itemImages.size() > idx
								&& (itemImage = (Image) this.itemImages.elementAt(idx)) != null) {
							if (this.type == 4) {
								itemY = cellY + (this.cellHeight - this.fontHeight - 2) / 2;
							} else {
								itemY = cellY + this.cellHeight / 2;
							}

							if (this.type == 1) {
								cellX += usedWidth + 2;
								usedWidth = itemImage.getWidth() + 2;
								g.drawImage(itemImage, cellX, itemY + this.imageOffsetY, 6);
							} else {
								g.drawImage(itemImage, cellX + this.cellWidth / 2 + this.imageOffsetX,
										itemY + this.imageOffsetY, 3);
							}
						}

						// Text starts after the marker and image. Grids put it on the cell's
						// bottom line with 6 pixels of padding each side.
						int textX = cellX + usedWidth;
						if (this.itemTexts != null && this.itemTexts.size() > idx) {
							int padding;
							if (this.type == 4) {
								itemY = cellY + this.cellHeight - this.fontHeight - 1;
								padding = 6;
							} else {
								itemY = cellY + (this.cellHeight - this.fontHeight) / 2;
								padding = 0;
							}

							String text = (String) this.itemTexts.elementAt(idx);
							int maxWidth = this.cellWidth - (textX - cellLeft) - (padding << 1);
							int textLeft = textX + padding;
							int align = textAlign;
							// Text is drawn only while marqueeEnabled is set; resetMarquee sets it
							// and layout, key handling and taps call that.
							if (text != null && text.length() > 0 && this.marqueeEnabled) {
								int clipX = g.getClipX();
								int clipY = g.getClipY();
								int clipWidth = g.getClipWidth();
								int clipHeight = g.getClipHeight();
								int color = g.getColor();
								int stringWidth = this.font.stringWidth(text);
								// Unselected text that overflows is left aligned so its start
								// stays readable.
								if (!isSelected && stringWidth > maxWidth) {
									align = 0;
								}

								// Skips text wholly outside the list area and clips partly hidden
								// lines to it, restoring the previous clip and color afterwards.
								if (itemY + this.fontHeight > this.listY && itemY < this.listY + this.listHeight) {
									int visibleTop = itemY;
									int visibleHeight = this.fontHeight;
									if (itemY < this.listY) {
										visibleHeight = this.fontHeight - (this.listY - itemY);
										visibleTop = this.listY;
									}

									if (itemY + this.fontHeight > this.listY + this.listHeight) {
										visibleHeight = this.listY + this.listHeight - itemY;
									}

									g.setClip(textLeft, visibleTop, maxWidth, visibleHeight);
									g.setColor(0);
									// Overflowing selected text shifts 2 pixels left per repaint,
									// with a second copy 10 pixels after its end to fill the gap.
									// Once it has fully left the box, the offset starts again at
									// 0.
									if (isSelected && stringWidth >= maxWidth) {
										// scroll the selected text that does not fit
										g.drawString(text, textLeft + this.marqueeOffset, itemY, 20);
										if (stringWidth + this.marqueeOffset + 10 < maxWidth) {
											g.drawString(text, textLeft + stringWidth + this.marqueeOffset + 10, itemY, 20);
										}

										this.marqueeOffset -= 2;
										if (stringWidth + this.marqueeOffset < 0) {
											this.marqueeOffset = 0;
										}

										this.dirty = true;
									} else {
										int drawX;
										switch (align) {
										case 1:
											drawX = textLeft + (maxWidth - stringWidth) / 2;
											break;
										case 2:
											drawX = textLeft + (maxWidth - stringWidth);
											break;
										default:
											drawX = textLeft;
											break;
										}

										g.drawString(text, drawX, itemY, 20);
									}

									g.setColor(color);
									g.setClip(clipX, clipY, clipWidth, clipHeight);
								}
							}
						}

						// The painter gets the absolute index. Type 1 passes a position measured
						// from the right edge, and other types pass the frame rectangle.
						if (this.cellPainter != null) {
							if (this.type == 1) {
								this.cellPainter.paintCell(g, idx + this.blockStart, this.width - textX, itemY,
										this.frameWidth, this.frameHeight);
							} else {
								this.cellPainter.paintCell(g, idx + this.blockStart, this.frameX, this.frameY,
										this.frameWidth, this.frameHeight);
							}
						}
					}
				}

				this.popClip(g);
				if (this.scrollBar != null && this.scrollBar.isVisible()) {
					this.scrollBar.paint(g);
				}
			}
		}

		// Copying the buffer at y 0 works because the buffer holds the whole area from the top of
		// the screen down.
		graphics.setClip(this.left, this.top, this.width, this.height);
		graphics.drawImage(this.buffer, this.left, 0, 20);
		// While a block is requested or arriving, the source draws over the list.
		if (this.blockSource != null && (this.state == 17 || this.state == 18)) {
			this.blockSource.draw(graphics, this.left, this.top, this.width, this.height);
		}
	}

	/**
	 * Returns false when inactive, when loading, or when a move is blocked at an edge, so the
	 * caller may handle the key itself. Any key while active forces a redraw.
	 */
	public final boolean handleKey(int key) {
		boolean handled = false;
		if (!this.activated) {
			return false;
		}

		this.dirty = true;
		if (this.state != 19) {
			return false;
		}

		new StringBuffer("onKeyDown 1.KeyCode:").append(key).toString();
		switch (key) {
		// soft keys and fire
		case -7:
		case -6:
		case -5:
			if (this.keyListener != null) {
				this.keyListener.dispatchKey(key, this.blockStart + this.scrollOffset + this.selectedOffset);
			}

			handled = true;
			break;
		// right
		case -4:
			// The grid steps to the next cell. Past the last visible cell it scrolls one row and
			// lands on the first cell of the new last row. With 3 columns and 2 rows, offset 5
			// becomes scroll + 3 and offset 3.
			if (this.type == 4) {
				if (this.selectedOffset + this.scrollOffset + 1 >= this.itemCount) {
					handled = false;
				} else {
					if (this.selectedOffset + 1 >= this.columns * this.visibleRows) {
						this.scrollOffset += this.columns;
						this.selectedOffset -= this.columns - 1;
						if (this.selectedOffset + this.scrollOffset + 1 > this.itemCount) {
							this.selectedOffset = this.itemCount - this.scrollOffset - 1;
						}
					} else {
						++this.selectedOffset;
					}

					handled = true;
				}
			} else {
				// Other types page forward by a full screen. If the next page is partial and no
				// more blocks exist, the last full page is shown. If it is partial and more exist,
				// or past the end, the next block is requested.
				int nextPage;
				if ((nextPage = this.scrollOffset + this.columns * this.visibleRows) >= this.itemCount) {
					if (this.itemCount + this.blockStart >= this.totalCount) {
						if (this.scrollOffset + this.selectedOffset + 1 < this.itemCount) {
							this.selectedOffset = this.itemCount - this.scrollOffset - 1;
							handled = true;
						} else {
							handled = false;
						}
					} else {
						this.requestBlock(1);
						handled = true;
					}
				} else if (nextPage + this.columns * this.visibleRows > this.itemCount) {
					if (this.itemCount + this.blockStart >= this.totalCount) {
						this.scrollOffset = this.itemCount - this.columns * this.visibleRows;
					} else {
						this.requestBlock(1);
					}

					handled = true;
				} else {
					this.scrollOffset += this.columns * this.visibleRows;
					handled = true;
				}
			}
			break;
		// left
		case -3:
			// The grid steps back one cell, wrapping to the last column of the row above when at
			// the first cell.
			if (this.type == 4) {
				if (this.selectedOffset == 0) {
					if (this.scrollOffset == 0) {
						handled = false;
					} else {
						this.scrollOffset -= this.columns;
						this.selectedOffset = this.columns - 1;
						handled = true;
					}
				} else {
					--this.selectedOffset;
					handled = true;
				}
			} else if (this.scrollOffset == 0) {
				if (this.blockStart == 0) {
					if (this.selectedOffset > 0) {
						this.selectedOffset = 0;
						handled = true;
					} else {
						handled = false;
					}
				} else {
					this.requestBlock(-1);
					handled = true;
				}
			} else if (this.scrollOffset < this.columns * this.visibleRows) {
				if (this.blockStart == 0) {
					this.scrollOffset = 0;
				} else {
					this.requestBlock(-1);
				}

				handled = true;
			} else {
				this.scrollOffset -= this.columns * this.visibleRows;
				handled = true;
			}
			break;
		// down
		case -2: {
			// The selection moves down a row while inside the view, then the view scrolls a row.
			// At the last loaded row, lists request the next block unless this is the overall last
			// row; grids stop.
			int row = (this.selectedOffset + this.scrollOffset) / this.columns;
			int absoluteRow = (this.selectedOffset + this.scrollOffset + this.blockStart) / this.columns;
			if (this.selectedOffset / this.columns + 1 < this.visibleRows) {
				this.selectedOffset += this.columns;
				if (this.selectedOffset + this.scrollOffset + 1 > this.itemCount) {
					this.selectedOffset = this.itemCount - this.scrollOffset - 1;
				}

				handled = true;
			} else if (row + 1 == this.rowCount) {
				if (absoluteRow + 1 != (this.totalCount + this.columns - 1) / this.columns
						&& this.type != 4) {
					this.requestBlock(1);
					handled = true;
				} else {
					handled = false;
				}
			} else {
				this.scrollOffset += this.columns;
				if (this.selectedOffset + this.scrollOffset + 1 > this.itemCount) {
					this.selectedOffset = this.itemCount - this.scrollOffset - 1;
				}

				handled = true;
			}
			break;
		}
		// up
		case -1:
			// Mirror of down. At the top, lists request the previous block unless fewer than
			// columns items precede it; grids stop.
			if (this.selectedOffset >= this.columns) {
				this.selectedOffset -= this.columns;
				handled = true;
			} else if (this.scrollOffset < this.columns) {
				if (this.blockStart < this.columns || this.type == 4) {
					handled = false;
				} else {
					this.requestBlock(-1);
					handled = true;
				}
			} else {
				this.scrollOffset -= this.columns;
				handled = true;
			}
			break;
		default:
			break;
		}

		this.resetMarquee();
		this.updateScrollBar();
		new StringBuffer("onKeyDown 2.KeyCode:").append(key).toString();
		return handled;
	}

	/**
	 * Refused without a source, backward from block 0, or forward when all items are loaded.
	 * Blocks are 40 items. Backward, blockStart 80 and scroll 10 give start 50; blockStart 20 and
	 * scroll 5 give start 0 and count 20. Forward, blockStart 40 and scroll 30 with 100 total give
	 * start 70 and count 30.
	 */
	private void requestBlock(int direction) {
		if (this.blockSource != null && (direction != -1 || this.blockStart > 0)
				&& (direction != 1 || this.blockStart + this.itemCount < this.totalCount)) {
			this.state = 17;
			int count = 40;
			int start;
			switch (direction) {
			case -1:
				if (this.scrollOffset + this.blockStart < 40) {
					start = 0;
					count = this.blockStart;
					break;
				}
				start = this.scrollOffset + this.blockStart - 40;
				break;
			case 0:
				start = 0;
				break;
			case 1:
				if ((start = this.scrollOffset + this.blockStart) + 40 > this.totalCount) {
					count = this.totalCount - start;
				}
				break;
			default:
				return;
			}

			this.pendingBlockStart = start;
			this.blockSource.requestBlock(start, count, direction);
		}
	}

	/**
	 * A count of 0 or less leaves the items unchanged and only marks the list ready. A positive
	 * total replaces totalCount. The align value selects how the new block is positioned.
	 */
	public final void onBlockLoaded(Image[] blockImages, String[] blockTexts,
			Image[] unused, int count, int total, int align) {
		this.state = 18;
		new StringBuffer("CtrGetBlockOk.Count:").append(count).append(" align:")
				.append(align).append(" max:").append(total).toString();
		if (count <= 0) {
			this.state = 19;
			return;
		}

		if (total > 0) {
			this.totalCount = total;
		}

		switch (align) {
		// Backward load: the view lands on the last page of the new block. For example, 40 items
		// and a page of 6 give scroll 34. Index labels are renumbered from the new blockStart.
		case -1:
			this.setItems(blockImages, blockTexts);
			this.rebuildItems();
			this.blockStart = this.pendingBlockStart;
			this.scrollOffset = this.itemCount - this.visibleRows * this.columns;
			this.setItemImages(null);
			break;
		// Initial load: layout runs again because item sizes may differ from before, and the view
		// goes to the first item.
		case 0:
			this.blockStart = 0;
			this.setItems(blockImages, blockTexts);
			this.rebuildItems();
			this.setItemImages(null);
			this.layout();
			this.scrollOffset = 0;
			this.selectedOffset = 0;
			if (this.type == 4) {
				this.totalCount = this.itemCount;
			}
			break;
		// Forward load: the view starts at the block's first item, and the selection is clamped if
		// the block is short.
		case 1:
			this.blockStart = this.pendingBlockStart;
			this.setItems(blockImages, blockTexts);
			this.rebuildItems();
			this.setItemImages(null);
			this.scrollOffset = 0;
			if (this.scrollOffset + this.selectedOffset >= this.itemCount) {
				this.selectedOffset = this.itemCount - this.scrollOffset - 1;
			}
			break;
		default:
			break;
		}

		this.state = 19;
		new StringBuffer("CtrGetBlockOk2.Count:").append(count)
				.append(" align:").append(align).toString();
		this.dirty = true;
	}

	/**
	 * Taps on the hint bar go to it. Inside the list, taps go to the scroll bar column or select
	 * the cell under the pointer, and input is ignored while a drag is in state 2 or snapping.
	 */
	public final void onPointerPressed(int px, int py) {
		if (!this.activated) {
			return;
		}

		this.dirty = true;
		if (this.state != 19) {
			return;
		}

		if (py >= this.top + this.height - this.hintBarHeight
				&& py < this.top + this.height && this.hintBar != null) {
			this.hintBar.pointerPressed(px, py);
		}

		if (this.itemCount > 0 && px >= this.left && py >= this.listY && px < this.left + this.width
				&& py < this.listY + this.listHeight) {
			if (this.scrollBar != null
					&& this.scrollBar.isVisible() && px >= this.left + this.width - this.scrollBarWidth
					&& px < this.left + this.width
					&& py >= this.listY && py < this.listY + this.listHeight) {
				this.scrollBar.handlePointer(px, py);
				return;
			}

			if (this.dragEnabled) {
				if (this.dragState == 3 || this.dragState == 2) {
					return;
				}

				this.resetDrag();
				this.dragState = 1;
			} else {
				this.dragState = 0;
			}

			// The cell is counted from the visible page, so the stored index is an offset from
			// scrollOffset. Empty or out-of-page cells give -1, which cancels the drag.
			int index;
			if (this.itemCount > 0) {
				int col = (px - this.left + 1) / this.cellWidth;
				int row = (py - this.listY + 1) / this.cellHeight;
				if ((index = row * this.columns + col) + this.scrollOffset + 1 > this.itemCount || index < 0
						|| index >= this.visibleRows * this.columns) {
					index = -1;
				}
			} else {
				index = 0;
			}

			if (index == -1) {
				this.dragState = 0;
				return;
			}

			this.selectedOffset = index;
			this.resetMarquee();
			this.updateScrollBar();
		}
	}

	/**
	 * A release after a plain press, or with dragging disabled, acts as the fire key on the
	 * selected item. A release in drag state 2 starts the snap instead.
	 */
	public final void onPointerReleased(int px, int py) {
		if (!this.activated) {
			return;
		}

		this.dirty = true;
		if (this.state != 19) {
			return;
		}

		if (py >= this.top + this.height - this.hintBarHeight
				&& py < this.top + this.height && this.hintBar != null) {
			this.hintBar.pointerReleased(px, py);
		}

		if (this.itemCount <= 0) {
			return;
		}

		if (this.dragState != 1 && this.dragEnabled) {
			if (this.dragState == 2) {
				// start snapping to a whole row
				this.dragState = 3;
				this.updateDragOffset();
				// Dragged above the start: snap back to offset 0. Dragged past the end: snap to
				// the last full page. Otherwise, a row shown at least half way is snapped in and a
				// lesser one pushed out.
				if (this.dragFirstIndex < 0) {
					this.snapRemaining = Math.abs(this.dragFirstIndex) / this.columns * this.cellHeight
							- Math.abs(this.dragPixelOffset);
					this.snapScrollOffset = 0;
				} else if (this.dragFirstIndex + this.visibleRows * this.columns > this.itemCount) {
					int rows = this.rowCount > this.visibleRows ? this.visibleRows : this.rowCount;
					this.snapRemaining = -1 * ((rows - (this.rowCount - (this.dragFirstIndex / this.columns + 1) + 1))
							* this.cellHeight + Math.abs(this.dragPixelOffset));
					this.snapScrollOffset = (this.rowCount - rows) * this.columns;
				} else if (this.dragPixelOffset != 0) {
					if (Math.abs(this.dragPixelOffset) << 1 >= this.cellHeight) {
						this.snapRemaining = this.cellHeight - Math.abs(this.dragPixelOffset);
						this.snapScrollOffset = this.dragFirstIndex + this.columns;
					} else {
						this.snapRemaining = -1 * Math.abs(this.dragPixelOffset);
						this.snapScrollOffset = this.dragFirstIndex;
					}
				}

				// Keeps the same item selected after the view moves to the snap target.
				this.snapSelected = this.selectedOffset - (this.snapScrollOffset - this.scrollOffset);
				// Under half a cell is covered in one step, under a cell in two, and otherwise in
				// fifths.
				if (Math.abs(this.snapRemaining) << 1 < this.cellHeight) {
					this.snapStep = this.snapRemaining;
					return;
				}

				if (Math.abs(this.snapRemaining) < this.cellHeight) {
					this.snapStep = this.snapRemaining / 2;
					return;
				}

				this.snapStep = this.snapRemaining / 5;
			}
			return;
		}

		this.dragState = 0;
		this.handleKey(-5);
	}

	/**
	 * Dragging is enabled only when items are loaded.
	 */
	private void resetDrag() {
		this.dragDistance = 0;
		this.snapRemaining = 0;
		this.snapStep = 0;
		this.dragPixelOffset = 0;
		this.dragRows = 0;
		this.dragFirstIndex = 0;
		this.snapScrollOffset = 0;
		this.snapSelected = 0;
		this.dragState = 0;
		if (this.itemCount > 0) {
			this.dragEnabled = true;
		} else {
			this.dragEnabled = false;
		}
	}

	/**
	 * With cellHeight 30 and distance 70, the remainder 10 and 2 rows become 3 rows and offset
	 * -20, so drawing starts three rows above scrollOffset at listY - 20. A distance of -70 gives
	 * offset -10 and starts two rows below.
	 */
	private void updateDragOffset() {
		this.dragPixelOffset = this.dragDistance % this.cellHeight;
		this.dragRows = (this.dragDistance - this.dragPixelOffset) / this.cellHeight;
		if (this.dragDistance > 0) {
			if (this.dragPixelOffset != 0) {
				++this.dragRows;
			}

			this.dragPixelOffset -= this.cellHeight;
		}

		this.dragFirstIndex = this.scrollOffset - this.dragRows * this.columns;
	}

	private void resetMarquee() {
		this.marqueeOffset = 0;
		this.marqueeEnabled = true;
	}

	/**
	 * When 7 clips are already saved, the oldest is dropped so the newest always fits.
	 */
	private void pushClip(Graphics g, int clipX, int clipY, int clipW, int clipH) {
		if (this.clipDepth >= 7) {
			for (int index = 0; index < 6; ++index) {
				this.clipXStack[index] = this.clipXStack[index + 1];
				this.clipYStack[index] = this.clipYStack[index + 1];
				this.clipWidthStack[index] = this.clipWidthStack[index + 1];
				this.clipHeightStack[index] = this.clipHeightStack[index + 1];
			}

			--this.clipDepth;
		}

		this.clipXStack[this.clipDepth] = g.getClipX();
		this.clipYStack[this.clipDepth] = g.getClipY();
		this.clipWidthStack[this.clipDepth] = g.getClipWidth();
		this.clipHeightStack[this.clipDepth] = g.getClipHeight();
		++this.clipDepth;
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Does nothing on an empty stack, so unbalanced pops leave the clip unchanged.
	 */
	private void popClip(Graphics g) {
		if (this.clipDepth <= 0) {
			return;
		}

		--this.clipDepth;
		g.setClip(this.clipXStack[this.clipDepth], this.clipYStack[this.clipDepth],
				this.clipWidthStack[this.clipDepth], this.clipHeightStack[this.clipDepth]);
	}

	/**
	 * Index within the loaded block; getAbsoluteIndex adds blockStart for the position in the
	 * whole set.
	 */
	public final int getSelectedIndex() {
		return this.scrollOffset + this.selectedOffset;
	}

	public final int getAbsoluteIndex() {
		return this.blockStart + this.scrollOffset + this.selectedOffset;
	}

	public final int getTotalCount() {
		return this.totalCount;
	}

	/**
	 * Static accessors give package code read and write access to private fields through a list
	 * reference.
	 */
	static int getItemType(ChoiceList list) {
		return list.type;
	}

	static int getScrollOffsetOf(ChoiceList list) {
		return list.scrollOffset;
	}

	static int getColumnCountOf(ChoiceList list) {
		return list.columns;
	}

	static int getVisibleRowsOf(ChoiceList list) {
		return list.visibleRows;
	}

	static int getItemCountOf(ChoiceList list) {
		return list.itemCount;
	}

	static void setScrollOffsetOf(ChoiceList list, int offset) {
		list.scrollOffset = offset;
	}

	static int getSelectedOf(ChoiceList list) {
		return list.selectedOffset;
	}
}
