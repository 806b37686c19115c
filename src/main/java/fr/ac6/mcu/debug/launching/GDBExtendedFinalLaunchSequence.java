/*
 * Extends the GDB JTAG final launch sequence with one extra top-level step that runs right after
 * stepInitializeFinalLaunchSequence_7_2. The step looks up the GDB backend, GDB control and MI
 * processes services for the session. It stores a container context built from the control's
 * context in fContainerCtx and then releases the tracker. Other code reads that context through
 * getfContainerCtx once the step has run; before then it is null.
 */
package fr.ac6.mcu.debug.launching;

import fr.ac6.mcu.debug.MCUDebugPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFFinalLaunchSequence;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GDBExtendedFinalLaunchSequence extends GDBJtagDSFFinalLaunchSequence
{
	/**
	 * A group name handled by getExecutionOrder; its order is taken unchanged from the superclass.
	 */
	protected static final String GROUP_JTAG = "GROUP_JTAG";
    private IGDBControl          			fControl;
    private DsfServicesTracker   			fTracker;
    private IGDBBackend  					fGDBBackend;
    private IMIProcesses  					fProcService;
    private IMIContainerDMContext 			fContainerCtx;
    
	public GDBExtendedFinalLaunchSequence(DsfSession session, Map<String, Object> attributes, RequestMonitorWithProgress rm) 
	{
		super(session, attributes, rm);
	}

	public IMIContainerDMContext getfContainerCtx() 
	{
		return fContainerCtx;
	}

	public void setfContainerCtx(IMIContainerDMContext fContainerCtx) 
	{
		this.fContainerCtx = fContainerCtx;
	}
	
	@Override
    protected String[] getExecutionOrder(String group) 
	{
        if ( GROUP_TOP_LEVEL.equals(group) ) 
        {
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and add
            // would throw.
            List<String> order = new ArrayList<String>(Arrays.asList( super.getExecutionOrder(GROUP_TOP_LEVEL)));
            int idx = order.indexOf("stepInitializeFinalLaunchSequence_7_2");
            // Example: for the order [a, stepInitializeFinalLaunchSequence_7_2, b], idx is 1 and
            // the new step lands at index 2, before b; if the name is absent, indexOf gives -1 and
            // the step goes first.
            order.add(idx+1,"stepInitializeExtendedFinalLaunchSequence");
            return order.toArray(new String[order.size()]);
        }
        else if ( GROUP_JTAG.equals(group) ) 
        {
            // Returned unchanged; only the top-level group gets the extra step.
            return super.getExecutionOrder(GROUP_JTAG);
        }
        // Any group other than the top-level and JTAG groups yields null.
        return null;
    }

	/**
	 * The annotation lets ReflectionSequence find and run this method by the name inserted in
	 * getExecutionOrder.
	 */
	@ReflectionSequence.Execute
    public void stepInitializeExtendedFinalLaunchSequence(final RequestMonitor rm) 
	{
        fTracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), getSession().getId());
        fGDBBackend=fTracker.getService(IGDBBackend.class);
        // Each failed lookup disposes the tracker before it completes rm with an error status, so
        // no early return leaves the tracker open.
        if (fGDBBackend == null) 
        {
        	fTracker.dispose();
        	rm.done(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, 10005, "Cannot obtain GDBBackend service", null));
            return;
        }
        fControl=fTracker.getService(IGDBControl.class);
        if (fControl == null) 
        {
        	fTracker.dispose();
        	rm.done(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, 10005, "Cannot obtain service", null));
            return;
        }
        fProcService=fTracker.getService(IMIProcesses.class);
        if (fProcService == null) 
        {
        	fTracker.dispose();
        	rm.done(new Status(IStatus.ERROR, MCUDebugPlugin.PLUGIN_ID, 10005, "Cannot obtain process service", null));
            return;
        }
        setfContainerCtx(fProcService.createContainerContextFromGroupId(fControl.getContext(), ""));
        // The tracker is released once the context is stored; the service fields still hold their
        // references.
        fTracker.dispose();
        rm.done();          
    }
}
