package unnamed;

/**
 * The results of GameComClient's requests. Each call takes whether the request was answered and
 * whether it succeeded before its content: the error message, or the scores.
 */
public interface Logger {

	public void onRegistered( boolean ok, boolean done, String text );

	public void onLoggedIn( boolean ok, boolean done, String text );

	public void onScoreSubmitted( boolean ok, boolean done, String text );

	public void onHighScores( boolean ok, boolean done, String[][] table, String message );

	public void onPasswordReset( boolean ok, boolean done, String text );
}
