/*
 * Runs the standard GDB services launch sequence, then one extra step that creates the
 * reset-functions service through the launch's service factory and initializes it.
 */
package fr.ac6.mcu.debug.launching;

import fr.ac6.mcu.debug.service.IGDBResetFunctions;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.gdb.launching.ServicesLaunchSequence;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IProgressMonitor;

@SuppressWarnings("restriction")
public class GDBExtendedServicesLaunchSequence extends ServicesLaunchSequence 
{
	private MCUGdbLaunch fLaunch;

	public GDBExtendedServicesLaunchSequence(DsfSession session,  MCUGdbLaunch launch, IProgressMonitor pm) 
	{
		super(session, launch, pm);
		fLaunch=launch;
	}

	@Override
	public Step[] getSteps() 
	{
		Step[] steps = super.getSteps();
		// The array is one slot longer so that the reset service is created after every superclass
		// step.
		Step[] moreSteps = new Step[steps.length+1];
		System.arraycopy(steps, 0, moreSteps, 0, steps.length);
		// Extra step: create and initialize the reset service
		moreSteps[steps.length] = new Step() 
		{
			@Override
			public void execute(RequestMonitor rm) 
			{
				IGDBResetFunctions resetService = fLaunch.getServiceFactory().createService(IGDBResetFunctions.class, fLaunch.getSession());
				// This step ends only when initialize completes rm, and that completion is what
				// moves the sequence on.
				resetService.initialize(rm);
			}
			
		};
		return moreSteps;
	}

}
