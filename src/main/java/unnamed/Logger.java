package unnamed;

/**
 * Every call takes an on flag and a word-wrap flag before its content.
 */
public interface Logger {

	public void logLine( boolean on, boolean wordWrap, String text );

	public void logWarning( boolean on, boolean wordWrap, String text );

	public void logError( boolean on, boolean wordWrap, String text );

	public void logTable( boolean on, boolean wordWrap, String[][] table, String title );

	public void logDebug( boolean on, boolean wordWrap, String text );
}
