/*
 * Extends CDT's GdbSessionAdapters to put MCU-specific pieces into the adapter set built for one
 * launch and session. getModelAdapters names the model-level types, with IResetHandler placed
 * first. createModelAdapter returns a reset handler, a GDB restart handler and MCUViewModelAdapter
 * for three of those types and passes the rest to the superclass. createLaunchAdapter serves the
 * launch-level types requested through MCUAdapterFactory: the three viewer types all get the same
 * view-model adapter, and ISuspendTrigger gets a GdbSuspendTrigger. MCUAdapterFactory creates and
 * disposes instances.
 */
package fr.ac6.mcu.debug.dsf;

import fr.ac6.mcu.debug.commands.DsfResetHandler;
import fr.ac6.mcu.debug.commands.GdbRestartHandler;
import fr.ac6.mcu.debug.commands.IResetHandler;
import fr.ac6.mcu.debug.launching.MCUGdbLaunch;
import fr.ac6.mcu.debug.ui.viewmodel.MCUViewModelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.debug.core.model.IConnectHandler;
import org.eclipse.cdt.debug.core.model.IDebugNewExecutableHandler;
import org.eclipse.cdt.debug.core.model.IResumeWithoutSignalHandler;
import org.eclipse.cdt.debug.core.model.IReverseResumeHandler;
import org.eclipse.cdt.debug.core.model.IReverseStepIntoHandler;
import org.eclipse.cdt.debug.core.model.IReverseStepOverHandler;
import org.eclipse.cdt.debug.core.model.IReverseToggleHandler;
import org.eclipse.cdt.debug.core.model.ISaveTraceDataHandler;
import org.eclipse.cdt.debug.core.model.IStartTracingHandler;
import org.eclipse.cdt.debug.core.model.IStepIntoSelectionHandler;
import org.eclipse.cdt.debug.core.model.ISteppingModeTarget;
import org.eclipse.cdt.debug.core.model.IStopTracingHandler;
import org.eclipse.cdt.debug.core.model.IUncallHandler;
import org.eclipse.cdt.debug.ui.IPinProvider;
import org.eclipse.cdt.dsf.concurrent.Immutable;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.actions.IRefreshAllTarget;
import org.eclipse.cdt.dsf.gdb.internal.commands.ISelectNextTraceRecordHandler;
import org.eclipse.cdt.dsf.gdb.internal.commands.ISelectPrevTraceRecordHandler;
import org.eclipse.cdt.dsf.gdb.internal.ui.GdbSessionAdapters;
import org.eclipse.cdt.dsf.gdb.internal.ui.GdbSuspendTrigger;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.ui.text.c.hover.ICEditorTextHover;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IDisconnectHandler;
import org.eclipse.debug.core.commands.IRestartHandler;
import org.eclipse.debug.core.commands.IResumeHandler;
import org.eclipse.debug.core.commands.IStepIntoHandler;
import org.eclipse.debug.core.commands.IStepOverHandler;
import org.eclipse.debug.core.commands.IStepReturnHandler;
import org.eclipse.debug.core.commands.ISuspendHandler;
import org.eclipse.debug.core.commands.ITerminateHandler;
import org.eclipse.debug.core.model.IDebugModelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentationFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelSelectionPolicyFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;
import org.eclipse.debug.ui.contexts.ISuspendTrigger;
import org.eclipse.debug.ui.sourcelookup.ISourceDisplay;

@Immutable
@SuppressWarnings("restriction")
public class MCUSessionAdapter extends GdbSessionAdapters 
{

    /**
     * Kept because createModelAdapter passes this launch, typed as GdbLaunch, to GdbRestartHandler
     * rather than the ILaunch parameter it receives.
     */
    private final GdbLaunch fLaunch;	
	
	public MCUSessionAdapter(MCUGdbLaunch launch, DsfSession session, Class<?>[] launchAdapterTypes) 
	{
		// launchAdapterTypes comes from MCUAdapterFactory.getAdapterList.
		super(launch, session, launchAdapterTypes);
	    fLaunch = launch;
	}
	
	protected List<Class<?>> getModelAdapters() 
	{
		// Wrapping the fixed-size Arrays.asList view in a new ArrayList gives the receiver a list
		// it can add to or remove from; IResetHandler, IRestartHandler and IViewerInputProvider
		// are the entries that createModelAdapter builds itself.
		return new ArrayList<Class<?>>(Arrays.asList(
		        IResetHandler.class,
		        SteppingController.class,
		        IViewerInputProvider.class,
		        ISteppingModeTarget.class,
		        ISourceDisplay.class,
		        IStepIntoHandler.class,
		        IStepIntoSelectionHandler.class,
		        IReverseStepIntoHandler.class,
		        IStepOverHandler.class,
		        IReverseStepOverHandler.class,
		        IStepReturnHandler.class,
		        IUncallHandler.class,
		        ISuspendHandler.class,
		        IResumeHandler.class,
		        IReverseResumeHandler.class,
		        IResumeWithoutSignalHandler.class,
		        IRestartHandler.class,
		        ITerminateHandler.class,
		        IDebugNewExecutableHandler.class,
		        IConnectHandler.class,
		        IDisconnectHandler.class,
		        IModelSelectionPolicyFactory.class,
		        IRefreshAllTarget.class,
		        IReverseToggleHandler.class,
		        IStartTracingHandler.class,
		        IStopTracingHandler.class,
		        ISaveTraceDataHandler.class,
		        ISelectNextTraceRecordHandler.class,
		        ISelectPrevTraceRecordHandler.class,
		        IPinProvider.class,
		        IDebugModelProvider.class,
		        ILaunch.class,
		        ICEditorTextHover.class));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T createLaunchAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) 
	{
		// The content provider, proxy factory and column presentation factory all resolve to the
		// one object from getViewModelAdapter, so a single view-model instance fills all three
		// roles.
		if (adapterType.equals(IElementContentProvider.class) || adapterType.equals(IModelProxyFactory.class) || adapterType.equals(IColumnPresentationFactory.class)) 
		{
			return (T)getViewModelAdapter();
		}
		else if (adapterType.equals(ISuspendTrigger.class)) 
	    {
	        // Built from the session and launch passed in.
	        return (T) new GdbSuspendTrigger(session, launch);
	    }
		else 
		{
			// Any other type, including any not listed in getAdapterList, goes to
			// GdbSessionAdapters unchanged.
			return super.createLaunchAdapter(adapterType, launch, session);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T createModelAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) 
	{
		if (IResetHandler.class.equals(adapterType))
		{
            // The reset command is served by DsfResetHandler, built on the same session and
            // launch.
            return (T) new DsfResetHandler(session, launch);
		} 
		else if (IRestartHandler.class.equals(adapterType))
		{
			// Uses the stored fLaunch with its GdbLaunch static type, not the ILaunch parameter.
			return (T) new GdbRestartHandler(session, fLaunch);
		} else if (IViewerInputProvider.class.equals(adapterType)) 
		{
			// The viewer input provider gets the stepping controller returned by
			// getSteppingController.
			return (T)new MCUViewModelAdapter(session, getSteppingController());
		} else {
			return super.createModelAdapter(adapterType, launch, session);
		}
	}
}
