/*
 * Client for a game server that queues requests and sends them from a background thread. The
 * request kinds are register, login, score submission, two kinds of high-score fetch and password
 * reset. Public calls store their arguments in shared fields and append a numeric action code to a
 * Vector that is guarded by the thread object. The worker started in the constructor removes codes
 * oldest first, builds url-encoded form data, posts it, and reports each outcome to the Logger
 * callbacks. Before the first request it asks the configured URL for the game's server URL, unless
 * a saved record already supplied one. After a successful register or login, that URL and the
 * credentials are stored in a single RMS record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

/**
 * A simple class to allow communication with the GameCom server.
 * Requests are queued and sent over HTTP by a background thread.
 */
public final class GameComClient implements Runnable
{
	/**
	 * Success marker, searched for anywhere in a response body. In a GETSERVER reply, the text
	 * after it is taken as the new server URL.
	 */
	private static final String KEY_GCOK = "GCOK:";
	/**
	 * Error prefix; parseError joins it with each known error message when searching a response.
	 */
	private static final String KEY_GCERR = "GCERR:";
	private final Logger listener;
	/**
	 * Starts as the constructor argument and is replaced by resolveServer or by the saved record.
	 * Every post goes to whatever it holds at that moment.
	 */
	private String serverUrl;
	private final String gameId;
	private final String recordStoreName;
	/**
	 * Holds only the name=value part of the last Set-cookie header and is sent with each later
	 * post.
	 */
	private String cookie = null;
	private boolean loggedIn = false;
	/**
	 * While this is false, every request first runs resolveServer.
	 */
	private boolean serverResolved;
	private final Thread thread;
	/**
	 * Holds Integer action codes 0 to 5, read by the switch in run. All access synchronizes on the
	 * thread object.
	 */
	private final Vector pendingActions = new Vector();
	protected String username;
	protected String password;
	protected String email;
	protected String mobile;
	/**
	 * Score, cheated and numScores keep only the latest values given, and the worker reads them
	 * when it handles the request. For example, two submitScore calls made before the worker runs
	 * both send the second score.
	 */
	private int score;
	private boolean cheated;
	private int numScores;
	/**
	 * True while the credentials match the saved record. Calls that change credentials clear it,
	 * and saveToRecordStore writes only while it is true.
	 */
	private boolean persisted = false;
	private boolean busy = false;
	private String lastMessage = null;

	private static final int GAMECOM_VERSION = 2;

	public GameComClient(Logger listener, String serverUrl, String gameId)
	{
		this.listener = listener;
		this.serverUrl = serverUrl;
		this.gameId = gameId;
		// The store name is at most 10 characters, e.g. gameId "spacegame-deluxe" gives
		// "spacegame-".
		this.recordStoreName = gameId.substring(0, Math.min(gameId.length(), 10));
		// A readable version-2 record marks the server as resolved, so the saved URL is used
		// without a GETSERVER request.
		this.persisted = this.serverResolved = loadFromRecordStore();
		//worker thread to run network requests on
		this.thread = new Thread(this);
		// Started last so that run, which reads these fields at once, sees them already assigned.
		this.thread.start();
	}
	
