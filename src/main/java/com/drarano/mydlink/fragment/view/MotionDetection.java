/*
 * Shows a grid over an image and keeps a 0/1 selection for each cell, with landCount columns and
 * portCount rows. Touches pass through a GestureDetector to GestureHandler, which records a
 * gesture mode and the touch coordinates, then calls postInvalidate. onDraw applies that gesture
 * to the mask (a tap toggles one cell, a drag selects a rectangle) and then draws the grid and the
 * selected cells. setMask fills the mask from a binary or hex string, and getBytePosition and
 * getMaskString flatten it back row by row. The counts must be set before setMask, which sizes the
 * mask from them, and setMask must run before any tap, drag, clearMask or getBytePosition.
 */
package com.drarano.mydlink.fragment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.logging.Logger;

public class MotionDetection extends ImageView {

	private static String logTag = MotionDetection.class.getSimpleName();

	private GestureDetector gestureDetector;

	/**
	 * onDraw overwrites both sizes with getWidth() and getHeight() on every pass, so the setters
	 * below only hold until the next draw.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * Coordinates recorded by GestureHandler and read by onDraw; for a drag, the start is the down
	 * event and the end is the latest move.
	 */
	private float touchStartX;
	private float touchStartY;
	private float touchEndX;
	private float touchEndY;
	/**
	 * Size of one cell in pixels, recomputed in onDraw as view size divided by column or row
	 * count.
	 */
	private float cellWidth;
	private float cellHeight;

	private int startRow;
	private int endRow;
	private int startColumn;
	private int endColumn;

	/**
	 * portCount is the number of rows and landCount the number of columns; both divide the view
	 * size in onDraw, so neither may be zero.
	 */
	private int portCount = 1;
	private int landCount = 1;

	/**
	 * Indexed as mask[column][row]; stays null until setMask allocates it as landCount by
	 * portCount.
	 */
	private byte mask[][];
	/**
	 * Reset to -1 by a null mask or a drag, and raised by one for each cell that setMask turns on.
	 */
	private int selectedCount = -1;

	private Paint fillPaint;
	private Paint strokePaint;

	// 0 = redraw, 1 = single tap, 2 = scroll, 3 = show press, 4 = long press
	private int gestureMode = 0;

	/**
	 * Records what kind of gesture happened so that onDraw, which runs later, knows how to change
	 * the mask.
	 */
	private class GestureHandler extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public void onLongPress(MotionEvent e) {
			gestureMode = 4;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			gestureMode = 2;
			touchStartX = e1.getX();
			touchStartY = e1.getY();
			touchEndX = e2.getX();
			touchEndY = e2.getY();
			postInvalidate();
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			gestureMode = 3;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			gestureMode = 1;
			touchStartX = e.getX();
			touchStartY = e.getY();
			postInvalidate();
			return false;
		}

		/**
		 * Returning true claims the down event, so the detector goes on to receive the scroll and
		 * tap events that follow.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}
	}

	public MotionDetection(Context context) {
		super(context);
		init(context);
	}

	public MotionDetection(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context c) {
		fillPaint = new Paint();
		strokePaint = new Paint();

		gestureDetector = new GestureDetector(c, new GestureHandler());
	}
	
	/**
	 * Only cells inside the current counts are zeroed, so the counts must not have grown since
	 * setMask sized the mask.
	 */
	public void clearMask()
	{
		for (int port = 0; port < portCount; port++) {
			for (int land = 0; land < landCount; land++) {
				this.mask[land][port] = 0x0;
			}
		}
		gestureMode = 0;
		
		this.postInvalidate();
	}

	/**
	 * Flattens row by row: cell (column land, row port) goes to index port * landCount + land.
	 * With 5 columns, column 2 of row 1 lands at index 7.
	 */
	public byte[] getBytePosition() {
		byte[] posMask = new byte[portCount * landCount];
		for (int port = 0; port < portCount; port++) {
			for (int land = 0; land < landCount; land++) {
				posMask[port * landCount + land] = this.mask[land][port];
			}
		}
		return posMask;
	}
	
