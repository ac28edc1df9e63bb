package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays sounds from a small fixed table of media players, one queued sound at a time.
 * If a player cannot be created a null will be returned.
 */
public final class SoundPlayer implements PlayerListener
{
	//static fields to deal with the messy business of sound players & media players
	private static boolean preempt = false;
	/**
	 * Playback level is volume * 50, so 1 gives 50 and 2 gives 100. A volume of 0 mutes and makes
	 * queue ignore every sound. loopsRemaining of -1 loops forever.
	 */
	private static int loopsRemaining, volume = 1, queuedLoops;
	private static SoundPlayer current = null, queued = null, players[];
	private static boolean locked = false, enabled = false;
	/**
	 * Guards current, queued and preempt, which the game thread and the player event thread both
	 * change.
	 */
	private static final Class lock = SoundPlayer.class;//class object used as the lock
	
	//instance data
	private Player player;
	
	//construct a player
	private SoundPlayer(String file, String type) throws IOException, MediaException
	{
		InputStream is = getClass().getResourceAsStream(file);
		try
		{
			this.player = Manager.createPlayer(is, type);
		}
		catch(MediaException e)
		{
			//if audio/x-wav is rejected, retry the same stream as audio/wav
			if(type.equals("audio/x-wav"))
			{
				this.player = Manager.createPlayer(is, "audio/wav");
				return;
			}
			
			throw e;
		}		
	}
	
	/**
	 * Allocate the player table, which always holds 8 players
	 */
	public static final void initPlayers(int maxPlayers)
	{
		players = new SoundPlayer[8];
	}
	
	/**
	 * load an individual player from a filename
	 * @param index the play index this player will occupy
	 * @param file the filename of the resource to load
	 * @param type the content type of the audio to play
	 * @return the loaded player, or null if sound is disabled or loading failed
	 */
	public static final SoundPlayer loadPlayer(int index, String file, String type)
	{
		if(enabled == false)
		{
			return null;
		}
		
		try
		{
			// An existing player at this index is stopped or dequeued, then closed before
			// replacement.
			if(null != players[index])
			{
				releasePlayer(index);
				players[index].player.close();
				players[index] = null;
			}
			
			//create the player, kept only if it is even alive/kicking
			final SoundPlayer tester = new SoundPlayer(file, type);
			
			if(null != tester && tester.player != null)
			{
				players[index] = tester;
			}
			
			return players[index];
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * load a WAV sound into a specific pad. there is no error checking
	 */
	public static final SoundPlayer loadWav(int index, String name)
	{
		//return a media player 
		return loadPlayer(index, name + ".wav", "audio/x-wav");
	}
	
	/**
	 * Get an already loaded player.
	 */
	public static final SoundPlayer getPlayer(int index)
	{
		return players[index];
	}

	/**
	 * Queue a sound to be played. This has no effect until playQueued is called.
	 * The sound is not queued if it is already playing or queued, or if a preempting sound is queued.
	 * @param p the player to queue
	 * @param loops the number of times to play, -1 to loop forever
	 * @param force whether the sound may interrupt the one currently playing
	 */
	public static final void queue(SoundPlayer p, int loops, boolean force)
	{
		//return if sound is off
		if(false == enabled || 0 == volume)
		{
			return;
		}
		
		synchronized(lock)
		{
			// Only one sound waits at a time. A newer call replaces it unless the waiting sound
			// preempts. A sound that is already current or queued is ignored.
			if(preempt == false && p != SoundPlayer.current && p != SoundPlayer.queued)
			{
				queued = p;
				queuedLoops = loops;
				preempt = force;
			}
		}
	}

	/**
	 * Release a player. It is stopped if it is currently playing, or removed from the queue.
	 * Works in a critical section, so do not call it from the player thread.
	 * @param index the index of the player
	 */
	public static final void releasePlayer(int index)
	{
		final SoundPlayer player = players[index];
		
		if(null != player)
		{
			synchronized(lock)
			{
				if(SoundPlayer.current == player)
				{
					SoundPlayer.current.stopPlayer();
					SoundPlayer.current = null;
				}
				else
				{
					if(SoundPlayer.queued == player)
					{
						SoundPlayer.queued = null;
						preempt = false;
					}
				}
			}
		}
	}
	
	public static final void playQueued()
	{
		synchronized(lock)
		{
			//can only play if nothing is playing, the current sound has stopped, or the queued sound preempts it
			if(queued != null && (current == null || current.player.getState() != Player.STARTED || preempt == true))
			{
				try
				{
					//stop the current player, if any
					if(null != current)
					{
						current.stopPlayer();
					}
					
					//set up parameters and handle to play
					loopsRemaining = queuedLoops;
					current = queued;
					queued = null;
					preempt = false;
					
					// Added again on every play because stopPlayer removes it.
					current.player.addPlayerListener(current);
					current.player.start();
					
					VolumeControl ctrl = (VolumeControl)current.player.getControl("VolumeControl");
					if(null != ctrl)
					{
						ctrl.setLevel(volume * 50);
						ctrl.setMute(volume == 0);
					}
				}
				catch(Exception e)
				{
					current = null;
				}	
			}
		}
	}
	
	public static final void setEnabled(boolean status)
	{
		if(false == status)
		{
			// Stops and clears everything under the lock before the flag changes, so nothing
			// queued earlier plays afterwards.
			synchronized(lock)
			{
				if(current != null)
				{
					current.stopPlayer();
					current = null;
				}
				
				queued = null;
				preempt = false;
			}
		}
		
		enabled = status;
	}

	/**
	 * Std JSR-135 housekeeping to stop any playing sound.
	 */
	private final void stopPlayer()
	{
		try
		{
			player.removePlayerListener(this);
			player.stop();
		}
		catch(Exception e)
		{
		}
	}
	
	//restarts looping sounds and frees the current slot when a sound ends
	public final void playerUpdate(Player player, String event, Object data)
	{
		if(event.equals(PlayerListener.END_OF_MEDIA))
		{
			boolean free = true;
			
			// With loops 3, the count drops to 2 and then 1 with a restart each time, and the slot
			// is freed at 0, so the sound plays three times. Loops of 0 or 1 play once. -1 is
			// never decremented.
			if(-1 == loopsRemaining || --loopsRemaining > 0)
			{
				try
				{
					player.start();
					free = false;
				}
				catch(Exception e)
				{
				}
			}
			
			// The slot is also freed when a restart throws.
			if(free)
			{
				synchronized(lock)
				{
					// make sure the current player is still us before returning
					if(current == this)
					{	
						player.removePlayerListener(this);
						current = null;
					}
				}
			}
		}
	}
}
