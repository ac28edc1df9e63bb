/*
 * One table row: the alignment and percent arrays are kept as passed, and each string becomes its
 * own element made by the theme's withText.
 */
package unnamed;

final class CellRow {

	protected final int[] alignments;
	protected final int[] percents;
	protected final MenuItem[] cells;

	protected CellRow( String[] items, int[] alignments, int[] percents, TextElement theme ) {

		this.alignments = alignments;
		this.percents = percents;

		cells = new MenuItem[ items.length ];
		for ( int i = 0; i < cells.length; ++i ) {

			cells[ i ] = theme.withText( items[ i ] );
		}
	}
}
