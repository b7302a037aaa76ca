/*
 * Forwards the activity's lifecycle to a KittenSquadView and turns touch and key input into queued
 * calls on the game engine. Input arrives on the UI thread, but engine methods are run only by
 * PerformLibCalls, which the game thread drains. Each queued call is an array: a KittenSquadLib
 * method name followed by its arguments. Calls run in the order they were added, because the queue
 * is one static FIFO shared by every caller.
 */
package com.gardarex.kittensquad;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

//----------------------------------------------------------------------------

public class KittenSquadActivity extends Activity
{
	/**
	 * Engine calls waiting for the GL thread. call[0] names a KittenSquadLib method, the rest are
	 * its arguments.
	 */
	private static final ConcurrentLinkedQueue<Object[]> libCalls = new ConcurrentLinkedQueue<Object[]>();

	/**
	 * Created in onCreate, so every later lifecycle callback relies on it being non-null.
	 */
	private KittenSquadView view;

	//----------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		view = new KittenSquadView(this);
		view.SetActivity(this);
		setContentView(view);
	}

	//----------------------------------------------------------------------------

	@Override
	protected void onPause()
	{
		super.onPause();
		view.onPause();
	}

	//----------------------------------------------------------------------------

	@Override
	protected void onResume()
	{
		super.onResume();
		view.onResume();
	}

	//----------------------------------------------------------------------------

	@Override
	protected void onDestroy()
	{
		// The GL thread is paused by now, so the engine is told directly, as the view does with
		// OnPause.
		if (view.IsInitialized())
		{
			// Called directly rather than queued, and only once the engine has been set up;
			// destroying before the first frame sends nothing.
			KittenSquadLib.OnShutdown();
		}
		super.onDestroy();
	}

	//----------------------------------------------------------------------------

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Masking strips the pointer index, so a second finger going down compares as plain
		// ACTION_POINTER_DOWN.
		int action = event.getActionMasked();
		// A move concerns every pointer, a pointer going down or up only its own.
		boolean all = (action == MotionEvent.ACTION_MOVE);
		int first = all ? 0 : event.getActionIndex();
		// Example: a move with two pointers gives indexes 0 to 1; ACTION_POINTER_DOWN for index 1
		// gives first = last = 1.
		int last = all ? event.getPointerCount() - 1 : first;

		for (int i = first; i <= last; i++)
		{
			// Element order must match OnTouch's parameters; reflection unboxes the Float and
			// Integer values.
			AddLibCall(new Object[]{"OnTouch", event.getX(i), event.getY(i), event.getSize(i), event.getPressure(i), action, event.getPointerId(i)});
		}
		return true;
	}

	//----------------------------------------------------------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		AddLibCall(new Object[]{"OnKey", keyCode});
		// Only key-down is queued, and super still gets the event so default key handling keeps
		// working.
		return super.onKeyDown(keyCode, event);
	}

	//----------------------------------------------------------------------------

	public static void AddLibCall(Object[] call)
	{
		// The concurrent queue lets any thread add without locking while the game thread drains
		// it.
		libCalls.add(call);
	}

	//----------------------------------------------------------------------------

	// Must be called in the game thread

	public static void PerformLibCalls()
	{
		Object[] call;
		// Calls added while draining are also run in this pass, since polling stops only on an
		// empty queue.
		while ((call = libCalls.poll()) != null)
		{
			Object[] args = Arrays.copyOfRange(call, 1, call.length);
			try
			{
				for (Method method : KittenSquadLib.class.getMethods())
				{
					// Matching is by name and argument count only. An unknown name matches nothing
					// and is dropped silently.
					if (method.getName().equals(call[0]) && (method.getParameterTypes().length == args.length))
					{
						// A null target works because the engine's methods are static.
						method.invoke(null, args);
					}
				}
			}
			catch (Exception e)
			{
				// Wrong argument types or an exception thrown inside the engine is logged, and the
				// loop goes on with the next call.
				KittenSquadView.LogDebug("Lib call " + call[0] + " failed: " + e);
			}
		}
	}
}

//----------------------------------------------------------------------------
