/*
 * Detects, once per run, which device key codes act as the left, right and middle soft keys, the
 * clear key and the back key, then translates raw key codes into the program's own codes. init
 * must run first: it stores the canvas that mapKeyCode later asks for game actions, and fills the
 * static key fields by probing codes listed for a platform name or, failing that, scanning codes
 * -125 to 125 by key name. The probe helpers turn every exception from getKeyName into false, so
 * one probe never stops detection.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper
{

	private static String platform;
	private static int leftSoftKey;
	private static int rightSoftKey;
	private static int middleKey;
	private static int clearKey;
	private static int backKey;
	private static boolean initialized;
	private static Canvas canvas;
	
	private KeyMapper() {}
	
	public static final void init( Canvas canvas )
	{

		// The canvas is replaced on every call, but detection runs only on the first, because
		// initialized is set at its end.
		KeyMapper.canvas = canvas;
		
		if ( !initialized )
		{

			// With the name fixed here, the Nokia and emulator branches apply: left and right soft
			// keys become -6 and -7 without probing, while the middle, clear and back keys all go
			// to the scans.
			platform = "EMULATOR";

			// stays true when a platform specific key code was found, otherwise all key codes are scanned
			boolean found = true;
			if ( platform.equals( "MOTOROLA" ) )
			{

				if ( isLeftSoftKey( canvas, -21 ) )
				{

					leftSoftKey = -21;
				}
				else
				{

					if ( isLeftSoftKey( canvas, 21 ) )
					{

						leftSoftKey = 21;
					}
					else
					{

						if ( isLeftSoftKey( canvas, -20 ) )
						{

							leftSoftKey = -20;
						}
						else
						{

							found = false;
						}
					}
				}
			}
			else
			{

				if ( platform.equals( "NOKIA" ) || platform.equals( "EMULATOR" ) )
				{

					leftSoftKey = -6;
				}
				else
				{

					if ( platform.equals( "SAMSUNG" ) )
					{

						if ( isLeftSoftKey( canvas, -7 ) )
						{

							leftSoftKey = -7;
						}
						else
						{

							if ( isLeftSoftKey( canvas, -6 ) )
							{

								leftSoftKey = -6;
							}
							else
							{

								found = false;
							}
						}
					}
					else
					{

						if ( platform.equals( "SIEMENS" ) )
						{

							if ( isLeftSoftKey( canvas, -1 ) )
							{

								leftSoftKey = -1;
							}
							else
							{

								found = false;
							}
						}
						else
						{

							if ( platform.equals( "SE" ) )
							{
								//SE phones
								if ( isLeftSoftKey( canvas, -6 ) )
								{

									leftSoftKey = -6;
								}
								else
								{

									found = false;
								}
							}
							else
							{

								if ( platform.equals( "LG" ) )
								{

									if ( isLeftSoftKey( canvas, -6 ) )
									{

										leftSoftKey = -6;
									}
									else if ( isLeftSoftKey( canvas, -202 ) )
									{

										leftSoftKey = -202;
									}
									else
									{

										found = false;
									}
								}
								else
								{

									found = false;
								}
							}
						}
					}
				}
			}

			if ( !found )
			{

				// If the scan finds nothing, 212 stays, and mapKeyCode then returns -201 for the
				// star key, the code a detected left soft key gets.
				leftSoftKey = 212;
				// Zero is skipped, and the first code whose name matches wins, so lower codes take
				// precedence.
				for ( int j = -125 ; j <= 125; ++j )
				{

					if ( j != 0 && isLeftSoftKey( canvas, j ) )
					{

						leftSoftKey = j;
						break;
					}
				}
			}


			// found is reset for each key, so a failed left soft key probe does not force a scan
			// for the right one.
			found = true;
			if ( platform.equals( "MOTOROLA" ) )
			{

				if ( isRightSoftKey( canvas, -22 ) )
				{

					rightSoftKey = -22;
				}
				else
				{

					if ( isRightSoftKey( canvas, 22 ) )
					{

						rightSoftKey = 22;
					}
					else
					{

						found = false;
					}
				}
			}
			else
			{

				if ( platform.equals( "NOKIA" ) || platform.equals( "EMULATOR" ) )
				{

					rightSoftKey = -7;
				}
				else
				{

					if ( platform.equals( "SAMSUNG" ) )
					{

						if ( isRightSoftKey( canvas, -8 ) )
						{

							rightSoftKey = -8;
						}
						else
						{

							if ( isRightSoftKey( canvas, -7 ) )
							{

								rightSoftKey = -7;
							}
							else
							{

								found = false;
							}
						}
					}
					else
					{

						if ( platform.equals( "SIEMENS" ) )
						{

							if ( isRightSoftKey( canvas, -4 ) )
							{

								rightSoftKey = -4;
							}
							else
							{

								found = false;
							}
						}
						else
						{

							if ( platform.equals( "SE" ) )
							{

								if ( isRightSoftKey( canvas, -7 ) )
								{

									rightSoftKey = -7;
								}
								else
								{

									found = false;
								}
							}
							else
							{

								if ( platform.equals( "LG" ) )
								{

									if ( isRightSoftKey( canvas, -7 ) )
									{

										rightSoftKey = -7;
									}
									else if ( isRightSoftKey( canvas, -203 ) )
									{

										rightSoftKey = -203;
									}
									else
									{

										found = false;
									}
								}
								else
								{

									found = false;
								}
							}
						}
					}
				}
			}

			if ( !found )
			{

				// Same fallback as the left key: 211 left in place makes the pound key map to
				// -202.
				rightSoftKey = 211;
				for ( int j = -125 ; j <= 125; ++j )
				{

					if ( j != 0 && isRightSoftKey( canvas, j ) )
					{

						rightSoftKey = j;
						break;
					}
				}
			}

			found = true;
			if ( platform.equals( "MOTOROLA" ) )
			{

				if ( isMiddleSoftKey( canvas, -23 ) )
				{

					middleKey = -23;
				}
				else
				{

					found = false;
				}
			}
			else
			{

				if ( platform.equals( "NOKIA" ) ||
					 platform.equals( "SE" ) ||
					 platform.equals( "SIEMENS" ) ||
					 platform.equals( "LG" ) )
				{

					if ( isMiddleSoftKey( canvas, -5 ) )
					{

						middleKey = -5;
					}
					else
					{

						found = false;
					}
				}
				else
				{

					if ( platform.equals( "SAMSUNG" ) )
					{

						if ( isMiddleSoftKey( canvas, -6 ) )
						{

							middleKey = -6;
						}
						else
						{

							found = false;
						}
					}
					else
					{

						found = false;
					}
				}
			}

			if ( !found )
			{

				// With 200 left in place, mapKeyCode maps the 0 key to -203, the code a detected
				// middle key returns.
				middleKey = 200;
				for ( int j = -125 ; j <= 125; ++j )
				{

					if ( j != 0 && isMiddleSoftKey( canvas, j ) )
					{

						middleKey = j;
						break;
					}
				}
			}

			// findClearKey returns 0 when neither its platform checks nor its scan find a key
			// named CLEAR.
			clearKey = findClearKey( canvas );
			
			if ( platform.equals( "SE" ) )
			{

				backKey = -11;
			}
			else
			{

				// backKey stays 0 when no key name contains BACK.
				for ( int j = -125; j <= 125; ++j )
				{

					if ( j != 0 && hasKeyNamed( canvas, j, "BACK" ) )
					{

						backKey = j;
						break;
					}
				}
			}

			initialized = true;
		}
	}

	/**
	 * The platform branches only ever try -8, accepted when its name contains CLEAR. An exception
	 * from getKeyName leaves key at 0, and a 0 result starts the name scan.
	 */
	private static int findClearKey( Canvas canvas )
	{

		int key = 0;
		try
		{

			if ( platform.equals( "MOTOROLA" ) )
			{

				key = 0;
			}
			else
			{
				
				if ( platform.equals( "NOKIA" ) )
				{

					if ( canvas.getKeyName( -8 ).toUpperCase().indexOf( "CLEAR" ) >= 0 )
					{
						
						key = -8;
					}
					else
					{
						
						key = 0;
					}
				}
				else
				{
					
					if ( platform.equals( "SAMSUNG" ) )
					{

						if ( canvas.getKeyName( -8 ).toUpperCase().indexOf( "CLEAR" ) >= 0 )
						{

							key = -8;
						}
						else
						{

							key = 0;
						}
					}
					else
					{

						if ( platform.equals( "SIEMENS" ) )
						{

							key = 0;
						}
						else
						{
							
							if ( platform.equals( "SE" ) )
							{

								if ( canvas.getKeyName( -8 ).toUpperCase().indexOf( "CLEAR" ) >= 0 )
								{

									key = -8;
								}
								else
								{

									key = 0;
								}
							}			
						}
					}
				}
			}
		}
		catch ( Throwable t )
		{
		}

		if ( key == 0 )
		{
			for ( int j = -125; j <= 125; ++j )
			{

				if ( j != 0 && hasKeyNamed( canvas, j, "CLEAR" ) )
				{

					key = j;
					break;
				}
			}
		}

		return key;
	}

	/**
	 * Requires init first, since the default branch calls the stored canvas. Digits 1 to 9 become
	 * 201 to 209; 0, star and pound become 200, 212 and 211 unless that number was left as the
	 * matching key's fallback, in which case they return -203, -201 and -202.
	 */
	public static final int mapKeyCode( int keyCode )
	{
		
		switch ( keyCode )
		{
			case Canvas.KEY_NUM1:
			{

				return 201;
			}
			case Canvas.KEY_NUM2:
			{

				return 202;
			}
			case Canvas.KEY_NUM3:
			{

				return 203;
			}
			case Canvas.KEY_NUM4:
			{

				return 204;
			}
			case Canvas.KEY_NUM5:
			{

				return 205;
			}
			case Canvas.KEY_NUM6:
			{

				return 206;
			}
			case Canvas.KEY_NUM7:
			{

				return 207;
			}
			case Canvas.KEY_NUM8:
			{

				return 208;
			}
			case Canvas.KEY_NUM9:
			{

				return 209;
			}
			case Canvas.KEY_NUM0:
			{

				if ( 200 == middleKey )
				{

					return -203;
				}
				else
				{

					return 200;
				}
			}
			case Canvas.KEY_STAR:
			{

				if ( 212 == leftSoftKey )
				{

					return -201;
				}
				else
				{

					return 212;
				}
			}
			case Canvas.KEY_POUND:
			{

				if ( 211 == rightSoftKey )
				{

					return -202;
				}
				else
				{

					return 211;
				}
			}
			// Detected keys are compared only after the switch, so a detected code equal to a
			// digit, star or pound code still maps as that digit or symbol. The order is left,
			// right, clear, back, middle; the first equal field wins.
			default:
			{

				if ( keyCode == leftSoftKey )
				{

					return -201;
				}
				else if ( keyCode == rightSoftKey )
				{

					return -202;
				}
				else if ( keyCode == clearKey )
				{

					return -204;
				}
				else if ( keyCode == backKey )
				{

					return -205;
				}
				else if ( keyCode == middleKey )
				{

					return -203;
				}
				else if ( keyCode == -50 )
				{

					return -207;
				}

				int gameAction;
				try
				{

					// getGameAction throws IllegalArgumentException for a code the device does not
					// define; that case and any unmatched action give 254.
					gameAction = canvas.getGameAction( keyCode );
				}
				catch ( IllegalArgumentException ex)
				{

					return 254;
				}
				if ( gameAction == Canvas.UP )
				{

					return 221;
				}
				else if ( gameAction == Canvas.DOWN )
				{

					return 222;
				}
				else if ( gameAction == Canvas.LEFT )
				{

					return 223;
				}
				else if ( gameAction == Canvas.RIGHT )
				{

					return 224;
				}
				else if ( gameAction == Canvas.FIRE )
				{

					return 225;
				}
				else
				{

					return 254;
				}
			}
		}
	}

	/**
	 * A name must contain SOFT and either the digit 3 or MID. Names are upper-cased first; a null
	 * name or any other exception gives false.
	 */
	private static final boolean isMiddleSoftKey( Canvas canvas, int keyCode )
	{
		try
		{
			String keyName = canvas.getKeyName( keyCode ).toUpperCase();



			if ( keyName.indexOf( "SOFT" ) < 0 )
			{
				return false;
			}
			if ( keyName.indexOf( '3' ) >= 0 )
			{
				return true;
			}
			if ( keyName.indexOf( "MID" ) < 0 )
			{
				return false;
			}
			return true;
		}
		catch ( Throwable t )
		{
		}
		return false;
	}

	/**
	 * Any name containing LEFT matches, whatever else it says, as does one containing both SOFT
	 * and the digit 1.
	 */
	private static final boolean isLeftSoftKey( Canvas canvas, int keyCode )
	{

		try
		{
			String keyName = canvas.getKeyName( keyCode ).toUpperCase();


			if ( keyName.indexOf( "LEFT" ) >= 0 )
			{

				return true;
			}
			if ( keyName.indexOf( "SOFT" ) >= 0 && keyName.indexOf( '1' ) >= 0 )
			{

				return true;
			}
		}
		catch ( Throwable t )
		{
		}
		return false;
	}

	/**
	 * Mirror of isLeftSoftKey with RIGHT and the digit 2.
	 */
	private static final boolean isRightSoftKey( Canvas canvas, int keyCode )
	{

		try
		{
			String keyName = canvas.getKeyName( keyCode ).toUpperCase();


			if ( keyName.indexOf( "RIGHT" ) >= 0 )
			{

				return true;
			}
			if ( keyName.indexOf( "SOFT" ) >= 0 && keyName.indexOf( '2' ) >= 0 )
			{

				return true;
			}
		}
		catch ( Throwable t )
		{
		}
		return false;
	}

	/**
	 * Only the key name is upper-cased, so name must already be upper case to match.
	 */
	private static final boolean hasKeyNamed( Canvas canvas, int keyCode, String name )
	{

		try
		{
			String keyName = canvas.getKeyName( keyCode ).toUpperCase();

			if ( keyName.indexOf( name ) >= 0 )
			{

				return true;
			}
		}
		catch ( Throwable t )
		{
		}
		return false;
	}
}
