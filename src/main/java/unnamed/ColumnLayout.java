/*
 * Table of text rows, each held as a CellRow in order in a NodePool list. paint lays each row's
 * cells left to right and stacks rows downward, stopping once the drawn height reaches h, and
 * returns that height. measure sums each row's tallest cell.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColumnLayout extends MenuItem {

	private final TextElement style;
	private final NodePool rows;

	public ColumnLayout( TextElement style ) {

		rows = new NodePool();
		this.style = style;
	}

	public final void addRow( String[] items, int[] alignments, int[] percents ) {

		CellRow row;
		ListNode entry = NodePool.obtain( row = new CellRow( items, alignments, percents, style ) );
		if ( row != null && entry != null ) {

			rows.addLast( entry );
		}
	}

	@Override
	public final int paint( Graphics g, int x, int y, int w, int h, int anchor ) {

		// Only the vertical part of the anchor is applied; x is always the left edge.
		if ( 0 != ( anchor & Graphics.BOTTOM ) ) {

			y -= measure( w );
		}
		else {

			if ( 0 != ( anchor & Graphics.VCENTER ) ) {

				y -= measure( w ) >> 1;
			}
		}
		int usedHeight = 0;
		for ( ListNode entry = rows.head; entry != null && usedHeight < h; entry = entry.next ) {

			CellRow row = ( CellRow ) entry.value;
			int cellX = x;
			int rowHeight = 0;
			for ( int i = 0; i < row.cells.length; ++i ) {

				final MenuItem item = row.cells[ i ];
				final int alignment = row.alignments[ i ];
				int itemWidth;
				// The last cell takes the width left up to x + w, so its percent is never read: w
				// 240 with percents 25 and 50 for three cells gives 60, 120 and 60.
				if ( 1 == row.cells.length - i ) {

					itemWidth = x + w - cellX;
				}
				else {

					itemWidth = ( w * row.percents[ i ] ) / 100;
				}
				int drawX;
				// Only an alignment exactly equal to HCENTER or RIGHT takes those cases; anything
				// else, combined flags included, draws from the left edge. An odd centred width is
				// rounded up to even, which moves the following cells right by one.
				switch ( alignment ) {

					default: {

						drawX = cellX;
						break;
					}
					case Graphics.HCENTER: {

						itemWidth += itemWidth % 2;
						drawX = cellX + ( itemWidth >> 1 );
						break;
					}
					case Graphics.RIGHT: {

						drawX = cellX + itemWidth;
						break;
					}
				}
				rowHeight = Math.max( rowHeight, item.paint( g, drawX, y, itemWidth, h, alignment | Graphics.TOP ) );
				cellX += itemWidth;
			}
			y += rowHeight;
			usedHeight += rowHeight;
		}

		return usedHeight;
	}

	@Override
	public final int measure( int screenWidth ) {

		int totalHeight = 0;
		for ( ListNode entry = rows.head; entry != null; entry = entry.next ) {

			CellRow row = ( CellRow ) entry.value;
			// Each cell is measured at an equal share of the width, e.g. 80 each for three cells
			// in 240.
			final int cellWidth = screenWidth / row.cells.length;
			int height = 0;

			for ( int i = 0; i < row.cells.length; ++i ) {

				final MenuItem item = row.cells[ i ];
				final int itemHeight = item.measure( cellWidth );
				height = Math.max( height, itemHeight );
			}
			totalHeight += height;
		}
		return totalHeight;
	}
}
