package fr.ac6.mcu.debug.commands;

import org.eclipse.debug.core.commands.IDebugCommandHandler;

/**
 * Handler of the debug view's Reset command: resets the target of the selected element.
 */
public interface IResetHandler extends IDebugCommandHandler
{
}