	public int getLandCount() {
		return landCount;
	}

	public void setLandCount(int landCount) {
		this.landCount = landCount;
	}

	public String getMaskString() {
		byte[] posMask = this.getBytePosition();

		String tmpStr = toBitString(posMask);

		Logger.log(logTag, "getMaskString", "posMask " + tmpStr);

		return tmpStr;
	}
	
	public int getPortCount() {
		return portCount;
	}

	public void setPortCount(int portCount) {
		this.portCount = portCount;
	}

	/**
	 * Returns the live array, so writes through it change what the next draw shows.
	 */
	public byte[][] getPoint() {
		return this.mask;
	}

	public void setMask(String maskStr) {

		// Upper-casing lets lowercase hex digits match the 'A' to 'F' cases in the hex parsers.
		if (maskStr != null) {
			try {
				maskStr = maskStr.toUpperCase();
			} catch (Exception e) {
			}
		}

		// A fresh array is allocated on every call, so earlier selections are dropped and the
		// current counts fix its shape.
		mask = new byte[landCount][portCount];
		gestureMode = 0;

		// Dispatch is by length: exactly 128 characters go to parseHexMask, other lengths over 100
		// go to decodeMask, and 100 or fewer are read as one character per cell.
		byte[] posMask = null;
		if (maskStr == null) {
			selectedCount = -1;
			posMask = new byte[0];
		} else if (maskStr.length() > 100) {
			if (maskStr != null && maskStr.length() == 128) {
				posMask = this.parseHexMask(maskStr.toUpperCase());
			} else {
				posMask = decodeMask(maskStr);
			}
		} else if (maskStr.length() <= 100) {
			posMask = parseBinaryMask(maskStr);
		}

		// Index i maps to column i % landCount and row i / landCount, the inverse of
		// getBytePosition; posMask must not be longer than landCount * portCount. With "0110" and
		// 5 columns, cells (1,0) and (2,0) are set.
		for (int i = 0; i < posMask.length; i++) {
			if (posMask[i] == 1) {
				this.mask[i % landCount][i / landCount] = 0x1;
				
				selectedCount++;
			}
		}

		this.postInvalidate();
	}

	/**
	 * Any character other than '1' counts as 0, so "1x1" gives 1, 0, 1.
	 */
	public byte[] parseBinaryMask(String maskStr) {
		byte[] posMask = new byte[maskStr.length()];

		for (int i = 0; i < maskStr.length(); i++) {
			if ('1' == maskStr.charAt(i)) {
				posMask[i] = 0x1;
			} else {
				posMask[i] = 0x0;
			}
		}

		return posMask;
	}

