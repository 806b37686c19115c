/*
 * Hands out debug-view adapters for MCUGdbLaunch objects, keeping one MCUSessionAdapter per launch
 * in a static map that all instances share. The constructor registers the factory as a launch
 * listener and hands it to MCUDebugPlugin. getAdapter builds a launch's set lazily on the first
 * request, and on every request it pushes the launch configuration's MCU and board names into the
 * plugin context. When a launch is removed, launchesRemoved disposes its set and records the
 * launch as disposed, so later getAdapter calls for it return null instead of rebuilding the set.
 */
package fr.ac6.mcu.debug.dsf;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.launching.MCUGdbLaunch;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchesListener2;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentationFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;
import org.eclipse.debug.ui.contexts.ISuspendTrigger;

public class MCUAdapterFactory implements IAdapterFactory, ILaunchesListener2 
{
	public MCUAdapterFactory() 
	{
		DebugPlugin.getDefault().getLaunchManager().addLaunchListener(this);
		MCUDebugPlugin.setAdapterFactory(this);
	}

	/**
	 * Serves as the lock for both maps: each check-then-act on this map and on
	 * fDisposedLaunchAdapterSets runs inside synchronized (fLaunchAdapterSets).
	 */
	private static Map<MCUGdbLaunch, MCUSessionAdapter> fLaunchAdapterSets = Collections.synchronizedMap(new HashMap<MCUGdbLaunch, MCUSessionAdapter>());
	/**
	 * Only the keys matter here, since every value put in is null; weak keys let a removed launch
	 * be collected while still blocking re-creation for as long as the launch object lives.
	 */
	private static Map<ILaunch, MCUSessionAdapter> fDisposedLaunchAdapterSets = new WeakHashMap<ILaunch, MCUSessionAdapter>();

	/**
	 * Dispose the ADAPTED SET for this launch. This will call
	 * MCUSessionAdapter.dispose() for this launch.
	 */
	static void disposeAdapterSet(ILaunch launch) 
	{
		synchronized (fLaunchAdapterSets) 
		{
			// Has the SET has already been created for this launch?
			if (fLaunchAdapterSets.containsKey(launch)) 
			{
				// first dispose the SET, as it depends on the session
				final MCUSessionAdapter adapterSet = fLaunchAdapterSets.remove(launch);
				adapterSet.dispose();
				// Marking the launch here makes getAdapter refuse it from now on, so a set is
				// never rebuilt after disposal.
				fDisposedLaunchAdapterSets.put(launch, null);
			}
		}
	}

	public Object getAdapter(Object adaptableObject, Class adapterType) 
	{
		if (!(adaptableObject instanceof MCUGdbLaunch)) return null;

		MCUSessionAdapter adapterSet;
		
		final MCUGdbLaunch launch = (MCUGdbLaunch) adaptableObject;
		final DsfSession session = launch.getSession();
		if (session == null) return null;

		synchronized (fLaunchAdapterSets) 
		{
			// A launch that has been disposed gets null before the live map is even consulted.
			if (fDisposedLaunchAdapterSets.containsKey(launch)) return null;
			adapterSet = fLaunchAdapterSets.get(launch);
			if (adapterSet == null) 
			{
				// No adapters are created for a session that is no longer active
				if (!session.isActive()) return null;
								 
				// getAdapterList supplies the launch-level adapter types, the same four that
				// MCUSessionAdapter.createLaunchAdapter handles itself.
				adapterSet = new MCUSessionAdapter(launch, session, getAdapterList());
				fLaunchAdapterSets.put(launch, adapterSet);
			}
		}
	
	    // Set the current MCU and Board Name in the context
		ILaunchConfiguration config = launch.getLaunchConfiguration();
		try 
		{
			if (config!=null) 
			{
				// Runs on every adapter request, not only when the set is created, so the context
				// follows whichever launch was queried last.
				MCUDebugPlugin.setContextMcu(config.getAttribute("DEBBUGER_MCU_NAME", ""));
				MCUDebugPlugin.setContextBoard(config.getAttribute("DEBBUGER_BOARD_NAME",""));
			}
		} catch (CoreException e) 
		{
			e.printStackTrace();
		}
		
		// adapterSet is non-null here because it was either found in the map or created just
		// above.
		return adapterSet.getLaunchAdapter(adapterType);
	}

	public Class[] getAdapterList() 
	{
		return new Class[] { IElementContentProvider.class, IModelProxyFactory.class, ISuspendTrigger.class, IColumnPresentationFactory.class };
	}


	public void launchesRemoved(ILaunch[] launches) 
	{
		for (ILaunch launch : launches) 
		{
			if (launch instanceof MCUGdbLaunch) 
			{
				disposeAdapterSet(launch);
			}
		}
	}

	public void launchesAdded(ILaunch[] launches) { /* NOOP */ }
	public void launchesChanged(ILaunch[] launches) { /* NOOP */	}
	public void launchesTerminated(ILaunch[] launches) { /* NOOP */ }

}