	/**
	 * Writes a single record: the int 2, then the server URL, username and password, each as a
	 * length int followed by default-encoding bytes. It returns false without writing unless the
	 * server is resolved and persisted is true, which is why callers set persisted just before
	 * calling. Any exception, such as a null username, also gives false.
	 */
	private final boolean saveToRecordStore()
	{
		if(this.serverResolved == false || this.persisted == false)
		{
			return false;
		}
		
		RecordStore recordStore = null;
		ByteArrayOutputStream bufferStream = null;
		DataOutputStream out = null;
		try
		{
			recordStore = RecordStore.openRecordStore(this.recordStoreName, true);
			if (recordStore != null)
			{
				bufferStream = new ByteArrayOutputStream();
				out = new DataOutputStream(bufferStream);
				byte[] bytes;
				// version
				out.writeInt(2);
				// server url
				out.writeInt((bytes = this.serverUrl.getBytes()).length);
				out.write(bytes);
				// username
				out.writeInt((bytes = this.username.getBytes()).length);
				out.write(bytes);
				// password
				out.writeInt((bytes = this.password.getBytes()).length);
				out.write(bytes);

				byte[] data = bufferStream.toByteArray();

				// A new store gives its first record ID 1, so later saves overwrite that same
				// single record.
				if(0 == recordStore.getNumRecords())
				{
					recordStore.addRecord(data, 0, data.length);
				}
				else
				{
					recordStore.setRecord(1, data, 0, data.length);
				}
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			// Close failures are ignored and the method still returns true.
			try
			{
				if(out != null)
				{
					out.close();
				}
				if(bufferStream != null)
				{
					bufferStream.close();
				}
				if(recordStore != null)
				{
					recordStore.closeRecordStore();
				}
			}
			catch (Exception e)
			{
			}
		}

		return true;
	}

	/**
	 * Reads the layout written by saveToRecordStore. It returns false when the store is empty, the
	 * version is not 2, or reading throws. Opening with create set to true means the first run
	 * creates an empty store.
	 */
	private final boolean loadFromRecordStore()
	{
		RecordStore recordStore = null;
		ByteArrayInputStream input = null;
		DataInputStream in = null;
		try
		{
			recordStore = RecordStore.openRecordStore(this.recordStoreName, true);
			if (recordStore != null && 0 != recordStore.getNumRecords())
			{
				byte[] data = recordStore.getRecord(1);
				input = new ByteArrayInputStream(data);
				in = new DataInputStream(input);
				if(2 != in.readInt()) //check version number
				{
					return false; 
				}
				
				// Cleared while reading, so a read that throws part way leaves persisted false.
				this.persisted = false;
				
				int len;
				byte[] serverBytes = new byte[len = in.readInt()];
				in.read(serverBytes, 0, len);
				this.serverUrl = new String(serverBytes);
				
				byte[] usernameBytes = new byte[len = in.readInt()];
				in.read(usernameBytes, 0, len);
				this.username = new String(usernameBytes);

				byte[] passwordBytes = new byte[len = in.readInt()];
				in.read(passwordBytes, 0, len);
				this.password = new String(passwordBytes);
				
				this.persisted = true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			try
			{
				if(in != null)
				{
					in.close();
				}
				if(input != null)
				{
					input.close();
				}
				if(recordStore != null)
				{
					recordStore.closeRecordStore();
				}
			}
			catch (Exception e)
			{
			}
		}

		return true;
	}
	
	/**
	 * Queue a request to register a new user on the server.
	 */
	public final void register(String name, String password, String email, String mobile)
	{
		// Fields change at once, while the request itself runs later on the worker. Clearing
		// persisted makes isPersisted report false until registration succeeds.
		this.username = name;
		this.password = password;
		this.email = email;
		this.mobile = mobile;
		this.persisted = false;
		synchronized (this.thread)
		{
			pendingActions.addElement(new Integer(0));
		}
	}
	
	/**
	 * Repeats login with the credentials currently held, which may have come from the saved
	 * record.
	 */
	public final void relogin()
	{
		login(this.username, this.password);
	}

	/**
	 * Queue a request to log in to the server.
	 */
	public final void login(String username, String password)
	{
		this.username = username;
		this.password = password;
		this.persisted = false;
		synchronized (this.thread)
		{
			pendingActions.addElement(new Integer(1));
		}
	}

	/**
	 * Queue a request to submit a score to the server.
	 */
	public final void submitScore(int score, boolean cheated)
	{
		this.score = score;
		this.cheated = cheated;
		synchronized (this.thread)
		{
			pendingActions.addElement(new Integer(2));
		}
	}
	
	/**
	 * Queue a request to download a number of high scores from the server.
	 */
	public final void requestHighScores(int numScores)
	{
		// The count is shared with requestUserHighScores, so a later call also changes the count
		// of a request still in the queue.
		this.numScores = numScores;
		synchronized (this.thread)
		{
			pendingActions.addElement(new Integer(3));
		}
	}
	
	/**
	 * Queue a request to download a number of high scores for the current user from the server.
	 */
	public final void requestUserHighScores(int numScores)
	{
		this.numScores = numScores;
		synchronized (this.thread)
		{
			pendingActions.addElement(new Integer(4));
		}
	}
	
	/**
	 * Overwrites the stored username, which also affects later relogin and user high-score
	 * requests.
	 */
	public final void resetPassword(String username)
	{
		this.username = username;
		this.persisted = false;
		synchronized (this.thread)
		{
			pendingActions.addElement(new Integer(5));
		}
	}

	/**
	 * Takes the oldest queued request, or -1 when none is queued.
	 */
	private final int nextAction()
	{
		// Removes from the front, so requests run in the order they were queued, and duplicates
		// are all kept.
		synchronized (this.thread)
		{
			if(this.pendingActions.isEmpty())
			{
				return -1;
			}
			int action = ((Integer) this.pendingActions.elementAt(0)).intValue();
			this.pendingActions.removeElementAt(0);
			return action;
		}
	}

	/**
	 * Never returns. It drains every queued request, then sleeps 200 ms before checking again, so
	 * a new request can wait about that long before it starts.
	 */
	public final void run()
	{
		int pendingAction;
		StringBuffer buffer = new StringBuffer();
		
		while(true)
		{
			pendingAction = nextAction();
			
			while(-1 != pendingAction)
			{
				// The buffer is reused for every request and must be emptied before each one is
				// built.
				buffer.delete(0, buffer.length());

				switch(pendingAction)
				{
					case 0: // register user
						try
						{
							// If resolveServer throws, even because the server answered with an
							// error, the catch below reports the first flag as false.
							if(false == this.serverResolved)
							{
								resolveServer();
							}
							
							buffer.append("gamecom=REGISTER");
							buffer.append("&user=").append(this.username);
							buffer.append("&pass=").append(this.password);
							if(null != this.email && this.email.length() > 0)
							{
								buffer.append("&email=").append(this.email);
							}
							if(null != this.mobile && this.mobile.length() > 0)
							{
								buffer.append("&mobile=").append(this.mobile);
							}
							buffer.append("&gcversion=").append(GAMECOM_VERSION);
							
							// The response is the whole body, and success is judged only by
							// whether the success marker appears anywhere in it.
							String response = post(buffer.toString());

							if(-1 != response.indexOf(KEY_GCOK, 0)) // success
							{
								// Set before saving because saveToRecordStore refuses to write
								// while persisted is false. A successful registration does not
								// change loggedIn.
								this.persisted = true; //force to persist to disk
								saveToRecordStore();
								this.listener.onRegistered(true, true, null);
							}
							else
							{
								// A rejected registration also clears loggedIn and persisted.
								this.loggedIn = false;
								this.persisted = false;
								String error = parseError(response);
								this.listener.onRegistered(true, false, error);
							}
						}
						catch(Exception e)
						{
							this.listener.onRegistered(false, false, e.getMessage());
						}
						break;

					case 1: // login
						try
						{
							if(false == this.serverResolved)
							{
								resolveServer();
							}
							
							buffer.append("gamecom=LOGIN");
							buffer.append("&user=").append(this.username);
							buffer.append("&pass=").append(this.password);
							buffer.append("&gcversion=").append(GAMECOM_VERSION);
							
							String response = post(buffer.toString());

							if(-1 != response.indexOf(KEY_GCOK, 0)) // success
							{
								// loggedIn becomes true only here; a rejected login or
								// registration clears it.
								this.loggedIn = true;
								this.persisted = true; //force to persist to disk
								saveToRecordStore();
								this.listener.onLoggedIn(true, true, null);
							}
							else
							{
								this.loggedIn = false;
								this.persisted = false;
								String error = parseError(response);
								this.listener.onLoggedIn(true, false, error);
							}
						}
						catch(Exception e)
						{
							this.listener.onLoggedIn(false, false, e.getMessage());
						}
						break;
					case 2: // submit score
						try
						{
							if(false == this.serverResolved)
							{
								resolveServer();
							}
							
							buffer.append("gamecom=SUBMITSCORE");
							buffer.append("&gameID=").append(this.gameId);
							buffer.append("&score=").append(this.score);
							// The boolean is sent as "true" or "false".
							buffer.append("&cheated=").append(this.cheated);
							buffer.append("&gcversion=").append(GAMECOM_VERSION);
							
							String response = post(buffer.toString());

							if(-1 != response.indexOf(KEY_GCOK, 0)) // success
							{
								this.listener.onScoreSubmitted(true, true, null);
							}
							else
							{
								String error = parseError(response);
								this.listener.onScoreSubmitted(true, false, error);
							}
						}
						catch (Exception e)
						{
							this.listener.onScoreSubmitted(false, false, e.getMessage());
						}
						break;
					case 3: // request highscores
						// High-score requests handle their own exceptions inside fetchHighScores.
						fetchHighScores(false);
						break;
					case 4: // request user highscores
						fetchHighScores(true);
						break;
					case 5: // request password reset
						try
						{
							if(false == this.serverResolved)
							{
								resolveServer();
							}

							buffer.append("gamecom=RESETPASSWORD");
							buffer.append("&user=").append(this.username);
							buffer.append("&gcversion=").append(GAMECOM_VERSION);
							
							String response = post(buffer.toString());

							if(-1 != response.indexOf(KEY_GCOK, 0)) // success
							{
								this.listener.onPasswordReset(true, true, null);
							}
							else
							{
								String error = parseError(response);
								this.listener.onPasswordReset(true, false, error);
							}
						}
						catch (Exception e)
						{
							this.listener.onPasswordReset(false, false, e.getMessage());
						}
						break;
				}

				// The next request is taken before sleeping, so a burst of queued requests runs
				// back to back.
				pendingAction = nextAction();
			}
			
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	/**
	 * Post form data to the current server URL and return the response body.
	 * 
	 * @param data
	 *            the url-encoded form data to send
	 * @return the response body
	 */
	private final String post(String data) throws IOException
	{
		OutputStream output = null;
		HttpConnection connection = null;
		InputStream is = null;
		try
		{
			connection = (HttpConnection) Connector.open(this.serverUrl);
			connection.setRequestMethod(HttpConnection.POST);
			if(null != this.cookie)
			{
				// The cookie is the one captured from an earlier post, and it is cleared by
				// resolveServer when the URL changes.
				connection.setRequestProperty("cookie", this.cookie);
			}
			connection.setRequestProperty("User-Agent", getClass().getName());
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			output = connection.openOutputStream();
			// The data is encoded with the platform default encoding.
			output.write(data.getBytes());
			output.close();

			is = connection.openInputStream();

			// Only the text before the first ';' is kept, e.g. "sid=7; Path=/" gives "sid=7".
			String cookieVal = connection.getHeaderField("Set-cookie");

			if(null != cookieVal)
			{
				int end = cookieVal.indexOf(';');
				this.cookie = -1 == end ? cookieVal : cookieVal.substring(0, end);
			}

			int length;
			String response;

			// getLength is -1 when the length is unknown. When it is known, the body is read in
			// chunks of at most 1024 bytes until that many bytes arrive or the stream ends, e.g.
			// 2500 bytes arrive as 1024, 1024 and 452.
			if ((length = (int) connection.getLength()) > 0)
			{
				// Length known, read up to that many bytes of the body
				byte[] chunk = new byte[Math.min(length, 1024)];
				ByteArrayOutputStream incoming = new ByteArrayOutputStream(chunk.length);
				int read;
				while (length > 0 && -1 != (read = is.read(chunk, 0, Math.min(chunk.length, length))))
				{
					incoming.write(chunk, 0, read);
					length -= read;
				}
				response = new String(incoming.toByteArray());
			}
			else
			{
				StringBuffer buffer = new StringBuffer();

				// With an unknown length, each byte is read until end of stream and cast directly
				// to a char.
				while (-1 != (length = is.read()))
				{
					buffer.append((char) length);
				}
				
				response = buffer.toString();
			}

			return response;
		}
		finally
		{
			// Close failures are ignored, so the response or an earlier IOException is what
			// reaches the caller.
			try
			{
				if (null != is)
				{
					is.close();
				}
				if (null != output)
				{
					output.close();
				}
				if (null != connection)
				{
					connection.close();
				}
		
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Ask the server for the URL of the server that handles this game
	 */
	private final void resolveServer() throws Exception
	{
		// Posts GETSERVER to the current URL. Everything from after the success marker to the end
		// of the body becomes the new URL, e.g. the body "xGCOK:abc" gives "abc".
		StringBuffer buffer = new StringBuffer();
		buffer.append("gamecom=GETSERVER");
		buffer.append("&gameID=").append(this.gameId);
		buffer.append("&gcversion=").append(GAMECOM_VERSION);

		String response = post(buffer.toString());

		int index = response.indexOf(KEY_GCOK, 0);

		if(index != -1) // success
		{
			String gameServerURL = this.serverUrl; 
			this.serverUrl = response.substring(index + KEY_GCOK.length(), response.length());
			if(false == this.serverUrl.equals(gameServerURL))
			{
				// The old cookie was issued for another server, so it is dropped.
				this.cookie = null;
			}
			this.serverResolved = true;
		}
		else
		{
			String error = parseError(response);
			// The message from parseError becomes the exception text that the caller passes to the
			// listener.
			throw new Exception(error);
		}
	}

	/**
	 * Request the highscores for the game, or only those of the current user if userScores is set.
	 */
	private final void fetchHighScores(boolean userScores)
	{
		try
		{
			if(false == this.serverResolved)
			{
				resolveServer();
			}
			
			StringBuffer buffer = new StringBuffer();
			buffer.append("gamecom=GETHIGHSCORES");
			buffer.append("&gameID=").append(this.gameId);
			buffer.append("&numScores=").append(this.numScores);
			if(userScores)
			{
				buffer.append("&user=").append(this.username);
			}
			buffer.append("&gcversion=").append(GAMECOM_VERSION);

			String response = post(buffer.toString());

			int index = response.indexOf(KEY_GCOK, 0);

			if(index != -1) // success
			{
				String[][] scores;
				try
				{
					// The count is read from element 1, and each score takes the next three
					// elements.
					Vector results = Utils.splitByBar(response, '|', index, response.length());
					int offset = 1;

					final int numScores = Integer.parseInt((String) results.elementAt(offset));

					// Makes sure the count fits the elements that follow. For example, 8 elements
					// give (8-1-1)/3 = 2, so at most 2 scores, read from elements 2 to 7.
					if(numScores < 0 || numScores > (results.size() - offset - 1) / 3)
					{
						throw new IllegalArgumentException("Invalid score count");
					}

					scores = new String[numScores][3];

					for(int i = 0; i < numScores; ++i)
					{
						scores[i][0] = (String) results.elementAt(++offset);
						scores[i][1] = (String) results.elementAt(++offset);
						scores[i][2] = (String) results.elementAt(++offset);
					}
				}
				catch(Exception e)
				{
					// A malformed list is reported as a server reply that failed, with no scores.
					this.listener.onHighScores(true, false, null, e.getMessage());
					return;
				}
				
				this.listener.onHighScores(true, true, scores, null);
			}
			else
			{
				String error = parseError(response);
				this.listener.onHighScores(true, false, null, error);
			}
		}
		catch(Exception e)
		{
			this.listener.onHighScores(false, false, null, e.getMessage());
		}
	}
	
	/**
	 * Parse an incoming error string. If the string is one of the predefined error strings,
	 * it return a string containing the error message. This can be exposed to the user.
	 * 
	 * This will eat the GCERR: Prefix
	 * @param response
	 * @return A string that can be used straight to the user
	 */
	private String parseError(String response)
	{
		// Known messages are checked in a fixed order and the first match wins. Its text is
		// returned without the prefix, e.g. "GCERR:username exists" gives "username exists".
		// lastMessage keeps the prefixed form.
		if(-1 != response.indexOf(KEY_GCERR + "Login Failed", 0))
		{
			this.lastMessage = KEY_GCERR + "Login Failed";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "Not logged in", 0))
		{
			this.lastMessage = KEY_GCERR + "Not logged in";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "username exists", 0))
		{
			this.lastMessage = KEY_GCERR + "username exists";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "username too short", 0))
		{
			this.lastMessage = KEY_GCERR + "username too short";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "username too long", 0))
		{
			this.lastMessage = KEY_GCERR + "username too long";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "username not alphanumeric", 0))
		{
			this.lastMessage = KEY_GCERR + "username not alphanumeric";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "username banned", 0))
		{
			this.lastMessage = KEY_GCERR + "username banned";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "password too short", 0))
		{
			this.lastMessage = KEY_GCERR + "password too short";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "password not alphanumeric", 0))
		{
			this.lastMessage = KEY_GCERR + "password not alphanumeric";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "email is invalid", 0))
		{
			this.lastMessage = KEY_GCERR + "email is invalid";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "mobile number is invalid", 0))
		{
			this.lastMessage = KEY_GCERR + "mobile number is invalid";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "mobile or email needed", 0))
		{
			this.lastMessage = KEY_GCERR + "mobile or email needed";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "Game ID invalid", 0))
		{
			this.lastMessage = KEY_GCERR + "Game ID invalid";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "no such user is registered", 0))
		{
			this.lastMessage = KEY_GCERR + "no such user is registered";
		}
		else if(-1 != response.indexOf(KEY_GCERR + "Score invalid", 0))
		{
			this.lastMessage = KEY_GCERR + "Score invalid";
		}
		else
		{
			// For unrecognised replies, lastMessage holds only the prefix.
			this.lastMessage = KEY_GCERR;
			return "Unknown error";
		}
		
		return this.lastMessage.substring(KEY_GCERR.length());
	}
	
	/**
	 * Parse an incoming OK string. If the string is one of the predefined OK strings,
	 * it return a string containing the OK message. This can be exposed to the user.
	 * 
	 * This will eat the GCOK: Prefix
	 * @param response
	 * @return A string that can be used straight to the user
	 */
	protected final String parseOk(String response)
	{
		// Works like parseError for the success marker. A reply that carries a list, "GCOK:|",
		// gives "|", and an unrecognised success gives "Request Successful".
		if(-1 != response.indexOf(KEY_GCOK + "Login Ok", 0))
		{
			this.lastMessage = KEY_GCOK + "Login Ok";
		}
		else if(-1 != response.indexOf(KEY_GCOK + "User Registered", 0))
		{
			this.lastMessage = KEY_GCOK + "User Registered";
		}
		else if(-1 != response.indexOf(KEY_GCOK + "Score Set", 0))
		{
			this.lastMessage = KEY_GCOK + "Score Set";
		}
		else if(-1 != response.indexOf(KEY_GCOK + "Password sent", 0))
		{
			this.lastMessage = KEY_GCOK + "Password sent";
		}
		else if(-1 != response.indexOf(KEY_GCOK + "|", 0))
		{
			this.lastMessage = KEY_GCOK + "|";
		}
		else
		{
			this.lastMessage = KEY_GCOK;
			return "Request Successful";
		}
		
		return this.lastMessage.substring(KEY_GCOK.length());
	}

	/**
	 * Changed only by the outcome of a login or a registration that the server rejected.
	 */
	public final boolean isLoggedIn()
	{
		return this.loggedIn;
	}
	
	/**
	 * False from any credential change until a later register or login succeeds, or after a failed
	 * load at startup.
	 */
	public final boolean isPersisted()
	{
		return this.persisted;
	}

	public final String getUsername()
	{
		return this.username;
	}
}