	/**
	 * Bytes are appended in decimal, so a 0/1 mask becomes a string like "0110". setMask parses
	 * this back only when it is at most 100 characters long.
	 */
	public String toBitString(byte[] bs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bs.length; i++) {
			sb.append(bs[i]);
		}
		return sb.toString();
	}

	/**
	 * Reads five 8-digit chunks at offsets 0, 24, 48, 80 and 104 of the 128-character string,
	 * which makes 40 hex digits or 160 bits. Each chunk of 32 bits becomes one row of five cells,
	 * giving 25 cells in all.
	 */
	public byte[] parseHexMask(String hexMask) {

		byte[] mask = new byte[25];

		String max = "";
		int endIdx = 0;
		for (int i = 0; i < 5; i++) {
			max += hexMask.substring(endIdx, endIdx + 8);

			if (i == 2) {
				endIdx += 32;
			} else {
				endIdx += 24;
			}
		}

		String maxBin = "";
		// Each hex digit becomes four bits; a character outside 0-9 and A-F adds no bits, which
		// shifts every later cell.
		for (int i = 0; i < max.length(); i++) {
			String hexToBin = "";
			char ch = max.charAt(i);
			switch (ch) {
			case '0':
				hexToBin = "0000";
				break;
			case '1':
				hexToBin = "0001";
				break;
			case '2':
				hexToBin = "0010";
				break;
			case '3':
				hexToBin = "0011";
				break;
			case '4':
				hexToBin = "0100";
				break;
			case '5':
				hexToBin = "0101";
				break;
			case '6':
				hexToBin = "0110";
				break;
			case '7':
				hexToBin = "0111";
				break;
			case '8':
				hexToBin = "1000";
				break;
			case '9':
				hexToBin = "1001";
				break;
			case 'A':
				hexToBin = "1010";
				break;
			case 'B':
				hexToBin = "1011";
				break;
			case 'C':
				hexToBin = "1100";
				break;
			case 'D':
				hexToBin = "1101";
				break;
			case 'E':
				hexToBin = "1110";
				break;
			case 'F':
				hexToBin = "1111";
				break;
			}
			maxBin += hexToBin;
		}

		// First and last cell of each row span 7 bits, the others 6
		int counter = 1;
		int index = 0;
		// A row takes 7 + 6 + 6 + 6 + 7 = 32 bits. A cell is set only when every one of its bits
		// is 1, so a single 0 bit in the span leaves it off.
		while (counter <= mask.length) {
			if (counter % 5 == 1 || counter % 5 == 0) {
				if (maxBin.substring(index, index + 7).equals("1111111")) {
					mask[counter - 1] = 0x1;
				} else {
					mask[counter - 1] = 0x0;
				}

				index += 7;
			} else {
				if (maxBin.substring(index, index + 6).equals("111111")) {
					mask[counter - 1] = 0x1;
				} else {
					mask[counter - 1] = 0x0;
				}

				index += 6;
			}
			counter++;
		}
		return mask;
	}

	/**
	 * Expands every hex digit into four bits and then reduces the bit grid to 25 cells. A cell is
	 * set when any bit in its block is nonzero.
	 */
	public byte[] decodeMask(String maskStr) {

		byte[] mask = new byte[25];
		// Each hex digit expands to four bits
		byte[] motion = new byte[maskStr.length() * 4];
		int cursor = 0;
		for (int i = 0; i < maskStr.length(); i++) {
			char ch = maskStr.charAt(i);
			switch (ch) {
			case '0':
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				break;
			case '1':
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				break;
			case '2':
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				break;
			case '3':
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				break;
			case '4':
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				break;
			case '5':
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				break;
			case '6':
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				break;
			case '7':
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				break;
			case '8':
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				break;
			case '9':
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				break;
			case 'A':
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				break;
			case 'B':
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				break;
			case 'C':
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x0;
				break;
			case 'D':
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				motion[cursor++] = 0x1;
				break;
			case 'E':
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x0;
				break;
			case 'F':
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				motion[cursor++] = 0x1;
				break;
			}
		}

		// 1200 bits are read as 30 rows of 40 bits. Cell i covers rows (i/5)*6 to +5 and columns
		// 8*(i%5) to +7; cell 7, for example, covers rows 6-11 and columns 16-23.
		if (motion.length == 1200) {

			int i = 0;
			while (i < mask.length) {
				int row_start = (i / 5) * 6;
				int row_end = (((i / 5) + 1) * 6) - 1;

				int col_start = (i * 8) % 40;
				int col_end = (((i + 1) * 8) - 1) % 40;

				int x = row_start;
				int y = col_start;
				// Walks the block column by column and then row by row, stopping at the first
				// nonzero bit. When the loop passes the last row without a break, the cell stays
				// 0.
				while (x >= row_start && x <= row_end) {
					if (y <= col_end) {
						if (motion[x * 40 + y] != 0x0) {
							mask[i] = 0x1;
							break;
						}
					} else {
						y = col_start;
						x += 1;
						continue;
					}
					y += 1;
				}
				i += 1;
			}
		} else {
			// Other lengths are read as rows of 32 bits. Cell i covers rows (i/5)*3 to +2 and six
			// columns starting at (i%5)*6, except the last cell in a row, which takes columns
			// 24-31. The string must supply at least 15 rows, or 120 hex digits.
			int i = 0;
			while (i < mask.length) {

				int row_start = (i / 5) * 3;
				int row_end = 0;
				if ((i / 5) != 4) {
					row_end = ((i / 5) + 1) * 3;
				} else {
					row_end = ((i / 5) + 1) * 3;
				}

				int col_start = (i % 5) * 6;
				int col_end = 0;
				if ((i % 5) != 4) {
					col_end = ((i % 5) + 1) * 6 - 1;
				} else {
					col_end = ((i % 5) + 1) * 6 + 1;
				}

				int x = row_start;
				int y = col_start;
				// row_end is exclusive here
				while (x >= row_start && x < row_end) {
					if (y <= col_end) {
						if (motion[x * 32 + y] != 0x0) {
							mask[i] = 0x1;
							break;
						}
					} else {
						y = col_start;
						x += 1;
						continue;
					}
					y += 1;
				}
				i += 1;
			}
		}
		return mask;
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Paints are restyled on each pass: the translucent fill draws the grid lines and the cell
		// interiors, and the stronger stroke draws the cell outlines.
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setColor(0xCCFF0000);

		this.fillPaint.setStyle(Paint.Style.FILL);
		this.fillPaint.setColor(0x33FF0000);

		viewWidth = this.getWidth();
		viewHeight = this.getHeight();

		cellWidth = (float) viewWidth / (float) landCount;
		cellHeight = (float) viewHeight / (float) portCount;

		// Uses <= so that the closing line on the bottom and right edges is drawn as well, giving
		// count + 1 lines in each direction.
		for (int port = 0; port <= portCount; port++) {
			float startXX = 0;
			float startYY = port * cellHeight;

			float endXX = landCount * cellWidth;
			float endYY = port * cellHeight;

			canvas.drawLine(startXX, startYY, endXX, endYY, fillPaint);
		}

		for (int land = 0; land <= landCount; land++) {
			float startXX = land * cellWidth;
			float startYY = 0;

			float endXX = land * cellWidth;
			float endYY = portCount * cellHeight;

			canvas.drawLine(startXX, startYY, endXX, endYY, fillPaint);
		}

		switch (this.gestureMode) {
		case 0: {
			if (this.mask != null) {
				for (int port = 0; port < portCount; port++) {
					for (int land = 0; land < landCount; land++) {
						if (this.mask[land][port] == 0x1) {
							float leftXX = land * cellWidth;
							float topYY = port * cellHeight;
							float rightXX = (land + 1) * cellWidth;
							float bottomYY = (port + 1) * cellHeight;
							canvas.drawRect(leftXX, topYY, rightXX, bottomYY,
									strokePaint);
							canvas.drawRect(leftXX, topYY, rightXX, bottomYY,
									fillPaint);
						}
					}
				}
			}
			break;
		}
		// Example with cellWidth 100: x = 250 gives column 2, and x = 0 gives -1, which the range
		// check below rejects.
		case 1: {
			// A touch exactly on a grid line belongs to the previous cell
			this.startColumn = (int) (this.touchStartX % this.cellWidth != 0 ? this.touchStartX
					/ this.cellWidth
					: (this.touchStartX / this.cellWidth) - 1);
			this.startRow = (int) (this.touchStartY % this.cellHeight != 0 ? this.touchStartY
					/ this.cellHeight
					: (this.touchStartY / this.cellHeight) - 1);

			if (this.startColumn >= 0 && this.startColumn < landCount
					&& this.startRow >= 0 && this.startRow < portCount) {

				// The toggle runs during drawing, once per tap: the mode goes back to redraw.
				if (this.mask[this.startColumn][this.startRow] == 0x1) {
					this.mask[this.startColumn][this.startRow] = 0x0;
				} else {
					this.mask[this.startColumn][this.startRow] = 0x1;
				}
			}
			this.gestureMode = 0;

			for (int port = 0; port < portCount; port++) {
				for (int land = 0; land < landCount; land++) {
					if (this.mask[land][port] == 0x1) {
						float leftXX = land * cellWidth;
						float topYY = port * cellHeight;
						float rightXX = (land + 1) * cellWidth;
						float bottomYY = (port + 1) * cellHeight;

						canvas.drawRect(leftXX, topYY, rightXX, bottomYY,
								strokePaint);
						canvas.drawRect(leftXX, topYY, rightXX, bottomYY,
								fillPaint);
					}
				}
			}
			break;
		}
		// The mode is not reset here, so each redraw re-applies the rectangle; a drag only ever
		// turns cells on.
		case 2: {
			selectedCount = -1;
			
			this.startColumn = (int) (this.touchStartX % this.cellWidth != 0 ? this.touchStartX
					/ this.cellWidth
					: (this.touchStartX / this.cellWidth) - 1);
			this.startRow = (int) (this.touchStartY % this.cellHeight != 0 ? this.touchStartY
					/ this.cellHeight
					: (this.touchStartY / this.cellHeight) - 1);

			this.endColumn = (int) (this.touchEndX % this.cellWidth != 0 ? this.touchEndX
					/ this.cellWidth
					: (this.touchEndX / this.cellWidth) - 1);
			this.endRow = (int) (this.touchEndY % this.cellHeight != 0 ? this.touchEndY
					/ this.cellHeight
					: (this.touchEndY / this.cellHeight) - 1);

			// leftCol and upRow take the larger of the start and end index, capped at the count;
			// rightCol and downRow take the smaller. A drag from column 3 to column 1 fills
			// columns 1 to 3.
			int leftCol = this.startColumn < this.endColumn ? (this.endColumn <= this.landCount ? this.endColumn
					: this.landCount)
					: (this.startColumn <= this.landCount ? this.startColumn
							: this.landCount);
			int rightCol = this.startColumn < this.endColumn ? this.startColumn
					: this.endColumn;
			int upRow = this.startRow < this.endRow ? (this.endRow <= this.portCount ? this.endRow
					: this.portCount)
					: (this.startRow <= this.portCount ? this.startRow
							: this.portCount);
			int downRow = this.startRow < this.endRow ? this.startRow
					: this.endRow;

			for (int row = downRow; row <= upRow; row++) {
				for (int col = rightCol; col <= leftCol; col++) {
					// Indices can be -1 or equal to the count after the capping, so this check
					// keeps the writes inside the mask.
					if (row >= 0 && row < this.portCount && col >= 0
							&& col < this.landCount) {
						this.mask[col][row] = 0x1;
					}
				}
			}

			for (int port = 0; port < portCount; port++) {
				for (int land = 0; land < landCount; land++) {
					if (this.mask[land][port] == 0x1) {
						float leftXX = land * cellWidth;
						float topYY = port * cellHeight;
						float rightXX = (land + 1) * cellWidth;
						float bottomYY = (port + 1) * cellHeight;
						canvas.drawRect(leftXX, topYY, rightXX, bottomYY,
								strokePaint);
						canvas.drawRect(leftXX, topYY, rightXX, bottomYY,
								fillPaint);
					}
				}
			}

			break;
		}
		// In modes 3 and 4 only the grid lines are drawn on that pass.
		case 3: {
			break;
		}
		case 4: {
			break;
		}
		default:
			break;
		}

		// Logs the flattened mask after every draw in which the mask exists.
		if (this.mask != null) {
			String tmpMask = this.getMaskString();
			Logger.log(logTag, "onDraw", "endMask " + tmpMask);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

}
